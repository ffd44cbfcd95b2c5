/*
 * Keeps the Bluetooth LE connection alive as a sticky foreground service and reacts to connection
 * and adapter changes. onCreate registers the service on EventBus, posts the foreground
 * notification and installs two static listeners. Status changes go to dispatchBleStatus, which
 * drives BleConnectManager and rebroadcasts the status as an event. Command callbacks go to
 * keepAlive, which holds a partial wake lock for a limited window. MtuEvent messages carry adapter
 * on and off signals that lead to a connect or disconnect, and since the listeners are static,
 * other code can replace them at any time.
 */
package com.garsalia.server;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.timer.DelayTimer;
import com.qq.mta.R;
import com.garsalia.ble.command.BleScanner;
import com.garsalia.ble.config.EBleConnectionStatus;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.event.BleEvents.ConnectionStatusEvent;
import com.garsalia.event.BleEvents.MtuEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BluetoothLeService extends Service {
    /**
     * Static so other code can report status without a reference to the service; onMessageEvent
     * calls it with no null check.
     */
    private static BluetoothLeService.OnBleStatusListener statusListener;
    public static OnBleCmdListener cmdListener;
    private PowerManager.WakeLock wakeLock; // 声明一个PowerManager.WakeLock锁
    /**
     * The one pending release timer; keepAlive replaces it rather than stacking a second one.
     */
    private DelayTimer timer;
    /**
     * Time in ms when the release timer was last restarted; it starts at 0, so the first keepAlive
     * always starts a timer.
     */
    private long lastWakeTime;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("[ble service] onCreate");
        // Registration lets onMessageEvent receive MtuEvent, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        startForegroundNotice();
        setOnBleStatusListener(BluetoothLeService::dispatchBleStatus);
        setOnBleCmdListener(BluetoothLeService.this::keepAlive);
    }

    private static void dispatchBleStatus(EBleConnectionStatus status) {
        Logger.log("[ble service]蓝牙连接状态 status:" + status);
        switch (status) {
            // Failed and refused connections are dropped and a dismissed one is retried. Every
            // status, handled or not, is then posted as a ConnectionStatusEvent.
            case CONNECT_FAILED:
                BleConnectManager.getInstance().disconnect();
                break;
            case CONNECT_DISMISS:
                BleConnectManager.getInstance().reconnect();
                break;
            case CONNECT_REFUSED:
                BleConnectManager.getInstance().disconnect();
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new ConnectionStatusEvent(status));
    }


    private void keepAlive() {
        System.out.println("【Ble服务】开始 锁 唤醒");
        // Each call takes the lock if it is not held, but the release timer is restarted at most
        // once per 4 minutes, for a 5-minute hold. Example: calls at 0 and 3 min leave the release
        // at 5 min. A call at 4.5 min after the one at 0 would instead cancel the first timer and
        // move the release to 9.5 min. A call at 6 min takes a new lock and schedules release at
        // 11 min.
        acquireWakeLock();
        long curTime = System.currentTimeMillis();
        if (curTime - lastWakeTime > 60 * 1000 * 4) {
            lastWakeTime = curTime;
            if (timer != null) {
                timer.cancel();
            }
            timer = new DelayTimer();
            timer.delay(5 * 60 * 1000L, this::onTimerFired);
        }
    }

    private void onTimerFired(long l) {
        releaseWakeLock();
    }

    @SuppressLint("InvalidWakeLockTag")
    public void acquireWakeLock() {
        // The lock is taken without a timeout, so it stays held until releaseWakeLock runs.
        if (wakeLock == null) {
            System.out.println("【Ble服务】锁 唤醒");
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            assert powerManager != null;
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PARTIAL_WAKE_LOCK");
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            System.out.println("【Ble服务】锁 释放");
            wakeLock.release();
            // Clearing the field lets the next acquireWakeLock create a fresh lock.
            wakeLock = null;
        }
    }

    private String channelId = "cancel_id";

    private void startForegroundNotice() {
        // From Android O a channel is required, and IMPORTANCE_NONE keeps its notifications from
        // being shown. Older versions post the notification and start CancelNoticeService, which
        // reuses id 1337 and then removes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "服务通知", NotificationManager.IMPORTANCE_NONE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_UNKNOWN)
                    .build();
            channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.key_same), audioAttributes);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), channelId)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.app_name))
                    .setAutoCancel(true)
                    .build();
            startForeground(1337, notification);
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(com.garsalia.translator.R.mipmap.logo)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("Ready to work...");
            Notification notification = mBuilder.build();
            startForeground(1337, notification);
            // 启动一个清除前台通知的服务
            startService(new Intent(this, CancelNoticeService.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not used.
        return Service.START_STICKY;
    }

    public static void stopBleConnect(){
        BleScanner.getInstance().startScan();
    }

    public static void startBleConnect(){
        BleScanner.getInstance().stopScan();
    }

    public static void setOnBleStatusListener(BluetoothLeService.OnBleStatusListener onBleStatusListener) {
        BluetoothLeService.statusListener = onBleStatusListener;
    }

    public static OnBleStatusListener getOnBleStatusListener() {
        return BluetoothLeService.statusListener;
    }

    public static void setOnBleCmdListener(OnBleCmdListener onBleCmdListener) {
        BluetoothLeService.cmdListener = onBleCmdListener;
    }

    public static OnBleCmdListener getOnBleCmdListener() {
        return BluetoothLeService.cmdListener;
    }

    /**
     * Delivered on the main thread. MTU values act as signals: 4 means the adapter was switched
     * off and 1 means it was switched on, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MtuEvent event) {
        if (event.getMtu() == 4) {
            Logger.log("[ble service] 蓝牙被关闭 清除连接的deviceMirror");
            if (DeviceComponent.getInstance().isConnected()) {
                // Reported before the disconnect below, so listeners see CONNECT_DISMISS. With the
                // listener set in onCreate, this also asks BleConnectManager to reconnect just
                // before that disconnect.
                statusListener.onBleConnectStatus(EBleConnectionStatus.CONNECT_DISMISS);
            }
            BleConnectManager.getInstance().disconnect();
        } else if (event.getMtu() == 1) {
            Logger.log("[ble service] 蓝牙被打开");
            // Connects to the address stored as the bound device.
            String mac = UserConfigComponent.getInstance().getUserConfig().getBindDeviceInfo();
            BleConnectManager.getInstance().connectAddress(mac);
        }
    }

    public interface OnBleStatusListener {
        void onBleConnectStatus(EBleConnectionStatus status);
    }

    public interface OnBleCmdListener {
        void onCmd();
    }
}
