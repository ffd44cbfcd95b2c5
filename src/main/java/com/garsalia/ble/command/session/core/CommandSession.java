/*
 * Runs a firmware or resource upgrade over a connected BLE device as a chain of steps. Each step
 * is posted on EventBus and comes back in through handleStep, so finishing one step is what starts
 * the next. Commands are written to the command characteristic. File frames are written to the
 * data characteristic, with the write's last argument false instead of true. The device's answers
 * arrive as notifications and are routed to onAnswer, which picks the next step or ends the run.
 * The file field is the shared state: set at INIT_FILE_INFO, read by every later step, and cleared
 * by finish.
 */
package com.garsalia.ble.command.session.core;

import com.welnonix.lib_base.log.Logger;
import com.dordeza.lib_ble.baseble.callback.BleCallback;
import com.dordeza.lib_ble.baseble.common.PropertyType;
import com.dordeza.lib_ble.baseble.core.DeviceMirror;
import com.dordeza.lib_ble.baseble.core.GattChannel;
import com.dordeza.lib_ble.baseble.exception.BleException;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.dordeza.lib_ble.baseble.utils.HexUtil;
import com.garsalia.ble.command.download.DownloadManager;
import com.garsalia.ble.config.BleUuids;
import com.garsalia.ble.firmware.FirmwareFile;
import com.garsalia.event.UpgradeEvent;
import com.garsalia.event.UpgradeEvent.Step.Phase;

import org.greenrobot.eventbus.EventBus;

/**
 * description：一个连接上的命令会话: 固件和资源的升级 \n
 * 升级按 UpgradeEvent.Step 一步步进行 (DownloadManager.start 发出第一步, 升级界面把每一步交给 handleStep):
 * <pre>
 *   INIT_FILE_INFO       取 DownloadManager 读好的文件
 *   ENABLE_NOTIFICATION  打开数据通道的通知, 设备在这里应答升级命令
 *   INIT_MEM_TYPE        30 [文件类型: 1 末尾带异或校验字节]      应答 30 01
 *   SEND_FILE_LENGTH     32 [文件长度 4 字节, 小端]               应答 32 01
 *   SEND_DATA            第 index 组的各帧 (20 字节) 无应答写到数据通道, 应答 33 [组号 2 字节, 小端]
 * </pre>
 * 命令写在命令通道. 最后一组收到后设备核对校验, 应答 34 01 (正确) 或 34 00, 会话发出 ResultEvent.
 * 升级成功后 onUpgradeComplete 让设备重启 (35), 设备断开后重连. \n
 */
public class CommandSession {

    /**
     * Each opcode is the first byte of both a command and the device's answer to it, which is how
     * onAnswer matches an answer to its step; 33 and 34 only come back from the device, and 35 is
     * only sent.
     */
    public static final byte UPGRADE_MEM_TYPE = 0x30;
    public static final byte UPGRADE_FILE_LENGTH = 0x32;
    public static final byte UPGRADE_GROUP = 0x33;
    public static final byte UPGRADE_RESULT = 0x34;
    public static final byte UPGRADE_REBOOT = 0x35;

    private final DeviceMirror mirror;
    /**
     * Null outside a run. While it is null, late answers and failures are ignored by both onAnswer
     * and finish.
     */
    private FirmwareFile file;

    /**
     * Shared by commands and data frames. A successful write needs no action, because progress is
     * driven only by the device's answers, but any failed write ends the run as failed.
     */
    private final BleCallback writeCallback = new BleCallback() {
        @Override
        public void onSuccess(byte[] data, GattChannel channel, BluetoothLeDevice device) {
        }

        @Override
        public void onFailure(BleException exception) {
            Logger.info("[dev update] 写升级数据失败 " + exception);
            finish(false);
        }
    };

    /**
     * Registered on the answer characteristic once notification is on. Every notification goes to
     * onAnswer, and notify failures are ignored.
     */
    private final BleCallback answerCallback = new BleCallback() {
        @Override
        public void onSuccess(byte[] data, GattChannel channel, BluetoothLeDevice device) {
            onAnswer(data);
        }

        @Override
        public void onFailure(BleException exception) {
        }
    };

    public CommandSession(DeviceMirror mirror) {
        this.mirror = mirror;
    }

