/*
 * Keeps one BLE link to the device for the whole process. connect and connectAddress record the
 * target address and start a delayed connect, and every outcome returns through one shared
 * callback to onConnectSuccess, onConnectFailed, onConnectLost or onConnectError. Those handlers
 * update DeviceComponent and report an EBleConnectionStatus to BluetoothLeService. On success the
 * mirror is stored, the command, data and battery notifications are opened, and handshake, bind
 * and speed frames are written before the CommandSession is created. mDeviceMirror, mPendingDevice
 * and isReConnect are shared between the loss handlers and reconnect, which uses them to choose
 * between retrying the current mirror, starting a timed scan or falling back to the saved mirror.
 */
package com.garsalia.ble.command;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.timer.DelayTimer;
import com.dordeza.lib_ble.baseble.BleManager;
import com.dordeza.lib_ble.baseble.callback.BleCallback;
import com.dordeza.lib_ble.baseble.callback.BleConnectCallback;
import com.dordeza.lib_ble.baseble.core.DeviceMirror;
import com.dordeza.lib_ble.baseble.core.GattChannel;
import com.dordeza.lib_ble.baseble.utils.HexUtil;
import com.dordeza.lib_ble.baseble.common.BleExceptionCode;
import com.dordeza.lib_ble.baseble.exception.BleException;
import com.dordeza.lib_ble.baseble.exception.ConnectException;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.garsalia.ble.command.session.core.CommandSession;
import com.garsalia.ble.config.BleUuids;
import com.garsalia.ble.config.EBleConnectionStatus;
import com.garsalia.ble.receive.BleReceiveManager;
import com.garsalia.commond.HttpLog;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.server.BluetoothLeService;

/**
 * A singleton, so callers and the notifiers in this package read the same mirror through
 * getInstance().
 */
public class BleConnectManager {


    private static BleConnectManager instance;

    /**
     * Address of the last connect request. It is set before the delayed connect runs and cleared
     * only by disconnect; while it equals the requested address, connect and connectAddress return
     * true without a new attempt.
     */
    private String mDeviceAddress;
    /**
     * Mirror of the current or last link. An unrequested drop keeps it so reconnect can reuse it;
     * disconnect and the else branch of onConnectLost set it to null.
     */
    private DeviceMirror mDeviceMirror;
    /**
     * Null until onConnectSuccess has queued its frames, and null again after disconnect, so
     * callers of getCommandSession must allow null.
     */
    private CommandSession mCommandSession;

    /**
     * Each callback is routed to the handler below: a mirror means connected, a BleException means
     * failed, a boolean means lost and an int means error. doConnect,
     * doConnectAddress and switchToBackMode all register this same callback.
     */
    private BleConnectCallback mConnectCallback = new BleConnectCallback() {

        /**
         * 已连接
         */
        @Override
        public void onConnectSuccess(DeviceMirror deviceMirror) {
            BleConnectManager.this.onConnectSuccess(deviceMirror);
        }

        /**
         * 连接失败
         */
        @Override
        public void onConnectFailure(BleException exception) {
            onConnectFailed(exception);
        }

        /**
         * 断开连接
         *
         * @param isActiveDisConnected 是否是主动调用了断开连接,{@code true}:是 {@code false}:否
         */
        @Override
        public void onDisconnect(boolean isActiveDisConnected) {
            onConnectLost(isActiveDisConnected);
        }

        @Override
        public void onConnectError(int connectionState) {
            BleConnectManager.this.onConnectError(connectionState);
        }
    };

