/*
 * Drives the login screen behind a LoginContract.LoginView. It checks and requests location and
 * storage permissions, watches the phone and code inputs to set step and tab indexes, and sends
 * text or audio verification codes with a per-second countdown. It also opens the privacy and user
 * agreement pages and logs in with a phone code or through WeChat. The click handlers and the
 * WeChat listener all end in requestCode or login, which add a dialing prefix to the number and
 * call LoginService. Its callbacks report to the view and, when it is non-null, to the InputView
 * callback. The activity stored by checkPermissions is later read by the WeChat result, so that
 * call has to come first.
 */
package com.garsalia.translator.presenter;

import android.Manifest;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.welnonix.lib_base.base.BaseActivity;
import com.welnonix.lib_base.timer.CountdownTimer;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.retrofit.error.ErrorHandler;
import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.LoginResult;
import com.garsalia.bean.WxBean;
import com.garsalia.commond.LogHelper;
import com.garsalia.commond.TextConverter;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.login.LogInAct;
import com.garsalia.translator.contract.InputContract;
import com.garsalia.translator.contract.LoginContract;
import com.garsalia.translator.network.LoginService;
import com.garsalia.translator.wxapi.WxApiHelper;

/**
 * Acts as the WeChat login listener, but only registers itself when the WeChat view is clicked;
 * until then WxApiHelper results do not reach this presenter.
 */
public class LoginPresenter implements WxApiHelper.LoginListener {

    private LoginContract.LoginView view;
    /**
     * Serves both the permission checks and the network calls for sending codes and logging in.
     */
    private LoginService            repository;

    /**
     * Secondary listener; every use is null-checked, so while it is null only the view receives
     * updates.
     */
    private InputContract.InputView callback;
    /**
     * Holds the countdown started by the latest successful code request; each success assigns a
     * new timer here.
     */
    private CountdownTimer countDownTimer;
    /**
     * Set only by checkPermissions and read by onLoginResult for the error string and the login
     * call.
     */
    private BaseActivity activity;

    public LoginPresenter(LoginService repository, LoginContract.LoginView view) {
        this.view       = view;
        this.repository = repository;
    }

    /**
     * Picks one of two layouts from the activity's isMainland flag; nothing else changes state
     * here.
     */
    public void updateAgreementState(LogInAct act) {
        if (act.isMainland()) {
            view.showMainlandLayout();
        } else {
            view.showOverseasLayout();
        }
    }

    // =========================================
    // 权限处理
    // =========================================

    public void checkPermissions(BaseActivity activity) {
        // The activity is kept before the permission checks so that a later WeChat result has one
        // to use.
        this.activity = activity;
        // Both location and storage must already be granted to continue straight away; one missing
        // permission sends the flow to the else branch.
        if (repository.hasLocationPermission(activity) && repository.hasStoragePermission(activity)) {
            // 所有权限已授，直接继续
            if (callback != null) {callback.onResume();}
        } else {
            // With a permission missing, the view gets onCountdownEnd and the callback gets
            // onStart instead of onResume.
            if (view != null) view.onCountdownEnd();
            if (callback != null) {callback.onStart();}
        }
    }

    public void requestPermissions(BaseActivity activity, int requestCode) {
        // Asks for fine and coarse location together with read and write storage in one request;
        // the answer comes back through onPermissionResult with the same requestCode.
        ActivityCompat.requestPermissions(
                activity,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                requestCode
        );
    }

    public void onPermissionResult(
            int requestCode, String[] permissions, int[] grantResults,
            BaseActivity activity, int expectedRequestCode) {

        // Results for any other request code are ignored, so the caller passes the code it used in
        // requestPermissions as expectedRequestCode.
        if (requestCode != expectedRequestCode) return;

        System.out.println("[login permission] grantResults : " + grantResults.length);

        // State is read again from the repository rather than from grantResults, which is only
        // logged, so this decision matches what hasStoragePermission and hasLocationPermission
        // report.
        boolean storageGranted  = repository.hasStoragePermission(activity);
        boolean locationGranted = repository.hasLocationPermission(activity);

        // Page index by case: both missing gives 0, only storage missing gives 1, only location
        // missing gives 2, and with both granted the callback resumes.
        if (!storageGranted && !locationGranted) {
            if (view != null) view.setPageIndex(0);
            if (callback != null) callback.onProgress(0);
        }else if (!storageGranted){
            if (view != null) view.setPageIndex(1);
            if (callback != null) callback.onProgress(1);
        }else if (!locationGranted){
            if (view != null) view.setPageIndex(2);
            if (callback != null) callback.onProgress(2);
        }else{
            if (callback != null) callback.onResume();
        }
    }

    // =========================================
    // 输入框监听
    // =========================================

