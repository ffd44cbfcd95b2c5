/*
 * Result sink for channels; BaseTenant keeps one implementation that every channel shares.
 */
package com.cm.speech.localservice.wss;

/**
 * 各通道（tenant）识别结果的回调
 */
public interface ServiceCallBack {
    /**
     * @param result 0 成功，其它为错误码
     * @param record 结果 JSON
     */
    void onComplete(int result, String record);

    void onDestroy();

    void onClosed();

    void onFailed(String sid);
}
