/*
 * Coordinates recording sessions on a connected device between the screen (RecordView and
 * RecordAct), device commands sent through CommandSender, and local storage through WavRecorder
 * and a RecordPenModel database row. toggleRecord and onRecordEvent only send commands to the
 * device. startRecording, onAudioData and stopRecording carry out the session itself, and the
 * first audio packet (count 0) creates the file, cache writer, database row and optional noise
 * handle. A one-second timer reads the growing file to show elapsed time and stops recording at a
 * size limit. The translate status in AppConfigComponent marks whether recording is active, and
 * attach must run before the other methods because they call into recordAct.
 */
package com.garsalia.translator.presenter;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.network.NetworkMonitor;
import com.welnonix.lib_base.timer.IntervalTimer;
import com.dordeza.spark.jni.JniHelper;
import com.garsalia.ble.command.AudioSender;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.ble.receive.BleReceiveManager;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.commond.PrefsManager;
import com.garsalia.commond.WavRecorder;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.RecordPenModel;
import com.garsalia.enums.EAIError;
import com.garsalia.enums.RecordEnum;
import com.garsalia.enums.RecordTypeEnum;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.record.RecordAct;
import com.garsalia.translator.activity.record.RecordListAct;
import com.garsalia.translator.activity.record.RecordNewList;
import com.garsalia.translator.contract.RecordContract.RecordView;
import com.garsalia.translator.network.RecordFileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class RecordPresenter {

    private RecordView view;

    /**
     * Database row for the current session. It is created and saved on the first audio packet,
     * then saved again with conver set to 1 in stopRecording, and it stays set after stopping.
     */
    private RecordPenModel recordModel;

    private IntervalTimer timer;

    private RecordFileUtils storageHelper;

    private RecordAct recordAct;

    /**
     * Relative path of the form "record/<name>.<ext>", set on the first packet. onTimerTick does
     * nothing while it is null, and stopRecording does not clear it.
     */
    private String recordPath = null;

    /**
     * File cached for the timer, built lazily from the device serial and recordPath. stopRecording
     * nulls it so the next session's timer rebuilds it from the new path.
     */
    private File recordFile;

    /**
     * Noise-reduction handle, present only from the first packet until stopRecording and only when
     * the noise setting is on. It is passed to processAndWrite, which receives null otherwise.
     */
    private JniHelper jniHelper;

    public RecordPresenter(RecordView view, RecordFileUtils helper) {
        this.view = view;
        this.storageHelper = helper;
    }

    /**
     * Stores the activity that every other method uses. The SHOW_RECORD_RED flag is set to true
     * before the event and hint dialog, so they happen only on the first attach ever and later
     * attaches skip the block.
     */
    public void attach(RecordAct recordAct) {
        this.recordAct = recordAct;
        //如果没有显示过红点，显示红点
        if (!PrefsManager.getInstance().getPrefs().getBoolean("SHOW_RECORD_RED", false)) {
            PrefsManager.getInstance().getPrefs().putBoolean("SHOW_RECORD_RED", true);
            EventBus.getDefault().post(new UpgradeEvents.ResumeEvent());
            view.showRecordingHintDialog();
        }
    }

    /**
     * Charge states 1 and 2 count as charging here. When not charging, a battery level at or below
     * 10 warns and returns, so the later stop at 6 or below is reached only while charging.
     * Storage and network are checked only in the charging branch, and hideErrorNotify runs only
     * when every check passes.
     */
    public void checkRecordState() {
        //蓝牙
        if (!DeviceComponent.getInstance().isConnected()) {
            recordAct.getRecordButton().setClickable(true);
            view.showErrorNotify(recordAct.getResString(R.string.main_title_ble_not_connect));
            // If the device disconnects mid-session, the session is closed locally with
            // stopRecording before the dialog is shown.
            if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() == TranslateStatusEnum.TRANSLATE_RECORD.getStatus()) {
                stopRecording();
                view.showBleDisconnectDialog();
            }
            return;
        }

        //未充电时检查电量
        if (DeviceComponent.getInstance().getChargeState() != 1 && DeviceComponent.getInstance().getChargeState() != 2) {
            recordAct.getRecordButton().setClickable(false);
            if (DeviceComponent.getInstance().getBatteryLevel() <= 10) {
                view.showErrorNotify(recordAct.getResString(R.string.power_low_10));
                return;
            }
        } else {
            recordAct.getRecordButton().setClickable(false);//充电中 不判断电量
            if (!storageHelper.hasEnoughStorage()) {
                view.showErrorNotify(recordAct.getResString(R.string.phone_lacks_storage_pelase_clear));
                return;
            }
            if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {
                view.showErrorNotify(recordAct.getResString(R.string.please_check_network));
                return;
            }
        }
        //电量不足，停止录音
        if (DeviceComponent.getInstance().getBatteryLevel() <= 6 && AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() == TranslateStatusEnum.TRANSLATE_RECORD.getStatus()) {
            stopRecording();
            view.showPowerLowDialog();
            return;
        }
        view.hideErrorNotify();
    }

    /**
     * 切换录音的状态
     */
    public void toggleRecord() {

        // A disconnected device gets a message and no command is sent.
        if (!DeviceComponent.getInstance().isConnected()) {
            view.showMessage(recordAct.getResString(R.string.please_connect_dev));
            return;
        }

        // When not recording, returns early when storage or power is short. In that case
        // prepareToStartRecord has already sent RECORD_CANCEL and played a prompt.
        if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() != TranslateStatusEnum.TRANSLATE_RECORD.getStatus()
                && prepareToStartRecord()) return;

        //录音状态可以进行开始和暂停操作
        Logger.info("[recordPresenter] click img current status %s ", AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus());
        // The status is read again here: an active recording sends RECORD_STOP and anything else
        // sends RECORD_START. This method changes no local session state or translate status.
        if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() != TranslateStatusEnum.TRANSLATE_RECORD.getStatus()) {
            //执行开始操作
            CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_START);
        } else {
            CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_STOP);
        }
    }

    /**
     * 检查存储和电量，无法录音时返回 true
     */
    private boolean prepareToStartRecord() {
        //判断剩余容量
        if (!storageHelper.hasEnoughStorage()) {
            // Storage is checked first, so when both storage and power are short only the memory
            // prompt plays. Each failure shows a message, sends RECORD_CANCEL and plays an audio
            // prompt.
            view.showMessage(recordAct.getResString(R.string.phone_lacks_storage));
            CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_CANCEL);
            AudioSender.getInstance().playResource(EAIError.RECORD_MEMORY_OUT);
            return true;
        }
        //判断剩余电量
        Logger.info("[recordPresenter] prepareToStartRecord power:%s, 充电状态:%s", DeviceComponent.getInstance().getBatteryLevel(), DeviceComponent.getInstance().getChargeState());
        // Only getChargeState() == 1 skips the power check here, while checkRecordState also
        // treats 2 as charging.
        if (DeviceComponent.getInstance().getBatteryLevel() <= 6 && DeviceComponent.getInstance().getChargeState() != 1) {
            // Example: battery 6 with charge state 0 cancels, while battery 7 passes whatever the
            // charge state.
            view.showMessage(recordAct.getResString(R.string.power_is_pull));
            CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_CANCEL);
            AudioSender.getInstance().playResource(EAIError.POWER_NOT_GOOD);
            return true;
        }
        return false;
    }

    /**
     * 开始录音，需要更新UI
     */
    public void startRecording() {
        // Dialogs are dismissed and the end button shown, then the timer starts. Setting
        // TRANSLATE_RECORD last is what makes toggleRecord, backRecord, openRecordList and
        // checkRecordState treat the session as active.
        view.dismissAllDialogs();
        view.showEndButton();
        startTimer();
        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_RECORD.getStatus());
    }

    /**
     * 结束录音，需要更新UI
     */
    public void stopRecording() {
        //刷新录音片段列表
        updateRecordCount(recordAct);
        //关闭编码缓存文件
        recordAct.getAudioWriter().close();
        //结束录音
        recordFile = null;
        // Cancelling stops onTimerTick. The field keeps the cancelled timer until the next
        // startTimer, and it is null only before the first start.
        if (timer != null) {
            timer.cancel();
        }
        view.showStartButton();
        view.setRecordTime("00:00:00");
        BleReceiveManager.getInstance().reset();

        //释放录音解码器
        WavRecorder.getInstance().stopRecording();
        //设置录音文件夹可见，持久化到数据库
        if (recordModel != null) {
            // WavRecorder is stopped before the row is marked and before convertCurrentFile runs.
            // recordModel is null if no audio packet has arrived since this presenter was created.
            recordModel.setConver(1);
            recordModel.save();
        }
        //通知WAV音频生成
        WavRecorder.getInstance().convertCurrentFile();
        // TRANSLATE_NONE ends the active state. stopRecording is also reached from
        // checkRecordState, onAudioData, onRecordEvent and onTimerTick.
        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());

        // The handle is freed only while the noise setting is on, matching its creation in
        // onAudioData. Nulling jniHelper stops a second stop from freeing it again.
        if (UserConfigComponent.getInstance().getUserConfig().getNoise()) {
            if (jniHelper != null) {
                jniHelper.freensHandle();
                jniHelper = null;
            }
        }
    }

    /**
     * 录音过程中数据回调
     */
    public void onAudioData(int count, byte[] data, long timestamp) {
        // Null or empty packets are dropped before any count-based setup, processing or storage
        // check.
        if (data == null || data.length <= 0) return;
        // Count 0 marks the first packet of a session: it names the file from the current time,
        // starts WavRecorder, opens the cache writer, saves a new row for the logged-in user and
        // clears the waveform.
        if (count == 0) {
            //第一次创建
            long time = System.currentTimeMillis();
            //录音名，完整录音路径，和文件夹名称
            String name = storageHelper.formatRecordTime(time);
            // Example: a name N gives "record/N.<WAV file name>". The path is relative, and
            // onTimerTick prefixes it with the device serial.
            recordPath = String.format(Locale.CHINA, "%s/%s.%s", "record", name, RecordTypeEnum.WAV.getFileName());
            Logger.info("[recordPresenter] [录音] path %s ", recordPath);
            WavRecorder.getInstance().startRecording(recordPath, recordAct.getRecordConfig());
            recordAct.getAudioWriter().open(recordAct.getCachePath());
            recordModel = new RecordPenModel();
            recordModel.setUser(UserConfigComponent.getInstance().getLoginResult().getResult().getUserId());
            recordModel.setPath(recordPath);
            recordModel.setType(RecordTypeEnum.WAV.getType());
            recordModel.setRocordName(name);
            recordModel.setTimestamp(timestamp);
            recordModel.setLocal("");
            recordModel.save();
            recordAct.getWaveView().clear();

            if (UserConfigComponent.getInstance().getUserConfig().getNoise()) {
                jniHelper = new JniHelper();
                jniHelper.creatensHandle(16000, 2);
            }
        }
        // Every packet goes through processAndWrite with jniHelper, which is null when noise
        // reduction is off. Only a non-null result is written to the cache file and appended to
        // the waveform.
        byte[] encodeData = WavRecorder.getInstance().processAndWrite(data, jniHelper);
        if (encodeData != null) {
            //编码成功，写入缓存文件
            recordAct.getAudioWriter().write(encodeData);
            recordAct.getWaveView().appendPcm(encodeData);
        }
        //检测内存
        if (count % 50 == 0 && !storageHelper.hasEnoughStorage()) {
            //容量不足
            CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_STOP);
            // Reached on counts 0, 50, 100 and so on when storage is short. After the stop
            // command, the session is also closed locally here before the dialog.
            stopRecording();
            view.showMemoryLowDialog();
        }
    }

    /**
     * 录音相关事件监听
     */
    public void onRecordEvent(RecordEnum event) {
        // RECORD_05 is echoed back only when prepareToStartRecord passes; otherwise RECORD_CANCEL
        // has already been sent. RECORD_OUT closes the screen, RECORD_ERROR stops and offers to
        // save, and other events are ignored.
        if (event == RecordEnum.RECORD_05) {
            if (prepareToStartRecord()) return;
            CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_05);
        }
        else if (event == RecordEnum.RECORD_OUT) {
            recordAct.onRecordOut();
            recordAct.finish();
        } else if (event == RecordEnum.RECORD_ERROR) {
            stopRecording();
            view.showDisconnectSaveDialog();
        }
    }


    /**
     * Counts unread WAV records from AreaCacheManager and does not use the act argument. Example:
     * 0 hides the badge, 42 shows "42" and 150 shows "99".
     */
    public void updateRecordCount(RecordAct act) {
        //根据录音文件数量更新角标
        List<RecordPenModel> recordModels = AreaCacheManager.getInstance().findUnreadPenRecordsByType(RecordTypeEnum.WAV.getType());
        if (recordModels.size() == 0) {
            view.hideSizeText();
        } else if (recordModels.size() > 99) {
            view.showSizeText();
            view.setSizeText(String.valueOf(99));
        } else {
            view.showSizeText();
            view.setSizeText(String.valueOf(recordModels.size()));
        }
    }

    /**
     * 前端返回按钮点击
     */
    public void backRecord() {
        // When disconnected, the screen closes at once and no device command is sent.
        if (!DeviceComponent.getInstance().isConnected()) {
            recordAct.finish();
            return;
        }
        Logger.info("[RecordPresenter] backRecord %s");
        // While recording, backing out only prompts. Otherwise the back button is disabled and
        // RECORD_OUT is sent, and the screen is closed by onRecordEvent's RECORD_OUT branch, not
        // here.
        if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() == TranslateStatusEnum.TRANSLATE_RECORD.getStatus()) {
            //已经连接，正在录音时，需要提示
            view.showExitRecordDialog();
        } else {
            //通知硬件离开，退回键
            recordAct.setBackEnabled(false);
            CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_OUT);
        }
    }

    /**
     * 打开录音片段界面
     */
    public void openRecordList() {
        // The badge is hidden before any check, so it is hidden even when an active recording
        // blocks opening the list. isNewList picks which list activity opens.
        view.hideSizeText();
        if (!DeviceComponent.getInstance().isConnected()) {
            recordAct.openActivity(recordAct.isNewList() ? RecordNewList.class : RecordListAct.class);
            return;
        }
        if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() == TranslateStatusEnum.TRANSLATE_RECORD.getStatus()) {
            //已经连接，正在录音时，需要提示
            view.showSaveExitDialog();
        } else {
            recordAct.openActivity(recordAct.isNewList() ? RecordNewList.class : RecordListAct.class);
        }
    }

    private void startTimer() {
        Logger.info("[RecordPresenter] 启动定时器");
        // Cancelling any previous timer keeps a single one-second tick running even if
        // startRecording is called twice.
        if (timer != null) {
            timer.cancel();
        }
        timer = new IntervalTimer();
        timer.interval(1000, this::onTimerTick);
    }

    private void onTimerTick(long startTime) {
        // Nothing is shown until the first packet has set recordPath and the file exists at
        // <device serial>/<recordPath>.
        if (recordPath == null) return;
        if (recordFile == null) {
            recordFile = new File(UserConfigComponent.getInstance().getDeviceSn() + "/" + recordPath);
        }
        if (!recordFile.exists()) return;
        String time = storageHelper.formatFileDuration(recordFile);
        Logger.info("[RecordPresenter] 定时器触发 path %s, exists %s,  recordTime %s, recordFile.length %s", recordPath, recordFile.exists(), time, recordFile.length());
        view.setRecordTime(time);
        // Example: 230,400,000 bytes / 1000 / 32 = 7200, the two hours in seconds named below, so
        // the limit amounts to 32,000 bytes per second. Integer division means 230,399,999 bytes
        // gives 7199, and recording continues.
        if (recordFile.length() / 1000 / 32 >= 7200) {
            //超过两小时，自动停止
            view.showMaxTimeDialog();
            CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_STOP);
            stopRecording();
        }
    }

}
