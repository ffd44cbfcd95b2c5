/*
 * Keeps one static WeChat API handle and wraps login, payment and link sharing around it. register
 * must run first, because every other method uses the handle and it is null until then. Payment
 * results come back through WXPayEntryActivity, and the login listener is only stored here for
 * other code to read.
 */
package com.garsalia.translator.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garsalia.bean.WxBean;
import com.garsalia.bean.buy.CreatePayBean;

public class WxApiHelper {
    /**
     * Set only by register, and replaced on each call to it.
     */
    private static IWXAPI api;

    public static void register(Context context, String wxAppId) {
        // The final true argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
    }

    public static void sendLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        // Requests profile scope. The result arrives asynchronously through the SDK's response
        // callback, not as a return value.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public static boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 微信支付
     * @param bean 服务器返回创建订单响应
     */
    public static void pay(final CreatePayBean.ResultBean bean) {
        // Copies each field of the server's order response into the PayReq one to one. The SDK
        // result is delivered to WXPayEntryActivity.onResp as a COMMAND_PAY_BY_WX response.
        PayReq request = new PayReq();
        request.appId = bean.getAppid();
        request.partnerId = bean.getPartnerId();
        request.prepayId = bean.getPrepayId();
        request.packageValue = bean.getPackageName();
        request.nonceStr = bean.getNonceStr();
        request.timeStamp = bean.getTimestamp();
        request.sign = bean.getSign();
        api.sendReq(request);
    }

    public static IWXAPI getApi() {
        return api;
    }

    public static LoginListener getLoginListener() {
        return loginListener;
    }

    public static void setLoginListener(LoginListener loginListener) {
        WxApiHelper.loginListener = loginListener;
    }

    public interface LoginListener {
        void onLoginResult(WxBean wxBean);
    }

    /**
     * Static, so a listener set here outlives the activity that set it until it is replaced.
     */
    private static LoginListener loginListener;

    /**
     * 分享到微信会话
     *
     * @param activityContext act的上下文
     * @param title           分享连接的大标题
     * @param desc            分享链接的小标题
     * @param bitmapResId     缩略图片资源的Id
     * @param url             分享的链接
     */
    public static void shareToSession(Activity activityContext, String title, String desc, int bitmapResId, String url) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = desc;
        Bitmap thumb = BitmapFactory.decodeResource(activityContext.getResources(), bitmapResId);
        // The thumbnail is scaled to 150×150. The decoded source is recycled on the next line unless
        // it is already that size (then it is the scaled copy), and the scaled copy is recycled
        // inside compressToPng.
        Bitmap zoom = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        if (zoom != thumb) {
            thumb.recycle();
        }
        msg.thumbData = BitmapUtils.compressToPng(zoom, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives each request its own transaction id, which the SDK
        // returns in its response.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享到朋友圈
     *
     * @param activityContext act的上下文
     * @param title           分享连接的大标题
     * @param desc            分享链接的小标题
     * @param bitmapResId     缩略图片资源的Id
     * @param url             分享的链接
     */
    public static void shareToTimeline(Activity activityContext, String title, String desc, int bitmapResId, String url) {
        // Same steps as shareToSession, including the 150×150 thumbnail handling, but posts to the
        // timeline scene instead of a chat.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = desc;
        Bitmap thumb = BitmapFactory.decodeResource(activityContext.getResources(), bitmapResId);
        Bitmap zoom = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        if (zoom != thumb) {
            thumb.recycle();
        }
        msg.thumbData = BitmapUtils.compressToPng(zoom, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }


}
