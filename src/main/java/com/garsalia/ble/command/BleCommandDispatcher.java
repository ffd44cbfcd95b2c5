/*
 * Routes each packet from the BLE device by its first byte, read unsigned, to a private handler.
 * Most handlers read data[1] as a flag or code. Each handler then does one or more of these:
 * writes the result into DeviceComponent, calls BleReceiveManager or AudioSender, or passes it to
 * a listener field set through a setOn...Listener method. Listener calls are posted through
 * ThreadHelper.main. Most state writes, such as volume or serial number, happen on the calling
 * thread. Each listener slot holds one listener, and setting it again replaces the old one.
 */
package com.garsalia.ble.command;

import android.util.Log;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.network.NetworkMonitor;
import com.welnonix.lib_base.click.ThreadHelper;
import com.dordeza.lib_ble.baseble.utils.HexUtil;
import com.garsalia.ble.config.BatteryUuids;
import com.garsalia.ble.config.EBleConnectionStatus;
import com.garsalia.ble.receive.BleReceiveManager;
import com.garsalia.commond.HttpLog;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.enums.EAIError;
import com.garsalia.enums.RecordEnum;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.server.BluetoothLeService;
import com.garsalia.translator.MyApplication;

/**
 * description：蓝牙命令分发器
 * <p>
 * 解析从 BLE 收到的数据包，根据指令码（data[0]）分发到对应的处理器。
 */
public class BleCommandDispatcher {
    private static BleCommandDispatcher instance;

    // region - 单例 ------------------------------------------------------------------------------

    public static BleCommandDispatcher getInstance() {
        // Lazily created on first call and shared afterwards. The second null check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (BleCommandDispatcher.class) {
                if (instance == null) {
                    instance = new BleCommandDispatcher();
                }
            }
        }
        return instance;
    }
