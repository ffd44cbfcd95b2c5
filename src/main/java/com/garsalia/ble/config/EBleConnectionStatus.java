package com.garsalia.ble.config;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum EBleConnectionStatus {
    CONNECT_NONE,//初始化
    CONNECTING,//连接中
    CONNECT_SUCCESS,//连接成功
    CONNECT_FAILED,//连接失败
    CONNECT_REFUSED,//拒绝连接
    CONNECT_DISMISS//非主动断开
}
