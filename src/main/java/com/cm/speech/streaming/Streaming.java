/*
 * Static JNI bindings to the qnet transport; any call before the native library is loaded throws
 * UnsatisfiedLinkError. The module is set up once with qNetModuleInit, and each connection then
 * lives behind a long handle: qnetCreate returns it (0 means failure), qnetConnect opens it,
 * qnetSendData streams packets, qnetSendDataAndClose sends the last one, and qnetDestroy frees it.
 */
package com.cm.speech.streaming;

/**
 * Stand-in note: these are the JNI entry points of the SDK's native qnet transport, which ships as
 * the native libraries libgojni.so / libcmTalkAndroid.so (loaded by SpeechRecognitionService). The
 * native transport is not rebuilt here; the engine (AsrReq) uses qnet only when those libraries
 * have loaded (RecognitionService.isLoadLibrary) and otherwise streams over HTTP (StreamingPost /
 * StreamingGet).
 */
public final class Streaming {

    private Streaming() {
    }

    /** 初始化 qnet 模块，config 为 QnetSettings 生成的 JSON */
    public static native void qNetModuleInit(String config);

    public static native String qNetVersion();

    /** 通知 qnet 网络可用 */
    public static native void qNetOnConnected();

    /**
     * @return 连接句柄，0 表示创建失败
     */
    public static native long qnetCreate(String config, QnetEventCallback callback);

    public static native boolean qnetConnect(long handle, int timeoutMillis);

    /**
     * @return 0 表示发送失败
     */
    public static native long qnetSendData(long handle, byte[] data, int length, int flags, String extra);

    /** 发送最后一包并关闭上行 */
    public static native long qnetSendDataAndClose(long handle, byte[] data, int length, int flags, String extra);

    public static native void qnetDestroy(long handle);
}
