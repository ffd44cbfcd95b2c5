/*
 * Groups the payload classes for Bluetooth LE events: connection requests, scan counts, connection
 * status changes, MTU changes and notification toggles. Each class takes its single value in the
 * constructor and exposes no setter, so an event's value cannot change after it is created.
 */
package com.garsalia.event;

import com.garsalia.ble.config.EBleConnectionStatus;

public class BleEvents {

    /**
     * 请求链接事件
     */
    public static class ConnectRequestEvent{
        private int value;
        public ConnectRequestEvent(int value){
            this.value = value;
        }
    }

    /**
     * 扫描数量改变
     */
    public static class ScanCountEvent{
        private int count;

        public int getCount() {
            return count;
        }
        public ScanCountEvent(int count){
            this.count = count;
        }
    }

    /**
     * 连接状态改变
     */
    public static  class ConnectionStatusEvent{
        /**
         * The type is the connection status enum from the BLE config package.
         */
        private EBleConnectionStatus status;

        public EBleConnectionStatus getStatus() {
            return status;
        }

        public ConnectionStatusEvent(EBleConnectionStatus status){
            this.status = status;
        }
    }

    /**
     * MTU改变
     */
    public static  class MtuEvent{
        private int mtu;

        public int getMtu() {
            return mtu;
        }

        public MtuEvent(int mtu){
            this.mtu = mtu;
        }
    }

    /**
     * 通知改变
     */
    public static class NotifyEvent {
        private boolean enabled;

        public NotifyEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
