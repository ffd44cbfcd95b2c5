/*
 * Holds the three ms-prefixed online TTS settings: key, service URL and token URL. Each field has
 * a plain getter and setter with no checks or defaults, so unset values are null.
 */
package com.garsalia.bean;

/**
 * 类描述：tts 在线语音的对象
 */

public class TTsInterBean {

    private String msTTSKey;
    private String msTTSUrl;
    private String msTTSTokenUrl;

    public String getMsTTSKey() {
        return msTTSKey;
    }

    public void setMsTTSKey(String msTTSKey) {
        this.msTTSKey = msTTSKey;
    }

    public String getMsTTSUrl() {
        return msTTSUrl;
    }

    public void setMsTTSUrl(String msTTSUrl) {
        this.msTTSUrl = msTTSUrl;
    }

    public String getMsTTSTokenUrl() {
        return msTTSTokenUrl;
    }

    public void setMsTTSTokenUrl(String msTTSTokenUrl) {
        this.msTTSTokenUrl = msTTSTokenUrl;
    }
}
