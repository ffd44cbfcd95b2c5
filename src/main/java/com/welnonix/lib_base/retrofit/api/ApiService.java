/*
 * Retrofit service with three calls that return raw bodies: a GET to a full URL, a form POST to a
 * path under the base URL, and a GET for a file at a full URL.
 */
package com.welnonix.lib_base.retrofit.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Observable<ResponseBody> fetchUrl(@Url String url);

    /**
     * encoded = true keeps slashes in the path as separators, and FieldMap sends each map entry as
     * a form field.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ResponseBody> postForm(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> fields);

    @GET
    Observable<ResponseBody> fetchFile(@Url String fileUrl);

}
