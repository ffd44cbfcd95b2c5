/*
 * Builds short byte commands for a BLE device, writes them to characteristic BleUuids.uuidFf01 of
 * service BleUuids.uuidFf00, and subscribes to notifications on uuidFf02 of the same service to
 * receive replies. Most command methods first check the connection through DeviceComponent. Each
 * then assembles an opcode byte with optional value bytes and passes it to sendCommand, which
 * writes through the device mirror held by BleConnectManager and logs the outcome via the shared
 * commandCallback. Replies reach the caller only after enableNotify succeeds; its callback then
 * attaches a listener that copies each payload into the caller's CmdCallback. Battery level is
 * read straight from the battery service characteristic rather than through the command channel.
 */
package com.garsalia.ble.command;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.rx.RxHelper;
import com.dordeza.lib_ble.baseble.callback.BleCallback;
import com.dordeza.lib_ble.baseble.common.PropertyType;
import com.dordeza.lib_ble.baseble.core.DeviceMirror;
import com.dordeza.lib_ble.baseble.core.GattChannel;
import com.dordeza.lib_ble.baseble.exception.BleException;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.dordeza.lib_ble.baseble.utils.HexUtil;
import com.garsalia.ble.config.BatteryUuids;
import com.garsalia.ble.config.BleUuids;
import com.garsalia.component.DeviceComponent;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.enums.RecordEnum;

public class CommandSender {


    /**
     * Set once by getInstance. The class keeps no per-device state, so this one instance serves
     * whichever mirror BleConnectManager currently returns.
     */
    private static CommandSender instance = null;

    /**
     * Creates the shared instance on first use. The second null check inside the lock stops a
     * thread that waited on the lock from building another instance.
     */
    public static CommandSender getInstance() {
        if (instance == null) {
            synchronized (CommandSender.class) {
                if (instance == null) {
                    instance = new CommandSender();
                }
            }
        }
        return instance;
    }

    /**
     * 启用通知
     */
    public void enableNotify(final DeviceMirror connection, final CmdCallback callback) {

        // Describes the notify channel that is handed to enableNotify at the end of this method.
        GattChannel uuidInfo = new GattChannel.Builder()
                .setBluetoothGatt(connection.getBluetoothGatt())
                .setPropertyType(PropertyType.PROPERTY_NOTIFY)
                .setServiceUUID(BleUuids.uuidFf00)
                .setCharacteristicUUID(BleUuids.uuidFf02)
                .build();
        // Returns silently if the service or characteristic is missing. Nothing is logged and no
        // callback fires, so the caller's CmdCallback never receives data.
        BluetoothGattService service = connection.getBluetoothGatt().getService(BleUuids.uuidFf00);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic character = service.getCharacteristic(BleUuids.uuidFf02);
        if (character == null) {
            return;
        }

        BleCallback dataCallback = new BleCallback() {
            @Override
            @SuppressLint("CheckResult")
            public void onSuccess(final byte[] data, GattChannel characteristicInfo, BluetoothLeDevice bluetoothLeDevice) {
                // The raw notification payload goes through RxHelper.dispatch, which then calls
                // dispatchCommand with it.
                RxHelper.dispatch(data, received -> dispatchCommand(callback, received));
            }

            // Copies the payload into a fresh array so the target gets its own array, separate
            // from the one the notification delivered. A null target drops the copy.
            private static void dispatchCommand(CmdCallback target, byte[] data) {
                byte[] newData = new byte[data.length];
                System.arraycopy(data, 0, newData, 0, data.length);
                if (target != null)
                    target.OnCmd(newData);
            }

            @Override
            public void onFailure(BleException exception) {
                Logger.info("[ble cmd]接受命令 onFailure " + exception.getDescription());
            }
        };
        // Only when enabling succeeds is dataCallback registered on the channel passed back. On
        // failure only a log line is written, and no replies reach the caller.
        BleCallback notifyCallback = new BleCallback() {
            @Override
            public void onSuccess(byte[] data, GattChannel characteristicInfo, BluetoothLeDevice bluetoothLeDevice) {
                connection.registerNotifyListener(characteristicInfo, dataCallback);
                Logger.info("[ble cmd]设置cmd的notify success");
            }

            @Override
            public void onFailure(BleException exception) {
                Logger.info("[ble cmd]设置cmd的notify失败");
            }
        };
        BleConnectManager.getInstance().getDeviceMirror().getBleOperator().enableNotify(uuidInfo, notifyCallback, null);

    }


