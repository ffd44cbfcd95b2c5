/*
 * Runs as a foreground Android service that owns one BLE link to the device and everything carried
 * over it. It connects by device object or MAC address. On success it enables notifications on the
 * command, data and battery characteristics, then writes a fixed handshake: start frame, bind code
 * and speed flag. Most handlers receive an EventBus event from elsewhere in the app and turn it
 * into a short frame whose first byte is an opcode, written to the command write characteristic.
 * Outcomes from connectCallback come back to this same service as ConnectStateEvent, which drives
 * reconnect or teardown. Link state lives in the static deviceMirror/previousDeviceMirror fields
 * and in flags that each connect request sets before the handshake reads them.
 */
package com.dordeza.spark.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.a.ConfigState;
import com.dordeza.spark.baseble.BleManager;
import com.dordeza.spark.baseble.a.BleConnectCallback;
import com.dordeza.spark.baseble.a.BleDataCallback;
import com.dordeza.spark.baseble.a.a.BleScanCallback;
import com.dordeza.spark.baseble.a.a.BleScanner;
import com.dordeza.spark.baseble.b.BleErrorCode;
import com.dordeza.spark.baseble.b.BleProperty;
import com.dordeza.spark.baseble.c.BleCharacteristic;
import com.dordeza.spark.baseble.c.DeviceMirror;
import com.dordeza.spark.baseble.d.BleException;
import com.dordeza.spark.baseble.model.BluetoothLeDevice;
import com.dordeza.spark.baseble.model.ScanResultEvent;
import com.dordeza.spark.bean.UserConfigInfo;
import com.dordeza.spark.component.AccountComponent;
import com.dordeza.spark.component.AppStateManager;
import com.dordeza.spark.component.a.SpeechPlayer;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.component.d.SpeechEngine;
import com.dordeza.spark.component.e.a.SpeechSession;
import com.dordeza.spark.component.e.b.SpeechPayload;
import com.dordeza.spark.db.DBHelper;
import com.dordeza.spark.db.TranslateResultModel;
import com.dordeza.spark.e.BleState;
import com.dordeza.spark.e.ConnectState;
import com.dordeza.spark.e.SleepTime;
import com.dordeza.spark.f.AudioFileEvent;
import com.dordeza.spark.f.BleConnectRequestEvent;
import com.dordeza.spark.f.BleErrorEvent;
import com.dordeza.spark.f.BleStateEvent;
import com.dordeza.spark.f.ConnectStateEvent;
import com.dordeza.spark.f.Events;
import com.dordeza.spark.f.FirmwareUpdateEvents;
import com.dordeza.spark.f.ItemMoveEventHolder;
import com.dordeza.spark.f.SpeechMessageEvent;
import com.dordeza.spark.k.AudioCodec;
import com.dordeza.spark.k.AudioSender;
import com.dordeza.spark.k.BleUuids;
import com.dordeza.spark.k.ErrorCode;
import com.dordeza.spark.k.HexUtils;
import com.dordeza.spark.k.c.PreferenceHelper;

import io.a.g_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every handler that touches speechPlayer depends on onCreate having run first, and every frame
 * writer depends on deviceMirror having been set by a successful connection.
 */
public class BluetoothLeService extends Service {
    private static final Logger logger = Logger.getLogger(BluetoothLeService.class.getName());

    /**
     * Serialises prompt playback between playResource and playResourceFile. playResource takes
     * this lock and then calls playResourceFile, which takes it again; that works because Java
     * monitors are reentrant.
     */
    private final Object playLock = new Object[0];

    /**
     * 蓝牙连接状态
     */
    public static DeviceMirror deviceMirror;

    /**
     * 上一个设备连接状态
     * 主要是用于，切换后台，并且切换连接的过程
     */
    public static DeviceMirror previousDeviceMirror;

    /**
     * Built anew in onConnectSuccess for each connection and set to null by disconnect, so the
     * NotifyStart, NotifyCommand and FirmwareUpdateSuccess handlers need a completed connection
     * before they arrive.
     */
    private SpeechSession speechSession;
    private SpeechPlayer speechPlayer;
    /**
     * Lets the first NotifyStartEvent after a CONNECT_SUCCESS reset and stop the player exactly
     * once; CONNECT_SUCCESS sets it back to false.
     */
    private Boolean initialized = false;

    // 保存扫描的所有的设备
    private List<BluetoothLeDevice> scannedDevices = new CopyOnWriteArrayList<>();

    /**
     * Command service: frames are written to ff01 and replies arrive on the notify characteristic.
     * The handshake and every event handler address the characteristic by these two UUIDs
     * directly.
     */
    private static UUID serviceUuid = UUID.fromString(BleUuids.COMMAND_SERVICE_UUID);
    private static UUID writeUuid = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static UUID notifyUuid = UUID.fromString(BleUuids.COMMAND_NOTIFY_UUID);

    /**
     * Data service: ff11 takes write-without-response audio through sendData, and the device's
     * audio comes back on the data notify characteristic.
     */
    private static UUID dataServiceUuid = UUID.fromString(BleUuids.DATA_SERVICE_UUID);
    private static UUID writeNoResponseUuid = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
    private static UUID dataNotifyUuid = UUID.fromString(BleUuids.DATA_NOTIFY_UUID);

    /**
     * Both are rebuilt by initCharacteristics on every successful connect and stay null until the
     * first one; sendData and sendCommand depend on them.
     */
    private BleCharacteristic writeNoResponseChar;
    private BleCharacteristic writeChar;

    /**
     * Overwritten by every ScanStateEvent. When the scan callback auto-connects, this chooses
     * request type 7 (default bind code, forced bind) over type 5.
     */
    private boolean superBind = false;
    /**
     * Becomes byte 1 of the 0x18 start frame. A scan-originated request sets it to true;
     * CONNECT_SUCCESS and the address/reconnect request types clear it.
     */
    private boolean isFromScanConnect = true;
    private boolean forceBind = false;// 是否强制绑定
    /**
     * Read once by sendBindCode. Both of its write callbacks clear it again, so the default code
     * is attempted for a single connection only.
     */
    private Boolean useDefaultBindCode = false;

    /**
     * -1 means no failure since the last success. onConnectFailure stamps the time of the first
     * failure and leaves later failures alone, so reconnect and request type 9 measure elapsed
     * time from that first failure.
     */
    private long connectStartTime = -1;
    /**
     * Guards against duplicate connects: a request for this same address returns true with no
     * action. It is set before the connect is issued and cleared by disconnect and
     * ExitConfirmEvent.
     */
    private String connectedAddress;

    private String notificationChannelId="cancel_id";
    /**
     * Returns the address of the last requested connection. It is set as soon as a connect is
     * requested, so it is not proof that the link is up.
     */
    public String getConnectedAddress(){
        return connectedAddress;
    }

