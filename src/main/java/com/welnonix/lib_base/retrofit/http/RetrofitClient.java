/*
 * Holds one Retrofit instance and rebuilds it on demand. withBaseUrl builds an OkHttp client from
 * RetrofitConfig's current debug flag, timeouts and TLS parameters plus the stored headers, then
 * wraps it in a Retrofit with the RxJava2 call adapter and the Gson converter. create returns
 * services from the most recent Retrofit, so withBaseUrl must run before create. Later changes to
 * headers or config apply only at the next withBaseUrl.
 */
package com.welnonix.lib_base.retrofit.http;

import android.os.Handler;
import android.os.Looper;

import com.welnonix.lib_base.retrofit.RetrofitConfig;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Replaced on every withBaseUrl call. It is null until the first call, so create fails before
     * then.
     */
    private Retrofit retrofit;
    /**
     * Stores the caller's map reference as given; it is read when each client is built.
     */
    private Map<String, String> headers;

    private RetrofitClient() {

    }

    private static RetrofitClient instance;

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                instance = new RetrofitClient();
            }
        }
        return instance;
    }


    /**
     * Returns this so the call can be chained straight into create.
     */
    public RetrofitClient withBaseUrl(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .client(buildOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                // Enqueued calls answer on the main thread, as Retrofit's Android platform does.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .baseUrl(baseUrl)
                .build();
        return this;
    }

    private OkHttpClient buildOkHttpClient() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Added before the header interceptor, so the log shows each request as it was before the
        // fixed headers are set.
        if (RetrofitConfig.isDebug()) {
            httpBuilder.addInterceptor(Interceptors.createLoggingInterceptor());
        }
        if (headers != null && headers.size() > 0) {
            httpBuilder.addInterceptor(Interceptors.createHeaderInterceptor(headers));
        }
        // Custom TLS parameters come with a hostname check that delegates to the platform's
        // default HttpsURLConnection verifier.
        if (RetrofitConfig.sslConfig != null) {
            httpBuilder.sslSocketFactory(RetrofitConfig.sslConfig.sslSocketFactory, RetrofitConfig.sslConfig.trustManager);
            httpBuilder.hostnameVerifier((hostname, session) -> verifyHostname(hostname, session));
        }

        return httpBuilder
            .readTimeout(RetrofitConfig.getReadTimeout(), TimeUnit.SECONDS)
            .writeTimeout(RetrofitConfig.getWriteTimeout(), TimeUnit.SECONDS)
            .connectTimeout(RetrofitConfig.getConnectTimeout(), TimeUnit.SECONDS)
            .build();
    }

    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * Joins entries as key=value pairs separated by '&', without URL-encoding, in the map's
     * iteration order. An empty map gives "". Example: {a=1, b=2} can give "a=1&b=2".
     */
    public String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params.isEmpty()) {
            return "";
        }
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);
            // An empty builder means this is the first pair, which gets no leading '&'.
            if (sb.length() < 1) {
                sb.append(key).append("=").append(value);
            } else {
                sb.append("&").append(key).append("=").append(value);
            }
        }
        return sb.toString();
    }


    public <T> T create(Class<T> tClass) {
        return retrofit.create(tClass);
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
