/*
 * Owns one GATT connection and its lifecycle. connect and reconnect call open, which creates a
 * BluetoothGatt and arms a timeout. The system callback object posts each event to the main thread
 * and drops it if it comes from a gatt this mirror has since closed, so connection state, retries
 * and BleOperator results all change on one thread. state becomes connecting in open and connected
 * after service discovery. It returns to disconnected in close or when retries run out.
 * Notification data bypasses the main thread and goes directly to Receiver.
 */
package com.dordeza.lib_ble.baseble.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dordeza.lib_ble.baseble.BleManager;
import com.dordeza.lib_ble.baseble.callback.BleCallback;
import com.dordeza.lib_ble.baseble.callback.BleConnectCallback;
import com.dordeza.lib_ble.baseble.common.BleConfig;
import com.dordeza.lib_ble.baseble.common.BleExceptionCode;
import com.dordeza.lib_ble.baseble.exception.BleException;
import com.dordeza.lib_ble.baseble.exception.ConnectException;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;

/**
 * 一个设备的连接镜像: 连接、断开、重连, 以及连接上的读写 ({@link #getBleOperator()}) 和通知 ({@link #getReceiver()}). \n
 * 连接过程: connectGatt -> 已连接 -> 请求 MTU -> 发现服务 -> onConnectSuccess. 超时或失败时按配置重试. \n
 * 连接回调都在主线程. \n
 */
public class DeviceMirror {

    private static final String TAG = "BASE_BLE";
    /**
     * 连接后请求的 MTU, 设备可以协商为更小的值
     */
    private static final int MTU = 512;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private final BluetoothLeDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BleOperator operator = new BleOperator(this);
    private final Receiver receiver = new Receiver();
    private final Runnable connectTimeout = () -> onConnectFailed(new BleException(BleExceptionCode.TIMEOUT, "Connect timeout"));
    /**
     * Retries are posted as this single Runnable so that close can cancel a pending one.
     */
    private final Runnable open = this::open;

    /**
     * Volatile because the system callback thread compares against it. It is null after closeGatt.
     */
    private volatile BluetoothGatt bluetoothGatt;
    /**
     * Volatile because isConnected and isIdle can be read from other threads, such as BleManager
     * under its own lock.
     */
    private volatile int state = STATE_DISCONNECTED;
    private BleConnectCallback connectCallback;
    private boolean autoConnect;
    /**
     * Set by disconnect, cleared by every new attempt, and passed to onDisconnect to tell a local
     * disconnect from a remote one.
     */
    private boolean activeDisconnect;
    private int retriesLeft;

    public DeviceMirror(BluetoothLeDevice device) {
        this.device = device;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return device;
    }

    public BleOperator getBleOperator() {
        return operator;
    }

    public Receiver getReceiver() {
        return receiver;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public boolean isIdle() {
        return state == STATE_DISCONNECTED;
    }

    /**
     * 连接成功后调用: 移除上一次连接注册的通知监听, 丢弃未交出的通知数据
     */
    public void initialize() {
        receiver.clear();
    }

    /**
     * 注册通道的通知监听 (通知需先用 {@link BleOperator#enableNotify} 打开), 同一通道只保留最后一个
     */
    public void registerNotifyListener(GattChannel channel, BleCallback listener) {
        receiver.register(channel, listener);
    }

    /**
     * 连接设备. 已连接时直接回调成功; 正在连接时只替换回调.
     *
     * @param autoConnect true: 由系统在设备出现时连接 (后台方式), 不设连接超时
     * @param retry       true: 失败后按 {@link BleConfig#getConnectRetryCount()} 重试
     */
    public void connect(BleConnectCallback callback, boolean autoConnect, boolean retry) {
        connectCallback = callback;
        // When already connected, the success callback runs synchronously on the calling thread.
        if (state == STATE_CONNECTED) {
            callback.onConnectSuccess(this);
            return;
        }
        // While connecting, which includes the wait between retries, only the callback is
        // replaced; the running attempt and its remaining retries continue.
        if (state == STATE_CONNECTING) {
            return;
        }
        this.autoConnect = autoConnect;
        // With connectRetryCount 2, open can run up to three times.
        retriesLeft = retry ? BleConfig.getInstance().getConnectRetryCount() : 0;
        open();
    }

    /**
     * 以上次的回调和方式重新连接
     */
    public void reconnect() {
        connect(connectCallback, autoConnect, true);
    }

    /**
     * 主动断开, 已连接时回调 onDisconnect(true); 未连上时只关闭连接
     */
    public void disconnect() {
        activeDisconnect = true;
        BluetoothGatt gatt = bluetoothGatt;
        // When connected, the disconnect completes through onConnectionStateChange, which closes
        // the mirror and reports onDisconnect(true). Otherwise close runs at once, and an attempt
        // in progress ends without a connect callback.
        if (state == STATE_CONNECTED && gatt != null) {
            gatt.disconnect();
        } else {
            close();
        }
    }

    /**
     * 关闭连接并释放系统资源, 不回调
     */
    public void close() {
        // Cancels the timeout and any pending retry so that a closed mirror never reopens itself.
        handler.removeCallbacks(connectTimeout);
        handler.removeCallbacks(open);
        state = STATE_DISCONNECTED;
        closeGatt();
        operator.clear();
    }

    private void open() {
        state = STATE_CONNECTING;
        activeDisconnect = false;
        // Releases the gatt from a previous attempt; its late callbacks no longer match
        // bluetoothGatt and are dropped.
        closeGatt();
        BluetoothDevice bluetoothDevice = device.getDevice();
        // From API 23 the LE transport is requested explicitly, so dual-mode devices are reached
        // over LE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = bluetoothDevice.connectGatt(BleManager.getInstance().getContext(), autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = bluetoothDevice.connectGatt(BleManager.getInstance().getContext(), autoConnect, gattCallback);
        }
        if (bluetoothGatt == null) {
            onConnectFailed(new BleException(BleExceptionCode.INITIATED_ERR, "connectGatt failed"));
        } else if (!autoConnect) {
            // With autoConnect the system may wait indefinitely for the device, so no timeout is
            // armed.
            handler.postDelayed(connectTimeout, BleConfig.getInstance().getConnectTimeout());
        }
    }

