/*
 * Receives WeChat SDK callbacks through handleIntent, both on creation and on each new intent. A
 * payment response becomes a ScanCountEvent carrying the SDK error code, and then the activity
 * closes.
 */
package com.garsalia.translator.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welnonix.lib_base.log.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.garsalia.event.BleEvents;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiHelper.getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent rather than the one that launched the
        // activity.
        setIntent(intent);
        WxApiHelper.getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.info("【微信支付】接口返回  errCode:" + resp.errCode + " transaction:" + resp.transaction + " type:" + resp.getType() + " errStr:" + resp.errStr + " openId" + resp.openId + " checkArgs:" + resp.checkArgs());
        // Only payment responses post the event and finish; a response of any other type leaves
        // this activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new BleEvents.ScanCountEvent(resp.errCode));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("[微信支付] onDestroy");
    }

}
