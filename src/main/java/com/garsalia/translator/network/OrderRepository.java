/*
 * Talks to the order API through three calls a purchase flow can chain: look up an order id for a
 * product code, create an order, and check its payment. fetchOrderId goes through ResultCallback.
 * createOrder and checkOrder post hand-built JSON bodies through ApiService and turn any non-2xx
 * response into an HttpException on onError. AppFlags.releaseBuild picks Google or WeChat as the
 * payment system, and it decides whether the check body carries the Google receipt.
 */
package com.garsalia.translator.network;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.welnonix.lib_base.retrofit.api.SimpleCallback;
import com.garsalia.base.AppEnvironment;
import com.garsalia.bean.buy.CheckPayBean;
import com.garsalia.bean.buy.CreateOrderFrom;
import com.garsalia.bean.buy.CreatePayBean;
import com.garsalia.bean.buy.OrderIdBean;
import com.garsalia.component.DeviceComponent;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.buy.language.BuyLanguageInfoFragment;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OrderRepository  {


    /**
     * Fetch an order id from the server.
     *
     * @param productCode product identifier to look up
     */
    public void fetchOrderId(final String productCode, SimpleCallback<OrderIdBean> callback) {
        // The product code goes out as the product parameter, and the result passes to the
        // callback unchanged.
        XRetrofit.getInstance().setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.service.example:5002")
                .get(OrderIdBean.class, "v1/api/product/id",
                        new ResultCallback<OrderIdBean>() {
                            @Override
                            public void fillParams(Map<String, String> params) {
                                params.put("product", productCode);
                            }

                            @Override
                            public void onSuccess(OrderIdBean orderIdBean) {
                                callback.onSuccess(orderIdBean);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                callback.onError(throwable);
                            }
                        });
    }



    public void createOrder(final BuyLanguageInfoFragment fragment,String product,SimpleCallback<CreatePayBean> callback) {
        CreateOrderFrom createOrderFrom = new CreateOrderFrom();
        if (AppFlags.releaseBuild) {
            createOrderFrom.setSystem("google");
            // The product value is spliced in unquoted: product 42 gives [{"product":42,"num":1}],
            // a JSON number inside the string field that Gson then serializes.
            createOrderFrom.setProducts("[{\"product\":" + product + ",\"num\":1}]");
        } else {
            createOrderFrom.setSystem("wechat");
            createOrderFrom.setProducts("[{\"product\":" + product + ",\"num\":1}]");
        }
        // Ties the order to the current device's serial number.
        createOrderFrom.setSn(DeviceComponent.getInstance().getDeviceSn());
        String jsonString = fragment.getGson().toJson(createOrderFrom);
        Logger.info("[语言包购买]创建订单 " + jsonString);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonString);
        XRetrofit.getInstance().setHeaders(AppEnvironment.getHeaders())
                .request("https://api.service.example:5002", ApiService.class)
                .createOrder(body).enqueue(new Callback<CreatePayBean>() {
            @Override
            public void onResponse(Call<CreatePayBean> call, Response<CreatePayBean> response) {
                // An error status has no body: it goes to onError, like a failed call.
                if (!response.isSuccessful()) {
                    callback.onError(new HttpException(response));
                    return;
                }
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CreatePayBean> call, Throwable t) {
                callback.onError(t);
            }
        });
    }


    public void checkOrder(long orderId, String receipt, String googleProductId,final SimpleCallback<CheckPayBean> callback) {
        // Release builds also send the Google receipt and product id, while other builds send only
        // the order id. Example: orderId 123 in a non-release build gives {"orderId":"123"}, with
        // the id quoted as a string.
        String paramsJson = null;
        if (AppFlags.releaseBuild)
            paramsJson = String.format(" {\"orderId\":\"%s\",\"googleReceipt\":\"%s\",\"googleProductId\":\"%s\"}", String.valueOf(orderId), receipt, googleProductId);
        else
            paramsJson = String.format("{\"orderId\":\"%s\"}", String.valueOf(orderId));
        Logger.info("[校验订单] " + paramsJson);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsJson);
        XRetrofit.getInstance().setHeaders(AppEnvironment.getHeaders())
                .request("https://api.service.example:5002", ApiService.class)
                .checkPay(requestBody)
                .enqueue(new Callback<CheckPayBean>() {
                    @Override
                    public void onResponse(Call<CheckPayBean> call, Response<CheckPayBean> response) {
                        // The server answers an unpaid order with an error status.
                        if (!response.isSuccessful()) {
                            callback.onError(new HttpException(response));
                            return;
                        }
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<CheckPayBean> call, Throwable t) {
                        callback.onError(t);
                    }
                });
    }
}
