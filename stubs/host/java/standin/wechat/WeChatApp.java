/*
 * Plain stand-in for the WeChat app (package com.tencent.mm), which can't be had here. The served WeChat SDK
 * hands the app's requests to the WeChat app through intents; under Robolectric nothing answers them, so this
 * plays the WeChat app on the phone (installed as WeChatPay.install() puts it on Robolectric's package manager):
 * answerLogin() takes the SDK's auth request the app sent last and answers the app's callback
 * activity (<app package>.wxapi.WXEntryActivity) as WeChat does, with an auth code that the back-end stand-in
 * issued for the account (BackendServer.issueWechatCode), or with the user's refusal.
 */
package standin.wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

public final class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";

    private final BackendServer backend;

    public WeChatApp(BackendServer backend) {
        this.backend = backend;
    }

    /**
     * Answers the auth request that the app sent last: the user agrees as this WeChat account (openId), or
     * refuses (openId null). Returns the app's callback activity, created as WeChat's intent starts it.
     */
    public Activity answerLogin(String openId) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent request;
        do {
            request = shadowOf(app).getNextStartedActivity();
            if (request == null) throw new IllegalStateException("the app sent WeChat no request");
        } while (request.getComponent() == null || !PACKAGE.equals(request.getComponent().getPackageName()));
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = req.state;
        // Fixed here, whereas WeChat reports the language and country of its own user.
        resp.lang = "zh_CN";
        resp.country = "CN";
        if (openId == null) {
            resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        } else {
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = backend.issueWechatCode(openId);
        }

        String appPackage = request.getStringExtra("_mmessage_appPackage");
        int sdkVersion = request.getIntExtra("_mmessage_sdkVersion", 0);
        String content = String.valueOf(request.getStringExtra("_mmessage_content")).replace("sendreq", "sendresp");
        Intent answer = new Intent().setClassName(appPackage, appPackage + ".wxapi.WXEntryActivity");
        android.os.Bundle extras = new android.os.Bundle();
        resp.toBundle(extras);
        answer.putExtras(extras)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, PACKAGE))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> entry = (Class<? extends Activity>) Class.forName(answer.getComponent().getClassName());
        return Robolectric.buildActivity(entry, answer).setup().get();
    }
}
