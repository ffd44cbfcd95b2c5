/*
 * Static facade whose only state is isDebugMode: every call forwards to the CmAsrWrapper
 * singleton, so the listener, host URL, language settings and audio all reach the same instance.
 * init must come first, because it stores the application context in RuntimeUtil before the
 * wrapper's own init runs.
 */
package com.cm.speech.sdk;

import android.content.Context;

import com.cm.speech.ashmem.log.RuntimeUtil;
import com.cm.speech.sdk.listener.SpeechResultListener;

/**
 * 语音识别 SDK 入口。init 后启动连续识别；设备音频经 inputAudioBuffer 送入，
 * 结果由 SpeechResultListener 回调。
 */
public final class OrionSDK {
    public static boolean isDebugMode = false;

    /**
     * Private so that the class is used only through its static methods.
     */
    private OrionSDK() {
    }

    /**
     * 绑定识别服务并开始连续识别
     */
    public static void init(Context context) {
        RuntimeUtil.setAppContext(context);
        CmAsrWrapper.getInstance().init(context);
    }

    /**
     * 设置识别服务地址，init 之前调用不生效
     */
    public static void setHostUrl(String url) {
        CmAsrWrapper.getInstance().setHostUrl(url);
    }

    public static void setSpeechResultListener(SpeechResultListener listener) {
        CmAsrWrapper.getInstance().setSpeechResultLis(listener);
    }

    /**
     * 识别/翻译的语言对，如 {1, 2} 为中文与英文
     */
    public static void setLanguageRange(int[] range) {
        CmAsrWrapper.getInstance().setLanguageRange(range);
    }

    /**
     * 固定源语言与目标语言，随下一次 setLanguageRange 生效；(0, 0) 为自动判断
     */
    public static void fromLanguage(int from, int to) {
        CmAsrWrapper.getInstance().fromLanguage(from, to);
    }

    /**
     * 送入一包设备音频
     *
     * @param protocolType 1 OPUS，2 FVAD，3 HBE
     * @param offset       包序号，-1 表示这句话结束
     */
    public static void inputAudioBuffer(int protocolType, byte[] buffer, int offset, int length) {
        CmAsrWrapper.getInstance().inputAudioBuffer(protocolType, buffer, offset, length);
    }

    /**
     * 结束当前识别会话并重新开始
     */
    public static void restartListening() {
        // The current session is stopped first, then a new one is started on the same wrapper
        // instance.
        CmAsrWrapper.getInstance().stopUnderstanding();
        CmAsrWrapper.getInstance().startListening();
    }
}
