package com.dordeza.lib_ble.baseble.common;

/**
 * 通道的操作类型
 */
public enum PropertyType {
    /**
     * 有应答写
     */
    PROPERTY_WRITE,
    /**
     * 无应答写
     */
    PROPERTY_WRITE_NO_RESPONSE,
    /**
     * 通知
     */
    PROPERTY_NOTIFY
}
