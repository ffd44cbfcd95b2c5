/*
 * Callback pair that reports either success or failure with a code and a message.
 */
package com.cm.speech.sdk.listener;

/**
 * 鉴权结果回调
 */
public interface AuthenticationListener {
    void onSucceed();

    /**
     * @param errorCode 110 请求失败，120 请求未能发出
     */
    void onFailed(int errorCode, String message);
}
