/*
 * Starts the native qnet networking module from a QnetConfig plus the static client credentials.
 * init stores the config, builds a JSON config string, logs it with the client secret masked,
 * hands it to Streaming.qNetModuleInit and then signals a connection through onConnected. clientId
 * and clientSecret are read during init, so they must be assigned before it is called.
 */
package com.cm.speech.qnet;

import android.text.TextUtils;
import android.util.Log;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.streaming.Streaming;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * qnet的封装类
 */
public final class QnetSettings {
    public static volatile String url;
    public static volatile String app;
    public static volatile String devId;
    public static volatile String version;
    public static volatile String platform;
    public static volatile int logLevel;
    public static volatile boolean enabled = true;
    public static volatile String clientId;
    public static volatile String clientSecret;

    private static Pattern urlPattern = Pattern.compile("qnet://(.*):");

    private static QnetConfig config;

    /**
     * A non-numeric pid makes buildConfig throw NumberFormatException, which escapes before the
     * native module is initialised.
     */
    public static final void init(QnetConfig config) {
        QnetSettings.config = config;
        String qnetConfig = buildConfig(config);
        String loggedConfig = qnetConfig;
        String secret = clientSecret;
        if (!TextUtils.isEmpty(secret)) {
            // 日志中不输出client_secret
            loggedConfig = qnetConfig.replace(JSONObject.quote(secret), "\"***\"");
        }
        CLog.i("QnetSetting", "qnet init config = " + loggedConfig);
        Streaming.qNetModuleInit(qnetConfig);
        CLog.i("QnetSetting", "QNetSetLogLevel:1,qnetVersion=" + Streaming.qNetVersion());
        onConnected();
    }

    /**
     * Catches Throwable, so errors raised by the native call, such as a missing native library,
     * are logged instead of propagating to init or other callers.
     */
    public static void onConnected() {
        CLog.i("QnetSetting", "QNetOnConnected");
        try {
            Streaming.qNetOnConnected();

        } catch (Throwable e) {
            CLog.u("exception", e.getMessage());
        }
    }

    /**
     * 构建qnet的初始化配置项
     *
     * @param config 初始化Qnet所需要的配置项
     * @return 返回配置项的json串
     */
    private static String buildConfig(QnetConfig config) {
        int pid = Integer.valueOf(config.getPid());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", pid);
            jsonObject.put("url", config.getUrl());
            jsonObject.put("app", config.getApp());
            jsonObject.put("devid", config.getDevId());
            jsonObject.put("ver", config.getVersion());
            jsonObject.put("pfm", config.getPlatform());
            Log.d("cmcm", "id和secret分别为！！！！" + clientId + "secret:::" + (TextUtils.isEmpty(clientSecret) ? clientSecret : "***"));
            // Credentials are sent only as a pair; if either one is empty, neither key is added.
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
                jsonObject.put("client_id", clientId);
                jsonObject.put("client_secret", clientSecret);
            }
            jsonObject.put("enable_http_dns", 0);
        } catch (JSONException e) {
            CLog.u("exception",e.getMessage());
        }
        return jsonObject.toString();
    }
}
