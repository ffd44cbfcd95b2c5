/*
 * Single-method callback through which recognition events reach the app.
 */
package com.cm.speech;

import android.os.Bundle;

/**
 * 识别事件监听，eventType 为 100xx 事件码（见 SpeechRecognitionService），params 为事件数据
 */
public interface AsrEventListener {
    void onEvent(int eventType, Bundle params);
}
