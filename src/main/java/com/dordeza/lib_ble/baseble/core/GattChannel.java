/*
 * Describes one GATT target as an immutable value built through the nested Builder: a connection,
 * a service UUID, a characteristic UUID and the kind of operation. findCharacteristic resolves the
 * two UUIDs against whatever connection it is given. key() joins the UUIDs as
 * "service/characteristic", and Receiver files listeners under that string, so this format must
 * match the one Receiver rebuilds from an incoming characteristic.
 */
package com.dordeza.lib_ble.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.dordeza.lib_ble.baseble.common.PropertyType;

import java.util.UUID;

/**
 * 一个 GATT 通道: 连接、服务、特征值和在其上的操作类型
 */
public class GattChannel {

    private final BluetoothGatt bluetoothGatt;
    private final PropertyType propertyType;
    private final UUID serviceUUID;
    private final UUID characteristicUUID;

    /**
     * Package-private, so code outside the package can only get instances from Builder.build.
     */
    GattChannel(BluetoothGatt bluetoothGatt, PropertyType propertyType, UUID serviceUUID, UUID characteristicUUID) {
        this.bluetoothGatt = bluetoothGatt;
        this.propertyType = propertyType;
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    /**
     * 在给定连接中查找本通道的特征值, 找不到时为 null
     */
    BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt) {
        // Looks up on the connection passed in, not on the stored bluetoothGatt. A null
        // connection, or a service the peer lacks, yields null rather than an exception.
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUUID);
        return service == null ? null : service.getCharacteristic(characteristicUUID);
    }

    /**
     * 通知监听以服务和特征值区分
     */
    String key() {
        // Connection and property type are not part of the key, so two channels with the same
        // UUIDs collide and the later registration in Receiver replaces the earlier one.
        return serviceUUID + "/" + characteristicUUID;
    }

    public static class Builder {
        private BluetoothGatt bluetoothGatt;
        private PropertyType propertyType;
        private UUID serviceUUID;
        private UUID characteristicUUID;

        public Builder setBluetoothGatt(BluetoothGatt bluetoothGatt) {
            this.bluetoothGatt = bluetoothGatt;
            return this;
        }

        public Builder setPropertyType(PropertyType propertyType) {
            this.propertyType = propertyType;
            return this;
        }

        public Builder setServiceUUID(UUID serviceUUID) {
            this.serviceUUID = serviceUUID;
            return this;
        }

        public Builder setCharacteristicUUID(UUID characteristicUUID) {
            this.characteristicUUID = characteristicUUID;
            return this;
        }

        /**
         * No field is checked here; anything never set stays null in the channel.
         */
        public GattChannel build() {
            return new GattChannel(bluetoothGatt, propertyType, serviceUUID, characteristicUUID);
        }
    }
}
