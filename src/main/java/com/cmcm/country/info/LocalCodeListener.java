package com.cmcm.country.info;

/**
 * 位置码回调
 */
public interface LocalCodeListener {
    /**
     * @param code 设备、SIM 卡与网络信息 JSON 的 Base64 编码
     */
    void onSuccess(String code);
}