    public void bindInputWatchers(LogInAct act) {
        // Each watcher reads the other field on every change, so the step and tab indexes follow
        // whichever input was edited last.
        EditText phoneInput = act.getPhoneInput();
        EditText codeInput = act.getVerifyCodeInput();

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneNumber = phoneInput.getText().toString();
                System.out.println("[login] number:" + phoneNumber);
                // The code must be exactly 6 characters and the phone non-empty for index 1; for
                // example a 5-character code, or a 7-character one, resets both to 0.
                if (s.toString().length() == 6 && !TextUtils.isEmpty(phoneNumber)) {
                    view.setStepIndex(1);
                    view.setTabIndex(1);
                } else {
                    view.setStepIndex(0);
                    view.setTabIndex(0);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty phone always sets tab 1, and the step reaches 1 only when the code
                // field already holds 6 characters; clearing the phone resets both to 0.
                if (!TextUtils.isEmpty(s)) {
                    if (codeInput.getText().length() == 6) {
                        view.setStepIndex(1);
                        view.setTabIndex(1);
                    } else {
                        view.setStepIndex(0);
                        view.setTabIndex(1);
                    }
                } else {
                    view.setStepIndex(0);
                    view.setTabIndex(0);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // In mock mode the code field is prefilled with a six-character value, which fires the
        // code watcher straight away.
        if (AppFlags.mockData) {
            codeInput.setText("666666");
        }
    }

    // =========================================
    // 获取验证码
    // =========================================

    public void bindSendCodeClicks(LogInAct act) {
        // Each view ignores repeat clicks within 1000 ms. Both code buttons pass 60 seconds, and
        // the lambda parameter named view is the clicked widget, not the presenter's view.
        ClickThrottle.setDebouncedClickListener(act.getGetCodeView(), 1000L, view -> requestTextCode(act, 60, view));
        ClickThrottle.setDebouncedClickListener(act.getAudioCodeView(), 1000L, view -> requestAudioCode(act, 60, view));
        ClickThrottle.setDebouncedClickListener(act.getWechatView(), 1000L, view -> startWechatLogin(view));
    }

    /**
     * An empty phone field stops here, which keeps requestCode from reading the first character of
     * an empty string.
     */
    private void requestTextCode(LogInAct act, int seconds, View view) {
        String phone = act.getPhoneInput().getText().toString();
        if (TextUtils.isEmpty(phone)) {
            System.out.println("[login] 手机号为空");
            return;
        }
        // The code type string chooses the timer's channel later: "text" reports channel 0, any
        // other type channel 1.
        requestCode(act, seconds, "text");
    }

    private void requestAudioCode(LogInAct act, int seconds, View view) {
        String phone = act.getPhoneInput().getText().toString();
        if (TextUtils.isEmpty(phone)) {
            System.out.println("[login] 手机号为空");
            return;
        }
        requestCode(act, seconds, "audio");
    }

    private void startWechatLogin(View view) {
        // The listener is set just before sending, so the result reaches onLoginResult on this
        // presenter.
        WxApiHelper.setLoginListener(this);
        WxApiHelper.sendLogin();
    }

    // =========================================
    // 隐私协议
    // =========================================

    public void bindAgreementClicks(LogInAct act) {
        // Both agreement views use the same 1000 ms throttle; page index 0 is privacy and 1 is the
        // user agreement.
        ClickThrottle.setDebouncedClickListener(act.getPrivacyView(), 1000L, view -> openPrivacyPage(act, view));
        ClickThrottle.setDebouncedClickListener(act.getUserPrivacyView(), 1000L, view -> openUserAgreement(act, view));
    }

    private void openPrivacyPage(LogInAct act, View view) {
        // Mock mode selects one set of hosted pages. Otherwise a second set is used only when
        // wxEnabled or buglyReport is set, and with neither flag nothing is shown. Taiwan gets its
        // own variant in each set.
        if (AppFlags.mockData) {
            if (act.isTaiwan()) {
                this.view.showPage(0, "https://s3.cn-north-1.amazonaws.com.cn/d.policy.example/zm_privacy_tw.html");
            } else {
                this.view.showPage(0, "https://s3.cn-north-1.amazonaws.com.cn/d.policy.example/zm_privacy.html");
            }
        } else if (AppFlags.wxEnabled || AppFlags.buglyReport) {
            if (act.isTaiwan()) {
                this.view.showPage(0, "http://p.policy.example/zm_privacy_tw.html");
            } else {
                this.view.showPage(0, "http://p.policy.example/zm_privacy.html");
            }
        }
    }

    /**
     * Mirrors openPrivacyPage with the same flag order, but for page index 1 and the user
     * agreement documents.
     */
    private void openUserAgreement(LogInAct act, View view) {
        if (AppFlags.mockData) {
            if (act.isTaiwan()) {
                this.view.showPage(1, "https://s3.cn-north-1.amazonaws.com.cn/d.policy.example/user_agreement_tw.html");
            } else {
                this.view.showPage(1, "https://s3.cn-north-1.amazonaws.com.cn/d.policy.example/user_agreement.html");
            }
        } else if (AppFlags.wxEnabled || AppFlags.buglyReport) {
            if (act.isTaiwan()) {
                this.view.showPage(1, "http://p.policy.example/user_agreement_tw.html");
            } else {
                this.view.showPage(1, "http://p.policy.example/user_agreement.html");
            }
        }
    }

    // =========================================
    // 登录 / 取消
    // =========================================

    public void bindLoginClick(LogInAct act) {
        ClickThrottle.setDebouncedClickListener(act.getLoginButton(), 1000L, view -> doLogin(act, view));
    }

    private void doLogin(LogInAct act, View view) {
        // The view gets onLoginFailed and step 2 before the request goes out; type 1 marks a
        // phone-code login in the result handling.
        this.view.onLoginFailed();
        this.view.setStepIndex(2);
        login(act, act.getPhoneInput().getText().toString(), act.getVerifyCodeInput().getText().toString(), 1);
    }

    public void bindCancelClick(LogInAct act) {
        ClickThrottle.setDebouncedClickListener(act.getSkipLoginView(), 1000L, view -> onCancelClick(view));
    }

    /**
     * Skipping login only calls onResetSuccess on the view; no request is made.
     */
    private void onCancelClick(View view) {
        this.view.onResetSuccess();
    }

    // =========================================
    // 业务逻辑
    // =========================================

    public void login(BaseActivity activity, String phone, String verifyCode, int type) {
        Logger.debug("phone ----> %s length %s index0 is %s",
                phone,
                phone == null ? "null" : phone.length(),
                phone == null ? "null" : String.valueOf(phone.charAt(0)));

        String phoneFull;
        // Only an 11-character number starting with "1" gets +86; any other non-null value gets
        // +886. For example "13812345678" becomes "+8613812345678" and "0912345678" becomes
        // "+8860912345678". WeChat logins pass their code as phone, so it goes through the same
        // rule.
        if (phone != null && phone.length() == 11 && String.valueOf(phone.charAt(0)).equals("1")) {
            phoneFull = "+86" + phone;
        } else if (phone != null) {
            phoneFull = "+886" + phone;
        } else {
            phoneFull = null;
        }

        // The verification code is logged only as a mask, or as "null" for WeChat logins.
        Logger.info("[登录]手机号登录：phone:" + phoneFull + " 验证码:" + (verifyCode == null ? "null" : "******") + " type: " + type + " 区域:" + activity.getLanguageTag().toLowerCase());
        repository.login(
                phoneFull,
                verifyCode,
                type,
                activity.getLanguageTag().toLowerCase(),
                new LoginContract.LoginModel.LoginCallback() {
                    @Override
                    public void onLoginResult(LoginResult result) {
                        Logger.info("[login] 登录请求成功 " + result.toString());
                        // Step 1 and onRegisterSuccess run for any reply, successful or not,
                        // before the status is checked.
                        if (view != null) { view.setStepIndex(1); view.onRegisterSuccess(); }
                        if (callback != null) { callback.onPause();}

                        // Only status 200 counts as a login; any other status shows the server
                        // message and saves nothing.
                        if (result.getStatus() == 200) {
                            // Type 1 and type 2 log the login way for message and WeChat logins;
                            // type 10 instead sets the TTS login type to 1.
                            if (type == 1) {
                                LogHelper.logEvent("login_way", "loginWay", "message");
                            } else if (type == 2) {
                                LogHelper.logEvent("login_way", "loginWay", "wechat");
                            } else if (type == 10) {
                                AppConfigComponent.getInstance().getTtsSettings().setLoginType(1);
                            }
                            UserConfigComponent.getInstance().saveLogin(result);

                            // This runs after saveLogin, so for type 10 the stored IsLogin value
                            // ends up false whatever saveLogin wrote.
                            if (type == 10) {
                                UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.IsLogin, false);
                            }
                            if (view != null) { view.onRegisterFailed(); }
                            if (callback != null) { callback.onResume();}
                        } else {
                            // For Taiwan the server message goes through TextConverter.convert
                            // before both the view and the callback get it.
                            if (activity.isTaiwan()) {
                                if (view != null) { view.showMessage(TextConverter.convert(result.getMessage())); }
                                if (callback != null) { callback.onMessage(TextConverter.convert(result.getMessage())); }
                            } else {
                                if (view != null) { view.showMessage(result.getMessage()); }
                                if (callback != null) { callback.onMessage(result.getMessage()); }
                            }
                        }
                    }

                    @Override
                    public void onLoginError(Throwable throwable) {
                        Logger.info("[login] 登录请求失败 " + throwable.getMessage());
                        if (view != null) { view.setStepIndex(1); }
                        if (view != null) { view.onRegisterSuccess(); }
                        if (callback != null) { callback.onPause();}
                        // ErrorHandler sorts the throwable. A server message is shown like a
                        // non-200 reply, and unknown, parse and network errors all give the view
                        // onLoginSuccess and the callback onStop.
                        ErrorHandler.handle(throwable, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onServerMessage(String message) {
                                if (activity.isTaiwan()) {
                                    if (view != null) { view.showMessage(TextConverter.convert(message)); }
                                    if (callback != null) { callback.onMessage(TextConverter.convert(message)); }
                                }else {
                                    if (view != null) { view.showMessage(message); }
                                    if (callback != null) { callback.onMessage(message); }
                                }
                            }
                            @Override public void onUnknownError() { if (view != null) { view.onLoginSuccess(); } if (callback != null) { callback.onStop();} }
                            @Override public void onParseError()   { if (view != null) { view.onLoginSuccess(); } if (callback != null) {callback.onStop();} }
                            @Override public void onNetworkError() { if (view != null) { view.onLoginSuccess(); } if (callback != null) {callback.onStop();} }
                        });
                    }
                }
        );
    }