    /**
     * Each step posts the next one in one of three ways: directly (INIT_FILE_INFO), after notify
     * is enabled (ENABLE_NOTIFICATION), or from onAnswer once the device acknowledges. Steps
     * therefore arrive in the order of the class description.
     */
    public void handleStep(UpgradeEvent.Step step) {
        Logger.info("[dev update] step %s %s/%s", step.getPhase(), step.getIndex(), step.getTotal());
        switch (step.getPhase()) {
            case INIT_FILE_INFO:
                // Must run before any later step, since SEND_FILE_LENGTH and SEND_DATA dereference
                // file.
                file = DownloadManager.getInstance().getFile();
                post(new UpgradeEvent.Step(Phase.ENABLE_NOTIFICATION));
                break;
            case ENABLE_NOTIFICATION:
                enableAnswers();
                break;
            case INIT_MEM_TYPE:
                sendCommand(new byte[]{UPGRADE_MEM_TYPE, 1});
                break;
            case SEND_FILE_LENGTH:
                int length = file.getLength();
                // Little-endian, four bytes. For example, length 0x00012345 is sent as 32 45 23 01
                // 00.
                sendCommand(new byte[]{UPGRADE_FILE_LENGTH, (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24)});
                break;
            case SEND_DATA:
                // All frames of group step.getIndex() are written back to back with no wait
                // between them. The next group is sent only when onAnswer sees 33 for this one.
                for (byte[] frame : file.getGroup(step.getIndex())) {
                    mirror.getBleOperator().writeCharacteristic(BleUuids.uuidFf10, BleUuids.uuidFf11, writeCallback, frame, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 升级完成, 让设备重启进入新的固件
     */
    public void onUpgradeComplete() {
        // A single-byte command. No step is posted after it, so the session sends nothing more.
        sendCommand(new byte[]{UPGRADE_REBOOT});
    }

    private void enableAnswers() {
        // Answers come as notifications on uuidFf12 of service uuidFf10, the service that also
        // takes data frames; commands go to service uuidFf00.
        GattChannel channel = new GattChannel.Builder()
                .setBluetoothGatt(mirror.getBluetoothGatt())
                .setPropertyType(PropertyType.PROPERTY_NOTIFY)
                .setServiceUUID(BleUuids.uuidFf10)
                .setCharacteristicUUID(BleUuids.uuidFf12)
                .build();
        mirror.getBleOperator().enableNotify(channel, new BleCallback() {
            @Override
            public void onSuccess(byte[] data, GattChannel gattChannel, BluetoothLeDevice device) {
                // The listener is registered before INIT_MEM_TYPE is posted, so the 30 answer
                // cannot arrive before onAnswer is wired.
                mirror.registerNotifyListener(gattChannel, answerCallback);
                post(new UpgradeEvent.Step(Phase.INIT_MEM_TYPE));
            }

            @Override
            public void onFailure(BleException exception) {
                Logger.info("[dev update] 打开升级应答通知失败");
                finish(false);
            }
        }, null);
    }

    /**
     * Dispatches on data[0]. For every answer but 33, data[1] == 1 means success; for 33, bytes 1
     * and 2 are the group number.
     */
    private void onAnswer(byte[] data) {
        Logger.info("[dev update] 设备应答 " + HexUtil.encodeHexStr(data));
        // Drops the answer if no run is in progress, if it is too short to carry a flag, or if a
        // group answer lacks its second number byte. && binds tighter than ||, so the last test is
        // (data[0] == UPGRADE_GROUP && data.length < 3).
        if (file == null || data.length < 2 || data[0] == UPGRADE_GROUP && data.length < 3) {
            return;
        }
        boolean ok = data[1] == 1;
        switch (data[0]) {
            case UPGRADE_MEM_TYPE:
                if (ok) {
                    post(new UpgradeEvent.Step(Phase.SEND_FILE_LENGTH));
                } else {
                    finish(false);
                }
                break;
            case UPGRADE_FILE_LENGTH:
                if (ok) {
                    post(new UpgradeEvent.Step(Phase.SEND_DATA, 0, file.getGroupCount()));
                } else {
                    finish(false);
                }
                break;
            case UPGRADE_GROUP:
                // The group number is little-endian, and next is the group to send now. Example:
                // 33 04 00 acknowledges group 4, so next is 5, and with 20 groups progress is 5 *
                // 100 / 20 = 25. After the last group, next equals the count, so nothing is sent
                // and the run waits for 34.
                int next = (data[1] & 0xFF | (data[2] & 0xFF) << 8) + 1;
                EventBus.getDefault().post(new UpgradeEvent.UpgradeProgressEvent(file.getPath(), next * 100 / file.getGroupCount()));
                if (next < file.getGroupCount()) {
                    post(new UpgradeEvent.Step(Phase.SEND_DATA, next, file.getGroupCount()));
                }
                break;
            case UPGRADE_RESULT:
                // 34 01 means the device's checksum check passed; any other flag byte reports
                // failure.
                finish(ok);
                break;
            default:
                break;
        }
    }

    /**
     * Runs at most once per run. The first call clears file, so a later write failure or a
     * repeated 34 posts no second ResultEvent. The path is read before close.
     */
    private void finish(boolean success) {
        if (file == null) {
            return;
        }
        String path = file.getPath();
        file.close();
        file = null;
        EventBus.getDefault().post(new UpgradeEvent.ResultEvent(success, path));
    }

    private void sendCommand(byte[] command) {
        mirror.getBleOperator().writeCharacteristic(BleUuids.uuidFf00, BleUuids.uuidFf01, writeCallback, command, true);
    }

    /**
     * Steps go through the bus instead of calling handleStep directly, so each step runs wherever
     * the bus subscriber runs.
     */
    private static void post(UpgradeEvent.Step step) {
        EventBus.getDefault().post(step);
    }
}
