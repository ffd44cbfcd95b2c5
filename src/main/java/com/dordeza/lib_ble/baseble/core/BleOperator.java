/*
 * Runs the GATT work of one DeviceMirror one request at a time. Public calls wrap each request in
 * an Operation and post it to the main thread, and the queue and the current slot are touched only
 * from that thread, so they need no locking. start asks the system to begin the current operation
 * and arms the timeout. DeviceMirror forwards each result to onResult, and finish then either
 * schedules a retry of the same operation or reports it and moves on. clear, called from
 * DeviceMirror.close, fails everything outstanding.
 */
package com.dordeza.lib_ble.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;

import com.dordeza.lib_ble.baseble.callback.BleCallback;
import com.dordeza.lib_ble.baseble.common.BleConfig;
import com.dordeza.lib_ble.baseble.common.BleExceptionCode;
import com.dordeza.lib_ble.baseble.common.PropertyType;
import com.dordeza.lib_ble.baseble.exception.BleException;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 一个连接上的读、写和打开通知. \n
 * 系统一次只执行一个 GATT 操作, 所以操作排队依次执行: 上一个有了结果 (或超时) 才发起下一个. \n
 * 失败的操作按 {@link BleConfig#getOperateRetryCount()} 重试. 所有回调在主线程. \n
 */
public class BleOperator {

    /**
     * 客户端特征值配置描述符 (CCCD)
     */
    static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final DeviceMirror mirror;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Operation> queue = new LinkedList<>();
    /**
     * The operation waiting for a result; null means idle.
     */
    private Operation current;
    /**
     * Kept as single instances so that removeCallbacks cancels exactly the pending timeout or
     * retry.
     */
    private final Runnable timeout = () -> finish(null, new BleException(BleExceptionCode.TIMEOUT, "Operation timeout"));
    /**
     * A retry re-runs start for current, which stays set, so the queue behind it waits.
     */
    private final Runnable retry = this::start;

    BleOperator(DeviceMirror mirror) {
        this.mirror = mirror;
    }

    /**
     * 打开通道的通知
     *
     * @param descriptorValue 写入 CCCD 的值, null 时按特征值属性写入通知或指示的开启值
     */
    public void enableNotify(GattChannel channel, BleCallback callback, byte[] descriptorValue) {
        enqueue(new Operation(channel, callback, descriptorValue));
    }

    public void readCharacteristic(UUID serviceUUID, UUID characteristicUUID, BleCallback callback) {
        enqueue(new Operation(new GattChannel(mirror.getBluetoothGatt(), null, serviceUUID, characteristicUUID), callback, null));
    }

    /**
     * @param withResponse true: 有应答写, false: 无应答写
     */
    public void writeCharacteristic(UUID serviceUUID, UUID characteristicUUID, BleCallback callback, byte[] data, boolean withResponse) {
        PropertyType type = withResponse ? PropertyType.PROPERTY_WRITE : PropertyType.PROPERTY_WRITE_NO_RESPONSE;
        write(new GattChannel(mirror.getBluetoothGatt(), type, serviceUUID, characteristicUUID), callback, data);
    }

    /**
     * 按通道的类型 (有应答或无应答) 写数据
     */
    public void write(GattChannel channel, BleCallback callback, byte[] data) {
        enqueue(new Operation(channel, callback, data));
    }

    private void enqueue(Operation operation) {
        // Posting lets callers use any thread, while the queue itself changes only on the main
        // thread.
        handler.post(() -> {
            queue.add(operation);
            next();
        });
    }

    private void next() {
        if (current == null && !queue.isEmpty()) {
            current = queue.poll();
            start();
        }
    }

    private void start() {
        // When not connected, a null gatt is passed to findCharacteristic. A null characteristic
        // ends the operation with INITIATED_ERR, and because retries require a connection it fails
        // at once.
        BluetoothGatt gatt = mirror.isConnected() ? mirror.getBluetoothGatt() : null;
        BluetoothGattCharacteristic characteristic = current.channel.findCharacteristic(gatt);
        if (characteristic == null) {
            finish(null, new BleException(BleExceptionCode.INITIATED_ERR, "Not connected or no such characteristic: " + current.channel.key()));
        } else if (!current.begin(gatt, characteristic)) {
            finish(null, new BleException(BleExceptionCode.INITIATED_ERR, "Operation refused: " + current.channel.key()));
        } else {
            // The timeout is armed only after the system has accepted the request; a refused
            // request fails without waiting.
            handler.postDelayed(timeout, BleConfig.getInstance().getOperateTimeout());
        }
    }

    /**
     * GATT 回调 (已转到主线程): 当前操作所在特征值上的结果
     */
    void onResult(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        // Results are matched by characteristic UUID alone. A result for another characteristic,
        // or one that arrives while idle, is ignored.
        if (current == null || !current.channel.getCharacteristicUUID().equals(characteristic.getUuid())) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            finish(value, null);
        } else {
            finish(null, new BleException(BleExceptionCode.GATT_ERR, "Gatt status: " + status));
        }
    }

    private void finish(byte[] value, BleException exception) {
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(retry);
        Operation operation = current;
        // Only failures are retried, and only while connected. With operateRetryCount 2 an
        // operation gets up to three attempts, each with its own timeout, spaced by
        // operateRetryInterval.
        if (exception != null && operation.retries < BleConfig.getInstance().getOperateRetryCount() && mirror.isConnected()) {
            operation.retries++;
            handler.postDelayed(retry, BleConfig.getInstance().getOperateRetryInterval());
            return;
        }
        // current is cleared before the callback, so the slot is free when next runs afterwards.
        current = null;
        if (exception == null) {
            operation.callback.onSuccess(value, operation.channel, mirror.getBluetoothLeDevice());
        } else {
            operation.callback.onFailure(exception);
        }
        next();
    }

    /**
     * 连接断开: 进行中和排队的操作都以失败结束
     */
    void clear() {
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(retry);
        // The in-flight operation goes first so that failures are reported in submission order.
        // All state is reset before any callback runs.
        LinkedList<Operation> dropped = new LinkedList<>(queue);
        if (current != null) {
            dropped.addFirst(current);
        }
        queue.clear();
        current = null;
        for (Operation operation : dropped) {
            operation.callback.onFailure(new BleException(BleExceptionCode.INITIATED_ERR, "Disconnected"));
        }
    }

    private static class Operation {
        final GattChannel channel;
        final BleCallback callback;
        final byte[] data;
        int retries;

        Operation(GattChannel channel, BleCallback callback, byte[] data) {
            this.channel = channel;
            this.callback = callback;
            this.data = data;
        }

        boolean begin(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Returns whether the system accepted the request; false makes start fail the
            // operation with INITIATED_ERR.
            PropertyType type = channel.getPropertyType();
            if (type == null) {
                return gatt.readCharacteristic(characteristic);
            }
            if (type == PropertyType.PROPERTY_NOTIFY) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                // setCharacteristicNotification only enables delivery on this side. The device is
                // told to notify by the descriptor write, so a characteristic without a CCCD
                // cannot be enabled.
                if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                // Without the NOTIFY property bit, the characteristic is taken to use indications,
                // and the indication value is written instead.
                boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
                descriptor.setValue(data != null ? data : indicate
                        ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            }
            characteristic.setWriteType(type == PropertyType.PROPERTY_WRITE
                    ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            characteristic.setValue(data);
            return gatt.writeCharacteristic(characteristic);
        }
    }
}
