/*
 * BleOperator reports each queued read, write or notify-enable through exactly one of these two
 * methods, after any retries.
 */
package com.dordeza.lib_ble.baseble.callback;

import com.dordeza.lib_ble.baseble.core.GattChannel;
import com.dordeza.lib_ble.baseble.exception.BleException;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;

/**
 * 读、写、打开通知和通知数据的回调
 */
public interface BleCallback {

    /**
     * @param data    读到的数据、写出的数据或通知数据; 打开通知时为写入描述符的值
     * @param channel 操作所在的通道
     * @param device  对端设备
     */
    void onSuccess(byte[] data, GattChannel channel, BluetoothLeDevice device);

    /**
     * Receives TIMEOUT, GATT_ERR or INITIATED_ERR; the last also covers operations still pending
     * when the connection closes.
     */
    void onFailure(BleException exception);
}
