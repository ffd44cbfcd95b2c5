/*
 * Holds the common request parameters sent with the ASR user params. The constructor fills fixed
 * device and app values plus the given access token and the creation time, and toJson writes them
 * out as a JSON object string, which ServiceApiInvokeTool then signs.
 */
package com.cm.speech.sdk;

import android.os.Build;
import android.util.Log;

import com.cm.speech.EnvironmentConfig;

import org.json.JSONObject;

/**
 * 公共输入参数
 */
class CommentArguments {

    /**
     * IMEI
     */
    public String imei;
    /**
     * 设备id
     */
    public String deviceid;
    /**
     * accessToken
     */
    public String union_access_token;
    /**
     * 设备类型
     */
    public String device_type;
    /**
     * 版本号
     */
    public String version;
    /**
     * 操作系统类型
     */
    public String os_type;
    /**
     * 操作系统版本
     */
    public int os_version;
    /**
     * 时间，UNIX时间戳（毫秒级）
     */
    public long date;
    /**
     * 应用key
     */
    public String client_id;
    /**
     * 用户id
     */
    public String user_id;

    /**
     * lat and lng are fixed coordinate strings set in the constructor.
     */
    public String lat;

    public String lng;

    public CommentArguments(String union_access_token) {

        imei = "";
        deviceid = "";
        this.union_access_token = union_access_token;
        device_type = "2";
        version = "1.0";
        os_type = "android";
        os_version = Build.VERSION.SDK_INT;
        // Taken once at construction, so every toJson call on one instance writes the same date.
        date = System.currentTimeMillis();
        client_id = EnvironmentConfig.Placeholders.placeholderSecond;
        lat = "39.929695";
        lng = "116.462122";
        user_id = "USER_ID_PLACEHOLDER";
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            // putOpt skips null values, so a null access token leaves the union_access_token key
            // out of the JSON entirely.
            obj.putOpt("lat", lat);
            obj.putOpt("lng", lng);
            obj.putOpt("imei", imei);
            // The deviceid field is not used here: each call writes the current time in
            // milliseconds as a string, so two toJson calls on one instance usually differ.
            obj.putOpt("deviceid", "" + System.currentTimeMillis());
            obj.putOpt("union_access_token", union_access_token);
            obj.putOpt("device_type", device_type);
            obj.putOpt("version", version);
            obj.putOpt("os_type", os_type);
            obj.putOpt("os_version", os_version);
            obj.putOpt("date", date);
            obj.putOpt("client_id", client_id);
            obj.putOpt("user_id", user_id);
            return obj.toString();
        } catch (Exception e) {
            Log.d("ASRExpr", "error", e);
        }
        return null;
    }


}