    private void requestCode(LogInAct act, int seconds, String codeType) {
        String phone = act.getPhoneInput().getText().toString();
        // Reads the first character with no length check, relying on both callers having rejected
        // an empty phone; the prefix rule matches login.
        char codeCh = phone.charAt(0);
        String newPhone;
        if (phone.length() == 11 && String.valueOf(codeCh).equals("1")) {
            newPhone = "+86" + phone;
        } else {
            newPhone = "+886" + phone;
        }

        Logger.debug("获取验证码 phone %s", newPhone);
        repository.sendSmsCode(
                newPhone,
                codeType,
                new LoginContract.LoginModel.LoginHttpCallback() {
                    @Override
                    public void onResponse(BaseHttpResponse r) {
                        System.out.println("[login] getCode:" + r);
                        // Any status other than 200 leaves the screen as it is, with no countdown
                        // and no message.
                        if (r.getStatus() != 200) return;

                        view.setTabIndex(0);
                        // The timer runs seconds + 1 steps at 1000 ms. Each tick reports seconds -
                        // seconds2, so with 60 a tick value of 15 reports 45. Channel 0 is used
                        // for text codes and 1 for audio.
                        countDownTimer = new CountdownTimer();
                        countDownTimer.start(seconds + 1, 1000L, seconds2 -> {
                            if (codeType.equals("text")) {
                                view.onTimerTick(seconds - seconds2, false, 0);
                            } else {
                                view.onTimerTick(seconds - seconds2, false, 1);
                            }
                            // When the tick value equals seconds, the display gets 0 with the
                            // finished flag. Tab 1 is restored, and showCodeSent and
                            // onCountdownStart follow.
                            if (seconds2 == seconds) {
                                if (codeType.equals("text")) {
                                    view.onTimerTick(0L, true, 0);
                                } else {
                                    view.onTimerTick(0L, true, 1);
                                }
                                view.setTabIndex(1);
                                view.showCodeSent();
                                view.onCountdownStart();
                            }
                        });
                    }

                    @Override
                    public void onResponseError(Throwable throwable) {
                        Logger.info("[login] 获取验证码失败 " + throwable.getMessage());
                        // On failure onCountdownStart is called before the error is sorted, as the
                        // timer's final tick does.
                        view.onCountdownStart();
                        ErrorHandler.handle(throwable, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onServerMessage(String message) {
                                if (act.isTaiwan()) { view.showMessage(TextConverter.convert(message)); }
                                else                { view.showMessage(message); }
                            }
                            // Unknown, parse and network errors all map to onLoginSuccess on the
                            // view; only server messages are shown as text.
                            @Override public void onUnknownError() { view.onLoginSuccess(); }
                            @Override public void onParseError()   { view.onLoginSuccess(); }
                            @Override public void onNetworkError() { view.onLoginSuccess(); }
                        });
                    }
                }
        );
    }

    // =========================================
    // WxApiHelper.LoginListener
    // =========================================

    @Override
    public void onLoginResult(WxBean wxBean) {
        Logger.info("[登录]weChat wxBean:" + wxBean.toString());
        // A non-zero error code shows the login_error string from the stored activity and does not
        // log in.
        if (wxBean.getErrCode() != 0) {
            view.showMessage(activity.getResString(R.string.login_error));
        } else {
            view.onLoginFailed();
            // The WeChat code goes in as the phone argument with no verification code and type 2,
            // so the login log and event both record WeChat.
            login(activity, wxBean.getCode(), null, 2);
        }
    }
}
