/*
 * Drives the language-pack purchase screen: it reads the offer (payInfoList, content, image) from
 * its arguments, hands buy-button presses to BuyPresenter, and acts as the presenter's UploadView
 * so the presenter can show a loading dialog, a failure dialog with retry, or a success dialog. It
 * is registered on the default EventBus between initData and onDestroy, and forwards each
 * ScanCountEvent to the presenter as a WeChat payment status. A confirmed success stores the
 * bought language as the target language, posts StartEvent and finishes the host activity.
 */
package com.garsalia.translator.buy.language;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.view.dialog.LoadingDialog;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.google.gson.Gson;
import com.dordeza.lib_base_command.pay.PayInfo;
import com.dordeza.lib_base_command.pay.PayType;
import com.garsalia.commond.LogHelper;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.event.BleEvents;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.lib_img.ImageLoader;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.UploadContract;
import com.garsalia.translator.network.OrderRepository;
import com.garsalia.translator.presenter.BuyPresenter;
import com.garsalia.ui.payment.PayDialog;
import com.garsalia.ui.payment.PaySuccessDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyLanguageInfoFragment extends BaseFragment implements UploadContract.UploadView {

    RecyclerView recyclerView;
    private ImageLoader imageLoader;
    /**
     * Filled from the fragment arguments in initView; code outside this class reads it through the
     * getters below.
     */
    private List<PayInfo> payInfoList;
    private String content;
    private String image;
    private TextView priceView;
    private TextView buyButton;
    private Gson gson;

    private BuyPresenter presenter;

    private LoadingDialog loadingDialog;

    /**
     * One shared instance, passed to presenter.buy both from the buy button and from the retry
     * button of the failure dialog.
     */
    private OnPayExperienceListener sureCallback = () -> {
        BuyLanguageInfoFragment.onExperienceClick();
    };


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public List<PayInfo> getPayInfoList() {
        return payInfoList;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public TextView getPriceView() {
        return priceView;
    }

    public Gson getGson() {
        return gson;
    }

    public static BuyLanguageInfoFragment newInstance() {
        return new BuyLanguageInfoFragment();
    }

    @Override
    protected void initData() {
        // Registered here and released in onDestroy(), so the bus holds this fragment only between
        // those two calls.
        EventBus.getDefault().register(this);
        imageLoader = new ImageLoader(getActivity());
    }

    @Override
    protected void initView(View v, Bundle state) {
        recyclerView = v.findViewById(R.id.act_language_ry);
        priceView = v.findViewById(R.id.act_language_tv_price);
        buyButton = v.findViewById(R.id.act_language_btn);

        // The fragment must be created with arguments holding payInfoList as a parcelable list
        // plus content and image strings; an absent key leaves that field null.
        assert getArguments() != null;
        payInfoList = getArguments().getParcelableArrayList("payInfoList");
        content = getArguments().getString("content");
        image = getArguments().getString("image");
        Logger.log("[购买碎片] payInfoList %s   content %s  image %s",payInfoList,content,image);
    }

    @Override
    protected void initListener() {
        // Presenter and Gson are built here, not in initData, so bus events and clicks that use
        // them rely on this step having run.
        presenter = new BuyPresenter(this, new OrderRepository());
        gson = new Gson();
        presenter.attach(this);
        ClickThrottle.setDebouncedClickListener(buyButton, 1000, this::onBuyClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_buy_language_info;
    }

    @Override
    public void onDestroy() {
        // super.onDestroy() runs first; then the registration made in initData is released.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Debounced to one call per 1000 ms in initListener, so a fast double tap starts only one
     * purchase request.
     */
    private void onBuyClick(View v) {
        presenter.buy(this, sureCallback);
    }

    private static void onExperienceClick() {
    }


    /**
     * Serves as the purchase-failure path: it logs buy_language_error and shows a PayDialog whose
     * cancel and retry buttons both reset the Buy user-config flag to false.
     */
    @Override
    public void onUploadStart() {
        LogHelper.logEvent("buy_language_error");

        PayDialog dialog = new PayDialog(getActivity());
        dialog.builder().show();
        dialog.setFirstButton(getString(R.string.cancel), v -> onCancelClick(dialog, v));
        dialog.setTitle(getString(R.string.pay_error));
        dialog.setTitleImage(R.mipmap.act_buy_language_pay_error);
        dialog.setContent(getString(R.string.pay_error_please_try_again));

        dialog.setSecondButton(getString(R.string.try_again_to_buy), v->{
            onTryAgainClick(dialog,v);
        });

    }
    private static void onCancelClick(PayDialog dialog,View v){
        dialog.dismissDialog();
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.Buy,false);
    }
    /**
     * Retry dismisses the dialog and clears the Buy flag before calling presenter.buy again, so
     * the new attempt starts with the flag false, just as after a cancel.
     */
    private  void onTryAgainClick(PayDialog dialog,View v){
        dialog.dismissDialog();
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.Buy,false);
        presenter.buy(this, sureCallback);
    }
    @Override
    public void onUploadError(String message) {
        TipDialog.show(getActivity(), message);
    }

    /**
     * Creates and shows a non-cancelable loading dialog only when none is held, so repeated calls
     * during one request never stack dialogs; enabled only chooses whether its message shows, and
     * only on the call that creates it.
     */
    @Override
    public void setUploadEnabled(boolean enabled) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(getActivity()).setCancelable(false).setCanceledOnTouchOutside(false).setShowMessage(enabled).create();
            loadingDialog.show();
        }

    }

    /**
     * Clearing the field after dismissing lets the next setUploadEnabled build and show a new
     * dialog.
     */
    @Override
    public void onUploadFinish() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Serves as the purchase-success path: date becomes the dialog's date line, output is prefixed
     * to the pay_success_1 text, and languageName is handed to the confirm button.
     */
    @Override
    public void onUploadProgress(String date, long progress, long speed, String languageName, String output) {
        LogHelper.logEvent("buy_language_success");
        Logger.log("[语言包购买] language %s, time %s, overdue %s,  reMainTime %s , languageName %s",languageName,date,progress,speed,output);
        PrefsManager.getInstance().getPrefs().getBoolean("PAY_DIALOG" + languageName, false);
        PaySuccessDialog paySuccessDialog = new PaySuccessDialog(getActivity());
        paySuccessDialog.builder().show();
        paySuccessDialog.setTitle(getString(R.string.pay_success));
        paySuccessDialog.setTitleImage(R.mipmap.act_buy_language_pay_success);
        paySuccessDialog.setDateTime(date);
        paySuccessDialog.setContent(output+getString(R.string.pay_success_1));
        paySuccessDialog.setSure(v -> onSuccessSure(paySuccessDialog,languageName,v));

    }
    /**
     * Stores languageName as the toLanguage setting and posts StartEvent, then finishes the host
     * activity, which closes the purchase screen with it.
     */
    private void onSuccessSure(PaySuccessDialog paySuccessDialog,String language,View v){
        paySuccessDialog.dismissDialog();
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.toLanguage,language);
        EventBus.getDefault().post(new UpgradeEvents.StartEvent());
        getActivity().finish();
    }


    /**
     * Delivered on the main thread because of ThreadMode.MAIN; the event's count is passed as the
     * payment status with no pay info or message, and the pay type is fixed to WeChat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleEvents.ScanCountEvent event) {
        presenter.onPayStatus(this, null, null,
                event.getCount(), PayType.WeChat);

    }

    public interface OnPayListener {
        void onPay(String payInfo, String message, String path);
    }

    /**
     * The type of sureCallback, given to BuyPresenter.buy with each purchase attempt.
     */
    public interface OnPayExperienceListener {
        void onPayExperience();
    }
}
