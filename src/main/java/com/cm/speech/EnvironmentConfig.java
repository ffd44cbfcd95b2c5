/*
 * Holds static configuration for speech services: a release flag set by init, TTS audio settings
 * loaded from the app manifest meta-data, and endpoint getters that pick a built-in url and log
 * it. init should run before any getter whose answer depends on release. It also loads TtsConfig,
 * so the TTS defaults stay in force until init has been called.
 */
package com.cm.speech;

import android.content.Context;
import android.text.TextUtils;

import com.cm.speech.ashmem.log.RuntimeUtil;
import com.cm.speech.util.AppInfoUtil;
import com.cm.speech.util.Logger;

public class EnvironmentConfig {
    /**
     * Volatile so a value written inside the synchronized init is seen by threads that read it
     * without the lock.
     */
    public static volatile boolean release;
    private static boolean logEnabled = true;

    /**
     * Synchronized so concurrent calls run one at a time; the context argument is used only for
     * loading TtsConfig, while release comes from RuntimeUtil's app context.
     */
    public static synchronized void init(final Context context) {
        Context appContext = RuntimeUtil.getAppContext();
        EnvironmentConfig.release = AppInfoUtil.isDebuggable(appContext);

        EnvironmentConfig.release = false;
        Logger.debug(TAG, "init : pkg mode" + release);

        TtsConfig.load(context);
    }

    private static final String TAG = "EnvironmentConfig";

    public static final class  TtsConfig {

        public static String audioEncoder = "2";

        public static String audioRate = "4";

        private static String customTtsUrl;

        /**
         * Reads "orion_audio_encoder" and "orion_audio_rate"; a missing or empty entry keeps the
         * current value, which starts as "2" and "4".
         */
        public static void load(Context context) {
            String audioEncoder = AppInfoUtil.getMetaDataString(context, "orion_audio_encoder");
            if (!TextUtils.isEmpty(audioEncoder)) {
                TtsConfig.audioEncoder = audioEncoder;
            }

            String audioRate = AppInfoUtil.getMetaDataString(context, "orion_audio_rate");
            if (!TextUtils.isEmpty(audioRate)) {
                TtsConfig.audioRate = audioRate;
            }
        }

        public static void setCustomUrl(String url) {
            customTtsUrl = url;
        }

        public static String getTtsUrl() {
            // A non-empty url set through setCustomUrl overrides this default; setting null or ""
            // brings the default back.
            String url = "http://tts-service.example:8003/text2audio";
            if (!TextUtils.isEmpty(customTtsUrl)) {
                url = customTtsUrl;
            }
            Logger.info(TAG, "release: " + release + ". tts_url: " + url);
            return url;
        }

        public static String getAudioEncoder() {
            return audioEncoder;
        }

        public static String getAudioRate() {
            return audioRate;
        }
    }

    public static final class AsrUrls {
        public static String asrUrlTest;
        public static String asrUrl;
        public static String asrUrlBackup;
        public static String asrUrlDev;
        public static String asrExtra = "";
        public static String asrExtra2 = "";

        public static String getAsrUrl() {
            // Always the same url; release is only logged here, unlike in getAsrUrlForMode and
            // getWakeupUrl.
            String url = "http://203.0.113.10:8003/streaming-asr";
            Logger.info(TAG, "release: " + release + ". asr_url: " + url);
            return url;
        }

        public static String getAsrUrlForMode() {
            String asrUrlForMode = "";
            // Chosen on each call from the current release value.
            if (release) {
                asrUrlForMode = "https://voice-prod.example/h2/streaming-asr";
            } else {
                asrUrlForMode = "https://voice-staging.example/h2/streaming-asr";
            }
            Logger.info(TAG, "release: " + release + ". asr_url: " + asrUrlForMode);
            return asrUrlForMode;
        }

        public static String getWakeupUrl() {
            String wakeupUrl;
            if (release) {
                wakeupUrl = "http://wakeup-prod.example:8080/asr";
            } else {
                wakeupUrl = "http://203.0.113.10:8003/asr";
            }
            Logger.info(TAG, "release: " + release + ". wakeup_url: " + wakeupUrl);
            return wakeupUrl;
        }
    }

    public static final class Placeholders {
        public static String placeholderFirst = "";
        public static String placeholderSecond = "";
    }
}