    /**
     * 请求设备信息：从 offset 起的一页，设备以 0x27 回复
     */
    public void requestDeviceInfo(int offset) {
        byte cmd;
        // The cast keeps only the low 8 bits, so offsets above 255 wrap: offset 300 becomes 44,
        // and the frame sent is {0x27, 0x2C}.
        cmd = (byte) offset;
        byte[] data = {39, cmd};
        sendCommand(data);
    }

    /**
     * 请求状态数据
     */
    public void queryStatus() {
        // Opcode 38 (0x26) is sent alone. Like requestDeviceInfo and enterPairMode, this skips the
        // connection check.
        sendCommand(new byte[]{38});
    }

    /**
     * 进入配对模式
     */
    public void enterPairMode() {

        // 0x02 & 0xFF is the constant 2, which fits a byte without a cast. The frame sent is
        // {0x02, 0x01}.
        byte OPCODE_PAIR = 0x02 & 0xFF;

        byte[] data = {OPCODE_PAIR, 0x01 & 0xFF};

        sendCommand(data);
    }

    /**
     * Receives a copy of every notification payload once enableNotify has attached its data
     * listener.
     */
    public interface CmdCallback {
        void OnCmd(byte[] data);
    }

    public void setRecordStatus(RecordEnum recordEnum) {
        if (!DeviceComponent.getInstance().isConnected()) {
            return;
        }
        byte[] data = new byte[2];
        data[0] = 0x14;
        // Statuses 0 to 5 are sent as the second byte unchanged. Any other status leaves the
        // zero-initialised byte, so the frame becomes {0x14, 0x00}, the same as status 0.
        switch (recordEnum.getStatus()) {
            case 0:
                data[1] = 0x00;
                break;
            case 1:
                data[1] = 0x01;
                break;
            case 2:
                data[1] = 0x02;
                break;
            case 3:
                data[1] = 0x03;
                break;
            case 4:
                data[1] = 0x04;
                break;
            case 5:
                data[1] = 0x05;
                break;
        }
        sendCommand(data);

    }

    public void readBattery() {

        if (!DeviceComponent.getInstance().isConnected()) {
            Logger.info("[ble cmd]读取电池电量 设备为未连接");
            return;
        }
        // Reads the battery level characteristic directly instead of writing a command. The result
        // arrives only in the callback below.
        BleConnectManager.getInstance().getDeviceMirror().getBleOperator().readCharacteristic(BatteryUuids.batteryServiceUuid, BatteryUuids.batteryLevelUuid, new BleCallback() {
            @Override
            public void onSuccess(byte[] data, GattChannel uuidinfo, BluetoothLeDevice device) {
                // Only the first byte of the value read is logged and stored in DeviceComponent.
                Logger.info("[ble cmd]电池电量信息是：" + data[0]);
                DeviceComponent.getInstance().setBatteryLevel(data[0]);

            }

            @Override
            public void onFailure(BleException exception) {
                Logger.info("[ble cmd]获取电池电量失败");
            }
        });
    }

    /**
     * 读取设备信息
     */
    public void readDeviceInfo() {

        if (!DeviceComponent.getInstance().isConnected()) {
            Logger.info("[ble cmd]读取设备信息 设备为未连接");
            return;
        }
        // Three separate one-byte requests are written in this order, each through its own
        // sendCommand call.
        sendCommand(new byte[]{0x0F});
        sendCommand(new byte[]{0x11});
        sendCommand(new byte[]{0x12});

    }

