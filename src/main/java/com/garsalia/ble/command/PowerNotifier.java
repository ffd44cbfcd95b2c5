/*
 * Subscribes to notifications on the battery level characteristic of the BatteryUuids battery
 * service and passes the level to a PowerListener. It returns silently when the service or
 * characteristic is missing. Otherwise it enables notification through BleConnectManager's current
 * mirror and registers notifyCallback on the mirror only after the enable succeeds.
 */
package com.garsalia.ble.command;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.welnonix.lib_base.log.Logger;
import com.dordeza.lib_ble.baseble.callback.BleCallback;
import com.dordeza.lib_ble.baseble.core.DeviceMirror;
import com.dordeza.lib_ble.baseble.core.GattChannel;
import com.dordeza.lib_ble.baseble.common.PropertyType;
import com.dordeza.lib_ble.baseble.exception.BleException;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.garsalia.ble.config.BatteryUuids;

/**
 * 电量接收
 */
public class PowerNotifier {

    private static PowerNotifier instance;

    /**
     * Lazy singleton, checked twice, the second time inside the lock.
     */
    public static PowerNotifier getInstance() {
        if (instance == null) {
            synchronized (PowerNotifier.class) {
                if (instance == null) {
                    instance = new PowerNotifier();
                }
            }
        }
        return instance;
    }


    /**
     * 打开电池通道
     */
    public void enablePowerNotify(DeviceMirror mirror, PowerListener listener) {

        // As in DataNotifier, the channel uses the given mirror while the enable call below uses
        // BleConnectManager's stored mirror, so the two must be the same object when this runs.
        GattChannel notify = new GattChannel.Builder()
                .setBluetoothGatt(mirror.getBluetoothGatt())
                .setPropertyType(PropertyType.PROPERTY_NOTIFY)
                .setServiceUUID(BatteryUuids.batteryServiceUuid)
                .setCharacteristicUUID(BatteryUuids.batteryLevelUuid)
                .build();

        BluetoothGattService gattService = mirror.getBluetoothGatt().getService(BatteryUuids.batteryServiceUuid);
        if (gattService == null) return;
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(BatteryUuids.batteryLevelUuid);
        if (characteristic != null) {
            BleCallback notifyCallback = new BleCallback() {
                @Override
                public void onSuccess(byte[] data, GattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                    // Only the first byte is passed on. It is a signed Java byte widened to int,
                    // so values above 0x7F arrive negative, and an empty notification throws
                    // ArrayIndexOutOfBoundsException.
                    if (listener != null) listener.onPoser(data[0]);
                }

                // Failures of notification delivery are ignored.
                @Override
                public void onFailure(BleException exception) {

                }
            };


            BleCallback openCallback = new BleCallback() {

                @Override
                public void onSuccess(byte[] data, GattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                    // Registered only after the enable succeeds, so no level is delivered before
                    // then.
                    mirror.registerNotifyListener(bluetoothGattChannel, notifyCallback);
                    Logger.log("[ble power]设置电池状态的notify成功");
                }

                @Override
                public void onFailure(BleException exception) {
                    Logger.log("[ble power]设置电池状态的notify失败");
                }
            };

            BleConnectManager.getInstance().getDeviceMirror().getBleOperator().enableNotify(notify, openCallback, null);
        }

    }


    /**
     * Receives one level per notification, in the byte range -128 to 127.
     */
    public interface PowerListener {
        void onPoser(int powerStatus);
    }
}
