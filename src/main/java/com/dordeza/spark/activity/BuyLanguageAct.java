/*
 * Lets the user pick a purchase package for one language and pay for it, with the language, list
 * position and tip flag read from the launching intent. OrderManager fills the package list and
 * reports each selection through a callback that stores the order id and shows the total. The buy
 * button then starts a payment whose id is kept in payId. Payment status arrives later as a
 * WeChatPayStatus event on the main thread, and the PayCallback.Listener methods show the matching
 * dialog. A confirmed purchase stores the remaining time, expiry and a dialog flag under keys
 * suffixed with the language, then posts LanguageBought and closes.
 */
package com.dordeza.spark.activity;

import android.annotation.SuppressLint;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.e.a.i;
import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.BaseHttpResponse;
import com.dordeza.spark.bean.BuyLanguageInfoBean;
import com.dordeza.spark.bean.OverDueBean;
import com.dordeza.spark.contract.PayCallback;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.di.ActivityModule2;
import com.dordeza.spark.di.ComponentBuilder;
import com.dordeza.spark.event.EventMessages;
import com.dordeza.spark.manager.OrderManager;
import com.dordeza.spark.util.EventTracker;
import com.dordeza.spark.util.helper.TitleBarHelper;
import com.dordeza.spark.util.prefs.PrefsHelper;
import com.dordeza.spark.util.ui.ViewClickUtil;
import com.dordeza.spark.view.ToastUtil;
import com.dordeza.spark.view.dialog.GoToPayDialog;
import com.dordeza.spark.view.dialog.PayDialog;
import com.dordeza.spark.view.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:购买语言的界面
 */

