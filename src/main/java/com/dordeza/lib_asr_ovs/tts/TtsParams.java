/*
 * Lombok @Data generates getters, setters, equals, hashCode and toString for these ten String
 * fields, all of which start null.
 */
package com.dordeza.lib_asr_ovs.tts;

import lombok.Data;

/**
 * OVS 合成的参数, 来自识别结果: 凭证 (clientId, secret) 和取 token 的地址, 合成地址, key,
 * 音频编码 aue, 发音人 per, 产品 pdt, 情感 eper, 合成类型 ttsType.
 */
@Data
public class TtsParams {
    private String clientId;
    private String secret;
    private String tokenUrl;
    private String url;
    private String key;
    private String aue;
    private String per;
    private String pdt;
    private String eper;
    private String ttsType;
}
