/*
 * Builds the product list for buying a language pack and hands WeChat payments to WxApiHelper.
 * queryProducts acts only for PayType.WeChat: when the remote NewAppConfig is disabled it converts
 * the server's BuyLanguageBean products, otherwise it searches the config by the user's source
 * language and the targetLanguage stored through setTargetLanguage, so that setter must run first.
 * Both paths send PayInfo lists to PayCallback.onSuccess, reusing PayInfo fields as display slots.
 */
package com.garsalia.pay;

import com.dordeza.lib_base_command.pay.PayCallback;
import com.dordeza.lib_base_command.pay.PayInfo;
import com.dordeza.lib_base_command.pay.PayObserver;
import com.dordeza.lib_base_command.pay.PayType;
import com.garsalia.bean.buy.BuyLanguageBean;
import com.garsalia.bean.buy.BuyLanguageInfoBean;
import com.garsalia.bean.buy.CreatePayBean;
import com.garsalia.bean.main.NewAppConfig;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.enums.LangPackageType;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.BuyLanguageAct;
import com.garsalia.translator.buy.language.BuyLanguageInfoFragment;
import com.garsalia.translator.wxapi.WxApiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance holds a single targetLanguage, so the most recent setTargetLanguage call
 * applies to every later queryProducts call.
 */
public class PayManager {
    private static PayManager instance;
    private String targetLanguage;


    private PayManager() {
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }


    public void queryProducts(PayType payType, BuyLanguageBean buyLanguageBean, BuyLanguageAct act, PayCallback payCallback) {
        // For any other PayType the method returns without calling the callback.
        if (payType == PayType.WeChat) {
            NewAppConfig newAppConfig = AppConfigComponent.getInstance().getConfig().getNewAppConfig();
            if (newAppConfig.isDisabled()) {
                // 配置停用时使用服务端返回的商品列表
                buildLanguageProducts(buyLanguageBean, act, payCallback);
            } else {
                // If no language entry and target pair match, neither onSuccess nor onFailure is
                // called.
                for (NewAppConfig.LanguageBean languageBean : newAppConfig.getLanguage()) {
                    final String language = UserConfigComponent.getInstance().getUserConfig().getFromLanguage();
                    if (languageBean.getLanguage().equals(language)) {
                        List<NewAppConfig.LanguageBean.TargetsBean> targets = languageBean.getTargets();
                        for (NewAppConfig.LanguageBean.TargetsBean target : targets) {
                            // Throws NullPointerException when a source language matches but
                            // setTargetLanguage was never called.
                            if (targetLanguage.equals(target.getLanguage())) {
                                NewAppConfig.LanguageBean.TargetsBean.IapBean iap = target.getIap();
                                // The break only leaves the targets loop, so a later language
                                // entry with the same language can still call the callback.
                                if (iap == null) {
                                    payCallback.onFailure(new Throwable("ipa is null check new config "));
                                    break;
                                }
                                List<NewAppConfig.LanguageBean.TargetsBean.IapBean.ProductsBean> productsBeans = iap.getProducts();
                                List<PayInfo> payInfos = new ArrayList<>();
                                for (NewAppConfig.LanguageBean.TargetsBean.IapBean.ProductsBean productsBean : productsBeans) {
                                    PayInfo payInfo = new PayInfo();
                                    // PayInfo fields are reused: nonceStr holds the currency
                                    // symbol, prepayId and orderId the product info text, extra
                                    // the price and sign the product identifier.
                                    payInfo.setNonceStr("￥");
                                    payInfo.setPrepayId(productsBean.getInfo());
                                    payInfo.setOrderId(productsBean.getInfo());
                                    payInfo.setExtra(productsBean.getPrice());
                                    payInfo.setSign(productsBean.getIdentifier());
                                    payInfos.add(payInfo);
                                }
                                // Breaking here reports only the first matching target within this
                                // language entry.
                                payCallback.onSuccess(payInfos, iap.getImage(), iap.getDescription());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void buildLanguageProducts(BuyLanguageBean buyLanguageBean, BuyLanguageAct act, PayCallback payCallback) {
        List<BuyLanguageBean.ResultBean.ProductsBean> productsBeans = buyLanguageBean.getResult().getProducts();
        List<PayInfo> payInfos = new ArrayList<>();
        // Each server product becomes one PayInfo in the same order.
        for (BuyLanguageBean.ResultBean.ProductsBean productsBean : productsBeans) {
            PayInfo payInfo = new PayInfo();
            double maxPrice = productsBean.getPrice();
            // 价格以分为单位
            double result = maxPrice / 100;
            payInfo.setExtra(String.valueOf(result));
            payInfo.setSign(String.valueOf(productsBean.getId()));
            // The info field is itself a JSON string, parsed with the activity's Gson into type,
            // day and info.
            BuyLanguageInfoBean buyLanguageInfoBean = act.getGson().fromJson(productsBean.getInfo(), BuyLanguageInfoBean.class);
            String packageName = null;
            // The last enum constant whose value equals the type wins; with no match packageName
            // stays null and the title ends in "null".
            for (LangPackageType lpt : LangPackageType.values()) {
                System.out.println(lpt.getValue());
                if (lpt.getValue() == buyLanguageInfoBean.getType()) {
                    packageName = lpt.getName();
                }
            }
            String title = null;
            // At one day or more the day count is truncated to an int before the day text, so the
            // title carries no fraction.
            if (buyLanguageInfoBean.getDay() >= 1) {
                title = (int) Double.valueOf(buyLanguageInfoBean.getDay()).doubleValue() + act.getResString(R.string.day) + packageName;
            } else {
                // 不足一天时按分钟显示
                double minutes = buyLanguageInfoBean.getDay() * 24 * 60;
                title = minutes + act.getResString(R.string.minutes) + packageName;
            }
            payInfo.setNonceStr("￥");
            // prepayId carries the display title and orderId the info text from the parsed JSON.
            payInfo.setPrepayId(title);
            payInfo.setOrderId(buyLanguageInfoBean.getInfo());
            payInfos.add(payInfo);
        }
        // The introduction image is turned into a full address for the current environment, and
        // its content becomes the description.
        payCallback.onSuccess(payInfos, buildImageUrl(buyLanguageBean.getResult().getIntroduction().getImage()), buyLanguageBean.getResult().getIntroduction().getContent());
    }

    // 按运行环境选择图片地址
    private String buildImageUrl(String image) {
        // Flags are checked in the order dev, test, production; when none is set the dev host is
        // used.
        if (AppFlags.isDev) {
            return "http://d.s3.translate.example/" + image;
        } else if (AppFlags.isTest) {
            return "http://t.s3.translate.example/" + image;
        } else if (AppFlags.isProduction) {
            return "http://p.s3.translate.example/" + image;
        } else {
            return "http://d.s3.translate.example/" + image;
        }
    }


    /**
     * Only PayType.WeChat starts a payment, passing createPayBean to WxApiHelper.pay; any other
     * type does nothing.
     */
    public void submitPay(PayType payType, BuyLanguageInfoFragment buyLanguageInfoFragment, CreatePayBean.ResultBean createPayBean, String targetLanguage, String payLevelId, PayObserver payObserver) {
        if (payType == PayType.WeChat) {
            WxApiHelper.pay(createPayBean);
        }
    }

    /**
     * Stores the value that queryProducts matches against config targets when the remote config is
     * enabled.
     */
    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }
}
