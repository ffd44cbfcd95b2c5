package com.dordeza.lib_ble.baseble.callback;

import com.dordeza.lib_ble.baseble.core.DeviceMirror;
import com.dordeza.lib_ble.baseble.exception.BleException;

/**
 * 连接状态回调, 在主线程调用
 */
public interface BleConnectCallback {

    /**
     * 已连接, 服务已发现
     */
    void onConnectSuccess(DeviceMirror deviceMirror);

    /**
     * 连接失败 (超时或 GATT 错误), 重试次数已用完
     */
    void onConnectFailure(BleException exception);

    /**
     * 已连接的设备断开
     *
     * @param isActiveDisconnect true: 本端调用了断开
     */
    void onDisconnect(boolean isActiveDisconnect);

    /**
     * 按地址连接时扫描出错, 参数为扫描的错误码
     */
    void onConnectError(int errorCode);
}
