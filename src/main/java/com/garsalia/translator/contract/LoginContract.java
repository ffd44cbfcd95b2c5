/*
 * Defines what a login screen renders: loading, the code-sent notice, countdown ticks, login,
 * registration and reset outcomes, messages, page, tab and step indices, and the mainland or
 * overseas layout. It also defines the callbacks a login model uses for results. LoginCallback
 * delivers a parsed LoginResult and LoginHttpCallback a plain BaseHttpResponse; both report
 * failure as a Throwable instead of through the success method.
 */
package com.garsalia.translator.contract;

import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.LoginResult;

public interface LoginContract {

    interface LoginView {
        //显示登录框
        void showLoginLoading();

        //隐藏登录框
        void hideLoginLoading();

        //发送验证码成功
        void showCodeSent();

        //倒计时真在计算
        void onTimerTick(long millisUntilFinished, boolean is, int num);

        //计时器开始
        void onCountdownStart();

        //计时器结束
        void onCountdownEnd();

        //登录成功
        void onLoginSuccess();

        //登录失败
        void onLoginFailed();


        //注册成功
        void onRegisterSuccess();

        //注册失败
        void onRegisterFailed();


        //重置密码成功
        void onResetSuccess();


        void showMessage(String msg);

        void showPage(int code, String url);

        void setPageIndex(int page);

        void setTabIndex(int index);

        void setStepIndex(int index);

        //大陆版登录界面（短信与微信）
        void showMainlandLayout();

        //海外版登录界面
        void showOverseasLayout();


    }

    interface LoginModel {

        interface LoginCallback {
            void onLoginResult(LoginResult result);

            void onLoginError(Throwable throwable);

        }

        interface LoginHttpCallback {
            void onResponse(BaseHttpResponse response);

            void onResponseError(Throwable throwable);

        }

    }

}
