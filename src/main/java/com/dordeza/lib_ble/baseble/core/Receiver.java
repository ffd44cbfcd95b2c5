/*
 * Routes characteristic notifications to the listener registered under the same
 * "service/characteristic" key as GattChannel.key(). register fills two parallel maps, and
 * onNotify looks both up. It then either calls the listener on the calling thread or posts the
 * call to the main looper, tagged with one shared token, so that reset and clear can drop posted
 * calls that have not run yet.
 */
package com.dordeza.lib_ble.baseble.core;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dordeza.lib_ble.baseble.callback.BleCallback;
import com.dordeza.lib_ble.baseble.common.BleConfig;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 把一个连接收到的通知数据交给为该通道注册的监听者. \n
 * 接收方式见 {@link BleConfig#setReceiveMode(int)}: 直接在 GATT 回调线程交出, 或排队后在主线程交出. \n
 */
public class Receiver {

    /**
     * Concurrent maps, so onNotify needs no lock against register and clear; registering the same
     * key again replaces the earlier pair.
     */
    private final Map<String, GattChannel> channels = new ConcurrentHashMap<>();
    private final Map<String, BleCallback> listeners = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 排队中的通知数据都带此标记, 便于 reset 一并丢弃
     */
    private final Object pending = new Object();

    void register(GattChannel channel, BleCallback listener) {
        channels.put(channel.key(), channel);
        listeners.put(channel.key(), listener);
    }

    /**
     * 移除全部监听者并丢弃排队中的数据
     */
    void clear() {
        listeners.clear();
        channels.clear();
        reset();
    }

    /**
     * 丢弃已收到但还在排队、尚未交给监听者的通知数据
     */
    public void reset() {
        handler.removeCallbacksAndMessages(pending);
    }

    void onNotify(BluetoothGattCharacteristic characteristic, byte[] value, BluetoothLeDevice device) {
        // Built in the same form as GattChannel.key(), so data from a characteristic that was
        // never registered finds no listener and is dropped.
        String key = characteristic.getService().getUuid() + "/" + characteristic.getUuid();
        BleCallback listener = listeners.get(key);
        GattChannel channel = channels.get(key);
        if (listener == null) {
            return;
        }
        if (BleConfig.getInstance().getReceiveMode() == BleConfig.RECEIVE_MODE_DIRECT) {
            listener.onSuccess(value, channel, device);
        } else {
            // Posting at the current uptime queues the call behind messages already waiting, so
            // notifications reach the listener in arrival order.
            handler.postAtTime(() -> listener.onSuccess(value, channel, device), pending, SystemClock.uptimeMillis());
        }
    }
}
