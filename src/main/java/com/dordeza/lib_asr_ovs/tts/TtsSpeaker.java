/*
 * Posts the text to the host URL plus /tts on the worker and hands the audio to TtsStream.deliver;
 * the URL and language are read from AsrOvsUtil when speak is called, not when the task runs.
 */
package com.dordeza.lib_asr_ovs.tts;

import android.content.Context;
import android.util.Log;

import com.dordeza.lib_asr_ovs.AsrOvsUtil;
import com.dordeza.lib_base_command.callback.ProgressCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 语音服务自带的合成: 文本以表单 (text, lang = 语种范围的目标语种) POST 到识别服务地址 + "/tts",
 * 应答的音频经 TtsStream 交给 start 给的回调 (引擎类型 0); 失败时 onProgress(0, 10005). \n
 */
public class TtsSpeaker {

    private final ExecutorService worker = TtsStream.worker("tts-ovs-sdk");
    private volatile ProgressCallback listener;

    public void start(ProgressCallback listener) {
        this.listener = listener;
    }

    public void speak(String text, Context context) {
        ProgressCallback callback = listener;
        String url = AsrOvsUtil.getInstance().getHostUrl() + "/tts";
        int[] range = AsrOvsUtil.getInstance().getLanguageRange();
        // The target is the second entry of the range, so {1,2} sends lang=2; a null or one-entry
        // range leaves lang null.
        String lang = range == null || range.length < 2 ? null : String.valueOf(range[1]);
        worker.execute(() -> {
            long started = System.currentTimeMillis();
            try {
                HttpURLConnection connection = TtsStream.post(url, TtsStream.FORM, TtsStream.form("text", text, "lang", lang), Map.of());
                TtsStream.deliver(connection, callback, 0, started, () -> false);
            } catch (IOException e) {
                Log.w("TTS_OVS", "sdk tts failed: " + e);
                // Request failures report the same TTS_ERROR code that TtsController uses.
                callback.onProgress(0, TtsController.TTS_ERROR);
            }
        });
    }
}
