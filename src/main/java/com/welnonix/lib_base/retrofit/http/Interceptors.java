/*
 * Builds OkHttp interceptors. One logs full request and response bodies to Logcat at error level
 * under the configured tag; the other sets a fixed set of headers on every request.
 */
package com.welnonix.lib_base.retrofit.http;

import android.util.Log;

import com.welnonix.lib_base.retrofit.RetrofitConfig;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class Interceptors {

    public static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor (new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e(RetrofitConfig.getTag(), "retrofitBack -> " + message);
            }
        });
        // BODY level logs headers and bodies. RetrofitClient adds this interceptor only in debug
        // mode.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    /**
     * The map must be non-empty, because newRequest is assigned only inside the loop.
     * RetrofitClient creates this interceptor only when headers has entries.
     */
    public static Interceptor createHeaderInterceptor(Map<String, String> map) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                Request newRequest = null;
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // header() replaces any existing value for that name. The same builder
                    // collects every entry, so the request built last contains all of them.
                    newRequest = builder.header(entry.getKey(),entry.getValue()).build();
                }
                return chain.proceed(newRequest);
            }
        };
    }
}
