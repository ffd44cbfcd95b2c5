/*
 * Runs the recording screen for a Bluetooth recording pen. It binds its views, gets a
 * RecordController and title bar injected, and reacts to taps and to EventBus messages about
 * battery, charging, connection, storage, record mode, ticks and record state. RecordStateEvent
 * drives recording itself: state 0 runs startRecord and state 1 runs stopRecord. The controller
 * calls back through RecordView.Callback to show error banners, save dialogs, the red-dot count
 * and the loading dialog. The shared AppConfigComponent editor flags (record open, record mode,
 * speech state) tie this screen to other code and are cleared again in onDestroy.
 */
package com.dordeza.spark.activity.record;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cm.speech.sdk.NaturalLanguageUnderstanding;
import com.cm.speech.sdk.OrionSDK;
import com.cm.speech.sdk.listener.SpeechResultListener;
import com.e.a.i;
import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.contract.RecordView;
import com.dordeza.spark.component.BleConnectManager;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.constant.AppConstants;
import com.dordeza.spark.db.DBHelper;
import com.dordeza.spark.db.RecordPenModel;
import com.dordeza.spark.di.ComponentBuilder;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.di.ActivityModule2;
import com.dordeza.spark.event.BleEvent;
import com.dordeza.spark.event.EventMessages;
import com.dordeza.spark.event.MessageEvent;
import com.dordeza.spark.event.ErrorEvent;
import com.dordeza.spark.error.ErrorCode;
import com.dordeza.spark.presenter.RecordController;
import com.dordeza.spark.utils.EventTracker;
import com.dordeza.spark.utils.helper.ErrorReporter;
import com.dordeza.spark.utils.helper.TitleBarHelper;
import com.dordeza.spark.utils.storage.StorageUtil;
import com.dordeza.spark.utils.storage.PrefsHelper;
import com.dordeza.spark.utils.ui.ClickUtil;
import com.dordeza.spark.utils.ui.DelayUtil;
import com.dordeza.spark.view.ToastUtil;
import com.dordeza.spark.view.WaveView;
import com.dordeza.spark.view.dialog.PayDialog;
import com.dordeza.spark.view.dialog.LoadingDialog;
import com.dordeza.spark.view.dialog.SaveDialog;
import com.tencent.stat.StatService;

import io.a.Observable;
import io.a.Observer;
import io.a.a.b.AndroidSchedulers;
import io.a.b.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import javax.inject.Inject;

