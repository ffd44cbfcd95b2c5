/*
 * Drives the recording screen. It binds views, builds a RecordPresenter and a SparkDevice, and
 * forwards device callbacks, EventBus events and taps to the presenter, which answers through the
 * RecordContract.RecordView methods: swapping the start and end button, setting the time and size
 * text, toggling the error bar and raising dialogs. initData must run before initView and
 * initListeners, because both use the titleBar and presenter it creates. Record pen mode in the
 * TTS settings is 1 while the screen exists and goes back to 0 in onDestroy. onDestroy also drops
 * the 0x0b and 0x14 listeners, the EventBus registration, open dialogs and the save timer.
 */
package com.garsalia.translator.activity.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.timer.DelayTimer;
import com.welnonix.lib_base.click.ThreadHelper;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.dordeza.spark.AudioProcessor;
import com.dordeza.spark.SparkDevice;
import com.dordeza.spark.jni.JniHelper;
import com.garsalia.base.MyBaseAct;
import com.garsalia.bean.RecordTime;
import com.garsalia.ble.command.BleCommandDispatcher;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.ble.receive.BleReceiveManager;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.commond.LogHelper;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.enums.RecordEnum;
import com.garsalia.event.BleEvents.ConnectionStatusEvent;
import com.garsalia.event.BleEvents.NotifyEvent;
import com.garsalia.event.UpgradeEvents.ErrorEvent;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.RecordContract;
import com.garsalia.translator.network.RecordFileUtils;
import com.garsalia.translator.presenter.RecordPresenter;
import com.garsalia.ui.payment.PayDialog;
import com.garsalia.ui.dialog.tip.TipDialog;
import com.garsalia.ui.view.WaveView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordAct extends MyBaseAct implements RecordContract.RecordView, BleReceiveManager.BleDataStatusListener,
        BleCommandDispatcher.OnAckListener, BleCommandDispatcher.OnRecordListener, BleCommandDispatcher.OnStateListener,
        DeviceComponent.DeviceInfoListener {


    /**
     * Each dialog field holds at most one dialog. Its show method returns early while the field is
     * set, and the field goes back to null when a button of that dialog, or dismissAllDialogs,
     * closes it, so repeated presenter calls never stack copies.
     */
    private TipDialog saveProgressDialog;
    /**
     * Set by onAck to close the save tip after 1000 ms; onDestroy cancels it.
     */
    private DelayTimer timer;
    private PayDialog recordingHintDialog;
    private PayDialog bleDisconnectDialog;
    private PayDialog maxTimeDialog;
    private PayDialog memoryLowDialog;
    private PayDialog exitRecordDialog;
    private PayDialog saveExitDialog;
    private PayDialog powerLowDialog;
    private PayDialog disconnectSaveDialog;
    @BindView(R.id.act_record_img_bg)
    ImageView actRecordImgBg;
    @BindView(R.id.act_record_tv_bg)
    TextView actRecordTvBg;
    @BindView(R.id.waveView)
    WaveView waveView;
    @BindView(R.id.act_record_img_start)
    ImageView actRecordImgStart;
    @BindView(R.id.act_main_draw_heard_img)
    ImageView actMainDrawHeardImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.act_record_img_title_right)
    ImageView actRecordImgTitleRight;
    @BindView(R.id.act_record_tv_red_size)
    TextView actRecordTvRedSize;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.title_tv_time)
    TextView titleTvTime;
    @BindView(R.id.act_record_tv_zd)
    TextView actRecordTvZd;
    @BindView(R.id.record_tv_error_notify)
    TextView recordTvErrorNotify;
    private ExitPromptHelper titleBar;
    private RecordPresenter presenter;
    /**
     * One SparkDevice backs both getAudioWriter and getRecordConfig, so the writer and the decoder
     * handed out are the same object.
     */
    private SparkDevice sparkManager;
    private JniHelper jniHelper;
    /**
     * Boxed and null until initListeners runs. Reading it earlier, or unboxing it in onSaveExitSure
     * before then, would throw.
     */
    private Boolean newListMode;
    /**
     * Cleared by the presenter while it waits for the device to answer RECORD_OUT; back presses are
     * ignored until then.
     */
    private boolean backEnabled = true;


    public TextView getErrorNotifyView() {
        return recordTvErrorNotify;
    }

    public WaveView getWaveView() {
        return waveView;
    }

    /**
     * Writes the processed audio of the current recording to the cache file.
     */
    public SparkDevice getAudioWriter() {
        return sparkManager;
    }

    public Boolean isNewList() {
        return newListMode;
    }

    public ImageView getRecordButton() {
        return actRecordImgStart;
    }

    /**
     * The device audio decoder handed to WavRecorder; WavRecorder inits it for each recording.
     */
    public AudioProcessor getRecordConfig() {
        return sparkManager;
    }

    /**
     * Builds the path on each call, but it always yields the same record.pcm under the app cache
     * directory, so every recording uses that one cache file.
     */
    public String getCachePath() {
        return new File(getCacheDir(), "record.pcm").getPath();
    }

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    /**
     * The device has answered RECORD_OUT; the presenter finishes the screen next.
     */
    public void onRecordOut() {
        backEnabled = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initData() {
        titleBar = new ExitPromptHelper();
        presenter = new RecordPresenter(this, new RecordFileUtils());
        sparkManager = new SparkDevice();
        jniHelper = new JniHelper();
        // Record pen mode stays 1 for the life of this screen; onDestroy sets it back to 0.
        AppConfigComponent.getInstance().getTtsSettings().setRecordPenMode(1);
    }

    @Override
    protected void initView() {
        // The title back arrow goes through onTitleBackClick, so it obeys backEnabled exactly as
        // the system back key does.
        titleBar.showBackPrompt(titleTv, actMainDrawHeardImg, getResString(R.string.record), this::onTitleBackClick);
    }

    private void onTitleBackClick() {
        if (backEnabled) presenter.backRecord();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. Back never closes the screen directly, only through
        // whatever presenter.backRecord does, and it does nothing while backEnabled is false.
        if (backEnabled) presenter.backRecord();
    }

    @Override
    protected void initListeners() {
        // The view is attached before any of the presenter calls below.
        presenter.attach(this);
        recordTvErrorNotify.setVisibility(View.GONE);
        BleCommandDispatcher.getInstance().setOn0x25Listener(this);
        DeviceComponent.getInstance().setOnDevInfoListener(this);
        // Each of these three views drops taps that come within 1000 ms of the last one, so a
        // double tap cannot call toggleRecord twice.
        ClickThrottle.setDebouncedClickListener(actRecordImgStart, 1000L, this::onStartClick);
        ClickThrottle.setDebouncedClickListener(actRecordImgTitleRight, 1000L, this::onTitleRightClick);
        ClickThrottle.setDebouncedClickListener(recordTvErrorNotify, 1000L, this::onErrorNotifyClick);
        presenter.checkRecordState();
        BleReceiveManager.getInstance().setOnBleDataStatusListener(this);
        BleCommandDispatcher.getInstance().setOn0x0bListener(this);
        // Read once per screen. It decides whether actRecordTvZd shows and which list activity
        // onSaveExitSure opens.
        newListMode = UserConfigComponent.getInstance().getUserConfig().getRecordUiNew();
        if (newListMode) {
            actRecordTvZd.setVisibility(View.VISIBLE);
        } else {
            actRecordTvZd.setVisibility(View.GONE);
        }
        presenter.updateRecordCount(this);
    }

    private void onStartClick(View view) {
        presenter.toggleRecord();
    }

    private void onTitleRightClick(View view) {
        presenter.openRecordList();
    }

    private void onErrorNotifyClick(View view) {
        // ErrorEvent subscribers are notified before this screen finishes.
        EventBus.getDefault().post(new ErrorEvent(0));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; the two @Subscribe methods receive events only
        // between those calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // RecordListAct makes itself the 0x14 listener when it opens. Setting it again on every
        // onStart lets this screen get onRecordEvent again after returning from the list.
        BleCommandDispatcher.getInstance().setOn0x14Listener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfigComponent.getInstance().getTtsSettings().setRecordPenMode(0);
        // Clears the 0x0b and 0x14 listeners so a stop or record command no longer reaches a
        // destroyed activity. MainAct takes the 0x25, receive and device-info listeners back in
        // its onStart, which runs before this.
        BleCommandDispatcher.getInstance().setOn0x0bListener(null);
        BleCommandDispatcher.getInstance().setOn0x14Listener(null);
        EventBus.getDefault().unregister(this);
        // Closing the dialogs and cancelling the timer keeps anything from outliving the activity.
        // In particular, a delayed onSaveTipFinished cannot run after dismissAllDialogs has set
        // saveProgressDialog to null.
        dismissAllDialogs();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void showRecordingHintDialog() {
        if (recordingHintDialog != null) return;
        recordingHintDialog = new PayDialog(RecordAct.this);
        recordingHintDialog.builder().show();
        // This dialog and the max-time, memory-low, power-low and disconnect-save dialogs hide the
        // first button, leaving only the confirm button.
        recordingHintDialog.hideFirstButton();
        recordingHintDialog.setTitle(getResString(R.string.recording_hint));
        recordingHintDialog.setTitleImage(R.mipmap.act_buy_language_pay_error);
        recordingHintDialog.setContent(getResString(R.string.max_record_time));
        recordingHintDialog.setSecondButton(getResString(R.string.sure), this::onRecordingHintSure);
    }

    private void onRecordingHintSure(View v) {
        recordingHintDialog.dismissDialog();
        recordingHintDialog = null;
    }

    @Override
    public void showErrorNotify(String issue) {
        recordTvErrorNotify.setText(issue);
        recordTvErrorNotify.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorNotify() {
        recordTvErrorNotify.setVisibility(View.GONE);
    }


    @Override
    public void showMessage(String message) {
        com.welnonix.lib_base.view.dialog.TipDialog.show(RecordAct.this, message);
    }

    /**
     * Only a dialog that is still showing is dismissed and has its field set to null; a field
     * whose dialog is set but no longer showing is left as it is. saveProgressDialog is a
     * TipDialog, so it closes with dismiss rather than dismissDialog.
     */
    @Override
    public void dismissAllDialogs() {
        if (recordingHintDialog != null && recordingHintDialog.isShowing()) {
            recordingHintDialog.dismissDialog();
            recordingHintDialog = null;
        }
        if (bleDisconnectDialog != null && bleDisconnectDialog.isShowing()) {
            bleDisconnectDialog.dismissDialog();
            bleDisconnectDialog = null;
        }

        if (maxTimeDialog != null && maxTimeDialog.isShowing()) {
            maxTimeDialog.dismissDialog();
            maxTimeDialog = null;
        }

        if (memoryLowDialog != null && memoryLowDialog.isShowing()) {
            memoryLowDialog.dismissDialog();
            memoryLowDialog = null;
        }

        if (exitRecordDialog != null && exitRecordDialog.isShowing()) {
            exitRecordDialog.dismissDialog();
            exitRecordDialog = null;
        }
        if (saveExitDialog != null && saveExitDialog.isShowing()) {
            saveExitDialog.dismissDialog();
            saveExitDialog = null;
        }
        if (powerLowDialog != null && powerLowDialog.isShowing()) {
            powerLowDialog.dismissDialog();
            powerLowDialog = null;
        }

        if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
            saveProgressDialog.dismiss();
            saveProgressDialog = null;
        }
        if (disconnectSaveDialog != null && disconnectSaveDialog.isShowing()) {
            disconnectSaveDialog.dismissDialog();
            disconnectSaveDialog = null;
        }
    }

    @Override
    public void showEndButton() {
        actRecordImgStart.setImageResource(R.mipmap.act_record_botton_end);
    }

    @Override
    public void showStartButton() {
        actRecordImgStart.setImageResource(R.mipmap.act_record_botton_start);
    }

    @Override
    public void setRecordTime(String time) {
        titleTvTime.setText(time);
    }

    @Override
    public void showBleDisconnectDialog() {
        // The event is logged before the duplicate check, so each call is logged even while the
        // dialog is already up; the same holds in the other dialog methods that log.
        LogHelper.logEvent("record", "reason", "RECORD_ERROR_BLE_DISCONNECT");
        if (bleDisconnectDialog != null) return;
        bleDisconnectDialog = new PayDialog(RecordAct.this);
        bleDisconnectDialog.builder().show();
        bleDisconnectDialog.setTitle(getResString(R.string.dev_dissiconnect));
        bleDisconnectDialog.setTitleImage(R.mipmap.act_buy_language_pay_error);
        bleDisconnectDialog.setContent(getResString(R.string.file_save));
        bleDisconnectDialog.setSecondButton(getResString(R.string.sure), this::onBleDisconnectSure);
        bleDisconnectDialog.setFirstButton(getResString(R.string.cancel), this::onBleDisconnectCancel);
    }

    /**
     * Both buttons only close the dialog; neither changes the recording or the connection.
     */
    private void onBleDisconnectSure(View v) {
        bleDisconnectDialog.dismissDialog();
        bleDisconnectDialog = null;
    }

    private void onBleDisconnectCancel(View v) {
        bleDisconnectDialog.dismissDialog();
        bleDisconnectDialog = null;
    }

    @Override
    public void showMaxTimeDialog() {
        LogHelper.logEvent("record", "reason", "RECORD_ERROR_MAX_TIME");
        if (maxTimeDialog != null) return;
        maxTimeDialog = new PayDialog(RecordAct.this);
        maxTimeDialog.builder().show();
        maxTimeDialog.hideFirstButton();
        maxTimeDialog.setTitle(getResString(R.string.record_over_time));
        maxTimeDialog.setTitleImage(R.mipmap.act_buy_language_pay_error);
        maxTimeDialog.setContent(getResString(R.string.save_time_over));
        maxTimeDialog.setSecondButton(getResString(R.string.sure), this::onMaxTimeSure);
    }

    private void onMaxTimeSure(View v) {
        maxTimeDialog.dismissDialog();
        maxTimeDialog = null;
    }

    @Override
    public void showExitRecordDialog() {
        LogHelper.logEvent("record", "reason", "RECORD_END_SUCCESS");
        if (exitRecordDialog != null) return;
        exitRecordDialog = new PayDialog(RecordAct.this);
        exitRecordDialog.builder().show();
        exitRecordDialog.setTitle(getResString(R.string.exit_record));
        exitRecordDialog.setTitleImage(R.mipmap.act_buy_language_pay_error);
        exitRecordDialog.setContent(getResString(R.string.are_you_exit_record));
        exitRecordDialog.setSecondButton(getResString(R.string.sure), this::onExitRecordSure);
        exitRecordDialog.setFirstButton(getResString(R.string.cancel), this::onExitRecordCancel);
    }

    /**
     * Local recording stops before RECORD_OUT goes to the device. This method does not finish the
     * screen; that waits for the device's answer.
     */
    private void onExitRecordSure(View v) {
        exitRecordDialog.dismissDialog();
        exitRecordDialog = null;
        presenter.stopRecording();
        CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_OUT);
    }

    private void onExitRecordCancel(View v) {
        exitRecordDialog.dismissDialog();
        exitRecordDialog = null;
    }

    @Override
    public void showSaveExitDialog() {
        // Logs the same event name as showExitRecordDialog, so the two paths cannot be told apart
        // in the log.
        LogHelper.logEvent("record", "reason", "RECORD_END_SUCCESS");
        if (saveExitDialog != null) return;
        saveExitDialog = new PayDialog(RecordAct.this);
        saveExitDialog.builder().show();
        saveExitDialog.setTitle(getResString(R.string.exit_record));
        saveExitDialog.setTitleImage(R.mipmap.act_buy_language_pay_error);
        saveExitDialog.setContent(getResString(R.string.are_you_exit_record));
        saveExitDialog.setSecondButton(getResString(R.string.sure), this::onSaveExitSure);
        saveExitDialog.setFirstButton(getResString(R.string.cancel), this::onSaveExitCancel);
    }

    /**
     * Unlike onExitRecordSure, RECORD_STOP goes to the device before local recording stops, and
     * this screen is not finished: the list opens on top of it. With newListMode true that list is
     * RecordNewList, otherwise RecordListAct.
     */
    private void onSaveExitSure(View v) {
        saveExitDialog.dismissDialog();
        saveExitDialog = null;
        CommandSender.getInstance().setRecordStatus(RecordEnum.RECORD_STOP);
        presenter.stopRecording();

        @SuppressWarnings({"rawtypes"})
        Class mClass = newListMode ? RecordNewList.class : RecordListAct.class;
        openActivity(mClass);
    }

    private void onSaveExitCancel(View v) {
        saveExitDialog.dismissDialog();
        saveExitDialog = null;
    }

    @Override
    public void showMemoryLowDialog() {
        LogHelper.logEvent("record", "reason", "RECORD_ERROR_MEMORY_OVER");
        if (memoryLowDialog != null) return;
        memoryLowDialog = new PayDialog(RecordAct.this);
        memoryLowDialog.builder().show();
        memoryLowDialog.hideFirstButton();
        memoryLowDialog.setTitle(getResString(R.string.phone_lacks_low));
        memoryLowDialog.setTitleImage(R.mipmap.act_buy_language_pay_error);
        memoryLowDialog.setContent(getResString(R.string.save_by_memery));
        memoryLowDialog.setSecondButton(getResString(R.string.sure), this::onMemoryLowSure);
    }

    private void onMemoryLowSure(View v) {
        memoryLowDialog.dismissDialog();
        memoryLowDialog = null;
    }

    @Override
    public void showPowerLowDialog() {
        LogHelper.logEvent("record", "reason", "RECORD_ERROR_POWER_OVER");
        if (powerLowDialog != null) return;
        powerLowDialog = new PayDialog(RecordAct.this);
        powerLowDialog.builder().show();
        powerLowDialog.hideFirstButton();
        powerLowDialog.setTitle(getResString(R.string.power_low));
        powerLowDialog.setTitleImage(R.mipmap.act_buy_language_pay_error);
        powerLowDialog.setContent(getResString(R.string.save_by_power));
        powerLowDialog.setSecondButton(getResString(R.string.sure), this::onPowerLowSure);
    }

    private void onPowerLowSure(View v) {
        powerLowDialog.dismissDialog();
        powerLowDialog = null;
    }

    @Override
    public void showDisconnectSaveDialog() {
        // Same title and text as showBleDisconnectDialog, but with only the confirm button and no
        // log event.
        if (disconnectSaveDialog != null) return;
        disconnectSaveDialog = new PayDialog(RecordAct.this);
        disconnectSaveDialog.builder().show();
        disconnectSaveDialog.hideFirstButton();
        disconnectSaveDialog.setTitle(getResString(R.string.dev_dissiconnect));
        disconnectSaveDialog.setTitleImage(R.mipmap.act_buy_language_pay_error);
        disconnectSaveDialog.setContent(getResString(R.string.file_save));
        disconnectSaveDialog.setSecondButton(getResString(R.string.sure), this::onDisconnectSaveSure);
    }

    private void onDisconnectSaveSure(View v) {
        disconnectSaveDialog.dismissDialog();
        disconnectSaveDialog = null;
    }

    @Override
    public void hideSizeText() {
        actRecordTvRedSize.setVisibility(View.GONE);
    }

    @Override
    public void showSizeText() {
        actRecordTvRedSize.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSizeText(String size) {
        actRecordTvRedSize.setText(size);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotifyEvent event) {
        presenter.checkRecordState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionStatusEvent event) {
        event.getStatus();
        Logger.info("[record界面] ble 连接状态 status: " + event.getStatus());
        presenter.checkRecordState();
    }


    @Override
    public void onState(int status) {
        // A state change and a battery change both lead to the same re-check; neither the status
        // nor the battery value is passed on.
        presenter.checkRecordState();
    }

    @Override
    public void onBatteryLevelChanged(int batteryLevel) {
        presenter.checkRecordState();
    }

    @Override
    public void onRecordEvent(RecordEnum recordEnum) {
        Logger.info("[recordAct] 录音状态 %s , msg: %s ", recordEnum.getStatus(), recordEnum.getMsg());
        // The enum goes to the presenter unchanged; this screen takes no action of its own on it.
        presenter.onRecordEvent(recordEnum);
    }

    @Override
    public void onReceiveStart() {
        // Here and in onPackageTimed, device callbacks are posted with ThreadHelper.main before
        // the presenter sees them, so presenter work and view updates run on the main thread.
        ThreadHelper.main(this::startRecordOnMain);
    }

    private void startRecordOnMain() {
        Logger.info("[recordAct] 录音状态  start record");
        LogHelper.logEvent("record_start");
        presenter.startRecording();
    }

    @Override
    public void onSendProgress() {

    }

    @Override
    public void onPackageTimed(int nodeId, byte[] wave, long startTime) {
        ThreadHelper.main(() -> handleRecordData(nodeId, wave, startTime));
    }

    private void handleRecordData(int nodeId, byte[] wave, long startTime) {
        Logger.info("[recordAct] 录音数据 index: %s, data.length %s, time : %s ", nodeId, wave.length, startTime);
        presenter.onAudioData(nodeId, wave, startTime);
    }

    @Override
    public void onAck(byte[] bytes) {
        Logger.info("[recordAct] 收到0b  终止录音");
        // Recording stops on every 0x0b ack, even while the save tip is already showing; in that
        // case only the tip and its timer are skipped.
        presenter.stopRecording();
        if (saveProgressDialog != null) return;
        // Back and outside touches cannot cancel the tip, so it stays up for the full 1000 ms
        // delay.
        saveProgressDialog = new TipDialog
                .Builder(this)
                .setMessage(getResString(R.string.is_save))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build();
        saveProgressDialog.show();

        // A new DelayTimer replaces the field each time the tip is shown; after 1000 ms
        // onSaveTipFinished closes the tip.
        timer = new DelayTimer();
        timer.delay(1000L, this::onSaveTipFinished);

    }

    /**
     * The long argument is not used. Clearing the field lets the next 0x0b ack show the tip again.
     */
    private void onSaveTipFinished(long l) {
        saveProgressDialog.dismiss();
        saveProgressDialog = null;
    }

    /**
     * The callbacks from here on have empty bodies. Audio is handled only through onPackageTimed,
     * and onPackageData frames are ignored.
     */
    @Override
    public void onRecordTimeUpdated(RecordTime recordTime) {

    }

    @Override
    public void onSendComplete() {

    }

    @Override
    public void onPackageData(int nodeId, byte[] wave, boolean endStatus) {

    }

    @Override
    public void onSessionCancelled() {
    }

    @Override
    public void onDeviceSnChanged(String state) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPackageEnd() {

    }
}