public class BuyLanguageAct extends BaseAct implements PayCallback.Listener {


    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.act_language_ry)
    RecyclerView actLanguageRy;
    @BindView(R.id.act_language_btn)
    TextView actLanguageBtn;
    @BindView(R.id.act_language_no_img)
    ImageView actLanguageNoImg;
    @BindView(R.id.act_language_view)
    View linearLayout;

    @BindView(R.id.act_language_no_tv)
    TextView actLanguageNoTv;
    @BindView(R.id.act_language_tv_price)
    TextView price;

    @BindView(R.id.act_language_no_btn)
    Button actLanguageNoBtn;

    /**
     * Set by each PayListener.onPayId callback and read when a status event arrives; it is still 0
     * if an event arrives before any pay call has reported an id.
     */
    private long payId;

    private PayDialog payDialog;
    private GoToPayDialog goToPayDialog;
    private LoadingDialog loadingDialog;
    /**
     * Id of the package last chosen in the list; it stays 0 until the selection callback fires,
     * and startPay passes whatever value it holds at that moment.
     */
    private int payOrderId;
    private String languageName;
    private BuyLanguageInfoBean buyInfo;
    private String orderName;
    private String language;
    private boolean isFromTips;
    /**
     * Read from the "pos" extra in initView, falling back to -1 when the extra is absent, and
     * forwarded unchanged in LanguageSelected.
     */
    private int position;


    public String getLanguage() {
        return language;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.act_buylanguage);
        ButterKnife.bind(this);
        // This registration pairs with the unregister in onDestroy; without it the WeChatPayStatus
        // subscriber never receives payment results.
        EventBus.getDefault().register(this);
        EventTracker.onEvent("buy_language_act");
    }

    @Override
    protected void initInject() {
        ComponentBuilder.builder().activityModule(new ActivityModule(this))
                .activityModule2(new ActivityModule2(this))
                .build()
                .inject(this);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView() {
        orderDialogHelper.initTitle(this, titleTv, titleImg, getResString(R.string.language_buy));
        // The language extra builds the preference keys and the LanguageBought event. A launch
        // without it yields keys ending in "null", because string concatenation turns a null
        // reference into that text.
        language = getIntent().getStringExtra("language");
        isFromTips = getIntent().getBooleanExtra("isFromTips", false);
        position = getIntent().getIntExtra("pos", -1);
        // The lambda runs on each package selection and replaces the stored order id, name and
        // bean. The price label becomes the gongji string followed by the price, so a price of 30
        // shows that string and then "30".
        payManager.initProductList(this, actLanguageRy, (orderId, name, buyLanguageInfoBean, orderPrice) -> {
            payOrderId = orderId;
            orderName = name;
            buyInfo = buyLanguageInfoBean;
            price.setText(getResString(R.string.gongji) + orderPrice);
            i.c("选择的套餐 payOrderId " + payOrderId + "  name " + orderName + "  price  " + orderPrice + "  buyLanguageInfoBean " + buyLanguageInfoBean.toString());
        });

        ViewClickUtil.setOnClick(actLanguageBtn, v -> {
            // LanguageSelected is posted with true before payment starts, so listeners learn of
            // the choice whether or not the payment later succeeds.
            EventBus.getDefault().post(new EventMessages.LanguageSelected(position, language, true));
            startPay();
        });
        // The reload button in the empty state requests the package list again with the same
        // selection handling, minus the log line.
        ViewClickUtil.setOnClick(actLanguageNoBtn, v -> payManager.initProductList(this, actLanguageRy, (orderId, name, buyLanguageInfoBean, orderPrice) -> {
            payOrderId = orderId;
            orderName = name;
            buyInfo = buyLanguageInfoBean;
            price.setText(getResString(R.string.gongji) + orderPrice);
        }));

    }

    private void startPay() {

        // onPayId saves the id that cancelPay and checkPayResult need later. onSuccess queries the
        // expiry before showing the success dialog.
        payManager.pay(this, payOrderId, new OrderManager.PayListener() {
            @Override
            public void onPayId(long currentPayId) {
                payId = currentPayId;
            }

            @Override
            public void onSuccess() {
                EventTracker.onEvent("buy_language_success");
                // One formatter is shared by both query callbacks and renders times as
                // year-month-day hour:minute:second in the default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                payManager.queryOverdue(language, new OrderManager.InfoListener() {
                    @Override
                    public void onSuccess(OverDueBean.ResultBean resultBean) {
                        // getOverdue is treated as epoch milliseconds, so the dialog shows that
                        // instant formatted through sdf.
                        String time = sdf.format(new Date(resultBean.getOverdue()));
                        payDialog = new PayDialog().builder(BuyLanguageAct.this);
                        // The three writes share the language as a suffix. With language "ja", the
                        // keys are PAY_dialogja, PAY_REMAINja and PAY_OVERDUEja, the same keys
                        // showPaySuccess writes.
                        PrefsHelper.getInstance(MyApplication.context).putBoolean("PAY_dialog" + language, false);
                        PrefsHelper.getInstance(MyApplication.context).putLong("PAY_REMAIN" + language, resultBean.getRemain());
                        PrefsHelper.getInstance(MyApplication.context).putLong("PAY_OVERDUE" + language, resultBean.getOverdue());
                        payDialog
                                .build()
                                .setIcon(R.mipmap.pay_success)
                                .setTitleText(getResString(R.string.pay_success))
                                .setTime(time)
                                .setContent(languageName + getResString(R.string.pay_success_1))
                                .setPositiveButton(getResString(R.string.tiyan), v -> {
                                    // time is the formatted string shown in the dialog, so
                                    // subscribers receive the expiry as text, not as milliseconds.
                                    EventBus.getDefault().post(new EventMessages.LanguageBought(language, time));
                                    dismissPayDialogs();
                                    finish();
                                })
                                .show();
                    }

                    @Override
                    public void onFail() {
                        i.c("体验包  去检查使用情况时候 失败了 日期乱了  先不管 给用户使用");
                        // 查询失败时按一天的体验期处理
                        String time = sdf.format(new Date(System.currentTimeMillis() + 86400000L));
                        payDialog = new PayDialog().builder(BuyLanguageAct.this);
                        PrefsHelper.getInstance(MyApplication.context).putBoolean("PAY_dialog" + language, false);
                        PrefsHelper.getInstance(MyApplication.context).putLong("PAY_REMAIN" + language, 86400000L);
                        PrefsHelper.getInstance(MyApplication.context).putLong("PAY_OVERDUE" + language, System.currentTimeMillis() + 86400000L);
                        payDialog
                                .build()
                                .setIcon(R.mipmap.pay_success)
                                .setTitleText(getResString(R.string.pay_success))
                                .setTime(time)
                                .setContent(languageName + getResString(R.string.pay_success_1))
                                .setPositiveButton(getResString(R.string.tiyan), v -> {
                                    EventBus.getDefault().post(new EventMessages.LanguageBought(language, time));
                                    dismissPayDialogs();
                                    finish();
                                })
                                .show();

                    }
                });
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.WeChatPayStatus payStatus) {
        i.c("【微信支付】支付状态 " + payStatus.getStatus());
        // On -2, cancelPay runs with payId before the error dialog. On -1, only the error dialog
        // appears. On 0, OrderManager checks payId against the intent's language. Any other status
        // is ignored.
        if (payStatus.getStatus() == -2) {
            EventTracker.onEvent("buy_language_cancel");
            payManager.cancelPay(payId);
            showPayError();
        } else if (payStatus.getStatus() == -1) {
            showPayError();
        } else if (payStatus.getStatus() == 0) {
            payManager.checkPayResult(payId, getIntent().getStringExtra("language"));
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the order manager and any open pay dialogs before the base teardown, then drops
        // the EventBus registration made in setLayout.
        payManager.destroy();
        dismissPayDialogs();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The null and visibility checks let this run whether or not either dialog was ever created;
     * the loading dialog is left to hideLoading.
     */
    private void dismissPayDialogs() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        if (goToPayDialog != null && goToPayDialog.isShowing()) {
            goToPayDialog.dismiss();
        }
    }

    @Override
    public void showPayCancelToast() {
        ToastUtil.show(this, getResString(R.string.please_check_buy_language));

    }

    @Override
    public void showPayError() {
        EventTracker.onEvent("buy_language_error");
        // Each call builds a new PayDialog and overwrites the field, so dismissPayDialogs reaches
        // only the most recent one.
        payDialog = new PayDialog().builder(this);
        payDialog
                .build()
                .setIcon(R.mipmap.pay_error_title)
                .setTitleText(getResString(R.string.pay_error))
                .setContent(getResString(R.string.pay_error_please_try_again))
                .setPositiveButton(getResString(R.string.try_again_to_buy), v -> {
                    dismissPayDialogs();
                    // The retry reuses the stored payOrderId and records the new payId, so later
                    // status events refer to the retried order.
                    payManager.pay(BuyLanguageAct.this, payOrderId, new OrderManager.PayListener() {
                        @Override
                        public void onPayId(long currentPayId) {
                            payId = currentPayId;
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                })
                .setNegativeButton(getResString(R.string.cancel), v -> dismissPayDialogs())
                .show();

    }

    @Override
    public void showNoProduct() {
        // Swaps the list, divider view, price and buy button for the empty-state image, text and
        // reload button; showProduct reverses exactly these visibilities.
        actLanguageNoImg.setVisibility(View.VISIBLE);
        actLanguageNoTv.setVisibility(View.VISIBLE);
        actLanguageNoBtn.setVisibility(View.VISIBLE);
        actLanguageBtn.setVisibility(View.GONE);
        actLanguageRy.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        price.setVisibility(View.GONE);
        actLanguageBtn.setVisibility(View.GONE);
    }

    @Override
    public void showProduct() {
        actLanguageNoImg.setVisibility(View.GONE);
        actLanguageNoTv.setVisibility(View.GONE);
        actLanguageNoBtn.setVisibility(View.GONE);
        actLanguageBtn.setVisibility(View.VISIBLE);
        actLanguageRy.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        price.setVisibility(View.VISIBLE);
        actLanguageBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGoToPay() {
        goToPayDialog = new GoToPayDialog();
        goToPayDialog.builder(this).build().show();

    }

    @Override
    public void hideGoToPay() {
        if (goToPayDialog != null && goToPayDialog.isShowing()) {
            goToPayDialog.dismiss();
        }

    }


    @Override
    public void showPaySuccess(String time, long overdue, long remain) {

        // This local shadows the field and is read from the intent again, so the keys and the
        // event use the extra directly.
        final String language = getIntent().getStringExtra("language");
        EventTracker.onEvent("buy_language_success");
        payDialog = new PayDialog().builder(this);
        PrefsHelper.getInstance(MyApplication.context).putBoolean("PAY_dialog" + language, false);
        PrefsHelper.getInstance(MyApplication.context).putLong("PAY_REMAIN" + language, remain);
        PrefsHelper.getInstance(MyApplication.context).putLong("PAY_OVERDUE" + language, overdue);
        payDialog
                .build()
                .setIcon(R.mipmap.pay_success)
                .setTitleText(getResString(R.string.pay_success))
                .setTime(time)
                .setContent(getResString(R.string.pay_success_1))
                .setPositiveButton(getResString(R.string.tiyan), v -> {
                    EventBus.getDefault().post(new EventMessages.LanguageBought(language, time));
                    dismissPayDialogs();
                    finish();
                })
                .show();

    }

    @Override
    public void showPayFail(BaseHttpResponse BaseHttpResponse) {
        payDialog = new PayDialog().builder(this);
        payDialog
                .build()
                .setIcon(R.mipmap.pay_error_title)
                .setTitleText(getResString(R.string.pay_error))
                .setContent(BaseHttpResponse.getMessage())
                .setPositiveButton(getResString(R.string.sure), v -> dismissPayDialogs())
                .setNegativeButton(getResString(R.string.cancel), v -> dismissPayDialogs())
                .show();

    }

    @Override
    public void showLoading() {
        // Built once with cancel and outside touch turned off, then reused on later calls until
        // hideLoading drops it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .setMessage(getResString(R.string.check_product))
                    .create();
        }
        loadingDialog.show();

    }

    @Override
    public void hideLoading() {
        // The reference is cleared only when the dialog was showing, so the next showLoading
        // builds a new one; an instance that is not showing is kept and reused.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

        }

    }


    /**
     * Both are used from initView onward, so they must be filled before then; initInject builds
     * the component and injects this activity.
     */
    TitleBarHelper orderDialogHelper;

    OrderManager payManager;


}
