/*
 * A single shared settings object that DeviceMirror, BleOperator and BleManager read each time
 * they start a connection or an operation, so a change takes effect from the next one. Setters
 * return this for chaining.
 */
package com.dordeza.lib_ble.baseble.common;

/**
 * BLE 全局配置: 扫描、连接和读写操作的超时与重试, 以及通知数据的接收方式. \n
 * 时间单位均为毫秒. \n
 */
public class BleConfig {

    /**
     * 通知数据在 GATT 回调线程上直接交给监听者
     */
    public static final int RECEIVE_MODE_DIRECT = 0;
    /**
     * 通知数据排队后在主线程交给监听者 (默认)
     */
    public static final int RECEIVE_MODE_MAIN = 1;

    private static final BleConfig instance = new BleConfig();

    private int scanTimeout = 10000;
    /**
     * 大于 0 时扫描按此周期停止、上报并重新开始 (仅在 scanTimeout 为 0 时生效)
     */
    private int scanRepeatInterval = 0;
    /**
     * Applies only to connections opened with autoConnect false, and covers the connect, MTU and
     * service discovery steps together.
     */
    private int connectTimeout = 10000;
    /**
     * Applies to each attempt: every retry of an operation gets its own full timeout.
     */
    private int operateTimeout = 5000;
    /**
     * Counts extra attempts after the first. 0 reports a failure at once; 2 allows up to three
     * attempts spaced by connectRetryInterval.
     */
    private int connectRetryCount = 0;
    private int connectRetryInterval = 1000;
    /**
     * Counted per queued operation, and used only while the device stays connected.
     */
    private int operateRetryCount = 0;
    private int operateRetryInterval = 1000;
    /**
     * Read by BleManager.connect, which counts the non-idle mirrors other than the one being
     * connected.
     */
    private int maxConnectCount = 5;
    private int receiveMode = RECEIVE_MODE_MAIN;

    private BleConfig() {
    }

    public static BleConfig getInstance() {
        return instance;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    /**
     * @param scanTimeout 0: 扫描不会自行停止
     */
    public BleConfig setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public int getScanRepeatInterval() {
        return scanRepeatInterval;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public BleConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public BleConfig setOperateTimeout(int operateTimeout) {
        this.operateTimeout = operateTimeout;
        return this;
    }

    public int getConnectRetryCount() {
        return connectRetryCount;
    }

    public BleConfig setConnectRetryCount(int connectRetryCount) {
        this.connectRetryCount = connectRetryCount;
        return this;
    }

    public int getConnectRetryInterval() {
        return connectRetryInterval;
    }

    public BleConfig setConnectRetryInterval(int connectRetryInterval) {
        this.connectRetryInterval = connectRetryInterval;
        return this;
    }

    public int getOperateRetryCount() {
        return operateRetryCount;
    }

    public BleConfig setOperateRetryCount(int operateRetryCount) {
        this.operateRetryCount = operateRetryCount;
        return this;
    }

    public int getOperateRetryInterval() {
        return operateRetryInterval;
    }

    public BleConfig setOperateRetryInterval(int operateRetryInterval) {
        this.operateRetryInterval = operateRetryInterval;
        return this;
    }

    public int getMaxConnectCount() {
        return maxConnectCount;
    }

    /**
     * 同时保持的连接数上限, 超出时先断开最早的连接
     */
    public BleConfig setMaxConnectCount(int maxConnectCount) {
        this.maxConnectCount = maxConnectCount;
        return this;
    }

    public int getReceiveMode() {
        return receiveMode;
    }

    /**
     * @param receiveMode {@link #RECEIVE_MODE_DIRECT} 或 {@link #RECEIVE_MODE_MAIN}
     */
    public BleConfig setReceiveMode(int receiveMode) {
        this.receiveMode = receiveMode;
        return this;
    }
}
