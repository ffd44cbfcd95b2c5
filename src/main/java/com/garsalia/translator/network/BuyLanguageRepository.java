/*
 * Fetches the purchasable product for a language and hands it to PayManager. The request carries
 * the activity's "language" intent extra and its lowercased language tag. On success, release
 * builds query Google products, while other builds set the target language and query WeChat
 * products. A request error goes to payCallback.onFailure.
 */
package com.garsalia.translator.network;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.dordeza.lib_base_command.pay.PayCallback;
import com.dordeza.lib_base_command.pay.PayType;
import com.garsalia.base.AppEnvironment;
import com.garsalia.bean.buy.BuyLanguageBean;
import com.garsalia.pay.PayManager;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.activity.BuyLanguageAct;

import java.util.Map;

public class BuyLanguageRepository {

    public void buyLanguage(BuyLanguageAct activity, PayCallback payCallback) {
        XRetrofit.getInstance().setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.service.example:5002")
                .get(BuyLanguageBean.class, "v1/api/product/lang",
                        new ResultCallback<BuyLanguageBean>() {

                            @Override
                            public void fillParams(Map<String, String> params) {
                                String language = activity.getIntent().getStringExtra("language");
                                params.put("lang", language);
                                // Example: a tag "en-US" is sent as "en-us".
                                params.put("region", activity.getLanguageTag().toLowerCase());
                            }

                            @Override
                            public void onSuccess(BuyLanguageBean buyLanguageBean) {
                                Logger.info("[语言购买]准备获取商品详细信息");
                                if (AppFlags.releaseBuild) {
                                    PayManager.getInstance().queryProducts(PayType.Google, buyLanguageBean, activity, payCallback);
                                } else {
                                    // Only the WeChat path sets the target language on PayManager
                                    // before querying products.
                                    PayManager.getInstance().setTargetLanguage(activity.getIntent().getStringExtra("language"));
                                    PayManager.getInstance().queryProducts(PayType.WeChat, buyLanguageBean, activity, payCallback);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                payCallback.onFailure(throwable);
                            }
                        });
    }

}
