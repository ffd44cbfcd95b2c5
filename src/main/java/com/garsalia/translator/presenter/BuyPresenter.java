/*
 * Drives the language purchase screen. attach wires a RecyclerView of product rows; picking a row
 * records the product id and updates the price label. buy then requests an order id, creates the
 * order and hands it to PayManager. The payment result comes back through onPayStatus, which on
 * success verifies the order with the server and reports the expiry and remaining time for the
 * language named in the activity intent. productId and orderId carry state between these steps, so
 * a product must be chosen before buy, and buy must create an order before onPayStatus checks it.
 */
package com.garsalia.translator.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.retrofit.api.SimpleCallback;
import com.dordeza.lib_base_command.pay.PayObserver;
import com.dordeza.lib_base_command.pay.PayType;
import com.zhy.adapter.MultiItemTypeAdapter;
import com.garsalia.adapter.buy.BuyFooterDelegate;
import com.garsalia.adapter.buy.BuyLanguageDelegate;
import com.garsalia.adapter.buy.BuyTitleDelegate;
import com.garsalia.base.MyBaseAct;
import com.garsalia.bean.buy.CheckPayBean;
import com.garsalia.bean.buy.CreatePayBean;
import com.garsalia.bean.buy.OrderIdBean;
import com.garsalia.commond.LanguageInfo;
import com.garsalia.commond.LogHelper;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.pay.PayManager;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.UploadContract;
import com.garsalia.translator.buy.language.BuyLanguageInfoFragment;
import com.garsalia.translator.network.OrderRepository;
import com.garsalia.translator.wxapi.WxApiHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BuyPresenter {
    private OrderRepository repository;
    private UploadContract.UploadView view;
    /**
     * Set by showProduct when a product row is chosen and sent with both order requests in buy; it
     * is null until a row is picked.
     */
    private String productId;
    /**
     * Id from the last created order; zero means an experience package with no payment, and the
     * status check in onPayStatus sends whatever value the last order left here.
     */
    private long orderId;
    /**
     * The fragment given to attach; onPayStatus uses its activity to look up the bought language's
     * support info, so attach must run before a successful payment is checked.
     */
    private BuyLanguageInfoFragment view2;

    /**
     * Passed to submitPay in both payment branches; the anonymous class adds no overrides of its
     * own.
     */
    private PayObserver payCallback = new PayObserver() {

    };

    public BuyPresenter(UploadContract.UploadView view, OrderRepository repository) {
        this.repository = repository;
        this.view = view;
    }

    public void attach(BuyLanguageInfoFragment view) {
        this.view2 = view;
        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getActivity(), RecyclerView.VERTICAL, false);
        view.getRecyclerView().setLayoutManager(layoutManager);
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter<>(view.getActivity(), view.getPayInfoList());
        // Each product row reports productId, price and sku to showProduct, which stores the id
        // for the next buy call.
        adapter.addItemViewDelegate(new BuyLanguageDelegate(view.getRecyclerView(), (productId, price, sku) -> showProduct(view, productId, price, sku)));
        adapter.addItemViewDelegate(new BuyTitleDelegate(view, view.getImage(), view.getContent()));
        adapter.addItemViewDelegate(new BuyFooterDelegate(view));
        view.getRecyclerView().setAdapter(adapter);
    }

    private void showProduct(BuyLanguageInfoFragment view, String productionId, String price, String sku) {
        Logger.log("[语言购买] productionId %s , price %s  , sku %s", productionId, price, sku);
        this.productId = productionId;
        // The label is the gongji string, then sku, a space and price; for sku "12" and price
        // "9.99" it reads as that prefix followed by "12 9.99".
        view.getPriceView().setText(view.getString(R.string.gongji) + sku + " " + price);
    }


    public void buy(BuyLanguageInfoFragment fragment, BuyLanguageInfoFragment.OnPayExperienceListener payExperienceListener) {
        // The WeChat install check runs only when AppFlags.releaseBuild is false, matching the
        // WeChat branch used for payment below; release builds pay through Google instead.
        if (!AppFlags.releaseBuild) {
            if (!WxApiHelper.isAppInstalled()) {
                view.onUploadError(fragment.getString(R.string.has_not_wechat));
                return;
            }
        }
        // The upload control stays disabled while the order requests run; the error paths below
        // call onUploadFinish.
        view.setUploadEnabled(false);
        repository.fetchOrderId(productId, new SimpleCallback<OrderIdBean>() {
            @Override
            public void onSuccess(OrderIdBean orderIdBean) {
                // A null result means the product can no longer be bought, so the flow stops
                // before any order is created.
                if (orderIdBean.getResult() == null) {
                    view.onUploadFinish();
                    view.onUploadError(fragment.getString(R.string.product_dissmiss));
                    return;
                }
                repository.createOrder(fragment, productId, new SimpleCallback<CreatePayBean>() {
                    @Override
                    public void onSuccess(CreatePayBean createPayBean) {
                        Logger.log("[语言购买]创建订单成功 " + createPayBean.toString());
                        // Kept on the presenter so onPayStatus can send it to checkOrder once the
                        // payment provider reports back.
                        orderId = createPayBean.getResult().getOrderId();
                        // Zero marks an experience package: the listener takes over and no payment
                        // is submitted.
                        if (orderId == 0) {
                            Logger.log("[语言购买]购买体验包");
                            payExperienceListener.onPayExperience();
                            return;
                        }
                        // The Buy flag stays true while a payment is outstanding; onPayStatus
                        // clears it on a cancel or after the server check succeeds.
                        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.Buy, true);
                        view.onUploadFinish();
                        // This needs a logged-in user; the id goes into the payment request along
                        // with the created order's result.
                        String userId = UserConfigComponent.getInstance().getLoginResult().getResult().getUserId();
                        if (AppFlags.releaseBuild) {
                            PayManager.getInstance().submitPay(PayType.Google, fragment, createPayBean.getResult(), userId, productId, payCallback);
                        } else {
                            PayManager.getInstance().submitPay(PayType.WeChat, fragment, createPayBean.getResult(), userId, productId, payCallback);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.log("[语言购买]创建订单失败 " + throwable.getMessage());
                        view.onUploadFinish();
                        // A failed order creation shows no error text; the view goes back to its
                        // start state.
                        view.onUploadStart();
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                view.onUploadFinish();
                view.onUploadError(fragment.getString(R.string.adapter_network_is_not_googd));
            }
        });
    }


    // 支付回调
    public void onPayStatus(BuyLanguageInfoFragment fragment, String info, String error, int status, PayType payType) {
        Logger.log("[语言购买]支付status %s, 支付方式 %s", status, payType.getName());
        // Status -2 is a user cancel, 0 starts the server check, and -1 or any other value only
        // resets the view.
        if (status == -2) {
            // cancelled by the user
            LogHelper.logEvent("buy_language_cancel");
            UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.Buy, false);
            view.onUploadStart();
        } else if (status == -1) {
            view.onUploadStart();
        } else if (status == 0) {
            // paid, verify the order with the server
            Logger.log("[语言购买]支付成功 准备去检查是否支付成功");
            LogHelper.logEvent("buy_language_success");
            view.setUploadEnabled(false);
            // Uses orderId from the latest createOrder and forwards the provider's info and error
            // strings for the server to verify.
            repository.checkOrder(orderId, info, error, new SimpleCallback<CheckPayBean>() {
                @Override
                public void onSuccess(CheckPayBean checkPayBean) {
                    view.onUploadFinish();
                    UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.Buy, false);
                    Logger.log("[语言购买]校验订单 success %s", checkPayBean.toString());
                    long time;
                    long overdue = 0, reMainTime = 0;
                    List<CheckPayBean.ResultBean.OverdueBean> list = checkPayBean.getResult().getOverdue();
                    // Only the entry for the language in the activity intent counts and the first
                    // match wins; with no match, overdue and reMainTime stay 0 and nothing is
                    // saved.
                    String language = fragment.getActivity().getIntent().getStringExtra("language");
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getLang().equals(language)) {
                            overdue = list.get(i).getOverdue();
                            reMainTime = list.get(i).getRemain();
                            // The keys join a fixed prefix with the language code, so each
                            // language keeps its own remaining and expiry values.
                            PrefsManager.getInstance().getPrefs().putLong("PAY_REMAIN" + language, list.get(i).getRemain());
                            PrefsManager.getInstance().getPrefs().putLong("PAY_OVERDUE" + language, list.get(i).getOverdue());
                            break;
                        }
                    }
                    // Element 1 of the support info array is passed to onUploadProgress as
                    // buyLanguage.
                    String buyLanguage = LanguageInfo.getInstance().getSupportInfo((MyBaseAct) view2.getActivity(), language)[1];
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    //Return time in milliseconds.
                    time = new Date(overdue).getTime();
                    String data = formatter.format(time);
                    Logger.log("[语言购买] 显示购买成功  time %s, overdue %s,  reMainTime %s", data, overdue, reMainTime);
                    view.onUploadProgress(data, overdue, reMainTime, language, buyLanguage);
                }

                @Override
                public void onError(Throwable throwable) {
                    Logger.log("[语言购买]校验订单 error %s", throwable.getMessage());
                    view.onUploadFinish();
                    view.onUploadStart();
                }
            });
        } else {
            view.onUploadStart();
        }
    }

}
