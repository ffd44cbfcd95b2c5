/*
 * Stand-in for WeChat's pay screen, the WeChat app on the phone, which can't be had here. install()
 * puts a "WeChat" into Robolectric's package manager as the WeChat SDK looks for it (package
 * com.tencent.mm with the certificate the SDK checks, its pay entry and SDK level in its meta-data);
 * the SDK then opens the pay screen with its own intent, which request() reads back. answer() sends
 * the pay screen's result to the app's <package>.wxapi.WXPayEntryActivity the way WeChat sends it.
 * The stand-in pays nothing and tells no back end anything: the result is what the test's own call
 * says, and an order is paid only when a test marks it so at standin.backend.BackendServer.
 */
package standin.wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

public final class WeChatPay {

    static final String PACKAGE = "com.tencent.mm";
    static final String PAY_SCREEN = PACKAGE + ".plugin.wallet.PayScreen";
    /** The SDK level WeChat reports (the SDK's own). */
    static final int SDK_VERSION = 638058496;

    private WeChatPay() {
    }

    /** Installs WeChat on the phone, signed with the certificate that the SDK knows WeChat by. */
    public static void install() throws ReflectiveOperationException {
        java.lang.reflect.Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_SCREEN);
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", SDK_VERSION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The pay request that opened the pay screen last, or null when the app opened nothing next. */
    public static PayReq request() {
        return request(shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /**
     * The pay screen closes with this result (BaseResp.ErrCode: 0 done, -1 failed, -2 left by the
     * user), handed to the app that sent the request.
     */
    public static void answer(int errCode) throws Exception {
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PayReq req = request(opened);
        if (req == null) throw new IllegalStateException("the pay screen was not opened: " + opened);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String app = opened.getStringExtra("_mmessage_appPackage");
        String content = "weixin://pay";
        Intent result = new Intent().setClassName(app, app + ".wxapi.WXPayEntryActivity").putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", SDK_VERSION)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", checksum(content + SDK_VERSION + PACKAGE));
        Robolectric.buildActivity(Class.forName(app + ".wxapi.WXPayEntryActivity").asSubclass(android.app.Activity.class),
                result).setup();
    }

    private static PayReq request(Intent intent) {
        if (intent == null || intent.getComponent() == null || !PAY_SCREEN.equals(intent.getComponent().getClassName())) {
            return null;
        }
        PayReq req = new PayReq();
        req.fromBundle(intent.getExtras());
        return req;
    }

    /** The check that the SDK makes of a message from WeChat. */
    private static byte[] checksum(String message) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((message + "mMcShCsTr").substring(1, 9).getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().getBytes();
    }
}
