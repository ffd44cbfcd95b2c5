/*
 * Lombok @Data generates the getters and setters. TTSBingImpl reads these fields on its worker
 * thread. A null key, authKey, deviceSn or authorization leaves out the matching request header.
 */
package com;

import lombok.Data;

/**
 * Parameters of the Bing speech: the subscription key (and auth key) that buy a token at tokenUrl, the synthesis
 * endpoint ttsUrl, the voice (locale, voiceName, gender), and the app's own server, login token and device SN.
 */
@Data
public class BingTtsParams {
    private String key;
    private String authKey;
    private String tokenUrl;
    private String ttsUrl;
    private String locale;
    private String voiceName;
    private String gender;
    private String serverUrl;
    private String authorization;
    private String deviceSn;
}