    @Override
    public void onCreate() {
        // Registration must happen before any event can reach the handlers below; onDestroy undoes
        // it.
        EventBus.getDefault().a(this);

        com.f.a.i.c("BluetoothLeService register");

        // On API 26+ the channel has to exist before a Notification can name its id, so the
        // channel is created and registered first. The same id 1337 is cancelled in onDestroy.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel channel=new NotificationChannel(notificationChannelId,"服务通知", NotificationManager.IMPORTANCE_NONE);
            NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            AudioAttributes audioattr=new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_UNKNOWN).build();
            channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131558404"),audioattr);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
            Notification notification=new Notification.Builder(getApplicationContext(),notificationChannelId)
                    .setContentTitle("示例翻译器")
                    .setContentText("Ready to work...")
                    .setAutoCancel(true)
                    .build();
            startForeground(1337,notification);

        }else {
            startForeground(1337, new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.logo_icon)
                    .setContentTitle("示例翻译器")
                    .setContentText("Ready to work...").build());
            startService(new Intent(this,CancelNoticeService.class));
        }
        // 播放提示音
        speechPlayer = new SpeechPlayer(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent's
        // contents are never read here.
        Log.e("music","onStartCommand");
        return START_STICKY;
    }

    private MediaPlayer mediaPlayer;
    /**
     * Because stopBackgroundMusic runs first and nulls mediaPlayer, the null check always passes
     * and each call builds a fresh looping player from R.raw.no_notice. Called only from the
     * BroadcastEvent handler when the screen goes off and the saveService preference is true.
     */
    private void startBackgroundMusic() {
        stopBackgroundMusic();
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(MyApplication.appContext, R.raw.no_notice);
            mediaPlayer.setLooping(true);
        }
        Log.d("music","启动后台播放音乐");
        mediaPlayer.start();
    }

    private void stopBackgroundMusic(){
        // Does nothing when no player exists, so it can be called whether or not music is playing.
        if(mediaPlayer!=null){
            Log.d("music","关闭后台播放音乐");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.d("music","onDestroy");
        super.onDestroy();
        stopBackgroundMusic();
        EventBus.getDefault().b(this);
        BleManager.getInstance().clear();
        NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert systemService != null;
        systemService.cancel(1337);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; a bind request gets no IBinder.
        return null;
    }


    private PowerManager.WakeLock wakeLock;

    /**
     * Each call creates and acquires a new PARTIAL_WAKE_LOCK and stores it in wakeLock, replacing
     * the previous reference. A partial lock keeps the CPU running after the screen goes off. The
     * only caller is the BroadcastEvent handler, on screen-off while the app is in the foreground.
     */
    public void acquireWakeLock() {
        com.f.a.i.c("唤醒锁");
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        assert powerManager != null;
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PARTIAL_WAKE_LOCK");
        wakeLock.acquire();
    }

    public void releaseWakeLock() {
        // Releases only a lock that is still held and then drops the reference, so a second call
        // does nothing.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    // 响应监听APP状态变更
    // 主要是蓝牙的关闭
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleStateEvent event) {
        // In effect this fires only for ACTIVE_CLOSE; OPEN and every other state are ignored. The
        // link state is dropped so a stale deviceMirror is not reused after Bluetooth comes back.
        if (BleState.OPEN.getCode() != event.getState() && BleState.ACTIVE_CLOSE.getCode() == event.getState()) {
            com.f.a.i.e("在蓝牙关闭之前，清空当前的deviceMirror，防止下一次使用");
            disconnect();
        }
    }

    /**
     * Holds the name from the last RenameEvent. It is copied into AppStateManager only when a
     * successful PlayStateEvent arrives.
     */
    private String bluetoothName = "";

    /**
     * Builds the 4-byte start frame [0x18, fromScan, 0, forceBind]. Example: request type 5 sets
     * isFromScanConnect and forceBind to true, giving 18 01 00 01; after CONNECT_SUCCESS both are
     * false, giving 18 00 00 00. The result is only logged.
     */
    private void sendStartCommand() {
        com.f.a.i.c("0x18 start", "0x18");
        BleDataCallback callback = new BleDataCallback() {
            @Override
            public void onSuccess(byte[] data, BleCharacteristic characteristic, BluetoothLeDevice mBluetoothLeDevice) {
                logger.log(Level.INFO, "send 0x18");
                Log.e("0x18", "send 0x18 success");
            }

            @Override
            public void onFailure(BleException exception) {
                Log.e("0x18", "send 0x18 error");
            }
        };
        byte[] data = new byte[4];
        data[0] = 0x18;

        com.f.a.i.c("isFromScanConnect is : %s", isFromScanConnect);
        if (isFromScanConnect) {
            data[1] = (byte) 0x01;
        } else {
            data[1] = (byte) 0x00;
        }
        data[2] = 0;
        if (forceBind) {
            data[3] = (byte) 0x01;
        } else {
            data[3] = 0;
        }
        com.f.a.i.c("0x18 命令： " + HexUtils.bytesToHex(data));

        // Writes through the static deviceMirror, which onConnectSuccess assigns before calling
        // this.
        deviceMirror.getChannel().write(serviceUuid, writeUuid, callback, data, true);

    }

    @SuppressLint("CheckResult")
    public boolean connectDevice(final BluetoothLeDevice bluetoothLeDevice) {

        if (bluetoothLeDevice == null) {
            return false;
        }
        com.f.a.i.c("connect " + bluetoothLeDevice.toString());
        if (!BleManager.getInstance().isBleEnabled()) {
            com.f.a.i.c("ble 不可用");
            disconnect();
            return false;
        }

        if (connectedAddress != null && connectedAddress.equals(bluetoothLeDevice.getAddress())) {
            return true;
        }

        // Recorded before the connect is issued, so a second request for the same device made in
        // the meantime is treated as a duplicate.
        connectedAddress = bluetoothLeDevice.getAddress();

        // The connect call sits in the lambda of a chain built with 100 ms; the method returns
        // true before it runs.
        g_2.a(100L, TimeUnit.MILLISECONDS).a(io.a.a.b.a_2.a())
                .b(value -> BleManager.getInstance().connect(bluetoothLeDevice, connectCallback, false));

        return true;
    }

    @SuppressLint("CheckResult")
    public boolean connectByAddress(final String address) {

        com.f.a.i.c("开始连接设备：" + address);
        if (address == null || address.length() == 0) {
            com.f.a.i.c("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        if (!BleManager.getInstance().isBleEnabled()) {
            com.f.a.i.c("ble 不可用");
            disconnect();
            return false;
        }

        if (connectedAddress != null && connectedAddress.equals(address)) {
            return true;
        }

        connectedAddress = address;

        g_2.a(100L, TimeUnit.MILLISECONDS).a(io.a.a.b.a_2.a())
                .b(value -> BleManager.getInstance().connectByMac(address, connectCallback));

        return true;
    }

    /**
     * Takes one of two paths. With a live deviceMirror it reconnects that mirror. Otherwise it
     * falls back to a fresh connect to the bound device stored in the user config. Returns false
     * only when BLE is off or the reconnect time window has run out.
     */
    public boolean reconnect() {

        // The configured limit is compared against millisecond differences from
        // System.currentTimeMillis().
        int maxConnectTime = AppConfigComponent.getInstance().getConfig().getMAX_CONNECT_TIME();
        final Boolean isTop = AppConfigComponent.getInstance().getRuntimeState().isTop();

        if (!BleManager.getInstance().isBleEnabled()) {
            com.f.a.i.c("reconnect  ble 不可用");
            return false;
        }

        if (deviceMirror != null) {
            com.f.a.i.c("reconnect by mDeviceMirror ");
            deviceMirror.getBluetoothLeDevice();
            // The second argument is !isTop: true while the app is not on top. ConnectionModeEvent
            // passes the same value, true, for its DirectToBack switch.
            f.d_2.a(100L, TimeUnit.MILLISECONDS).a((f.c.b_2<Long>) value -> {
                deviceMirror.connect(connectCallback, !isTop, true);
            });
        } else {
            // The time limit applies only when the BLESCAN preference is true, and only while the
            // app is not on top. Example: limit 60000, first failure at t, now t+61000, app in
            // background: a ReconnectTimeoutEvent carrying 60000 is passed to EventBus and false
            // is returned. With the app on top, retries never stop.
            if (PreferenceHelper.getInstance(MyApplication.appContext).getBoolean("BLESCAN", false)) {
                Log.e("maxTime", "isTop " + isTop + "time: " + (System.currentTimeMillis() - connectStartTime) + " max: " + maxConnectTime);
                if (connectStartTime > 0 && (System.currentTimeMillis() - connectStartTime) > maxConnectTime && !isTop) {
                    com.f.a.i.c("在指定的时间内[%d]没有重连上，不再重连", maxConnectTime);
                    EventBus.getDefault().c(new Events.ReconnectTimeoutEvent(maxConnectTime));
                    return false;
                }
            }

            com.f.a.i.c("reconnect by mac ");

            // Goes through connectDevice, so a missing bound device yields no connect and the
            // duplicate-address check still applies.
            BluetoothLeDevice bindDevice = AccountComponent.getInstance().getUserConfig().getBindDeviceInfo();
            connectDevice(bindDevice);
        }
        return true;
    }

    /**
     * A mirror that BleManager does not report as connected is closed; a connected one is
     * disconnected through BleManager. Afterwards the session, the address and the AppStateManager
     * device are cleared and disconnectAll runs regardless. previousDeviceMirror is left alone, so
     * ExitConfirmEvent clears it separately.
     */
    public void disconnect() {
        com.f.a.i.c("  start disconnect");

        if (deviceMirror != null) {
            if (!BleManager.getInstance().isConnected(deviceMirror.getBluetoothLeDevice())) {
                deviceMirror.close();
            } else {
                BleManager.getInstance().disconnect(deviceMirror.getBluetoothLeDevice());
            }
            deviceMirror = null;
        }
        speechSession = null;
        connectedAddress = null;
        AppStateManager.getInstance().clearDevice();
        BleManager.getInstance().disconnectAll();
    }

    // 向蓝牙发送命令
    public void sendCommand(byte[] data) {
        if (deviceMirror != null) {
            deviceMirror.getChannel().execute(writeChar, commandCallback, data);
        } else {
            com.f.a.i.c("sendCommand : mDeviceMirror == null");
        }
    }

    // 向蓝牙发送音频
    public void sendData(byte[] data) {
        if (deviceMirror != null) {
            deviceMirror.getChannel().execute(writeNoResponseChar, commandCallback, data);
        } else {
            com.f.a.i.c("sendData : mDeviceMirror == null");
        }
    }

    // 接受数据
    private void enableCommandNotify(final DeviceMirror deviceMirror) {
        final BleCharacteristic characteristic = new BleCharacteristic.BleCharacteristicBuilder()
                .setBluetoothGatt(deviceMirror.getBluetoothGatt())
                .setPropertyType(BleProperty.PROPERTY_NOTIFY)
                .setServiceUuid(serviceUuid)
                .setCharacteristicUuid(notifyUuid)
                .build();

        final BleDataCallback callback = new BleDataCallback() {
            @Override
            public void onSuccess(byte[] data, BleCharacteristic characteristic, BluetoothLeDevice mBluetoothLeDevice) {
                com.f.a.i.c("---Rcv cmd: " + HexUtils.bytesToHex(data) + "  -------");
                // The bytes are copied before being handed on, so the player gets an array that
                // nothing else holds.
                byte[] cdata = new byte[data.length];
                System.arraycopy(data, 0, cdata, 0, data.length);

                // In assistant mode, device commands are read and logged but never reach the
                // player.
                Boolean assistantMode = AppConfigComponent.getInstance().getRuntimeState().isAssistantMode();
                if (!assistantMode) speechPlayer.onCommandData(cdata);
            }

            @Override
            public void onFailure(BleException exception) {
                Log.e("tag1", "[接受数据]： onFailure " + exception.getDescription());
            }
        };

        final BleDataCallback ncallback = new BleDataCallback() {
            @Override
            public void onSuccess(byte[] data, BleCharacteristic characteristic, BluetoothLeDevice mBluetoothLeDevice) {
                deviceMirror.setNotifyListener(characteristic, callback);
                logger.log(Level.INFO, "cmd get notify reigster success");
            }

            @Override
            public void onFailure(BleException exception) {
                com.f.a.i.c("设置cmd的notify失败");
                // A failure to enable command notify is reported as FirmwareUpdateSuccessEvent,
                // whose handler below calls speechSession.reboot().
                EventBus.getDefault().c(new FirmwareUpdateEvents.FirmwareUpdateSuccessEvent());
            }
        };

        BluetoothLeService.deviceMirror.getChannel().execute(characteristic, ncallback, null);
    }

    /**
     * Same two-stage setup as enableCommandNotify, applied to the battery level characteristic.
     * Each notification's first byte is forwarded as a BatteryEvent.
     */
    private void enableBatteryNotify(final DeviceMirror mirror) {
        final BleCharacteristic characteristic = new BleCharacteristic.BleCharacteristicBuilder()
                .setBluetoothGatt(mirror.getBluetoothGatt())
                .setPropertyType(BleProperty.PROPERTY_NOTIFY)
                .setServiceUuid(BleUuids.BATTERY_SERVICE_UUID)
                .setCharacteristicUuid(BleUuids.BATTERY_LEVEL_UUID)
                .build();

        final BleDataCallback callback = new BleDataCallback() {
            @Override
            public void onSuccess(byte[] data, BleCharacteristic characteristic, BluetoothLeDevice mBluetoothLeDevice) {
                com.f.a.i.a("电池电量信息是：" + data[0]);
                EventBus.getDefault().c(new Events.BatteryEvent(data[0]));
            }

            @Override
            public void onFailure(BleException exception) {
            }
        };

        final BleDataCallback ncallback = new BleDataCallback() {
            @Override
            public void onSuccess(byte[] data, BleCharacteristic characteristic, BluetoothLeDevice mBluetoothLeDevice) {
                mirror.setNotifyListener(characteristic, callback);
                com.f.a.i.c("设置电池状态的notify成功");
            }

            @Override
            public void onFailure(BleException exception) {
                // Unlike the command and data channels, a battery notify failure is only logged
                // and triggers no reboot.
                com.f.a.i.c("设置电池状态的notify失败");
            }
        };
        BluetoothLeService.deviceMirror.getChannel().execute(characteristic, ncallback, null);
    }

    /**
     * Same two-stage setup, on the data service's notify characteristic. Incoming audio goes to
     * speechPlayer.onAudioData unless assistant mode is on.
     */
    private void enableDataNotify(final DeviceMirror deviceMirror) {
        final BleCharacteristic characteristic = new BleCharacteristic.BleCharacteristicBuilder()
                .setBluetoothGatt(deviceMirror.getBluetoothGatt())
                .setPropertyType(BleProperty.PROPERTY_NOTIFY)
                .setServiceUuid(dataServiceUuid)
                .setCharacteristicUuid(dataNotifyUuid)
                .build();

        final BleDataCallback callback = new BleDataCallback() {
            @Override
            public void onSuccess(byte[] data, BleCharacteristic characteristic, BluetoothLeDevice mBluetoothLeDevice) {
                // Masking with 0xff logs the first byte unsigned, so 0xF0 prints as 240 rather
                // than -16.
                com.f.a.i.a("Rcv data(" + (data[0] & 0xff) + "): " + HexUtils.bytesToHex(data));

                byte[] cdata = new byte[data.length];
                System.arraycopy(data, 0, cdata, 0, data.length);
                // 播放接受到的数据
                Boolean assistantMode = AppConfigComponent.getInstance().getRuntimeState().isAssistantMode();
                if (!assistantMode) speechPlayer.onAudioData(cdata);
            }

            @Override
            public void onFailure(BleException exception) {
            }
        };

        final BleDataCallback ncallback = new BleDataCallback() {
            @Override
            public void onSuccess(byte[] data, BleCharacteristic characteristic, BluetoothLeDevice device) {
                deviceMirror.setNotifyListener(characteristic, callback);
                logger.log(Level.INFO, "data get notify reigster success");
            }

            @Override
            public void onFailure(BleException exception) {
                com.f.a.i.c("设置data的notify失败");
                // As with the command channel, failing to enable data notify leads to a reboot
                // through FirmwareUpdateSuccessEvent.
                EventBus.getDefault().c(new FirmwareUpdateEvents.FirmwareUpdateSuccessEvent());
            }
        };
        BluetoothLeService.deviceMirror.getChannel().execute(characteristic, ncallback, null);
    }

    /**
     * Builds the two write characteristics that sendData and sendCommand use. The handshake frames
     * sent right after do not depend on them, because they write by UUID.
     */
    private void initCharacteristics(DeviceMirror deviceMirror) {
        // 发送音频指令的特性
        writeNoResponseChar = new BleCharacteristic.BleCharacteristicBuilder()
                .setBluetoothGatt(deviceMirror.getBluetoothGatt())
                .setPropertyType(BleProperty.PROPERTY_WRITE_NO_RESPONSE)
                .setServiceUuid(dataServiceUuid)
                .setCharacteristicUuid(writeNoResponseUuid)
                .build();

        // 发送命令的特性
        writeChar = new BleCharacteristic.BleCharacteristicBuilder()
                .setBluetoothGatt(deviceMirror.getBluetoothGatt())
                .setPropertyType(BleProperty.PROPERTY_WRITE)
                .setServiceUuid(serviceUuid)
                .setCharacteristicUuid(writeUuid)
                .build();
    }

    /**
     * Frame [0x20, 1] turns the speed mode on and [0x20, 0] turns it off. It is sent during the
     * handshake on API 21+ and on every SpeedEvent.
     */
    private void sendSpeedCode(boolean enable) {
        com.f.a.i.a("send ble device speed code");
        BleDataCallback callback = new BleDataCallback() {
            @Override
            public void onSuccess(byte[] data, BleCharacteristic characteristic, BluetoothLeDevice mBleDevice) {
                com.f.a.i.a("send ble device speed code success");
            }

            @Override
            public void onFailure(BleException exception) {
                com.f.a.i.b("send ble device speed code failed");
            }
        };
        byte[] code = new byte[]{0x20, (byte) (enable ? 0x01 : 0x00)};
        deviceMirror.getChannel().write(serviceUuid, writeUuid, callback, code, true);
    }

    /**
     * Frame layout is 0x0D followed by the code bytes. Both callbacks clear useDefaultBindCode, so
     * success or failure alike returns the next connection to the account code.
     */
    private void sendBindCode() {
        Log.e("tag1", "send ble device bind code");
        logger.log(Level.INFO, "send ble device bind code");
        BleDataCallback callback = new BleDataCallback() {
            @Override
            public void onSuccess(byte[] data, BleCharacteristic characteristic, BluetoothLeDevice mBleDevice) {
                Log.i("tag1", "send ble device bind code success");
                useDefaultBindCode = false;
            }

            @Override
            public void onFailure(BleException exception) {
                com.f.a.i.c("send ble device bind code failed");
                useDefaultBindCode = false;
            }
        };

        if (useDefaultBindCode) {
            // The default frame is one byte longer than the decoded default code, and the loop
            // shifts each byte up by one position.
            byte[] bindCode = HexUtils.stringToBytes("placeholderbindcode");
            byte[] data = new byte[bindCode.length + 1];
            data[0] = 0xD;
            for (int i = 0, j = 1; i < bindCode.length; i++, j++) {
                data[j] = bindCode[i];
            }
            deviceMirror.getChannel().write(serviceUuid, writeUuid, callback, data, true);
        } else {
            // Copies exactly the first 16 bytes of the account's decoded bind code into a 17-byte
            // frame. The stored code must therefore decode to at least 16 bytes; any extra bytes
            // are not sent.
            String code = AccountComponent.getInstance().getUserInfo().getDeviceBindCode();
            byte[] bcode = HexUtils.hexToBytes(code);

            byte[] data = new byte[17];
            data[0] = 0xD;
            for (int i = 1; i <= 16; i++) {
                data[i] = bcode[i - 1];
            }
            deviceMirror.getChannel().write(serviceUuid, writeUuid, callback, data, true);
        }
    }

    // 连接的监听事件
    private BleConnectCallback connectCallback = new BleConnectCallback() {
        @Override
        public void onConnectSuccess(DeviceMirror deviceMirror) {

            // Success clears the failure clock and forgets any earlier mirror kept for a
            // DirectToBack switch.
            connectStartTime = -1;
            previousDeviceMirror = null;

            // Must come before the enable*Notify calls, because they execute through this static
            // field.
            BluetoothLeService.deviceMirror = deviceMirror;
            // 蓝牙已连接
            AppStateManager.getInstance().setDeviceName(deviceMirror.getBluetoothLeDevice().getName());
            logger.log(Level.INFO, "Connected to GATT server.");
            deviceMirror.initialize();

            // 注册。notify 蓝牙写的数据
            enableCommandNotify(deviceMirror);

            // 注册notify 音频数据
            enableDataNotify(deviceMirror);

            // 使能电池电量通知
            enableBatteryNotify(deviceMirror);

            // 初始化读写的特征值
            initCharacteristics(deviceMirror);

            logger.log(Level.INFO, "ble connect success");

            // 发送0x18
            sendStartCommand();

            // 然后发送绑定号
            sendBindCode();

            // Devices below API 21 never receive the speed frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 仅在5.0以上的手机发送开启倍速的方式
                Boolean bond = AccountComponent.getInstance().isSpeedEnabled();
                sendSpeedCode(bond);
            }
            speechSession = new SpeechSession(deviceMirror);
            ConfigState.getInstance().onDeviceConnected();
            speechPlayer.onConnected();
        }

        @Override
        public void onConnectFailure(BleException exception) {
            // 连接失败

            com.f.a.i.b("连接失败 exception code : " + exception.getCode());

            //设置全局变量为断开状态
            AppStateManager.getInstance().setConnected(false);

            if (BluetoothLeService.deviceMirror != null) {
                BluetoothLeService.previousDeviceMirror = BluetoothLeService.deviceMirror;
            }

            com.f.a.i.c("connectSuccessTime : " + connectStartTime);

            if (connectStartTime < 0) {
                // 连接失败
                connectStartTime = System.currentTimeMillis();
            }

            if (BluetoothLeService.deviceMirror != null && exception.getCode() == BleErrorCode.TIMEOUT) {
                postConnectState(ConnectState.CONNECT_DISMISS);
            } else {
                postConnectState(ConnectState.CONNECT_FAILED);
            }
        }

        @Override
        public void onDisconnect(boolean isActiveDisConnected) {
            com.f.a.i.e("主动连接断开 : " + isActiveDisConnected);
            com.f.a.i.c("connectSuccessTime : " + connectStartTime);

            //设置全局变量为断开状态
            AppStateManager.getInstance().setConnected(false);

            if (BluetoothLeService.deviceMirror != null) {
                if (!isActiveDisConnected)
                    BluetoothLeService.previousDeviceMirror = BluetoothLeService.deviceMirror;
            }

            com.f.a.i.e("ble status is : " + BleManager.getInstance().isBleEnabled());
            // 蓝牙连接状态
            if (!isActiveDisConnected && BluetoothLeService.deviceMirror != null) {
                postConnectState(ConnectState.CONNECT_DISMISS);
            } else {
                BluetoothLeService.deviceMirror = null;
                postConnectState(ConnectState.CONNECT_FAILED);
            }
        }

        @Override
        public void onConnectError(int state) {
            com.f.a.i.c("；连接错误 " + state);
            // ScanStateEvent(false, false) reaches this service's scan handler as a stop request;
            // ScanErrorEvent goes out alongside it.
            EventBus.getDefault().c(new Events.ScanStateEvent(false, false));
            EventBus.getDefault().c(new Events.ScanErrorEvent());

        }

        private void postConnectState(ConnectState state) {
            // Every state event carries connectedAddress, which still holds the address that was
            // requested when this runs.
            EventBus.getDefault().c(new ConnectStateEvent(state, connectedAddress));
        }
    };

    /**
     * Shared result callback for command frames. Failures are only logged and nothing is retried.
     */
    private BleDataCallback commandCallback = new BleDataCallback() {
        @Override
        public void onSuccess(byte[] data, BleCharacteristic characteristic, BluetoothLeDevice mBluetoothLeDevice) {
            Log.v("tag", "write channel success :" + characteristic.getUuid().toString());
        }

        @Override
        public void onFailure(BleException exception) {
            Log.e("tag", "write channel failed:" + exception.toString() + ",code :" + exception.getCode());
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStateEvent event) {
        if (ConnectState.CONNECT_DISMISS == event.getState()) {
            // 连接丢失
            com.f.a.i.c("蓝牙连接状态 蓝牙连接丢失");
            reconnect();
        } else if (ConnectState.CONNECT_REFUSED == event.getState()) {
            // 连接被拒绝(断开)
            disconnect();
            com.f.a.i.c("蓝牙连接状态 ble拒绝连接");
        } else if (ConnectState.CONNECT_FAILED == event.getState()) {
            // 连接失败
            com.f.a.i.c("蓝牙连接状态 蓝牙连接失败");
            disconnect();
        } else if (ConnectState.CONNECT_SUCCESS == event.getState()) {
            com.f.a.i.c("下一次连接，使用device的重连");
            // After a successful connection, later reconnects send start byte 1 as 0, use the
            // account bind code and do not force a bind.
            isFromScanConnect = false;
            useDefaultBindCode = false;
            forceBind = false;

            initialized = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleErrorEvent event) {
        com.f.a.i.c("recv ble error message, code is : " + event.getErrorCode());
        playResource(event.getErrorCode().resource);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.SpeedEvent event) {
        com.f.a.i.c("recv speech event speed, code is : " + event);
        sendSpeedCode(event.isEnabled());
    }

    // 听见无线语音相关的消息
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(SpeechMessageEvent event) {
        com.f.a.i.c("recv speech event message, code is : " + event.getType());

        switch (event.getType()) {
            case RELOGIN:
                SpeechEngine.getInstance().relogin();
                break;
            case RESPEECH:
                ConfigState.TaskNode task = ConfigState.getInstance().getCurrentTask();
                if (task != null && task.getId() == event.getTaskId())
                    SpeechEngine.getInstance().speak(task, speechPlayer.getPlaybackListener());
                break;
            case UNKOWN:
                ConfigState.getInstance().finish(ErrorCode.TTS_ERROR);
                playResource(R.raw.ttserror);
            default:
        }
    }


    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.BroadcastEvent event) {
        // The looping background music runs only while the screen is off and the saveService
        // preference is true; any other broadcast stops it. The wake lock changes only while the
        // app is in the foreground: it is acquired on screen-off and released on screen-on.
        com.f.a.i.c("一像素 广播 " + event.isScreenOff());
        boolean saveService = PreferenceHelper.getInstance(MyApplication.appContext).getBoolean("saveService", false);
        if(event.isScreenOff()&&saveService){
            startBackgroundMusic();
        }else {
            stopBackgroundMusic();
        }
        if (AppStateManager.getInstance().isForeground() && event.isScreenOff()) {
            acquireWakeLock();
        } else if (AppStateManager.getInstance().isForeground() && !event.isScreenOff()) {
            releaseWakeLock();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.BreathLightEvent type) {
        byte[] data = new byte[2];
        data[0] = 0x16;

        if (type.getType() == (byte) 0x00) {
            data[1] = 0x00;
            com.f.a.i.c("呼吸灯： " + HexUtils.bytesToHex(data));
            deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
        } else if (type.getType() == (byte) 0x01) {
            data[1] = 0x01;
            com.f.a.i.c("呼吸灯： " + HexUtils.bytesToHex(data));
            deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
        } else {
            byte[] d = new byte[1];
            d[0] = 0x16;
            com.f.a.i.c("呼吸灯： " + HexUtils.bytesToHex(data));
            deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, d, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.InfoRequestEvent event) throws IOException {

        // Without a connected mirror, an InfoResponseEvent of type ERROR answers instead.
        if (deviceMirror == null || !deviceMirror.isConnected()) {
            EventBus.getDefault().c(new Events.InfoResponseEvent(Events.InfoType.ERROR, "蓝牙未连接"));
            return;
        }

        // SN sends 0x0F, FIRMWARE 0x11 and RESOURCE 0x12. Any other type leaves the single byte at
        // 0 and still writes it.
        byte[] data = new byte[1];

        // 查询蓝牙SN
        if (Events.InfoType.SN == event.getType())
            data[0] = 0x0f;
        else if (Events.InfoType.FIRMWARE == event.getType()) {
            // 查询蓝牙固件版本
            data[0] = 0x11;
        } else if (Events.InfoType.RESOURCE == event.getType()) {
            // 查询语音资源包版本
            data[0] = 0x12;
        }
        deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.RenameEvent event) throws IOException {
        byte[] srcb = event.getName().getBytes();
        byte[] data = new byte[20];
        data[0] = 0x15;
        System.arraycopy(srcb, 0, data, 1, Math.min(srcb.length, data.length - 1));
        bluetoothName = event.getName();
        com.f.a.i.c("【修改蓝牙名称】" + new String(data));
        BleDataCallback bleCallback = new BleDataCallback() {
            @Override
            public void onSuccess(byte[] data, BleCharacteristic bc, BluetoothLeDevice d) {
                com.f.a.i.c("发送修改蓝牙名称成功");
            }

            @Override
            public void onFailure(BleException exception) {
            }
        };
        deviceMirror.getChannel().write(serviceUuid, writeUuid, bleCallback, data, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.PlayStateEvent event) throws IOException {
        if (true == event.isSuccess()) {
            AppStateManager.getInstance().setDeviceName(bluetoothName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.ReadStateEvent event) throws IOException {
        if (deviceMirror == null || !deviceMirror.isConnected()) {
            EventBus.getDefault().c(new Events.PlayStateEvent(false, "蓝牙未连接"));
            return;
        }
        byte[] data = new byte[1];
        data[0] = 0xE;

        deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.SleepTimeEvent event) throws IOException {
        if (deviceMirror == null || !deviceMirror.isConnected()) {
            EventBus.getDefault().c(new Events.PlayStateEvent(false, "蓝牙未连接"));
            return;
        }
        com.f.a.i.c("休眠时间 type: " + event.getType());
        byte[] data = new byte[5];
        data[0] = 0x4;
        if (event.getType() == SleepTime.THREE.getCode()) {
            data[1] = (byte) 0xB4;
            data[2] = (byte) 0x0;
            data[3] = (byte) 0x0;
            data[4] = (byte) 0x0;
            deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
        } else if (event.getType() == SleepTime.FIVE.getCode()) {
            data[1] = (byte) 0x2C;
            data[2] = (byte) 0x1;
            data[3] = (byte) 0x0;
            data[4] = (byte) 0x0;
            deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
        } else if (event.getType() == SleepTime.TEN.getCode()) {
            data[1] = (byte) 0x58;
            data[2] = (byte) 0x2;
            data[3] = (byte) 0x0;
            data[4] = (byte) 0x0;
            deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
        } else if (event.getType() == SleepTime.FIFTEEN.getCode()) {
            data[1] = (byte) 0x84;
            data[2] = (byte) 0x3;
            data[3] = (byte) 0x0;
            data[4] = (byte) 0x0;
            deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
        } else {
            byte[] bytes = new byte[1];
            bytes[0] = 0x4;
            deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, bytes, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.LightEvent event) throws IOException {

        if (deviceMirror == null || !deviceMirror.isConnected()) {
            EventBus.getDefault().c(new Events.VolumeEvent(false, "蓝牙未连接", 0));
            return;
        }
        byte[] data;
        if (event.getValue() < 0) {
            data = new byte[1];
        } else {
            data = new byte[2];
            data[1] = (byte) (event.getValue() & 0xff);
        }
        data[0] = 0x3;
        deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.AudioQualityEvent event) throws IOException {
        if (deviceMirror == null || !deviceMirror.isConnected()) {
            EventBus.getDefault().c(new Events.VolumeEvent(false, "蓝牙未连接", 0));
            return;
        }

        if (UserConfigInfo.AudioQualityType.K16 == event.getQuality()) {
            byte[] data = new byte[2];
            data[0] = 0x17;
            data[1] = 0x0;
            deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
        } else if (UserConfigInfo.AudioQualityType.K08 == event.getQuality()) {
            byte[] data = new byte[2];
            data[0] = 0x17;
            data[1] = 0x1;
            deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
        } else if (UserConfigInfo.AudioQualityType.EMPTY == event.getQuality()) {
            byte[] data = new byte[1];
            data[0] = 0x17;
            deviceMirror.getChannel().write(serviceUuid, writeUuid, commandCallback, data, true);
        }
    }

    // 请求连接蓝牙的相关处理
    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(BleConnectRequestEvent event) throws IOException {
        com.f.a.i.c("Service 连接设备 " + event.getType());
        // 首次连接，并且要通过绑定才可以
        if (1 == event.getType()) {
            useDefaultBindCode = false;
            isFromScanConnect = true;
            forceBind = false;
            connectDevice(event.getDevice());
        } else if (5 == event.getType()) {
            useDefaultBindCode = false;
            isFromScanConnect = true;
            forceBind = true;
            connectDevice(event.getDevice());
        } else if (2 == event.getType()) {
            useDefaultBindCode = false;
            isFromScanConnect = true;
            forceBind = false;
            connectByAddress(event.getAddress());
        }
        // 当测试完发送默认绑定码的情况
        else if (3 == event.getType()) {
            // 在扫描完连接的时候，发送其使用默认的绑定码
            useDefaultBindCode = true;
            isFromScanConnect = true;
            forceBind = false;
            connectDevice(event.getDevice());
        } else if (7 == event.getType()) {
            useDefaultBindCode = true;
            isFromScanConnect = true;
            forceBind = true;
            connectDevice(event.getDevice());
        } else if (4 == event.getType()) {
            useDefaultBindCode = false;
            isFromScanConnect = false;
            forceBind = false;
            connectByAddress(event.getAddress());
        } else if (8 == event.getType()) {
            useDefaultBindCode = false;
            isFromScanConnect = false;
            forceBind = false;
            reconnect();
        } else if (9 == event.getType()) {
            // Type 9 reconnects only once the configured window since connectStartTime has passed,
            // and restamps connectStartTime when it does. A second request inside the window
            // therefore does nothing. With connectStartTime at -1 the elapsed time always exceeds
            // the limit.
            int maxConnectTime = AppConfigComponent.getInstance().getConfig().getMAX_CONNECT_TIME();
            com.f.a.i.c("在开启屏幕的时候，执行重连");
            if ((System.currentTimeMillis() - connectStartTime) > maxConnectTime) {
                com.f.a.i.c("在开启屏幕的时候，执行重连");
                connectStartTime = System.currentTimeMillis();
                useDefaultBindCode = false;
                isFromScanConnect = false;
                forceBind = false;
                reconnect();
            }
        }
    }

    // speech 相关事件的通知（一般是直接向蓝牙写命令即可）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FirmwareUpdateEvents.NotifyStartEvent event) throws IOException {
        // Resets and stops the player once per connection. It then cancels any running timer,
        // installs the payload from this event, starts the timer with 240 and sends
        // ENABLE_NOTIFICATION through the session. A connected session is required.
        if (!initialized) {
            speechPlayer.reset();
            speechPlayer.stop();
            initialized = true;
        }

        if (speechSession.getTimeoutTimer() != null) {
            speechSession.getTimeoutTimer().cancel();
        }

        speechSession.setPayload(SpeechPayload.from(event.getData()));
        speechSession.getTimeoutTimer().start(240);

        speechSession.handleCommand(new FirmwareUpdateEvents.NotifyCommandEvent(FirmwareUpdateEvents.NotifyCommandEvent.Command.ENABLE_NOTIFICATION));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FirmwareUpdateEvents.NotifyCommandEvent event) throws IOException {
        // Forwards the command to the current session unchanged, so it needs a connection.
        speechSession.handleCommand(event);
    }

    // 退出确认的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.ExitConfirmEvent event) throws IOException {
        com.f.a.i.c("call disconnect !");
        connectedAddress = null;
        BluetoothLeService.previousDeviceMirror = null;

        disconnect();
    }

    /**
     * Set by ScanFlagEvent and cleared when a scan starts. Stopping a scan publishes the collected
     * list only while it is set.
     */
    private Boolean scanEnded = false;

    // 扫描结束的标记
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.ScanFlagEvent event) throws IOException {
        scanEnded = true;
    }

    // 扫描第一阶段，只要扫描列表
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(Events.ScanStateEvent event) throws IOException {
        superBind = event.isSuperBind();
        if (event.isStart()) {
            scannedDevices.clear();
            scanEnded = false;
            BleManager.getInstance().startScan(bleScanner);
        } else {
            com.f.a.i.e("call stop scan message");
            BleManager.getInstance().stopScan(bleScanner);

            if (scanEnded) {
                com.f.a.i.c("bluetoothList" + scannedDevices);

                EventBus.getDefault().c(new Events.ScanResultListEvent(scannedDevices));
            }
        }
    }

    // 单独操作数据库的事件
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(ItemMoveEventHolder.ItemMoveEvent event) throws IOException {

        com.f.a.i.c("ItemMoveEvent start");
        TranslateResultModel translateResultModel = DBHelper.create().getModelByTime(event.getTime());
        ConfigState.getInstance().setOperation(event.getOperation());
        ConfigState.getInstance().moveItem(translateResultModel, event.getFromPosition(), event.getToPosition());
    }

    // 扫描结果监听监听
    private BleScanner bleScanner = new BleScanner(new BleScanCallback() {

        // Auto-connect state. The first qualifying device opens a 100 ms window and becomes
        // pendingDevice. scanPending stays true until a different qualifying address shows up or
        // the window closes.
        private boolean scanPending = false;
        private boolean intervalStarted = false;
        private String currentAddress = null;
        private String previousAddress = null;
        private BluetoothLeDevice pendingDevice;

        @SuppressLint("CheckResult")
        @Override
        public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
            // Every found device is passed into a chain whose subscriber calls handleDevice.
            g_2.a(bluetoothLeDevice).b(io.a.h.a_2.b()).c(io.a.h.a_2.b()).b(btd -> handleDevice(btd));

        }

        @SuppressLint("CheckResult")
        private void handleDevice(final BluetoothLeDevice bluetoothLeDevice) {
            boolean isNew = true;

            for (BluetoothLeDevice bld : scannedDevices) {
                if (bluetoothLeDevice.getAddress().equals(bld.getAddress())) {
                    isNew = false;
                    break;
                }
            }

            if (isNew) {
                scannedDevices.add(bluetoothLeDevice);
            }

            String hex = bluetoothLeDevice.getName() == null ? "" : HexUtils.stringToHex(bluetoothLeDevice.getName());
            if (hex != null && hex.endsWith("04")) {
                com.f.a.i.c("select (04) " + bluetoothLeDevice.getName() + " " + bluetoothLeDevice.getRssi());
            } else {
                com.f.a.i.c("select (don't have 04) " + bluetoothLeDevice.getName() + " " + bluetoothLeDevice.getRssi());
                return;
            }
            // Taken after the name filter, so it is never null when compared below.
            currentAddress = bluetoothLeDevice.getAddress();

            com.f.a.i.c("=============   扫描到了设备  =============   " + bluetoothLeDevice.getName());
            // 设置 100 ms的间隔
            if (intervalStarted) {
                if (currentAddress.equals(previousAddress)) {
                    Log.i("tag", "又一个进入，但是和上次相同的");
                } else {
                    Log.i("tag", "又一个进入  不同的");
                    if (scanPending) {
                        // Clearing the flag makes the pending window end without connecting,
                        // because two distinct candidates were seen.
                        scanPending = false;
                        // 当存在第二个的时候
                        EventBus.getDefault().c(new Events.ScanRestartEvent());
                        EventBus.getDefault().c(new Events.ScanStateEvent(false, false));
                    }
                }
            } else {
                com.f.a.i.c("start interval");
                scanPending = true;
                intervalStarted = true;
                previousAddress = bluetoothLeDevice.getAddress();
                pendingDevice = bluetoothLeDevice;
                // Runs when the window closes. It either connects the pending device or does
                // nothing, and resets the scan state in both cases.
                g_2.a(100L, TimeUnit.MILLISECONDS).b(aLong -> {
                    com.f.a.i.c("postDelayed1  start: " + scanPending);
                    if (scanPending) {
                        BleManager.getInstance().stopScan(bleScanner);
                        Log.i("tag", "是超级绑定: " + superBind);
                        BleConnectRequestEvent event = superBind ? new BleConnectRequestEvent(7, null, pendingDevice, false) :
                                new BleConnectRequestEvent(5, null, pendingDevice, false);
                        EventBus.getDefault().c(event);
                    }
                    resetScanState();
                });
            }
        }

        // Also empties scannedDevices. previousAddress is left as it is, but the next qualifying
        // device overwrites it because intervalStarted is false again.
        private void resetScanState() {
            scanPending = false;
            intervalStarted = false;
            currentAddress = null;
            scannedDevices.clear();
            pendingDevice = null;
        }

        @Override
        public void onScanFinish(ScanResultEvent event) {
            com.f.a.i.c("扫描蓝牙结束" + event.getDeviceList().size());

            resetScanState();

            EventBus.getDefault().c(new Events.ScanStateEvent(true, false));
        }

        @Override
        public void onScanTimeout() {
            com.f.a.i.c("扫描蓝牙发生超时");

            EventBus.getDefault().c(new Events.ScanStateEvent(true, false));
        }

        @Override
        public void onScanError(int errorCode) {
            com.f.a.i.c("扫描蓝牙错误 " + errorCode);
            EventBus.getDefault().c(new Events.ScanStateEvent(false, false));
            EventBus.getDefault().c(new Events.ScanErrorEvent());
        }
    }).setScanTimeout(65296).setMinRssi(-70);

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onMessageEvent(FirmwareUpdateEvents.FirmwareUpdateSuccessEvent event) throws IOException {
        com.f.a.i.c("send reboot command, wait auto reconnect, don");
        speechSession.reboot();
    }

    // 一次性的电量信息获取
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.BatteryQueryEvent event) throws IOException {
        if (event == null) {
            com.f.a.i.c("read power info  == null");
            return;
        }

        deviceMirror.getChannel().read(BleUuids.BATTERY_SERVICE_UUID, BleUuids.BATTERY_LEVEL_UUID, new BleDataCallback() {
            @Override
            public void onSuccess(byte[] data, BleCharacteristic characteristic, BluetoothLeDevice mBluetoothLeDevice) {
                com.f.a.i.c("电池电量信息是：" + data[0]);
                EventBus.getDefault().c(new Events.BatteryEvent(data[0]));
            }

            @Override
            public void onFailure(BleException exception) {
                EventBus.getDefault().c(new Events.BatteryEvent(-1, false, "获取电池电量失败"));
            }
        });
    }

    // 语音识别相关事件
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(Events.RecognitionEvent event) throws IOException {
        com.f.a.i.c("recv event : " + event.getKind());
        if (Events.RecognitionEvent.Kind.ASR_RETRY == event.getKind()) {
            ConfigState.getInstance().retry(event.getErrorCode(), false);
        } else if (Events.RecognitionEvent.Kind.TTS == event.getKind()) {
            com.f.a.i.c("call tts");
            SpeechEngine.getInstance().speak(ConfigState.getInstance().getCurrentTask(), speechPlayer.getPlaybackListener());
        } else if (Events.RecognitionEvent.Kind.COMPLETE == event.getKind()) {
            ConfigState.getInstance().finish(event.getErrorCode());
            if (ErrorCode.OK == event.getErrorCode()) {
                // 播放成功说完，不进行播放提示语了
            } else if (event.getErrorCode().resource > 0) {
                playResource(event.getErrorCode().resource);
            }
        }
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.ConnectionModeEvent event) {
        com.f.a.i.b("蓝牙连接状态发生变化:"+event.getDirection());
        if (!BleManager.getInstance().isBleEnabled()) {
            com.f.a.i.c("reconnect  ble 不可用");
            return;
        }
        if (AppStateManager.getInstance().isForeground()) {
            // 在解锁，但是app在屏幕上的状态下，不进行后台切换的处理
            return;
        }

        if (event.getDirection() == Events.ConnectionModeEvent.Direction.BackToDirect) {
            com.f.a.i.c("从后台，切换未前台");
            // There is no mirror to reopen, so the switch is skipped.
            if (deviceMirror == null) return;

            deviceMirror.close();
            g_2.a(100L, TimeUnit.MILLISECONDS).a(io.a.a.b.a_2.a()).b(value -> {
                com.f.a.i.e("mDeviceMirror from back to direct mode: " + deviceMirror);
                deviceMirror.connect(connectCallback, false, false);
            });
        } else if (Events.ConnectionModeEvent.Direction.DirectToBack == event.getDirection()) {
            com.f.a.i.c("从扫描到直接连接最后一个有效句柄 [%s] [%s]", previousDeviceMirror, deviceMirror);

            if (previousDeviceMirror == null && deviceMirror == null) return;
            if (deviceMirror != null) {
                deviceMirror.close();
            } else {
                BleManager.getInstance().disconnectAll();
            }

            // 直接连接的时候，sdk尚未进入可用的实例
            if (deviceMirror == null && previousDeviceMirror != null) {
                deviceMirror = previousDeviceMirror;
                previousDeviceMirror = null;
            }

            g_2.a(500L, TimeUnit.MILLISECONDS).a(io.a.a.b.a_2.a()).b(value -> {
                com.f.a.i.e("mDeviceMirror from scan to back mode: " + deviceMirror);
                deviceMirror.connect(connectCallback, true, false);
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.ReceiveTimeoutEvent event) {
        com.f.a.i.b("接收数据发生超时，手动发送自己0902停止命令");
        // 当发生超时的时候手动发送 0902 命令
        // 即主动停止后续的操作

        byte[] speechStop = new byte[2];
        speechStop[0] = 0x9;
        speechStop[1] = 0x2;
        speechPlayer.onCommandData(speechStop);
    }

    /**
     * Nothing is played in assistant mode, or when ConfigState disallows tips unless play is true.
     * The whole raw resource is read in one call, sized by available(). K16 audio is played as is;
     * K08 is decoded, resampled and re-encoded. Any other quality leaves writeData null, and null
     * is still passed to play. A running playback is stopped, with a 200 ms pause, before prepare
     * and play.
     */
    public void playResourceFile(int resId, boolean play) {
        synchronized (playLock) {

            com.f.a.i.c("playResourceFile " + resId);

            if (true == AppConfigComponent.getInstance().getRuntimeState().isAssistantMode()) return;

            if (!ConfigState.getInstance().canPlayTips() && !play) return;

            byte[] writeData;
            byte[] data;
            InputStream open_raw_ogg = null;
            try {
                open_raw_ogg = getResources().openRawResource(resId);

                com.f.a.i.c("getAudioQuality: " + AccountComponent.getInstance().getUserConfig().getAudioQuality());

                data = new byte[open_raw_ogg.available()];
                open_raw_ogg.read(data);
                writeData = null;
                AudioCodec audioCodec = new AudioCodec();
                if (UserConfigInfo.AudioQualityType.K16.ordinal() == AccountComponent.getInstance().getUserConfig().getAudioQuality()) {
                    writeData = data;
                } else if (UserConfigInfo.AudioQualityType.K08.ordinal() == AccountComponent.getInstance().getUserConfig().getAudioQuality()) {
                    writeData = audioCodec.encode(audioCodec.resample(audioCodec.decode(data)));
                }
                if (speechPlayer.isPlaying()) {
                    speechPlayer.stop();
                    Thread.sleep(200);
                }
                speechPlayer.prepare();
                speechPlayer.play(writeData, true);
            } catch (Exception e) {
                // Any failure while reading, transcoding or playing is logged and swallowed; the
                // finally block still closes the stream.
                com.f.a.i.c("parse resource file error : " + e);
            } finally {
                if (open_raw_ogg != null) {
                    try {
                        open_raw_ogg.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Passes play=false, so the canPlayTips gate applies. It is used for error and TTS tones.
     */
    public void playResource(int resId) {
        synchronized (playLock) {
            playResourceFile(resId, false);
        }
    }

    /**
     * Plays a file from the account's audio directory through speechPlayer, with the same quality
     * handling as playResourceFile but without playLock or the tips gate. A missing file returns
     * silently. Exceptions inside are ignored, but an IOException from close still reaches the
     * caller.
     */
    public void playAudioFile(String file) throws IOException {
        byte[] writeData;
        byte[] data;
        File f = new File(AccountComponent.getInstance().getAudioDir() + "/" + file);
        if (!f.exists()) {
            return;
        }
        InputStream inputStream = new FileInputStream(f);
        try {
            data = new byte[inputStream.available()];
            inputStream.read(data);
            writeData = null;
            AudioCodec audioCodec = new AudioCodec();
            {
                if (UserConfigInfo.AudioQualityType.K16.ordinal() == AccountComponent.getInstance().getUserConfig().getAudioQuality()) {
                    writeData = data;
                } else if (UserConfigInfo.AudioQualityType.K08.ordinal() == AccountComponent.getInstance().getUserConfig().getAudioQuality()) {
                    writeData = audioCodec.encode(audioCodec.resample(audioCodec.decode(data)));
                }
                if (speechPlayer.isPlaying()) {
                    speechPlayer.stop();
                    Thread.sleep(200);
                }
                speechPlayer.prepare();
                speechPlayer.play(writeData, true);
            }
        } catch (Exception ignored) {
        } finally {
            inputStream.close();
        }
    }

    /**
     * Decodes the file with AudioCodec and passes the result to AudioSender, ignoring the audio
     * quality setting. A missing file returns silently, and any exception is rethrown after the
     * stream is closed.
     */
    private void sendAudioFile(String file) throws IOException {
        byte[] data;
        byte[] writeData;
        File f = new File(AccountComponent.getInstance().getAudioDir() + "/" + file);
        if (!f.exists()) {
            return;
        }
        InputStream inputStream = new FileInputStream(f);
        try {
            data = new byte[inputStream.available()];
            inputStream.read(data);
            AudioCodec audioCodec = new AudioCodec();
            writeData = audioCodec.decode(data);
            AudioSender.getInstance().play(writeData);
        } catch (Exception e) {
            throw e;
        } finally {
            inputStream.close();
        }
    }

    // 向蓝牙发送音频文件
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(AudioFileEvent.Playback event) throws IOException {

        com.f.a.i.c("播放音频文件:  " + event.getPath() + " " + event.getTarget());

        if (event.getPath() == null && event.getResId() < 0) {
            com.f.a.i.c("null == event.getPath()");
            return;
        }

        if (AudioFileEvent.Playback.Target.OnDevice == event.getTarget()) {
            // 如果是发送音频到蓝牙端，那么这里使用现有的功能去操作
            playAudioFile(event.getPath());
        } else if (AudioFileEvent.Playback.Target.OnPhone == event.getTarget()) {
            sendAudioFile(event.getPath());
        } else if (AudioFileEvent.Playback.Target.Tips == event.getTarget()) {
            com.f.a.i.c("Tips");
            playResourceFile(event.getResId(), true);
        }
    }
}
