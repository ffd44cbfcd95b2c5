/*
 * Screen the WeChat SDK opens to deliver results. Both onCreate and onNewIntent hand the incoming
 * intent to the SDK, which calls onReq or onResp on this activity. Only auth replies are unpacked,
 * and only while WxApiHelper holds a login listener; an auth reply with no listener is dropped.
 */
package com.garsalia.translator.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welnonix.lib_base.log.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.garsalia.bean.WxBean;

/**
 * Receives WeChat's replies to login and share requests. A login reply is handed to
 * WxApiHelper's login listener as a WxBean; every reply closes the screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiHelper.getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, so later readers see this
        // reply rather than the one that first created the screen.
        setIntent(intent);
        WxApiHelper.getApi().handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.info("【微信】接口返回  errCode:" + resp.errCode + " type:" + resp.getType() + " errStr:" + resp.errStr);
        // The type is checked before the cast, so a share reply never reaches the SendAuth.Resp
        // cast.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && WxApiHelper.getLoginListener() != null) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            WxBean wxBean = new WxBean();
            wxBean.setCode(auth.code);
            wxBean.setCountry(auth.country);
            wxBean.setLang(auth.lang);
            wxBean.setState(auth.state);
            wxBean.setUrl(auth.url);
            // A failed or cancelled login reaches the listener the same way as a success, so the
            // listener must check errCode before using code.
            wxBean.setErrCode(auth.errCode);
            WxApiHelper.getLoginListener().onLoginResult(wxBean);
        }
        // Runs for every reply, including ignored types, so the screen never stays open after a
        // reply.
        finish();
    }
}
