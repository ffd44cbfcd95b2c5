/*
 * Each constant carries a fixed Integer code from 0 to 2, the int form that BleStateEvent passes
 * along.
 */
package com.dordeza.spark.enums;

/**
 * State of the phone's Bluetooth adapter, as BlueBroadcast reports it in a BleStateEvent.
 */
public enum BleState {
    CLOSE(0),//蓝牙关闭
    OPEN(1),//蓝牙开启
    ACTIVE_CLOSE(2);//蓝牙正在关闭

    private final Integer code;

    BleState(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
