/*
 * Events of one WebSocket connection, with close and failure identified by sid.
 */
package com.cm.speech.localservice.wss;

import okhttp3.WebSocket;

/**
 * WSClient 连接事件回调
 */
public interface SpeechCallBack {
    void onOpen(WebSocket socket);

    void onMessage(String message);

    void onClose(String sid);

    void onFailure(String sid);
}
