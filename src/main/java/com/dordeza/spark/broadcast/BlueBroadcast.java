/*
 * Receives Bluetooth broadcasts, logs ACL link connects and disconnects, and turns adapter state
 * changes into BleStateEvent posts on the default EventBus. When the adapter turns on and
 * BluetoothLeService is not running, it starts the service and posts the OPEN event 500 ms later.
 * Otherwise OPEN is posted at once. Turning off posts ACTIVE_CLOSE while the adapter is still
 * shutting down, then CLOSE once it is fully off.
 */
package com.dordeza.spark.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.welnonix.lib_base.log.Logger;
import com.dordeza.spark.enums.BleState;
import com.dordeza.spark.event.BleStateEvent;
import com.dordeza.spark.utils.system.ServiceUtils;
import com.garsalia.server.BluetoothLeService;

import org.greenrobot.eventbus.EventBus;

public class BlueBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //获取广播中的Action
        String action = intent.getAction();
        Logger.log("==========================蓝牙广播==========================" + action);
        // Only the ACL connect and disconnect branches read the device; the state-change branch
        // never touches it.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        //设备的状态
        switch (action) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                Logger.log("蓝牙设备:" + device.getName() + "已链接");
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                Logger.log("蓝牙设备:" + device.getName() + "断开链接");

                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // Falls back to 0 when the extra is missing, which matches none of the handled
                // states, so nothing is posted.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                Logger.log("blueState: " +blueState );
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        Logger.log("蓝牙开启");
                        boolean isRun = ServiceUtils.isServiceRunning(BluetoothLeService.class.getName());
                        Logger.log("BluetoothLeService: isRun   " + isRun);
                        if (!isRun) {
                            context.startService(new Intent(context, BluetoothLeService.class));
                            // new Handler() binds to the calling thread's Looper, so the delayed
                            // OPEN post runs on the thread that called onReceive.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new BleStateEvent(BleState.OPEN.getCode()));
                                }
                            }, 500);
                        } else {
                            EventBus.getDefault().post(new BleStateEvent(BleState.OPEN.getCode()));
                        }
                        break;
                    // Posted before STATE_OFF arrives, so subscribers can close connections while
                    // the adapter is still turning off.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger.log("蓝牙准备关闭，提前关闭连接" );
                        EventBus.getDefault().post(new BleStateEvent(BleState.ACTIVE_CLOSE.getCode()));
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Logger.log("蓝牙关闭");
                        EventBus.getDefault().post(new BleStateEvent(BleState.CLOSE.getCode()));
                        break;
                }
                break;
        }
    }
}