    private void sendCommand(final byte[] data) {

        try {
            // Any Throwable, including one raised while getting the manager or mirror, is caught
            // and only logged. Callers get no result either way, and write outcomes reach only
            // commandCallback.
            BleConnectManager
                    .getInstance()
                    .getDeviceMirror()
                    .getBleOperator()
                    .writeCharacteristic(BleUuids.uuidFf00, BleUuids.uuidFf01, commandCallback, data, true);
        } catch (Throwable e) {
            Logger.info("[ble cmd]发送命令出现异常");
        }

    }

    /**
     * Shared by every write from sendCommand. It only logs the written bytes as hex, or the
     * failure and its code.
     */
    private BleCallback commandCallback = new BleCallback() {
        @Override
        public void onSuccess(byte[] data, GattChannel channel, BluetoothLeDevice bluetoothLeDevice) {
            Logger.info("[ble cmd]success \u2934 \ufe0f" + HexUtil.encodeHexStr(data));
        }


        @Override
        public void onFailure(BleException exception) {
            Logger.info("[ble cmd]failed \u2934 \ufe0f" + exception.toString() + ",code :" + exception.getCode());
        }
    };


    /**
     * 读取设备音量大小
     */
    public void readVolume() {
        if (!DeviceComponent.getInstance().isConnected()) {
            Logger.info("[ble cmd]读取设备音量大小 设备为未连接");
            return;
        }
        // Opcode 0x03 alone reads the volume; setVolume sends the same opcode followed by a value
        // byte.
        sendCommand(new byte[]{0x03});
    }


    public void readSleepTime() {
        if (!DeviceComponent.getInstance().isConnected()) {
            Logger.info("[ble cmd]读取设备休眠时间 设备为未连接");
            return;
        }
        // 0x04 alone reads the sleep time; setSleepTime sends 0x04 followed by four value bytes.
        byte[] data = new byte[]{0x04};
        sendCommand(data);
    }

    /**
     * 设置设备休眠时间
     */
    public void setSleepTime(UserConfigInfo.DeviceSleepTimeEnum deviceSleepTimeEnum) {
        if (!DeviceComponent.getInstance().isConnected()) {
            Logger.info("[ble cmd]设置设备休眠时间 设备为未连接");
            return;
        }
        // 休眠时间以秒为单位，4 字节小端序
        byte[] data = new byte[5];
        data[0] = 0x04;
        // Example: FIVE maps to 300 seconds, which is 0x0000012C, so the frame is {0x04, 0x2C,
        // 0x01, 0x00, 0x00}. THREE is 180 (0xB4), TEN is 600 (0x0258) and FIFTEEN is 900 (0x0384).
        Integer seconds = deviceSleepTimeEnum.getCode();
        if (seconds.equals(UserConfigInfo.DeviceSleepTimeEnum.THREE.getCode())) {
            data[1] = (byte) 0xB4;
            data[2] = (byte) 0x00;
            data[3] = (byte) 0x00;
            data[4] = (byte) 0x00;
        } else if (seconds.equals(UserConfigInfo.DeviceSleepTimeEnum.FIVE.getCode())) {
            data[1] = (byte) 0x2C;
            data[2] = (byte) 0x01;
            data[3] = (byte) 0x00;
            data[4] = (byte) 0x00;
        } else if (seconds.equals(UserConfigInfo.DeviceSleepTimeEnum.TEN.getCode())) {
            data[1] = (byte) 0x58;
            data[2] = (byte) 0x02;
            data[3] = (byte) 0x00;
            data[4] = (byte) 0x00;
        } else if (seconds.equals(UserConfigInfo.DeviceSleepTimeEnum.FIFTEEN.getCode())) {
            data[1] = (byte) 0x84;
            data[2] = (byte) 0x03;
            data[3] = (byte) 0x00;
            data[4] = (byte) 0x00;
        } else {
            // A code matching none of the four enum values falls back to 180 seconds, the same
            // bytes sent for THREE.
            data[1] = (byte) 0xB4;
            data[2] = (byte) 0x00;
            data[3] = (byte) 0x00;
            data[4] = (byte) 0x00;
        }
        sendCommand(data);
    }

