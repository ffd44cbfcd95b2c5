/*
 * Holds two process-wide settings objects behind a lazily created singleton: TtsSettings, which
 * mixes speech parameters with app state flags, and Config, which carries the loaded configuration
 * beans. Both are made once with the singleton and handed out by reference, so every caller reads
 * and writes the same objects and a setter call is seen everywhere at once. Lombok @Getter on each
 * nested class generates the getters, while setters come from field-level @Setter or are written
 * out. MyApplication.appContext must be ready before the first getInstance, because building
 * TtsSettings reads the app locale.
 */
package com.garsalia.component;

import com.welnonix.lib_base.locale.LocaleUtils;
import com.garsalia.bean.AppConfigBean;
import com.garsalia.bean.TTSBean;
import com.garsalia.bean.TTsInterBean;
import com.garsalia.bean.main.NewAppConfig;
import com.garsalia.bean.main.TTsParamsBean;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.translator.MyApplication;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * APP配置组件
 */
public class AppConfigComponent {

    /**
     * Created on the first getInstance call and never replaced, so the two settings objects below
     * live for the whole process.
     */
    private static AppConfigComponent instance;

    /**
     * One instance each, made with the singleton; the getters below return these same objects,
     * never copies.
     */
    private TtsSettings ttsSettings = new TtsSettings();
    private Config config = new Config();

    /**
     * The outer null check skips locking once the instance exists; the inner check, under the
     * class lock, stops two threads that both saw null from each building one.
     */
    public static AppConfigComponent getInstance() {
        if (null == instance)
            synchronized (AppConfigComponent.class) {
                if (null == instance)
                    instance = new AppConfigComponent();
            }
        return instance;
    }

    private AppConfigComponent() {}

    public TtsSettings getTtsSettings() {
        return ttsSettings;
    }

    public Config getConfig() {
        return config;
    }

    // TTS配置
    @Getter
    public static class TtsSettings {
        /**
         * Boxed, so setEnabled accepts null and the generated getEnabled then returns null instead
         * of a default.
         */
        private Boolean enabled = true;
        private String voice;
        /**
         * mode starts at 1 and retryCount at 3; the other numeric fields here start at 0 until
         * set.
         */
        private int mode = 1;
        private int volume = 0;
        private int tone = 0;
        private int rate = 0;
        private int stream = 0;
        private int buffer = 0;
        private int retry = 0;
        private int speed;
        private int pitch;
        private int retryCount = 3;
        private int flags;
        /**
         * Lombok generates no getter for this field, so serverUrl can be set here but not read
         * back through this class.
         */
        @Getter(AccessLevel.NONE)
        private String serverUrl;
        /**
         * Joins the lowercased language and country of the app locale, e.g. language "en" and
         * country "US" give "en-us"; an empty country leaves a trailing "-".
         */
        private String locale = LocaleUtils.getLocale(MyApplication.appContext).getLanguage().toLowerCase() + "-"
                + LocaleUtils.getLocale(MyApplication.appContext).getCountry().toLowerCase();
        /**
         * Null until setTtsParams is called.
         */
        private TTsParamsBean ttsParams;

        /**
         * App state shared by the screens, the BLE part and the presenters for this process.
         * translateStatus holds a TranslateStatusEnum status; loginType is 1 for a guest login;
         * recordPenMode is 1 while the record screen is open; languageSettingState is 1 while
         * the language screen is open; rootPath is the storage root, "<storage>/Spark".
         */
        @Setter
        private int translateStatus = TranslateStatusEnum.TRANSLATE_NONE.getStatus();
        @Setter
        private int loginType;
        @Setter
        private int recordPenMode;
        @Setter
        private int languageSettingState;
        @Setter
        private String rootPath;
        @Setter
        private boolean appForeground;
        /**
         * Trial days left of a device not yet activated in mainland China.
         */
        @Setter
        private int remainDays;
        /**
         * The app language chosen for the device resources, sent as the firmware region.
         */
        @Setter
        private String currentLanguage;
        @Setter
        private int configState;
        @Setter
        private int configRetryCount;
        @Setter
        private int feedbackFlag;
        @Setter
        private int resetToLanguageFlag;
        @Setter
        private int appChecked;
        @Setter
        private int languageTip;
        @Setter
        private String networkType;
        @Setter
        private int voiceMode;
        /**
         * Nothing in the app sets these; they keep their defaults.
         */
        private int bindMode;
        private int transferSpeed;
        private int languageLimited;

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public void setTtsParams(TTsParamsBean ttsParams) {
            this.ttsParams = ttsParams;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public void setTone(int tone) {
            this.tone = tone;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public void setStream(int stream) {
            this.stream = stream;
        }

        public void setBuffer(int buffer) {
            this.buffer = buffer;
        }

        public void setRetry(int retry) {
            this.retry = retry;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setPitch(int pitch) {
            this.pitch = pitch;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }
    }

    // 总配置类
    @Getter
    public static class Config {
        /**
         * Has no setter, so it keeps this value; toString reports it under the label
         * MAX_CONNECT_TIME.
         */
        private int maxConnectTime = 180000;
        private AppConfigBean appConfig;
        private TTsInterBean ttsInterBean;
        private NewAppConfig newAppConfig;
        private TTSBean ttsBean;
        public void setAppConfig(AppConfigBean appConfig){
            this.appConfig = appConfig;
        }

        public void setTtsInterBean(TTsInterBean ttsInterBean){
            this.ttsInterBean = ttsInterBean;
        }

        public void setNewAppConfig(NewAppConfig newAppConfig){
            this.newAppConfig = newAppConfig;
        }

        /**
         * Built from the getters with string concatenation, so a bean that is still null prints as
         * "null".
         */
        @Override
        public String toString() {
            return "AppConfigComponent.Config(MAX_CONNECT_TIME=" + getMaxConnectTime() + ", appConfig=" + getAppConfig()
                    + ", newAppConfig=" + getNewAppConfig() + ", ttsBean=" + getTtsBean() + ", tTsInterBean="
                    + getTtsInterBean() + ")";
        }
    }
}