    /**
     * 设置当前BLE连接的地址
     *
     * @param deviceAddress 地址
     */
    public void setDeviceAddress(String deviceAddress) {
        mDeviceAddress = deviceAddress;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    /**
     * 管理BLE连接镜像对象
     */
    public void setDeviceMirror(DeviceMirror deviceMirror) {
        mDeviceMirror = deviceMirror;
    }

    /**
     * 获取管理BLE连接镜像对象
     */
    public DeviceMirror getDeviceMirror() {
        return mDeviceMirror;
    }

    /**
     * 获取命令会话对象
     */
    public CommandSession getCommandSession() {
        return mCommandSession;
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each building one.
     */
    public static BleConnectManager getInstance() {
        if (instance == null) {
            synchronized (BleConnectManager.class) {
                if (instance == null) {
                    instance = new BleConnectManager();
                }
            }
        }
        return instance;
    }


    /**
     * 连接出错
     */
    private void onConnectError(int connectionState) {
        // Reports CONNECT_FAILED and then asks the service to start connecting again, leaving the
        // mirror and address untouched.
        Logger.log("[蓝牙连接]连接错误 code:" + connectionState);
        BluetoothLeService.getOnBleStatusListener().onBleConnectStatus(EBleConnectionStatus.CONNECT_FAILED);
        BluetoothLeService.startBleConnect();
    }

    /**
     * Backup of the mirror, taken on an unrequested loss or on a failure while a mirror existed.
     * onConnectSuccess clears it, and reconnect promotes it to mDeviceMirror once a timed scan has
     * run out.
     */
    private DeviceMirror mPendingDevice;

    /**
     * Timestamp in milliseconds of the first failure since the last success; -1 means none.
     * onConnectFailed sets it only while it is negative, so later failures keep the first time.
     */
    private long firstConnectFailedTime = -1;
    /**
     * 连接丢失
     *
     * @param isActiveDisConnected 是否是主动调用了断开连接
     */
    private void onConnectLost(boolean isActiveDisConnected) {
        Logger.log("[蓝牙连接]连接丢失 是否主动断开:" + isActiveDisConnected);
        DeviceComponent.getInstance().setConnected(false);
        // An unrequested drop with a known mirror keeps mDeviceMirror, backs it up and reports
        // CONNECT_DISMISS, so a later reconnect takes its mirror path. A requested drop, or any
        // drop with no mirror, clears the mirror and reports CONNECT_FAILED; for example,
        // reconnect calls this with mDeviceMirror already null, so it always lands in the FAILED
        // branch.
        if (mDeviceMirror != null && !isActiveDisConnected) {
            mPendingDevice = mDeviceMirror;
        }
        if (!isActiveDisConnected && mDeviceMirror != null) {
            BluetoothLeService.getOnBleStatusListener().onBleConnectStatus(EBleConnectionStatus.CONNECT_DISMISS);
            HttpLog.getInstance().logError("BLE", HttpLog.HttpErrorEnum.BLE_DISCONNECT);
        } else {
            mDeviceMirror = null;
            BluetoothLeService.getOnBleStatusListener().onBleConnectStatus(EBleConnectionStatus.CONNECT_FAILED);
        }
    }

    /**
     * 连接失败
     */
    private void onConnectFailed(BleException exception) {
        Logger.log("[蓝牙连接]连接失败 code:" + exception.getCode() + " Description:" + exception.getDescription());
        // Read before it is cleared so the status-19 check below can tell a drop of an established
        // link from a failed attempt.
        boolean isConnected = DeviceComponent.getInstance().isConnected();
        DeviceComponent.getInstance().setConnected(false);
        if (mDeviceMirror != null) {
            mPendingDevice = mDeviceMirror;//保存当前链接的备份
        }
        // A ConnectException with GATT status 19, while a mirror exists and the link was up, is
        // reported as CONNECT_DISMISS and returns early, leaving firstConnectFailedTime untouched.
        if (exception instanceof ConnectException && mDeviceMirror != null && (19 == ((ConnectException) exception).getGattStatus()) && isConnected) {
            BluetoothLeService.getOnBleStatusListener().onBleConnectStatus(EBleConnectionStatus.CONNECT_DISMISS);
            return;
        }
        if (firstConnectFailedTime < 0) {
            firstConnectFailedTime = System.currentTimeMillis();
        }
        // A timeout with a mirror present is treated like a dismissed link. Every other failure,
        // and any failure with no mirror yet, reports CONNECT_FAILED; the mirror is not cleared in
        // either case.
        if (mDeviceMirror != null && exception.getCode() == BleExceptionCode.TIMEOUT) {
            BluetoothLeService.getOnBleStatusListener().onBleConnectStatus(EBleConnectionStatus.CONNECT_DISMISS);
        } else {
            BluetoothLeService.getOnBleStatusListener().onBleConnectStatus(EBleConnectionStatus.CONNECT_FAILED);
        }

    }

    /**
     * 连接成功
     */
    private void onConnectSuccess(DeviceMirror deviceMirror) {
        // Success resets the failure timestamp, the timed-reconnect flag and the backup, so the
        // next loss starts a fresh reconnect cycle.
        firstConnectFailedTime = -1;
        isReConnect = false;
        mPendingDevice = null;

        // Must be stored before the notifiers run: DataNotifier and PowerNotifier enable their
        // channels through BleConnectManager.getInstance().getDeviceMirror(), and the send methods
        // below write through mDeviceMirror.
        mDeviceMirror = deviceMirror;
        DeviceComponent.getInstance().setDeviceName(mDeviceMirror.getBluetoothLeDevice().getName());

        Logger.log("[蓝牙连接]连接成功 建立连接 准备验证");
        deviceMirror.initialize();

        // Each notifier returns silently if its service or characteristic is missing, so a device
        // lacking one channel still connects; the lambdas forward received values to the static
        // handlers below.
        CommandSender.getInstance().enableNotify(deviceMirror, value -> onCommandReceived(value));
        DataNotifier.getInstance().enableDataNotify(deviceMirror, value -> onDataReceived(value));
        PowerNotifier.getInstance().enablePowerNotify(deviceMirror, power -> onBatteryLevel(power));
        AudioSender.getInstance().initChannels(deviceMirror);

        //发送握手
        sendHandshake();
        //发送绑定码
        sendBindCode();
        // The writes are queued in order: handshake, bind code, then speed. The speed write is
        // sent only when SDK_INT is above LOLLIPOP, that is on API 22 and later.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            sendSpeedCode(AppConfigComponent.getInstance().getTtsSettings().getSpeed());
        }
        // Created after the writes are queued, so until this line getCommandSession returns
        // whatever value the field held before.
        mCommandSession = new CommandSession(deviceMirror);
        BleReceiveManager.getInstance().reset();

    }

    /**
     * 命令数据回调
     *
     * @param value 命令数据
     */
    private static void onCommandReceived(byte[] value) {
        // The hex is logged before dispatch, and the command listener is notified only after
        // BleCommandDispatcher has handled the bytes.
        Logger.log("[ble cmd]接受命令 " + HexUtil.encodeHexStr(value) + "  -------");
        BleCommandDispatcher.getInstance().dispatch(value);
        BluetoothLeService.getOnBleCmdListener().onCmd();
    }

    /**
     * 普通数据回调
     *
     * @param value 数据
     */
    private static void onDataReceived(byte[] value) {
        Logger.log("[ble data]接受数据 ⬇️ " + HexUtil.encodeHexStr(value));
        // Data notifications go to BleReceiveManager, which onConnectSuccess resets on each new
        // link.
        BleReceiveManager.getInstance().dispatchData(value);
    }

    /**
     * 电池信息
     *
     * @param powerStatus 电量
     */
    private static void onBatteryLevel(int powerStatus) {
        Logger.log("[ble power]电池电量信息是：" + powerStatus);
        DeviceComponent.getInstance().setBatteryLevel(powerStatus);
    }


    /**
     * 发送语速调节命令
     *
     * @param speed 语速档位
     */
    private void sendSpeedCode(int speed) {

        BleCallback callback = new BleCallback() {
            @Override
            public void onSuccess(byte[] data, GattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                Logger.log("[蓝牙连接]send ble device speed code success");
            }

            @Override
            public void onFailure(BleException exception) {
                Logger.log("[蓝牙连接]send ble device speed code failed");
            }
        };

        // Two-byte frame: 0x20 then the speed level, so speed 2 gives 20 02. Any value other than
        // 0, 1 or 2 leaves the second byte at Java's default 0, the same frame as speed 0.
        byte[] speed_code = new byte[2];
        speed_code[0] = 0x20;
        if (speed == 0) {
            speed_code[1] = 0x00;
        } else if (speed == 1) {
            speed_code[1] = 0x01;
        } else if (speed == 2) {
            speed_code[1] = 0x02;
        }

        Logger.log("[蓝牙连接]send ble device speed code " + HexUtil.encodeHexStr(speed_code));
        // The speed, bind and handshake frames all go to characteristic uuidFf01 of service
        // uuidFf00. The callback only logs, so a failed write is not retried.
        mDeviceMirror.getBleOperator().writeCharacteristic(BleUuids.uuidFf00, BleUuids.uuidFf01, callback, speed_code, true);
    }

    /**
     * 发送绑定码
     */
    private void sendBindCode() {
        BleCallback callback = new BleCallback() {
            @Override
            public void onSuccess(byte[] data, GattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                Logger.log("[蓝牙连接]发送绑定码 success");
            }

            @Override
            public void onFailure(BleException exception) {
                Logger.log("[蓝牙连接]发送绑定码 failed");
            }
        };

        // The stored bind code is a hex string. After decoding it must yield at least 16 bytes or
        // the copy loop below throws ArrayIndexOutOfBoundsException; bytes past the sixteenth are
        // ignored.
        byte[] deviceBind = HexUtil.decodeHex(UserConfigComponent.getInstance().getLoginResult().getResult().getDeviceBindCode());

        // 18-byte frame: byte 0 is 0x0D, bytes 1 to 16 are the bind code and byte 17 is the mode.
        // For example, a 32-character hex code decodes to 16 bytes that fill positions 1 to 16,
        // and bindMode 1 puts 0x03 at position 17; any other mode puts 0x00.
        byte[] handShution = new byte[18];
        handShution[0] = 0x0D;
        for (int i = 1; i <= 16; i++) {
            handShution[i] = deviceBind[i - 1];
        }

        if (AppConfigComponent.getInstance().getTtsSettings().getBindMode() == 1) {
            handShution[17] = 0x03;
        } else {
            handShution[17] = 0x00;
        }

        mDeviceMirror.getBleOperator().writeCharacteristic(BleUuids.uuidFf00, BleUuids.uuidFf01, callback, handShution, true);
    }


    /**
     * 发送握手命令
     */
    private void sendHandshake() {
        BleCallback callback = new BleCallback() {
            @Override
            public void onSuccess(byte[] data, GattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                Logger.log("[蓝牙连接]发送0x18 成功");
            }

            @Override
            public void onFailure(BleException exception) {
                Logger.log("[蓝牙连接]发送0x18 失败");
            }
        };

        //0x18命令
        byte[] cmdStrings = new byte[]{0x18, 0x01, 0x00, 0x01};

        Logger.log("[蓝牙连接]发送0x18 命令是= " + HexUtil.encodeHexStr(cmdStrings));
        // Fixed four-byte frame 18 01 00 01, the first of the three writes after connecting.
        mDeviceMirror.getBleOperator().writeCharacteristic(BleUuids.uuidFf00, BleUuids.uuidFf01, callback, cmdStrings, true);
    }

    /**
     * 连接Ble
     *
     * @param bluetoothLeDevice 设备
     */
    public boolean connect(BluetoothLeDevice bluetoothLeDevice) {
        // Returns false for null, and also when Bluetooth is off, after a full disconnect. It
        // returns true both when a connect is scheduled and when the address matches the last
        // request, so true does not mean a new attempt started.
        if (bluetoothLeDevice == null) {
            Logger.log("[蓝牙连接] device:" + bluetoothLeDevice);
            return false;
        }
        Logger.log("[蓝牙连接] device:" + bluetoothLeDevice.toString());
        if (!BleManager.getInstance().isBluetoothEnabled()) {
            Logger.log("[蓝牙连接]ble 不可用");
            disconnect();
            return false;
        }
        // 之前的地址和现在的地址相同时,不进行下一步的连接
        if (mDeviceAddress != null && mDeviceAddress.equals(bluetoothLeDevice.getAddress())) {
            return true;
        }
        // Stored before the 100 ms delay, so a second call for the same device inside the delay
        // returns true without queuing a second connect.
        mDeviceAddress = bluetoothLeDevice.getAddress();

        new DelayTimer().delay(100, (time) -> doConnect(bluetoothLeDevice, time));
        return true;
    }

    /**
     * 执行Ble连接操作
     */
    private void doConnect(BluetoothLeDevice bluetoothLeDevice, long time) {
        // Results go through mConnectCallback, so every outcome ends in one of the four handlers.
        BleManager.getInstance().connect(bluetoothLeDevice, mConnectCallback, false);
    }

    /**
     * 断开Ble连接
     */
    public void disconnect() {
        Logger.log("[蓝牙连接]  start disconnect");
        // A mirror the library already sees as disconnected is closed, and a live one is
        // disconnected through the library; either way the field is dropped.
        if (mDeviceMirror != null) {
            if (!BleManager.getInstance().isConnected(mDeviceMirror.getBluetoothLeDevice())) {
                mDeviceMirror.close();
            } else {
                BleManager.getInstance().disconnect(mDeviceMirror.getBluetoothLeDevice());
            }
            mDeviceMirror = null;
        }
        mCommandSession = null;
        // Clearing the address lets connect and connectAddress accept the same device again after
        // this call.
        mDeviceAddress = null;

        DeviceComponent.getInstance().reset();

        // After the per-device step above, asks BleManager to disconnect everything it manages.
        BleManager.getInstance().disconnect();
    }

    /**
     * Set while a timed scan started by reconnect is pending. The next reconnect call with no
     * mirror sees it and gives up the scan instead of starting another.
     */
    private boolean isReConnect = false;
    /**
     * 重连Ble
     */
    public boolean reconnect() {
        if (!BleManager.getInstance().isBluetoothEnabled()) {
            Logger.log("[蓝牙连接] reconnect  ble 不可用");
            return false;
        }

        //重新重连断掉的设备;
        if (mDeviceMirror != null ) {
            Logger.log("[蓝牙连接] reconnect by mDeviceMirror ");
            new DelayTimer().delay(100, (time) -> reconnectMirror(time));
        } else {
            int connectValidTime = AppConfigComponent.getInstance().getConfig().getMaxConnectTime();
            //判断之前是否已经重连过，如果小于指定的时间内就不在重连
            if (isReConnect) {
                isReConnect = false;
                BleManager.getConfig().setScanTimeout(0);
                Logger.log("[蓝牙连接] 在指定的时间内[%d]没有重连上，不再重连", connectValidTime);
                if (mPendingDevice == null && mDeviceMirror == null) { //如果回连设备和备份设备都是空，则不在尝试
                    return false;
                }
                if (mDeviceMirror != null) {
                    mDeviceMirror.close();
                }
                mDeviceMirror = mPendingDevice; //替换备份的设备
                new DelayTimer().delay(500, (time) -> switchToBackMode(time));
                return false;
            }

            // Holds the value of isAppForeground. Both Boolean values are unboxed below, so
            // neither may be null.
            Boolean mIsAppInBackground = AppConfigComponent.getInstance().getTtsSettings().isAppForeground();
            Boolean mEnableInfiniteConnection = UserConfigComponent.getInstance().getUserConfig().getBleScanContinuous();
            Logger.log("[蓝牙连接] 蓝牙持续扫描 " + mEnableInfiniteConnection + " 是否在前台 " + mIsAppInBackground);
            //判断是否在后台
            if (!mEnableInfiniteConnection && !mIsAppInBackground) {
                Logger.log("[蓝牙连接]扫描指定时间 " + connectValidTime);
                isReConnect = true;
                BleManager.getConfig().setScanTimeout(connectValidTime);

            } else {
                Logger.log("[蓝牙连接]无限扫描 ");
                BleManager.getConfig().setScanTimeout(0);
                isReConnect = false;
            }
            // mDeviceMirror is null here, so onConnectLost always reaches its else branch and
            // reports CONNECT_FAILED, whatever flag is passed.
            onConnectLost(UserConfigComponent.getInstance().getUserConfig().isActiveDisconnected());

        }
        return true;
    }

    private void reconnectMirror(long time) {
        // Re-checked because disconnect may clear the mirror during the 100 ms delay.
        if (mDeviceMirror != null) {
            mDeviceMirror.reconnect();
        }
    }

    private void switchToBackMode(long time) {
        Logger.log("[蓝牙连接]mDeviceMirror from scan to back mode: " + mDeviceMirror);
        // Connects the promoted backup with the shared callback, so a success runs
        // onConnectSuccess as usual.
        if (mDeviceMirror != null) {
            mDeviceMirror.connect(mConnectCallback, true, false);
        }
    }

    /**
     * 通过地址连接Ble
     *
     * @param address 地址
     */
    public boolean connectAddress(final String address) {
        Logger.log("[蓝牙连接]开始连接设备：" + address);
        // Null or empty addresses are rejected first; after that the same Bluetooth and
        // duplicate-address rules as connect apply.
        if (address == null || address.length() == 0) {
            Logger.log("[蓝牙连接]BluetoothAdapter not initialized or unspecified address.");
            return false;
        } else {
            if (!BleManager.getInstance().isBluetoothEnabled()) {
                Logger.log("[蓝牙连接]ble 不可用");
                disconnect();
                return false;
            }
            if (mDeviceAddress != null && mDeviceAddress.equals(address)) {
                return true;
            }
            mDeviceAddress = address;
        }

        new DelayTimer().delay(100, (time) -> doConnectAddress(address, time));
        return true;
    }

    /**
     * 执行通过地址连接Ble
     *
     * @param address 蓝牙地址
     */
    private void doConnectAddress(final String address, long time) {
        // Connects by MAC address string through the library, with the same shared callback as
        // doConnect.
        BleManager.getInstance().connectByMac(address, mConnectCallback);
    }

}
