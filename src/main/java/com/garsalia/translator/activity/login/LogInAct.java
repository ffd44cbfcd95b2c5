/*
 * Login screen that serves as the view half of LoginContract. LoginPresenter is built in initView
 * with a LoginService; it holds the logic and calls back into the view methods here to change
 * button state, countdown text, dialogs and navigation. initView must come before initListeners,
 * which resets the views and then has the presenter attach watchers and listeners through the
 * public getters. EventBus registration runs from initData to onDestroy, and each notify event
 * refreshes the agreement state. onResume rechecks permissions unless the settings prompt is open,
 * and permission results are forwarded to the presenter.
 */
package com.garsalia.translator.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.utils.PermissionSettingsOpener;
import com.welnonix.lib_base.view.dialog.LoadingDialog;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.garsalia.base.MyBaseAct;
import com.garsalia.commond.LogHelper;
import com.garsalia.event.BleEvents;
import com.garsalia.lib_img.ImageLoader;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.BluetoothScanActivity;
import com.garsalia.translator.activity.WebViewAct;
import com.garsalia.translator.contract.LoginContract;
import com.garsalia.translator.network.LoginService;
import com.garsalia.translator.presenter.LoginPresenter;
import com.garsalia.ui.button.BtnLogInView;
import com.garsalia.ui.command.CommandDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogInAct extends MyBaseAct implements LoginContract.LoginView {

    private LoginPresenter loginPresenter;

    @BindView(R.id.login_tv_error_network)
    TextView loginTvErrorNetwork;

    //错误提示
    @BindView(R.id.login_tv_error)
    TextView errorInfo;

    @BindView(R.id.login_tv_login_no)
    TextView SkipLogin;

    @BindView(R.id.logo)
    ImageView logo;

    @BindView(R.id.wechat)
    ImageView wechat;

    //登录按钮
    @BindView(R.id.login)
    BtnLogInView btnLogInView;

    //输入手机号
    @BindView(R.id.input_phone_num)
    EditText inputPhoneNum;

    //输入验证码
    @BindView(R.id.input_verify_code)
    EditText inputVerifyCode;

    //发送验证码
    @BindView(R.id.login_tv_getCode)
    TextView loginTvGetCode;

    @BindView(R.id.login_tv_getCode_last)
    TextView audioCode;

    @BindView(R.id.user_privacy)
    TextView privacy;

    @BindView(R.id.login_act_user)
    TextView userPrivacy;

    /**
     * Non-null from the moment onLoginFailed creates the loading dialog until onRegisterSuccess
     * dismisses it while it is showing.
     */
    private LoadingDialog loadingDialog;

    private ImageLoader imageLoader;

    /**
     * These getters give LoginPresenter access to the bound views so it can attach its watchers
     * and click handlers.
     */
    public TextView getSkipLoginView() {
        return SkipLogin;
    }

    public ImageView getWechatView() {
        return wechat;
    }

    /**
     * The mainland version registers WeChat (MyApplication), so only it offers the WeChat login.
     */
    public boolean isMainland() {
        return !AppFlags.releaseBuild;
    }

    @Override
    public void showMainlandLayout() {
        wechat.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOverseasLayout() {
        wechat.setVisibility(View.GONE);
    }

    public BtnLogInView getLoginButton() {
        return btnLogInView;
    }

    public EditText getPhoneInput() {
        return inputPhoneNum;
    }

    public EditText getVerifyCodeInput() {
        return inputVerifyCode;
    }

    public TextView getGetCodeView() {
        return loginTvGetCode;
    }

    public TextView getAudioCodeView() {
        return audioCode;
    }

    public TextView getPrivacyView() {
        return privacy;
    }

    public TextView getUserPrivacyView() {
        return userPrivacy;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {

        // EventBus throws if the same subscriber registers twice, so this must run once per
        // instance; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initListeners() {
        loginPresenter.updateAgreementState(this);

        // Step 0 puts the login button into its idle, not highlighted state.
        setStepIndex(0);

        setErrorNetworkMargin();

        // The second code link, the error text and the skip-login link start hidden. showCodeSent
        // and onCountdownStart reveal the first and the last of these later.
        hideAudioCode();
        hideErrorInfo();
        hideSkipLogin();
        loadImages();

        loginPresenter.bindInputWatchers(this);
        loginPresenter.bindSendCodeClicks(this);
        loginPresenter.bindAgreementClicks(this);
        loginPresenter.bindLoginClick(this);
        loginPresenter.bindCancelClick(this);

    }

    @Override
    protected void initView() {

        loginPresenter = new LoginPresenter(new LoginService(), this);
        imageLoader = new ImageLoader(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void setErrorNetworkMargin() {
        // Offsets the network error text by the status bar height through setMargins.
        setMargins(loginTvErrorNetwork, 0, 0, getStatusBarHeight(), 0);
    }

    @Override
    public void setStepIndex(int step) {
        // Step 0 gives idle with the plain background, step 1 gives idle with the highlighted
        // background, and step 2 gives the logging-in state with the plain background. Any other
        // value leaves the button unchanged.
        if (step == 0) {
            btnLogInView.setLogInIng(false);
            btnLogInView.setBackGroundColor(false);
        } else if (step == 1) {
            btnLogInView.setLogInIng(false);
            btnLogInView.setBackGroundColor(true);
        } else if (step == 2) {
            btnLogInView.setLogInIng(true);
            btnLogInView.setBackGroundColor(false);
        }
    }

    @Override
    public void hideLoginLoading() {
        loginTvErrorNetwork.setVisibility(View.GONE);
    }

    @Override
    public void showLoginLoading() {
        loginTvErrorNetwork.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTabIndex(int index) {
        // Index 0 disables both code links and greys the main one. Index 1 enables both and turns
        // the main one white. Other values change nothing.
        if (index == 0) {
            loginTvGetCode.setClickable(false);
            audioCode.setClickable(false);
            loginTvGetCode.setTextColor(Color.parseColor("#777777"));
        } else if (index == 1) {
            audioCode.setClickable(true);
            loginTvGetCode.setClickable(true);
            loginTvGetCode.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    public void hideAudioCode(){
        audioCode.setVisibility(View.GONE);
    }

    @Override
    public void showCodeSent(){
        audioCode.setVisibility(View.VISIBLE);
    }

    public void hideSkipLogin(){
        SkipLogin.setVisibility(View.GONE);
    }

    @Override
    public void onCountdownStart() {
        SkipLogin.setVisibility(View.VISIBLE);
    }

    public void hideErrorInfo() {
        errorInfo.setVisibility(View.GONE);
    }

    public void loadImages() {
        imageLoader.loadCircle(R.mipmap.act_log_translation, R.mipmap.act_log_translation, logo);
        imageLoader.loadCircle(R.mipmap.act_log_translation, R.mipmap.act_log_translation, logo);
        imageLoader.loadCircle(R.mipmap.act_log_wachat, R.mipmap.act_log_wachat, wechat);
    }

    @Override
    public void onCountdownEnd() {
        // Shows a permission prompt whose sure button asks the presenter to request permissions
        // again.
        String permissionMes = getResString(R.string.login_please_give_permission);
        CommandDialog commandDialog = new CommandDialog(this);
        commandDialog.builder();
        commandDialog.setMessage(permissionMes).setSureButton(getResString(R.string.main_act_now_open_permission), this::onPermissionRetry).show();
    }

    /**
     * Passed to the presenter both when requesting permissions and when handling results. Nothing
     * in this class changes it from 0.
     */
    private int permissionCode = 0;

    /**
     * Kept so that onResume can tell whether the settings prompt is still on screen.
     */
    private CommandDialog permissionDialog;

    private void onPermissionRetry(View view) {
        loginPresenter.requestPermissions(this, permissionCode);
    }

    @Override
    public void setPageIndex(int position) {
        // Positions 0 to 2 each pick a permission prompt text. Any other position leaves the
        // message empty but still shows the dialog.
        String p_Mes = "";
        switch(position) {
            case 0:
                p_Mes = getResString(R.string.login_please_write_permission);
                break;
            case 1:
                p_Mes = getResString(R.string.login_please_local_permission);
                break;
            case 2:
                p_Mes = getResString(R.string.main_act_need_read_and_write_to_asr);
                break;
        }
        // Each call replaces the stored dialog, so onResume looks only at the newest one.
        permissionDialog = new CommandDialog(this);
        permissionDialog.builder();
        permissionDialog.setMessage(p_Mes).setSureButton(getResString(R.string.sure), this::openAppSettings).show();
    }

    private void openAppSettings(View view) {
        // Opens the permission settings for this package name. A change to the application id has
        // to be made here too.
        PermissionSettingsOpener.openPermissionSettings(this, "com.garsalia.translator");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission recheck is skipped while the settings prompt is still showing.
        if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
            return;
        }
        loginPresenter.checkPermissions(this);
    }


    @Override
    public void onTimerTick(long countdown, boolean isGetVerificationEnabled, int verifyCodeType) {
        // While a new code can be requested, the label is the plain request text. Otherwise it is
        // the retry text with the remaining count; for example, countdown 42 gives the retry
        // string followed by "(42)". verifyCodeType 0 updates the main link, and any other value
        // updates the second link.
        String string = "";
        if (isGetVerificationEnabled) {
            string = getResources().getString(R.string.login_get_verification);
        } else {
            string = getResources().getString(R.string.login_again) + "(" + countdown + ")";
        }
        if (verifyCodeType == 0) {
            loginTvGetCode.setText(string);
        } else {
            audioCode.setText(string);
        }
    }

    //提示信息
    @Override
    public void showMessage(String message) {
        TipDialog.show(this, message);
    }

    @Override
    public void onLoginSuccess() {
        // Only a tip is shown; this callback does not navigate.
        TipDialog.show(this, getResources().getString(R.string.please_check_network_2));
    }

    //协议弹出
    @Override
    public void showPage(int type, String agreement) {
        Intent intent = new Intent(this, WebViewAct.class);
        intent.putExtra("url", agreement);
        // Type 0 is the privacy policy (LoginPresenter.openPrivacyPage), any other type the user agreement.
        intent.putExtra("web", getResString(type == 0 ? R.string.user_privacy : R.string.user_agreement));
        startActivity(intent);
    }

    @Override
    public void onLoginFailed() {
        // The null check stops a second call from stacking another loading dialog while one still
        // exists.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(getResString(R.string.login_login_ing))
                    .setShowMessage(true)
                    .create();
            loadingDialog.show();
        }
    }

    @Override
    public void onRegisterSuccess() {
        // Does nothing when no dialog is showing. If a dialog exists but is not showing, the field
        // stays set and onLoginFailed will not build a new one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onRegisterFailed() {
        // Opens BluetoothScanActivity and finishes this activity, so Back does not return to the
        // login screen.
        openActivity(BluetoothScanActivity.class);
        finish();
    }

    //跳过登录提示信息
    @Override
    public void onResetSuccess() {
        CommandDialog commandDialog = new CommandDialog(this);
        commandDialog.builder();
        // Asks the user to confirm skipping login. Cancel adds no action of its own.
        commandDialog.setTitle(getResString(R.string.prompt)).setMessage(getResString(R.string.login_slip_login)).setSureButton(getResString(R.string.sure), this::onSkipLoginClick).setNoButton(getResString(R.string.cancel), LogInAct::onDialogCancel).show();
    }

    private void onSkipLoginClick(View view) {
        // The order is: log the analytics event, show the loading dialog through onLoginFailed,
        // then call the presenter's login with null phone and code and type 10.
        LogHelper.logEvent("login_skiplogin");
        onLoginFailed();
        loginPresenter.login(this, null, null, 10);
    }

    private static void onDialogCancel(View view) { }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The presenter handles the result first, with the fixed permissionCode, and then the
        // superclass is called.
        loginPresenter.onPermissionResult(requestCode, permissions, grantResults, this, permissionCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the presenter can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleEvents.NotifyEvent event) {
        loginPresenter.updateAgreementState(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound fields stay null until this bind returns.
        ButterKnife.bind(this);
    }

}