    /**
     * 读取呼吸灯
     */
    public void readBreathLight() {
        if (!DeviceComponent.getInstance().isConnected()) {
            Logger.info("[ble cmd]读取呼系等 设备为未连接");
            return;
        }
        // 0x16 alone reads the breath light state; setBreathLight adds a value byte.
        byte[] data = new byte[]{0x16};
        sendCommand(data);
    }

    public void setBreathLight(boolean isOn) {
        if (!DeviceComponent.getInstance().isConnected()) {
            Logger.info("[ble cmd]设置呼吸灯 设备为未连接");
            return;
        }
        byte[] data = new byte[2];
        data[0] = 0x16;
        // The values are inverted: on is 0x00 and off is 0x01, the same convention setBuzzer uses.
        if (isOn) {//打开
            data[1] = 0x00;
        } else {//关闭
            data[1] = 0x01;
        }
        sendCommand(data);
    }

    /**
     * 设置音量大小
     */
    public void setVolume(int volume) {
        if (!DeviceComponent.getInstance().isConnected()) {
            Logger.info("[ble cmd]设置设备音量大小 设备为未连接");
            return;
        }
        byte cmd;
        // Only the low 8 bits are kept, so for example volume 256 is sent as 0x00.
        cmd = (byte) volume;
        byte[] data = new byte[]{0x03, cmd};
        sendCommand(data);
    }


    /**
     * 设置蜂鸣器开关
     */
    public void setBuzzer(boolean isOpen) {
        if (!DeviceComponent.getInstance().isConnected()) {
            return;
        }
        byte state;
        if (isOpen) {//打开为0
            state = 0x00;
        } else {//关闭为1
            state = 0x01;
        }
        byte[] data = new byte[2];
        data[0] = 0x17;
        data[1] = state;
        sendCommand(data);
    }

    public void clearBuzzer() {
        if (!DeviceComponent.getInstance().isConnected()) {
            return;
        }
        // Sends opcode 0x17 alone, with no value byte, unlike setBuzzer.
        byte[] data = new byte[]{0x17};
        sendCommand(data);
    }

    /**
     * 设置工作模式，mode 取 0、1 或 2
     */
    public void setWorkMode(int mode) {
        if (!DeviceComponent.getInstance().isConnected()) {
            return;
        }
        byte[] data = new byte[2];
        data[0] = 0x20;
        // A mode other than 0, 1 or 2 leaves the second byte at zero, giving the same frame as
        // mode 0.
        if (mode == 0) {
            data[1] = 0x00;
        } else if (mode == 1) {
            data[1] = 0x01;
        } else if (mode == 2) {
            data[1] = 0x02;
        }
        sendCommand(data);
    }

    /**
     * 设置设备名称
     */
    public void setDeviceName(String name, boolean isOld) {
        if (!DeviceComponent.getInstance().isConnected()) {
            Logger.info("[ble cmd]设置设备名称 设备为未连接");
            return;
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android, so each non-ASCII
        // character takes several bytes.
        byte[] src = name.getBytes();
        byte[] data;
        // isOld picks a 28-byte frame, otherwise a 20-byte one. Bytes after the name stay zero:
        // "Abc" gives 0x15, 0x41, 0x62, 0x63, then 16 zero bytes.
        if (isOld) {
            data = new byte[28];
        } else {
            data = new byte[20];
        }
        data[0] = 0x15;
        System.arraycopy(src, 0, data, 1, src.length);
        sendCommand(data);
    }

}