// endregion -----------------------------------------------------------------------------------


    public void dispatch(byte[] data) {
        // Masking with 0xFF turns the signed byte into 0–255 so codes such as 0xF5 match their
        // case labels; without it data[0] would read as -11. Codes with no case label fall out of
        // the switch with no action.
        int cmd = data[0] & 0xFF;
        switch (cmd) {
            // 数据传输
            case 0x09:
                handleStartReceive(data);
                break;
            case 0x0B:
                handleTransferAck(data);
                break;
            case 0x0C:
                handleConnectStatus(data);
                break;

            // 系统信息
            case 0x0F:
                handleSerialNumber(data);
                break;
            case 0x11:
                handleFirmwareVersion(data);
                break;
            case 0x12:
                handleDeviceResource(data);
                break;
            case 0x28:
                handleLanguageVersion(data);
                break;

            // 设置
            case 0x01:
                handleSettingValue(data);
                break;
            case 0x02:
                handleSleepTime(data);
                break;
            case 0x04:
            // 0x04 and 0x0A take the same path: the packet is handed to the send session and the
            // AudioSender queue is drained.
            case 0x0A:
                forwardToSendSession(data);
                break;
            case 0x15:
                handleRenameResult(data);
                break;
            case 0x16:
                handleSwitchStatus(data);
                break;
            case 0x17:
                handleAudioQualityCmd(data);
                break;
            // 0x18 is matched only so it is consumed without any action.
            case 0x18:
                break;
            case 0x20:
                handleAudioPackageSize(data);
                break;
            case 0x24:
                handleSleepPreCommand(data);
                break;
            case 0x25:
                handleStateCommand(data);
                break;

            case 0x26:
                checkLanguageAllowed(data);
                break;
            case 0x14:
                handleRecordState(data);
                break;

            case 0x27:
                handleCommand0x27(data);
                break;

            case 0xF5:
                handleErrorLog(data);
                break;
        }
    }


    private void handleLanguageVersion(byte[] data) {
        // 跳过指令码后，将十六进制内容解码为字符串
        String hex = HexUtil.encodeHexStr(data);
        // Two hex characters make one byte, so dropping the first two removes the command code;
        // for packet 0x28 0x41 0x42 the string "284142" becomes "4142" before it is decoded.
        hex = hex.substring(2);
        String versionStr = HexUtil.hexToString(hex);
        Logger.info("[ble cmd] 设备资源的语言版本 %s" , versionStr);
        DeviceComponent.getInstance().setDeviceAlias(versionStr);
    }

    // region - 0x17 音质 ------------------------------------------------------------------------------
    private void handleAudioQualityCmd(byte[] data) {
        // The listener field is read when the posted task runs, not here, so whichever listener is
        // set at that moment receives the value.
        ThreadHelper.main(() -> notifyAudioQuality(data));
    }

    private void notifyAudioQuality(byte[] data) {
        if (audioQualityListener != null) {
            // data[1] is a signed byte, so 0x01–0x7F select K08 while 0x00 and 0x80–0xFF select
            // K16.
            if (data[1] > 0) {
                audioQualityListener.onAudioQuality(UserConfigInfo.AudioQualityType.K08);
            } else {
                audioQualityListener.onAudioQuality(UserConfigInfo.AudioQualityType.K16);
            }
        }
    }

    private OnAudioQualityListener audioQualityListener;

    public interface OnAudioQualityListener {
        void onAudioQuality(UserConfigInfo.AudioQualityType audioQualityType);
    }

    /**
     * Replaces any earlier listener; passing null stops 0x17 callbacks.
     */
    public void setOn0x17Listener(OnAudioQualityListener listener) {
        this.audioQualityListener = listener;
    }

    // endregion

    private void handleRecordState(byte[] data) {
        ThreadHelper.main(() -> notifyRecordState(data));
    }

    private void notifyRecordState(byte[] data) {
        if (recordListener != null) {
            // Codes 1 to 6 map to RecordEnum values; any other code, including 0, produces no
            // callback.
            if (data[1] == 1) {
                recordListener.onRecordEvent(RecordEnum.RECORD_START);
            } else if (data[1] == 2) {
                recordListener.onRecordEvent(RecordEnum.RECORD_STOP);
            } else if (data[1] == 3) {
                recordListener.onRecordEvent(RecordEnum.RECORD_IN);
            } else if (data[1] == 4) {
                recordListener.onRecordEvent(RecordEnum.RECORD_OUT);
            } else if (data[1] == 5) {
                recordListener.onRecordEvent(RecordEnum.RECORD_05);
            } else if (data[1] == 6) {
                recordListener.onRecordEvent(RecordEnum.RECORD_ERROR);
            }
        }
    }

    private OnRecordListener recordListener;

    public interface OnRecordListener {
        void onRecordEvent(RecordEnum recordEvent);
    }

    public void setOn0x14Listener(OnRecordListener listener) {
        this.recordListener = listener;
    }

    private void handleErrorLog(byte[] data) {
        // Only a positive signed second byte is reported, so 0x00 and 0x80–0xFF are not sent. The
        // report carries the whole packet formatted as hex.
        if (data[1] > 0) {
            ThreadHelper.main(() -> reportError(data));
        }
    }

    private static void reportError(byte[] data) {
        HttpLog.getInstance().logF5("BLE", HttpLog.HttpErrorEnum.DEV_CODE, HexUtil.formatHexStr(data));
    }

    // region - 0x24 睡眠 ------------------------------------------------------------------------------
    private void handleSleepPreCommand(byte[] data) {
        // Any second byte other than 1 is ignored, and the listener is checked before the post is
        // queued.
        if (data[1] == 1) {
            Logger.info("[ble cmd] 休眠前5秒的时候给你发送一条0x2401的命令");
            if (sleepListener != null) {
                ThreadHelper.main(() -> notifyPreSleep());
            }
        }
    }

    private void notifyPreSleep() {
        sleepListener.onTrigger();
    }

    private OnSleepListener sleepListener;

    public interface OnSleepListener {
        void onTrigger();
    }

    public void setOn0x24Listener(OnSleepListener listener) {
        this.sleepListener = listener;
    }
