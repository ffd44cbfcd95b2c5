/*
 * Subscribes to notifications on characteristic uuidFf12 of service uuidFf10 and passes each
 * received packet to a DataListener. enableDataNotify first looks up the service and
 * characteristic on the mirror's GATT and returns silently if either is missing. Otherwise it asks
 * the device's operator to enable notification, and only when that succeeds does it register
 * notifyCallback on the mirror. Each notification is handed to RxHelper.dispatch and then copied
 * into a new array before it reaches the listener.
 */
package com.garsalia.ble.command;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.rx.RxHelper;
import com.dordeza.lib_ble.baseble.callback.BleCallback;
import com.dordeza.lib_ble.baseble.core.DeviceMirror;
import com.dordeza.lib_ble.baseble.core.GattChannel;
import com.dordeza.lib_ble.baseble.common.PropertyType;
import com.dordeza.lib_ble.baseble.exception.BleException;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.garsalia.ble.config.BleUuids;

/**
 * 普通数据接收
 */
public class DataNotifier {

    private static DataNotifier instance;

    /**
     * Lazy singleton with a second null check inside the lock.
     */
    public static DataNotifier getInstance() {
        if (instance == null) {
            synchronized (DataNotifier.class) {
                if (instance == null) {
                    instance = new DataNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * 打开普通数据通道
     */
    public void enableDataNotify(DeviceMirror mirror, DataListener listener) {

        // The channel is built from the mirror passed in, but the enable call below goes through
        // BleConnectManager's current mirror. BleConnectManager must therefore have stored this
        // mirror first, as onConnectSuccess does.
        GattChannel notify = new GattChannel.Builder()
                .setBluetoothGatt(mirror.getBluetoothGatt())
                .setPropertyType(PropertyType.PROPERTY_NOTIFY)
                .setServiceUUID(BleUuids.uuidFf10)
                .setCharacteristicUUID(BleUuids.uuidFf12)
                .build();

        BluetoothGattService gattService = mirror.getBluetoothGatt().getService(BleUuids.uuidFf10);
        if (gattService == null) return;
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(BleUuids.uuidFf12);
        if (characteristic != null) {
            BleCallback notifyCallback = new BleCallback() {
                @SuppressLint("CheckResult")
                @Override
                public void onSuccess(byte[] data, GattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                    // Each notification is handed on through RxHelper.dispatch rather than delivered
                    // to the listener directly.
                    RxHelper.dispatch(data, value -> deliver(listener, value));
                }

                // The listener receives its own copy of the bytes, so it may keep or change the
                // array without touching the buffer given to the callback; with a null listener
                // the data is dropped.
                private static void deliver(DataNotifier.DataListener listener, byte[] value) {
                    byte[] newValue = new byte[value.length];
                    System.arraycopy(value, 0, newValue, 0, value.length);
                    if (listener != null) listener.OnData(newValue);
                }

                // Notification failures are ignored.
                @Override
                public void onFailure(BleException exception) {

                }
            };

            BleCallback openCallback = new BleCallback() {

                @Override
                public void onSuccess(byte[] data, GattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                    // Registration happens only after the enable succeeds, so no data notification
                    // reaches the listener before then.
                    mirror.registerNotifyListener(bluetoothGattChannel, notifyCallback);
                    Logger.log("[ble data]设置cmd的notify success");
                }

                @Override
                public void onFailure(BleException exception) {
                    Logger.log("[ble data]设置cmd的notify失败");
                }
            };

            BleConnectManager.getInstance().getDeviceMirror().getBleOperator().enableNotify(notify, openCallback, null);
        }

    }


    /**
     * Callback for data packets; OnData receives a fresh array for each notification.
     */
    public interface DataListener {
        void OnData(byte[] data);
    }
}
