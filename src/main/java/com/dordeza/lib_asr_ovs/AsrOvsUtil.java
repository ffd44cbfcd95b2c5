/*
 * Process-wide settings shared by the recognition and speech classes: init stores the context and
 * credentials, the setters hold the host URL, language range and refusal callback, and sessions
 * read these back on their own threads. getLocationCode needs init to have run first, since it
 * depends on the stored context and appId.
 */
package com.dordeza.lib_asr_ovs;

import android.content.Context;
import android.util.Log;

import com.cmcm.country.info.Cmcm;
import com.dordeza.lib_base_command.callback.FailureCallback;
import com.dordeza.lib_base_command.callback.MessageCallback;
import com.dordeza.lib_base_command.log.ErrorCallback;

/**
 * 语音服务 (识别 + 翻译) 的全局配置: 服务地址、语种范围、应用凭证, 以及设备激活用的位置码. \n
 * 错误码沿用服务的编号 (100 超时, 140 服务错误, 150 未知, 160 网络断开, 170 未说话), App 用 EAIError.convert 转换. \n
 */
public class AsrOvsUtil {

    static final String TAG = "ASR_OVS";

    /**
     * These are the status codes that sessions pass to onStatus; a non-zero service code can also
     * arrive there unchanged.
     */
    public static final int NETWORK_TIMEOUT = 100;
    public static final int SERVER_ERROR = 140;
    public static final int UNKNOWN_ERROR = 150;
    public static final int NETWORK_DISCONNECT = 160;

    private static AsrOvsUtil instance;

    private Context context;
    private boolean debug;
    private String appId;
    private String appSecret;
    /**
     * volatile because sessions read these on their worker threads after the app sets them on
     * another thread.
     */
    private volatile String hostUrl;
    private volatile int[] languageRange;
    private FailureCallback failureCallback;

    public static AsrOvsUtil getInstance() {
        if (instance == null) {
            synchronized (AsrOvsUtil.class) {
                if (instance == null) instance = new AsrOvsUtil();
            }
        }
        return instance;
    }

    /**
     * 保存上下文和应用凭证, 之后的识别请求带上凭证; isTest 时打印请求和结果
     */
    public void init(Context context, boolean isTest, String appId, String appSecret, MessageCallback callback) {
        if (context == null) {
            callback.onFailure(new IllegalArgumentException("context is null"));
            return;
        }
        // Keeps the application context, so the singleton does not hold on to a shorter-lived
        // Activity that was passed in.
        this.context = context.getApplicationContext();
        this.debug = isTest;
        this.appId = appId;
        this.appSecret = appSecret;
        // Success is reported at once; nothing here contacts the service or checks the
        // credentials.
        callback.onMessage("init " + appId);
    }

    /**
     * 识别的语种范围, 如 {来源语种, 目标语种}
     */
    public void setLanguageRange(int[] range) {
        languageRange = range;
    }

    /**
     * 服务拒绝本应用的凭证时回调, App 需要重新初始化
     */
    public void setListener(FailureCallback callback) {
        failureCallback = callback;
    }

    public void setHostUrl(String url) {
        hostUrl = url;
    }

    /**
     * 设备激活用的位置码: 本机 SIM、网络和 IP 信息, 带上设备 SN (localCode) 和用户 id (cloudCode), Base64 的 JSON, 经 onMessage 返回
     */
    public void getLocationCode(String localCode, String cloudCode, ErrorCallback callback) {
        // Without init there is no context, so the call fails with UNKNOWN_ERROR rather than
        // reaching Cmcm.
        if (context == null) {
            callback.onError(UNKNOWN_ERROR, "AsrOvsUtil.init has not run");
            return;
        }
        try {
            // The result reaches the caller through callback.onMessage; any runtime exception
            // thrown by this call goes to onException instead.
            Cmcm.getLocationCode(context, "", "", localCode, cloudCode, appId, callback::onMessage);
        } catch (RuntimeException e) {
            callback.onException(e);
        }
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public int[] getLanguageRange() {
        return languageRange;
    }

    String getAppId() {
        return appId;
    }

    String getAppSecret() {
        return appSecret;
    }

    void log(String message) {
        if (debug) Log.d(TAG, message);
    }

    void notifyRefused() {
        Log.w(TAG, "service refused the app credentials");
        // The refusal is logged even when no callback is set; the app learns of it only if
        // setListener was called.
        if (failureCallback != null) failureCallback.onError();
    }
}
