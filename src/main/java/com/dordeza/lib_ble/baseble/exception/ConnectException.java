/*
 * Fixes the code to CONNECT_ERR and writes the status into the description, e.g. status 8 gives
 * "Connect failed, gatt status: 8"; getGattStatus keeps the raw number.
 */
package com.dordeza.lib_ble.baseble.exception;

import com.dordeza.lib_ble.baseble.common.BleExceptionCode;

/**
 * 连接失败, 带系统给出的 GATT 状态码 (例如 19: 设备端断开, 133: GATT_ERROR)
 */
public class ConnectException extends BleException {

    private final int gattStatus;

    public ConnectException(int gattStatus) {
        super(BleExceptionCode.CONNECT_ERR, "Connect failed, gatt status: " + gattStatus);
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }
}