    private void closeGatt() {
        BluetoothGatt gatt = bluetoothGatt;
        bluetoothGatt = null;
        if (gatt != null) {
            gatt.close();
        }
    }

    private void onConnectFailed(BleException exception) {
        Log.e(TAG, "connect failed: " + exception);
        handler.removeCallbacks(connectTimeout);
        closeGatt();
        // state stays connecting during the retry delay, so a connect call in that time only swaps
        // the callback.
        if (retriesLeft > 0) {
            retriesLeft--;
            handler.postDelayed(open, BleConfig.getInstance().getConnectRetryInterval());
        } else {
            state = STATE_DISCONNECTED;
            connectCallback.onConnectFailure(exception);
        }
    }

    private void onConnectionStateChange(int status, int newState) {
        if (state == STATE_CONNECTING) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // If the MTU request is refused, discovery starts at once. Otherwise onMtuChanged
                // starts it, whatever the agreed MTU or status.
                if (!bluetoothGatt.requestMtu(MTU)) {
                    discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop while connecting counts as a failed attempt and may be retried.
                onConnectFailed(new ConnectException(status));
            }
        } else if (state == STATE_CONNECTED && newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.e(TAG, "disconnected, gatt status: " + status + ", active: " + activeDisconnect);
            // close runs before the callback, so by the time the listener hears of the disconnect,
            // isConnected is already false and queued operations have failed.
            close();
            connectCallback.onDisconnect(activeDisconnect);
        }
    }

    private void discoverServices() {
        if (!bluetoothGatt.discoverServices()) {
            onConnectFailed(new BleException(BleExceptionCode.INITIATED_ERR, "discoverServices failed"));
        }
    }

    private void onServicesDiscovered(int status) {
        if (state != STATE_CONNECTING) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The connect timeout is removed only here or on failure, so it covers the connect,
            // MTU and discovery steps together.
            handler.removeCallbacks(connectTimeout);
            state = STATE_CONNECTED;
            connectCallback.onConnectSuccess(this);
        } else {
            onConnectFailed(new ConnectException(status));
        }
    }

    /**
     * 系统在其线程上回调; 除通知数据外都转到主线程, 并丢弃已关闭的连接的回调
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        private void post(BluetoothGatt gatt, Runnable event) {
            handler.post(() -> {
                // Events from a gatt that was closed after they were posted are dropped.
                if (gatt == bluetoothGatt) {
                    event.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            post(gatt, () -> DeviceMirror.this.onConnectionStateChange(status, newState));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.i(TAG, "mtu: " + mtu + ", status: " + status);
            post(gatt, () -> {
                if (state == STATE_CONNECTING) {
                    discoverServices();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            post(gatt, () -> DeviceMirror.this.onServicesDiscovered(status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The value is copied on the callback thread before posting, because the
            // characteristic object may be updated before the main thread runs.
            byte[] value = copy(characteristic.getValue());
            post(gatt, () -> operator.onResult(characteristic, value, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = copy(characteristic.getValue());
            post(gatt, () -> operator.onResult(characteristic, value, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            byte[] value = copy(descriptor.getValue());
            post(gatt, () -> operator.onResult(descriptor.getCharacteristic(), value, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (gatt == bluetoothGatt) {
                // Notifications are not posted; they go directly to Receiver on the system thread,
                // and only for the current gatt.
                receiver.onNotify(characteristic, copy(characteristic.getValue()), device);
            }
        }
    };

    private static byte[] copy(byte[] value) {
        // Null becomes an empty array, so result and notification handlers never receive null.
        return value == null ? new byte[0] : value.clone();
    }

    @Override
    public String toString() {
        return "DeviceMirror{" + device + ", state=" + state + "}";
    }
}