// endregion


    private void checkLanguageAllowed(byte[] data) {
        // The receive manager is reset before any check. Every 0x26 packet therefore ends the
        // current send and receive sessions and clears the session timestamp, even when no prompt
        // is played.
        BleReceiveManager.getInstance().reset();

        // Checks run in order and the first match wins: translation off plays nothing, then a
        // language limit, then no network. Only when all three pass is a prompt chosen by the
        // target language: "th", "es" or any other value.
        if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() == TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus()) {
            return;
        }

        if (AppConfigComponent.getInstance().getTtsSettings().getLanguageLimited() == 1) {
            AudioSender.getInstance().playResource(EAIError.LANGUAGE_NOT_CAN_USE);
            return;
        }

        if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {
            AudioSender.getInstance().playResource(EAIError.NETWORK_ERROR);
            return;
        }

        String currentLanguage = UserConfigComponent.getInstance().getUserConfig().getToLanguage();

        if ("th".equals(currentLanguage)) {
            AudioSender.getInstance().playResource(EAIError.PAY_LANGUAGE_TH_OVER);
        } else if ("es".equals(currentLanguage)) {
            AudioSender.getInstance().playResource(EAIError.PAY_LANGUAGE_ES_OVER);
        } else {
            AudioSender.getInstance().playResource(EAIError.PAY_LANGUAGE_OTHER_OVER);
        }
    }

    private void handleSwitchStatus(byte[] data) {
        // Positive second bytes give 1; 0 and the signed-negative range 0x80–0xFF give 0.
        int state = data[1] <= 0 ? 0 : 1;
        DeviceComponent.getInstance().setBreathLight(state);
    }

    public interface OnConnectListener {
        void onResult(boolean success);
    }

    private OnConnectListener connectListener;

    /**
     * The listener stored here receives only the rename result from 0x15.
     */
    public void setOn0x15Listener(OnConnectListener listener) {
        this.connectListener = listener;
    }

    // region - 0x15 蓝牙改名 ------------------------------------------------------------------------

    private void handleRenameResult(byte[] data) {
        // Logged on the calling thread; the listener later gets the same data[1] > 0 result from
        // the posted task.
        boolean isSuccess = data[1] > 0;
        String msg = isSuccess ? "成功" : "蓝牙修改名称失败";
        Logger.info("[蓝牙名称修改] 是否成功 %s ", msg);
        ThreadHelper.main(() -> notifyRenameResult(data));
    }

    private void notifyRenameResult(byte[] data) {
        if (connectListener != null) {
            connectListener.onResult(data[1] > 0);
        }
    }

// endregion

    private void handleSleepTime(byte[] data) {
        // Compares the second byte as two lowercase hex digits, and any unlisted value falls back
        // to THREE. The result is written through setSleepTime.
        String str = HexUtil.encodeHexStr(data);
        // Characters 2 and 3 of the hex string are the second byte. For packet 0x02 0x58 the
        // string "0258" yields "58", which selects TEN.
        str = str.substring(2,4);
        Log.e("tag1",str);
        if (str.equals("b4")){
            DeviceComponent.getInstance().setSleepTime(UserConfigInfo.DeviceSleepTimeEnum.THREE.getCode());
        }else if (str.equals("2c")){
            DeviceComponent.getInstance().setSleepTime(UserConfigInfo.DeviceSleepTimeEnum.FIVE.getCode());
        }else if (str.equals("58")){
            DeviceComponent.getInstance().setSleepTime(UserConfigInfo.DeviceSleepTimeEnum.TEN.getCode());
        }else if (str.equals("84")){
            DeviceComponent.getInstance().setSleepTime(UserConfigInfo.DeviceSleepTimeEnum.FIFTEEN.getCode());
        }else {
            DeviceComponent.getInstance().setSleepTime(UserConfigInfo.DeviceSleepTimeEnum.THREE.getCode());
        }
    }

    private void handleSettingValue(byte[] data) {
        // Read unsigned, so the volume passed on ranges over 0–255; byte 0xC8 gives 200 rather
        // than -56.
        int value = data[1] & 0xff;
        DeviceComponent.getInstance().setMediaVolume(value);
    }


    /**
     * Only 0, 1 and 2 are handled. The charge state is stored inside the notify methods, so with
     * no listener set the charge state is not updated either.
     */
    private void handleStateCommand(byte[] data) {
        if (data[1] == 0) {
            if (stateListener != null) {
                ThreadHelper.main(() -> notifyStateZero());
            }
        } else if (data[1] == 1) {
            if (stateListener != null) {
                ThreadHelper.main(() -> notifyStateOne());
            }
        } else if (data[1] == 2) {
            if (stateListener != null) {
                ThreadHelper.main(() -> notifyStateTwo());
            }
        }
    }

    /**
     * Charge state is stored before the listener runs, so a listener that reads DeviceComponent
     * sees the new value.
     */
    private void notifyStateZero() {
        DeviceComponent.getInstance().setChargeState(0);
        stateListener.onState(0);
    }

    private void notifyStateOne() {
        DeviceComponent.getInstance().setChargeState(1);
        stateListener.onState(1);
    }

    private void notifyStateTwo() {
        DeviceComponent.getInstance().setChargeState(2);
        stateListener.onState(2);
    }

    public interface OnStateListener {
        void onState(int state);
    }

    private OnStateListener stateListener;

    public void setOn0x25Listener(OnStateListener listener) {
        this.stateListener = listener;
    }