public class RecordMp3Act extends BaseAct implements SpeechResultListener, RecordView.Callback {
    @BindView(R.id.record_tv_vad)
    RecyclerView recordTvVad;
    @BindView(R.id.act_record_img_bg)
    ImageView recordImg;
    @BindView(R.id.act_record_tv_bg)
    TextView tvClick;
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.act_record_img_title_right)
    ImageView imageViewRed;
    @BindView(R.id.act_record_tv_red_size)
    TextView red;
    @BindView(R.id.act_record_tv_zd)
    TextView actRecordTvZd;
    @BindView(R.id.record_tv_error_notify)
    TextView recordTvErrorNotify;
    @BindView(R.id.act_record_img_start)
    ImageView actRecordImgStart;
    @BindView(R.id.waveView)
    WaveView waveView;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_tv_time)
    TextView titleTvTime;
    /**
     * Set by initInjection and used by nearly every handler, so it must be injected before
     * initData or any event touches it.
     */
    @Inject
    RecordController recordController;
    @Inject
    TitleBarHelper titleBar;
    // 0 : 停止 1:开始
    private int recordStatus = 0;
    //是否触发录音效果
    private boolean recordStarted;
    //新版UI
    private Boolean recordUiNew;
    /**
     * Kept so onDestroy and dismissDialogs can close it, and so the one-second auto-close in
     * showSavingDialog can check it.
     */
    private SaveDialog saveDialog;
    private LoadingDialog loadingDialog;
    /**
     * Stays null unless showRecordNotification ran with the notify setting on; cancelNotification
     * does nothing while it is null.
     */
    private NotificationManager nm;
    /**
     * One reference is shared by every PayDialog popup on this screen, so opening a new one
     * replaces the previous reference without dismissing it.
     */
    private PayDialog payDialog;
    //录音中点击列表，停止后打开录音列表
    private boolean exitSavePending;
    /**
     * -1 means idle, 0 means the title-bar back was tapped and 1 means the red dot was tapped.
     * Each tap handler returns early while the other value is set, until resetClickStateDelayed
     * puts it back to -1.
     */
    private int clickState = -1;
    /**
     * Holds the pending 500 ms reset so a newer tap can dispose it and restart the window.
     */
    private Disposable delayDisposable;


    // 0停止  1开始
    public int getRecordStatus() {
        return recordStatus;
    }

    /**
     * Updated only by ChargingEvent. Mode 5 refuses to start on low battery only while this is
     * false.
     */
    private boolean charging = false;

    public boolean isCharging() {
        return charging;
    }

    /**
     * Starts at 11, above the threshold of 6 used by the BatteryEvent handler and by mode 5, so a
     * start request is not refused before the first BatteryEvent arrives.
     */
    private int batteryLevel = 11;

    public int getBatteryLevel() {
        return batteryLevel;
    }

    //默认值 -1
    private int recordMode = -1;

    /**
     * Returns -1 until a mode 3 or mode 4 event arrives. A value of 4 makes stopRecord finish the
     * activity.
     */
    public int getRecordMode() {
        return recordMode;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.acivity_record);
        // Must follow setContentView, because the @BindView fields can only be bound once the
        // layout is inflated.
        ButterKnife.bind(this);
        EventBus.getDefault().a(this);


    }

    @Override
    protected void initInjection() {
        // Builds the component from both activity modules and fills the two @Inject fields.
        ComponentBuilder.builder().activityModule(new ActivityModule(this))
                .activityModule2(new ActivityModule2(this))
                .build().inject(this);
    }

    @Override
    protected void initData() {
        // Read once here; every later recordUiNew check in startRecord, stopRecord, onDestroy and
        // the speech methods uses this snapshot.
        recordUiNew = AppManager.getInstance().getSetting().getRecordUIINew();
        // Defaults to true, so the max-time dialog shows only on the first open. The flag is
        // written false at once, so later opens skip it.
        if (PrefsHelper.getInstance(MyApplication.instance).getBoolean("SHOW_RECORD_RED", true)) {
            i.c("【录音笔】将下红点状态曲线 发送event  ");
            PrefsHelper.getInstance(MyApplication.instance).putBoolean("SHOW_RECORD_RED", false);
            EventBus.getDefault().c(new EventMessages.RecordRedShownEvent());
            //弹窗 【提示】录音时长已达上限
            showMaxTimeDialog();
        }
        // Opening with the "record" extra set to true reuses the mode 3 handler. That sets
        // recordMode to 3 and the record-mode flag to true before the controller refreshes.
        if (getIntent().getBooleanExtra("record", false)) {
            onMessageEvent(new EventMessages.RecordModeEvent(3));
        }
        //标题栏
        titleBar.init(titleTv, titleImg, getResString(R.string.record), () -> {
            // Blocks the back tap while a red-dot tap is inside its 500 ms window. For example, a
            // red dot tapped at 0 ms makes a back tap at 300 ms return here; a back tap after the
            // reset runs.
            if (clickState == 1) {
                i.c("【同时点击】clickLeftOrRight==1 ");
                return;
            }
            clickState = 0;
            resetClickStateDelayed();
            // Shared with onBackPressed, so the title-bar back and the system back follow the same
            // exit rules.
            handleBackExit();
        });
        //控制器
        recordController.refreshState(this);
        EventBus.getDefault().c(new EventMessages.RecordPageOpenEvent());
        recordController.refreshRecords(this);
        //开始/结束 录音
        ClickUtil.setOnClick(actRecordImgStart, view -> recordController.toggleRecord(this, true));
        //红点-查看录音列表
        ClickUtil.setOnClick(imageViewRed, view -> {
            // The mirror of the back guard: a red-dot tap is ignored while a back tap is still
            // inside its window.
            if (clickState == 0) {
                i.c("【同时点击】clickLeftOrRight==0 ");
                return;
            }
            clickState = 1;
            resetClickStateDelayed();
            //查看录音列表
            if (AppConfigComponent.getInstance().getEditor().isRecordOpen()) {
                showExitDialog(0);
                return;
            }
            openRecordList();
        });
        // The speech listener is set only for the new UI; onDestroy clears it under the same
        // condition.
        if (recordUiNew) {
            OrionSDK.setSpeechResultListener(this);
        }
        actRecordTvZd.setOnClickListener(view -> {
            i.c("【标记重点】");
            // The controller only sets the marked flag here; startRecord clears it again at each
            // new recording.
            recordController.setMarked(true);
        });
        if (recordUiNew) {
            recordController.initVadList(this);
        }
        // This banner is clickable only after showBleDisconnected. The tap closes the screen,
        // disconnects, clears the saved bound-device info and creates a BleDisconnectEvent.
        ClickUtil.setOnClick(recordTvErrorNotify, view -> {
            finish();
            BleConnectManager.getInstance().disconnect();
            AppManager.getInstance().put(AppManager.ConfigKey.BindDeviceInfo, "");
            EventBus.getDefault().c(new EventMessages.BleDisconnectEvent(1));
        });
        EventBus.getDefault().c(new EventMessages.RecordPageReadyEvent());
        // The mark button exists only in the new UI; in the old UI it stays hidden for the whole
        // life of the screen.
        if (recordUiNew) {
            //显示：标记重点按钮
            actRecordTvZd.setVisibility(View.VISIBLE);
        } else {
            //隐藏：标记重点按钮
            actRecordTvZd.setVisibility(View.GONE);
        }
    }

    //打开录音列表
    private void openRecordList() {
        // The same recordUiNew flag picks the list screen, so the list type matches the UI the
        // recording was made in.
        if (recordUiNew) {
            startActivity(new Intent(this, RecordWavListAct.class));
        } else {
            startActivity(new Intent(this, RecordMp3ListAct.class));
        }
    }

    //录音时长已达上限
    private void showMaxTimeDialog() {
        // Assigned to the shared payDialog field, so dismissDialogs and startRecord can close it
        // as well.
        payDialog = new PayDialog().init(this);
        payDialog.builder()
                .setImage(R.mipmap.pay_error_title)
                .setTitle(getResString(R.string.recording_hint))
                .setMessage(getResString(R.string.max_record_time))
                .setPositiveButton(getResString(R.string.sure), view -> {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }).show();

    }

    //500毫秒 标记时间
    private void resetClickStateDelayed() {
        // Disposes the previous window before starting a new one. Two quick taps therefore leave
        // one reset, 500 ms after the latest tap.
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
            delayDisposable = null;
        }
        Observable.a(500, TimeUnit.MILLISECONDS)
                .a(AndroidSchedulers.mainThread())
                .c(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the disposable here lets the next call cancel this delay before
                        // it fires.
                        delayDisposable = d;
                    }

                    public void onTick(Long l) {
                        // Reopens both tap handlers by returning to the idle value.
                        clickState = -1;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.BatteryEvent event) {
        //获取电量显示
        batteryLevel = event.getLevel();
        i.c("【电量显示】record act " + batteryLevel);
        recordController.refreshState(this);
        // At a level of 6 or less the controller is marked low-power and a RecordControlEvent(2)
        // is created; the same event is used for low storage.
        if (batteryLevel <= 6) {
            recordController.setLowPower(true);
            i.c("电量低于 2 " + batteryLevel + "停止录音");
            EventBus.getDefault().c(new EventMessages.RecordControlEvent(2));
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the controller, dialogs, speech listener, pending DelayUtil work and wave view
        // first, then clears the three shared editor flags so no other screen still sees recording
        // open. super.onDestroy runs last.
        recordController.destroy();
        dismissDialogs();
        if (recordUiNew) {
            OrionSDK.setSpeechResultListener(null);
        }
        DelayUtil.cancel();
        AppConfigComponent.ConfigEditor edit = AppConfigComponent.getInstance().getEditor();
        edit.setRecordShow(false);
        edit.setRecordOpen(false);
        edit.setRecordMode(false);
        waveView.release();
        EventBus.getDefault().b(this);
        super.onDestroy();
    }

    /**
     * Each dialog is nulled only if it was showing; a dialog that exists but is hidden keeps its
     * reference.
     */
    private void dismissDialogs() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog = null;
        }
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
            saveDialog = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        i.c("【录音笔】onBackPressed  touch ");
        handleBackExit();
    }

    private void handleBackExit() {
        i.c("【录音笔】onBackPressed is Record open  "
                + AppConfigComponent.getInstance().getEditor().isRecordOpen() + "  dev is Connect "
                + BleConnectManager.getInstance().isConnected());
        // Without a connection the screen simply finishes. If connected but not recording, the
        // controller handles the exit. Only an open recording asks for confirmation with mode 1.
        if (!BleConnectManager.getInstance().isConnected()) {
            finish();
            return;
        }
        if (!AppConfigComponent.getInstance().getEditor().isRecordOpen()) {
            recordController.exit(this);
            return;
        }
        showExitDialog(1);
    }

    /**
     * mode 0 comes from the red dot and mode 1 comes from back. The confirm button stops recording
     * for the list in the first case and exits the controller in the second; cancel only
     * dismisses.
     */
    private void showExitDialog(int mode) {
        payDialog = new PayDialog().init(this);
        payDialog.builder()
                .setImage(R.mipmap.pay_error_title)
                .setTitle(getResString(R.string.exit_record))
                .setMessage(getResString(R.string.are_you_exit_record))
                .setPositiveButton(getResString(R.string.sure), view -> {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (mode == 0) {
                        // Must be set before stopForList, because the mode 2 handler opens the
                        // list only when this flag is true and then clears it.
                        exitSavePending = true;
                        recordController.stopForList(this);
                    } else {
                        recordController.setState(0);
                        recordController.exit(this);
                    }
                }).setNegativeButton(getResString(R.string.cancel), view -> {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.RecordModeEvent event) {
        i.c("[record]录音模式切换状态 " + event.getMode());
        // In mode 4 with a recording open, the loading dialog is only hidden. stopRecord later
        // sees recordMode 4 and finishes, so the recording is stopped before the screen closes.
        if (event.getMode() == 4) {
            recordMode = 4;
            recordController.setState(0);
            if (AppConfigComponent.getInstance().getEditor().isRecordOpen()) {
                i.c("当前正在录入数据  收到了 1404 ");
                //移除 loading
                hideLoading();
                return;
            }
            AppConfigComponent.getInstance().getEditor().setRecordMode(false);
            finish();
        } else if (event.getMode() == 3) {
            recordMode = 3;
            recordController.setState(0);
            //移除 loading
            hideLoading();
            AppConfigComponent.getInstance().getEditor().setRecordMode(true);
        } else if (event.getMode() == 1) {
            // 不处理
        } else if (event.getMode() == 2) {
            recordController.setState(0);
            if (AppConfigComponent.getInstance().getEditor().isRecordOpen() && exitSavePending) {
                //移除 loading
                hideLoading();
                exitSavePending = false;
                //打开录音列表
                openRecordList();
            }
        } else if (event.getMode() == 5) {
            // Checks storage before battery. A failure creates RecordControlEvent(0) plus an
            // ErrorEvent and shows a toast, and the start request ends there.
            if (!StorageUtil.hasEnoughSpace()) {
                EventBus.getDefault().c(new EventMessages.RecordControlEvent(0));
                EventBus.getDefault().c(new ErrorEvent(ErrorCode.RECORD_MEMORY_OUT));
                ToastUtil.show(this, getResString(R.string.phone_lacks_storage));
                return;
            }
            // Uses the same threshold of 6 as the BatteryEvent handler, but it is skipped while
            // charging, so a charging device at level 5 can still start.
            if (getBatteryLevel() <= 6 && !charging) {
                EventBus.getDefault().c(new EventMessages.RecordControlEvent(0));
                ToastUtil.show(this, getResString(R.string.power_is_pull));
                EventBus.getDefault().c(new ErrorEvent(ErrorCode.POWER_NOT_GOOD));
                return;
            }
            // The record-mode flag is set only after both checks pass, and RecordControlEvent(5)
            // is created only in that case.
            AppConfigComponent.getInstance().getEditor().setRecordMode(true);
            EventBus.getDefault().c(new EventMessages.RecordControlEvent(5));
        } else if (event.getMode() == 6) {
            // The flag set here stays until startRecord clears it on the next recording.
            recordController.setReconnected(true);
        }
    }

    //隐藏录音文件未查看红点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.ListRefreshEvent event) {
        red.setVisibility(View.GONE);
    }

    //计时器
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.RecordTickEvent event) {
        recordController.onTick(this, waveView, event);
    }

    //蓝牙广播(连接，断开) 消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleEvent bleEvent) {
        // The state is refreshed on every BleEvent. Local stop work runs only when the link is
        // down and recordStatus is 1, so an idle disconnect changes only the banner.
        recordController.refreshState(this);
        if (!BleConnectManager.getInstance().isConnected()) {
            i.c("【录音笔】蓝牙广播  断开了");
            if (recordStatus == 1) {
                stopRecord();
                recordController.onRecordStopped(this);
                recordController.stopUpload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) throws IOException {
        i.c("record 设备的连接状态: " + event.getState());
        switch (event.getState()) {
            case CONNECT_FAILED:
            case CONNECT_DISMISS:
                // The same stop sequence as the BleEvent handler, so a failed or dismissed
                // connection ends an active recording locally.
                if (recordStatus == 1) {
                    stopRecord();
                    recordController.onRecordStopped(this);
                    recordController.stopUpload();
                }
                recordController.refreshState(this);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.RecordRefreshEvent event) {
        recordController.refreshState(this);
    }

    //内存不足 10M
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.LowStorageEvent event) {
        recordController.setLowStorage(true);
        recordController.refreshState(this);
        i.c("【录音笔】内存不值 10M stop record");
        //停止录音
        EventBus.getDefault().c(new EventMessages.RecordControlEvent(2));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.RecordDataEvent event) {
        recordController.onRecordData(event);
    }

    //录音超时
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.RecordTimeoutEvent event) {
        i.c("【录音笔】定时器超时 over");
        recordController.setTimeout(true);
    }

    // 开始录音通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.RecordStateEvent event) {
        i.c("【录音笔】录音笔状态 " + event.getState() + "   recordStatus " + recordStatus);
        // Ignores a repeat start while recording. The recordStarted check below also keeps
        // startSpeechTimer and startRecord from running twice.
        if (recordStatus == 1 && event.getState() == 0) {
            return;
        }
        if (event.getState() == 0) {//录音开始
            if (!recordStarted) {
                startSpeechTimer();
                startRecord();
                recordStarted = true;
            }
        } else if (event.getState() == 1) {
            // Stops upload and speech listening before stopRecord resets the UI, then lets the
            // controller react to the stop.
            recordController.stopUpload();
            //停止录音监听
            stopSpeechTimer();
            stopRecord();
            recordStarted = false;
            recordController.onRecordStopped(this);
        } else if (event.getState() == 2) {
            i.c("【录音笔】录音存放path " + event.getPath());
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void onStartRecordResult(boolean isSuccess) {
        i.c("【录音笔 是否 开始录音 " + isSuccess);
        // Sets the shared record-open flag only on success. That flag is what back, the red dot
        // and modes 2 and 4 check.
        if (isSuccess) {
            AppConfigComponent.getInstance().getEditor().setRecordOpen(true);
            //更新成功状态
            EventBus.getDefault().c(new EventMessages.RecordControlEvent(1));
        } else {
            EventBus.getDefault().c(new EventMessages.RecordControlEvent(2));
        }
    }

    //开始录音
    private void startRecord() {
        i.c("startRecord");
        i.c("payDialog：" + payDialog);
        EventTracker.track("record_start");
        // Closes any popup before recording starts, because its reference is about to be replaced
        // by later dialogs.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog = null;
        }
        try {
            // Notification failures are only logged, so recording still starts without the
            // notification.
            showRecordNotification();
        } catch (Exception e) {
            i.c("创建 record notify error  " + e.getMessage());
        }
        // Before the timer and wave start, recordStatus is set to 1 and every controller flag from
        // the previous recording is cleared, so old low-power, timeout or mark states do not carry
        // over.
        recordStatus = 1;
        recordController.setReconnected(false);
        recordController.setLowStorage(false);
        recordController.setMarked(false);
        recordController.setLowPower(false);
        recordController.setManualStop(false);
        recordController.setTimeout(false);
        recordController.setState(0);
        dismissDialogs();
        actRecordImgStart.setImageResource(R.mipmap.record_end);
        recordController.startTimer(this, titleTvTime);
        //-------标记重点 变色----------------
        actRecordTvZd.setBackgroundResource(R.drawable.record_zd_tv_bg_click);
        actRecordTvZd.setTextColor(Color.parseColor("#007AFF"));
        actRecordTvZd.setAlpha(1.0f);
        // The new UI swaps the idle image and hint for the VAD list; stopRecord swaps them back.
        if (recordUiNew) {
            recordTvVad.setVisibility(View.VISIBLE);
            tvClick.setVisibility(View.GONE);
            recordImg.setVisibility(View.GONE);
        }
        recordController.startWave(waveView);
    }

    @SuppressLint("SetTextI18n")
    private void stopRecord() {
        i.c("stopRecord");
        recordStarted = false;
        recordStatus = 0;
        try {
            cancelNotification();
        } catch (Exception e) {
            i.c("cancelNotify record notify error  " + e.getMessage());
        }
        recordStatus = 0;
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog = null;
        }
        AppConfigComponent.getInstance().getEditor().setRecordOpen(false);
        actRecordImgStart.setImageResource(R.mipmap.record_start);
        recordController.stopTimer();
        titleTvTime.setText("00:00:00");
        //-------标记重点 变色----------------
        actRecordTvZd.setBackgroundResource(R.drawable.record_zd_tv_bg);
        actRecordTvZd.setTextColor(Color.parseColor("#999999"));
        actRecordTvZd.setAlpha(0.8f);
        waveView.reset();
        // In mode 4 the activity finishes here, but the method keeps running, so the duration
        // report below still runs.
        if (recordMode == 4) {
            AppConfigComponent.getInstance().getEditor().setRecordMode(false);
            dismissDialogs();
            finish();
        }
        // Reads the latest record from the database with argument 1 and joins its path to the
        // app's record directory.
        RecordPenModel lastModel = DBHelper.create().getRecordLastModel(1);
        String path = AppManager.getInstance().getRecordDir() + "/" + lastModel.getPath();
        File recordFile = new File(path);
        if (recordFile.exists()) {
            long length = recordFile.length();
            // Integer division turns the file size into the reported value; a 640,000-byte file
            // gives 640,000 / 1000 / 32 = 20.
            int recordTime = (int) (length / 1000 / 32);
            StatService.trackCustomKVTimeIntervalEvent(MyApplication.instance, recordTime, "record_time", null);
            //时长上报
            ErrorReporter.getInstance().report("RECORD", ErrorReporter.ErrorType.RECORD_ERROR_BLE_TIME, recordTime);
        }
        // Restores the idle image and hint hidden by startRecord in the new UI.
        if (recordUiNew) {
            recordTvVad.setVisibility(View.GONE);
            tvClick.setVisibility(View.VISIBLE);
            recordImg.setVisibility(View.VISIBLE);
        }
    }

    private void cancelNotification() {
        if (nm != null) {
            // cancelAll removes every notification this app posted through the manager, not only
            // the recording one.
            nm.cancelAll();
        }
    }

    private void showRecordNotification() {
        // With the notify setting off, nm stays unset, so cancelNotification later has nothing to
        // cancel.
        if (!AppManager.getInstance().getSetting().getRecordNotify()) {
            return;
        }
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel. The "record" channel is created with high
        // importance and no badge before the ongoing notice is posted with id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("record", getResString(R.string.record), NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(false);
            nm.createNotificationChannel(channel);
            Notification build = new Notification.Builder(getApplicationContext(), "record")
                    .setContentTitle(AppConstants.NOTIFY_TITLE)
                    .setContentText("正在录音...")
                    .setChannelId("record")
                    .setSmallIcon(R.mipmap.logo_icon)
                    .setOngoing(true)
                    .build();
            nm.notify(1, build);
        } else {
            // Older versions use NotificationCompat with the same title, text and icon and the
            // same id 1, but the notice is not marked ongoing.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.logo_icon)
                    .setContentTitle(AppConstants.NOTIFY_TITLE)
                    .setContentText("正在录音...");
            if (nm != null) {
                nm.notify(1, builder.build());
            }
        }
    }

    @Override
    public void showBleDisconnected() {
        // The only banner state that turns clickability on, which lets the banner tap disconnect
        // and close the screen.
        recordTvErrorNotify.setClickable(true);
        recordTvErrorNotify.setText(getText(R.string.main_title_ble_not_connect));
    }

    @Override
    public void showNetworkError() {
        // Turned off so the click listener set in initData can't fire for a network message.
        recordTvErrorNotify.setClickable(false);
        //请检查您的网络
        recordTvErrorNotify.setText(getResString(R.string.please_check_network));
    }

    @Override
    public void showStorageLow() {
        recordTvErrorNotify.setClickable(false);
        recordTvErrorNotify.setText(getResString(R.string.phone_lacks_storage_pelase_clear));
    }

    @Override
    public void showPowerLow() {
        recordTvErrorNotify.setClickable(false);
        recordTvErrorNotify.setText(getResString(R.string.power_low_10));
    }

    @Override
    public void showErrorNotify(boolean show) {
        // Only visibility changes here; the text comes from whichever show method ran last.
        if (show) {
            recordTvErrorNotify.setVisibility(View.VISIBLE);
        } else {
            recordTvErrorNotify.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBleDisconnectSave() {
        i.c("【录音笔】 saveByBleDisConnect 气死宝宝了  dialog  出来了   ");
        // Refreshes the list so the saved file counts in the red dot before the popup shows.
        recordController.refreshRecords(this);
        payDialog = new PayDialog().init(this);
        payDialog.builder()
                .setImage(R.mipmap.pay_error_title)
                .setTitle(getResString(R.string.dev_dissiconnect))
                .setMessage(getResString(R.string.file_save))
                .setPositiveButton(getResString(R.string.sure), view -> {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }).setOnCloseListener(view -> {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showLowMemorySave() {
        // Like the disconnect popup, but for a save forced by low storage; the button and close
        // both dismiss it.
        recordController.refreshRecords(this);
        payDialog = new PayDialog().init(this);
        payDialog.builder()
                .setImage(R.mipmap.pay_error_title)
                .setTitle(getResString(R.string.phone_lacks_low))
                .setMessage(getResString(R.string.save_by_memery))
                .setPositiveButton(getResString(R.string.sure), view -> {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }).setOnCloseListener(view -> {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }).show();
    }

    @Override
    @SuppressLint("CheckResult")
    public void showSavingDialog() {
        // The saving dialog can't be cancelled by the user and closes on its own one second later.
        recordController.refreshRecords(this);
        //正在文件保存中
        saveDialog = new SaveDialog.Builder(this)
                .setMessage(getResString(R.string.is_save))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();
        saveDialog.show();
        //1秒后自动关闭弹窗
        Observable.a(1, TimeUnit.SECONDS).a(AndroidSchedulers.mainThread()).b(l -> {
            // Checked again at the delay's end, since onDestroy may already have dismissed the
            // dialog and set the field to null.
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.ChargingEvent event) {
        // Refreshing after a change lets the controller redraw the banner for the new charging
        // state.
        charging = event.isCharging();
        i.c("【充电状态】record 是否在充电 " + event.isCharging());
        recordController.refreshState(this);
    }

    @Override
    public void showPowerSaveDialog() {
        // Shown after a save forced by low battery; it has one confirm button and no close
        // listener.
        recordController.refreshRecords(this);
        payDialog = new PayDialog().init(this);
        payDialog.builder()
                .setImage(R.mipmap.pay_error_title)
                .setTitle(getResString(R.string.power_low))
                .setMessage(getResString(R.string.save_by_power))
                .setPositiveButton(getResString(R.string.sure), view -> {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void showOverTimeDialog() {
        // Shown after a save forced by timeout, after the list refresh.
        recordController.refreshRecords(this);
        payDialog = new PayDialog().init(this);
        payDialog.builder()
                .setImage(R.mipmap.pay_error_title)
                .setTitle(getResString(R.string.record_over_time))
                .setMessage(getResString(R.string.save_time_over))
                .setPositiveButton(getResString(R.string.sure), view -> {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }).show();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void updateRedDot(boolean clear, int count, boolean out) {
        // 更新红点
        if (clear) {
            red.setVisibility(View.GONE);
        } else {
            red.setVisibility(View.VISIBLE);
            if (out) {
                red.setText("99+");
            } else {
                red.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public void showLoading() {
        // Creates and shows a dialog only when none is referenced, so repeated calls don't stack
        // dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setCancelable(false).setCanceledOnTouchOutside(false).create();
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Nulls the reference only when it was showing, so a later showLoading call can create a
        // fresh one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //开始30s监听
    private void startSpeechTimer() {
        // Speech listening exists only in the new UI; the old UI records without it.
        if (!recordUiNew) {
            return;
        }
        AppConfigComponent.getInstance().getEditor().setSpeechState(0);
        recordController.startVad();
        // After 30 seconds the speech state becomes 1 and OrionSDK.inputAudioBuffer is called.
        // DelayUtil.cancel in onDestroy drops this pending work if the screen closes first.
        DelayUtil.delay(30 * 1000, aLong -> {
            AppConfigComponent.getInstance().getEditor().setSpeechState(1);
            OrionSDK.inputAudioBuffer(4, 1, null, -1, 0);
        });
    }

    /**
     * The sid of the previous speech result, used to tell a continued result from a new one.
     */
    private String lastSid = "";

    //停止监听
    private void stopSpeechTimer() {
        if (recordUiNew) {
            recordController.stopVad();
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onSpeechResult(NaturalLanguageUnderstanding lu) {
        if (lu != null) {
            //语音语法语意识别结果
            System.out.println("【asr】onSpeechResult---->" + lu.toString());
            // A result with the same sid as the previous one updates the current VAD entry; a
            // different sid adds a new entry to recordTvVad. lastSid is then updated for the next
            // result.
            if (lu.getSid().equals(lastSid)) {
                Observable.a(lu).a(AndroidSchedulers.mainThread()).b(result -> {
                    recordController.updateResult(lu);
                });
            } else {
                Observable.a(lu).a(AndroidSchedulers.mainThread()).b(result -> {
                    recordController.addResult(lu, recordTvVad);
                });
            }
            lastSid = lu.getSid();
            // An end result gets its own endResult call in addition to the update or add above.
            if (lu.isEnd()) {
                Observable.a(lu).a(AndroidSchedulers.mainThread()).b(result -> {
                    recordController.endResult(lu);
                });
            }
        }
    }

    /**
     * The other SpeechResultListener callbacks are left empty; only onSpeechResult has any effect
     * on this screen.
     */
    @Override
    public void onAsrReady() {
    }

    @Override
    public void onEndSpeech(int code, int extra) {
    }

    @Override
    public void onSpeechError(int code, String message) {
    }

    @Override
    public void onStartSpeech(int code, String message, int extra) {
    }
}
