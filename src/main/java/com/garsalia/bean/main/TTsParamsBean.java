/*
 * Groups ten string settings, among them URLs, a key, a client id and a secret. Lombok @Data
 * generates accessors, equals, hashCode and toString over all of them.
 */
package com.garsalia.bean.main;

import lombok.Data;

@Data
public class TTsParamsBean {

    private String key;
    private String tokenUrl;
    private String ttsType;
    private String url;
    private String clientId;
    private String ovsTTSAue;
    private String ovsTTSEper;
    private String ovsTTSPdt;
    private String ovsTTSPer;
    private String secret;

}
