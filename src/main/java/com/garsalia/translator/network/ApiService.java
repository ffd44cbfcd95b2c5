/*
 * Declares the Retrofit endpoints for purchase orders, translation and speech uploads, avatar
 * upload and device configuration; each returns a Call that the caller must enqueue or execute.
 * Paths start with a slash, so Retrofit resolves them against the host root of the base URL.
 */
package com.garsalia.translator.network;

import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.ImageBean;
import com.garsalia.bean.UploadResultTranslateBean;
import com.garsalia.bean.buy.CheckPayBean;
import com.garsalia.bean.buy.CreatePayBean;
import com.garsalia.bean.main.NewAppConfig;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;

public interface ApiService {



    @POST("/v1/api/purchase/order/create")
    Call<CreatePayBean> createOrder(@Body RequestBody createOrderInfo);



    /**
     * The two file parts carry their own field names, while info and createtime are named here,
     * with createtime taken from hex.
     */
    @Multipart
    @POST("/v1/api/translate/result")
    Call<UploadResultTranslateBean> uploadTranslateResult(
            @Part("info") RequestBody infoStr,
            @Part MultipartBody.Part imgzip,
            @Part MultipartBody.Part file,
            @Part("createtime") Long hex
    );


    /**
     * Sends the same info and createtime parts as the translation upload, but with a single file
     * part.
     */
    @Multipart
    @POST("/v1/api/translate/result/speech/unkown")
    Call<BaseHttpResponse> uploadSpeech(
            @Part("info") RequestBody infoStr,
            @Part MultipartBody.Part file,
            @Part("createtime") Long hex
    );


    /**
     * The form field name comes from the part built by the caller, "image" in
     * MainDrawRepository.uploadImage.
     */
    @Multipart
    @PUT("/v1/api/user/image")
    Call<ImageBean> uploadAvatar(@Part MultipartBody.Part avatar);




    @POST("/v1/api/purchase/order/pay")
    Call<CheckPayBean> checkPay(@Body RequestBody commandPayOrderInfo);




    @POST("/device/1/api/conf/")
    Call<NewAppConfig> fetchConfig(@Body RequestBody jsonObject);


}