// region - 0x27 ------------------------------------------------------------------------------

    private void handleCommand0x27(byte[] data) {
        // The whole packet, command byte included, goes to the listener; without a listener the
        // packet is dropped.
        if (commandListener != null) {
            ThreadHelper.main(() -> notifyCommand0x27(data));
        }
    }

    private void notifyCommand0x27(byte[] data) {
        commandListener.onData(data);
    }

    public interface OnCommandListener {
        void onData(byte[] data);
    }


    private OnCommandListener commandListener;

    public void setOn0x27Listener(OnCommandListener listener) {
        this.commandListener = listener;
    }
// endregion

    private void forwardToSendSession(byte[] data) {
        try {
            // The send session sees the response before drainQueue runs. Any exception from either
            // call is printed and swallowed, so dispatch returns normally.
            BleReceiveManager.getInstance().getSendSession().onResponse(data);
            AudioSender.getInstance().drainQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTransferAck(byte[] data) {
        // The length check runs synchronously first. A complete transfer may therefore already be
        // stopped by BleReceiveManager before the ack listener runs on the posted task.
        BleReceiveManager.getInstance().checkDataComplete(data);
        ThreadHelper.main(() -> notifyTransferAck(data));
    }

    private void notifyTransferAck(byte[] data) {
        if (ackListener != null) {
            ackListener.onAck(data);
        }
    }

    private OnAckListener ackListener;

    public interface OnAckListener {
        void onAck(byte[] data);
    }

    public void setOn0x0bListener(OnAckListener listener) {
        this.ackListener = listener;
    }

    private void handleStartReceive(byte[] data) {
        // Start-of-transfer handling, including a repeated start while a session is active, is
        // done in BleReceiveManager.onStartCommand.
        BleReceiveManager.getInstance().onStartCommand(data);
    }

    private void handleDeviceResource(byte[] data) {
        // Takes bytes 1 to 7 decoded with the platform default charset, so the packet needs at
        // least 8 bytes.
        String resource = new String(data, 1, 7);
        Logger.info("[ble cmd] 设备资源:" + resource);
        DeviceComponent.getInstance().setDeviceModel(resource);
    }

    private void handleFirmwareVersion(byte[] data) {
        // Same fixed 7-byte field after the command code as the device resource packet.
        String version = new String(data, 1, 7);
        Logger.info("[ble cmd] 设备固件:" + version);
        DeviceComponent.getInstance().setDeviceCode(version);
    }

    private void handleSerialNumber(byte[] data) {
        // The serial number is the 19 bytes after the command code, so the packet must hold at
        // least 20 bytes.
        String serial = new String(data, 1, 19);
        Logger.info("[ble cmd] sn:" + serial);
        DeviceComponent.getInstance().applyDeviceSn(serial);
    }

    private void handleAudioPackageSize(byte[] data) {
        // The first argument stays 360 and only the second changes: 1 gives 40, 2 gives 80, and
        // any other value, including 0, gives 20.
        if (data[1] == 1) {
            Logger.info("[ble cmd]修改传输的数据 40");
            BatteryUuids.setGroupConfig(360, 40);
        } else if (data[1] == 2) {
            Logger.info("[ble cmd]修改传输的数据 80");
            BatteryUuids.setGroupConfig(360, 80);
        } else {
            Logger.info("[ble cmd]修改传输的数据 20");
            BatteryUuids.setGroupConfig(360, 20);
        }
    }

    /**
     * 连接状态确认
     * <pre>
     *      data[1] == 1 连接成功
     *      data[1] == 0 连接失败
     *      data[1] == 其他 连接被拒绝
     * </pre>
     */
    private void handleConnectStatus(byte[] data) {
        EBleConnectionStatus status;
        // Only success marks DeviceComponent connected; failure and refusal both reset it. The
        // status listener is then called directly on the calling thread, not posted.
        if (data[1] == 1) {
            status = EBleConnectionStatus.CONNECT_SUCCESS;
            DeviceComponent.getInstance().setConnected(true);
        } else if (data[1] == 0) {
            status = EBleConnectionStatus.CONNECT_FAILED;
            DeviceComponent.getInstance().reset();
        } else {
            status = EBleConnectionStatus.CONNECT_REFUSED;
            DeviceComponent.getInstance().reset();
        }
        BluetoothLeService.getOnBleStatusListener().onBleConnectStatus(status);
    }


}
