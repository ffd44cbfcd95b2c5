/*
 * Native-layer events for connect, data, close and backend error, each with a long error value,
 * delivered on a native thread rather than the main thread.
 */
package com.cm.speech.streaming;

/**
 * qnet 原生库的事件回调，在原生线程上调用
 */
public interface QnetEventCallback {
    void onConnectEvent(long err);

    /**
     * @param data      服务端返回的结果文本（UTF-8）
     * @param extraData 随结果返回的附加数据（如音频），可为 null
     */
    void onDataReceived(byte[] data, byte[] extraData, long err);

    void onConnectionClosedEvent(long err);

    void onBackendErrorEvent(long err);
}
