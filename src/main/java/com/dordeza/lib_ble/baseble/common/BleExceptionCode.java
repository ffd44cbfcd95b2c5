package com.dordeza.lib_ble.baseble.common;

/**
 * BLE 异常类型
 */
public enum BleExceptionCode {
    /**
     * 连接或读写在限定时间内没有结果
     */
    TIMEOUT,
    /**
     * 连接失败, 带 GATT 状态码
     */
    CONNECT_ERR,
    /**
     * 读写完成但 GATT 状态码不是成功
     */
    GATT_ERR,
    /**
     * 操作无法发起: 未连接、找不到服务或特征值、系统拒绝
     */
    INITIATED_ERR
}
