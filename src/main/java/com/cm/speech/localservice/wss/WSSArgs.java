/*
 * Plain static fields shared by the whole process, neither volatile nor synchronized; pid, lang
 * and deviceId carry defaults, and the other reference fields stay null until assigned.
 */
package com.cm.speech.localservice.wss;

import android.content.Context;

/**
 * 本地识别服务的进程级参数，由 WSService 从启动 Intent 中取出
 */
public class WSSArgs {
    public static Context context;
    public static String asrUrl;
    public static String token;
    public static String sid;
    public static int pid = 7025;
    public static String protocol;
    public static int lang = 1;
    public static String user_semantics;
    public static String decodeParam;
    public static String mt;
    public static int audio_type;
    /** 设备 ID，随请求头发送 */
    public static String deviceId = "";
}
