/*
 * Builds an experimental-settings screen whose rows each show a value from the shared app or user
 * configuration and write the user's change back. setupContent inflates the layout, binds the view
 * fields and registers for EventBus events, and onDestroy unregisters. Each setup method reads the
 * current value, shows it, then attaches a listener that updates the configuration and sometimes
 * posts an event. Changing playback quality asks for confirmation, shows progressDialog and posts
 * a SetAudioQualityEvent. That dialog is later closed either by a successful ConnectStateEvent or
 * by a 10-second timer, whichever comes first.
 */
package com.dordeza.spark.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cm.speech.sdk.OrionSDK;
import com.dialog.loading.ProgressDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.UserConfigInfo;
import com.dordeza.spark.bean.UserConfigInfo.AudioQualityType;
import com.dordeza.spark.component.DeviceComponent;
import com.dordeza.spark.component.UserConfigComponent;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.enums.ConnectState;
import com.dordeza.spark.event.ConnectStateEvent;
import com.dordeza.spark.event.setting.AudioQualityEvent;
import com.dordeza.spark.event.setting.SetAudioQualityEvent;
import com.dordeza.spark.event.setting.SpeedModeEvent;
import com.dordeza.spark.util.title.TitleBarHelper;
import com.dordeza.spark.view.ChangeNameDialog;
import com.dordeza.spark.view.CommondAlertDialog;
import com.dordeza.spark.view.SettingItemCheckView;
import com.dordeza.spark.view.SettingItemView;
import com.dordeza.spark.view.ToastUtil;
import com.util.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import widget.dialog.sheet.ActionSheetDialog;

public class LaboratoryAct extends BaseAct {

    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.setting_view_changeUrl)
    SettingItemView settingViewChangeUrl;
    @BindView(R.id.setting_checkbox_view_fast)
    SettingItemCheckView settingCheckboxViewFast;
    @BindView(R.id.setting_checkbox_view_SpeedMode)
    SettingItemCheckView settingCheckboxViewSpeedMode;
    @BindView(R.id.setting_checkbox_view_try)
    SettingItemCheckView settingItemCheckViewTry;
    @BindView(R.id.setting_ble_scan_checkbox_musicsave)
    SwitchButton settingBleScanCheckboxMusicsave;
    @BindView(R.id.setting_ble_scan_checkbox_1)
    SwitchButton settingBleScanCheckbox1;
    @BindView(R.id.setting_view_definition)
    SettingItemView settingViewDefinition;
    @BindView(R.id.act_time_scan)
    SettingItemView actTimeScan;

    @Override
    public void setupContent() {
        setContentView(R.layout.acivity_laboratory);
        // Binding must come before registering, so that an event handler never touches a null view
        // field.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from being delivered to this destroyed activity and its
        // released views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupTitle() {
        new TitleBarHelper().init(this, titleTv, titleImg, "实验室");
    }

    @Override
    protected void setupItems() {
        setupRetryItem();
        setupServerUrlItem();
        setupRecordModeItem();
        setupSpeedModeItem();
        setupMusicSaveItem();
        setupBleScanItem();
        setupDefinitionItem();
        setupTimeScanItem();
    }

    private void setupTimeScanItem() {
        actTimeScan.setTitle("扫描时间");
        // The stored value is in milliseconds and is shown in whole seconds by integer division,
        // so 15000 shows "15 S" and 1500 shows "1 S".
        int i = AppConfigComponent.getInstance().getAppConfig().getMAX_CONNECT_TIME();
        actTimeScan.setMsg(i / 1000 + " S");

        // The cancel button does nothing, so the stored time changes only through the confirm path
        // below.
        actTimeScan.setOnClick(view -> new ChangeNameDialog().init(this).builder().setTitle("修改扫描时间").setNegativeButton("取消", view12 -> {

        }).setPositiveButton("确定", name -> {
            // Empty input closes the dialog without changing anything; this check runs first
            // because isNumeric accepts the empty string.
            if (name.isEmpty()) {
                return;
            }
            if (!isNumeric(name)) {
                ToastUtil.show(this, "请输入数字");
                return;
            }
            int seconds;
            // isNumeric also accepts a bare sign or a digit string too long for an int, and
            // parseInt throws on both, so the same toast is shown.
            try {
                seconds = Integer.parseInt(name);
            } catch (NumberFormatException e) {
                ToastUtil.show(this, "请输入数字");
                return;
            }
            // The upper bound keeps seconds * 1000 within int range: Integer.MAX_VALUE / 1000 is
            // 2147483, and 2147483 * 1000 = 2147483000 still fits. Input "-5" passes isNumeric but
            // is rejected here.
            if (seconds < 0 || seconds > Integer.MAX_VALUE / 1000) {
                ToastUtil.show(this, "请输入数字");
                return;
            }
            AppConfigComponent.getInstance().getAppConfig().setMAX_CONNECT_TIME(seconds * 1000);
            actTimeScan.setMsg(seconds + " S");
        }).show());
    }

    /**
     * Matches an optional leading + or - followed by zero or more digits, so "", "+" and "-7" all
     * return true. The pattern is compiled on every call.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Shared between changeAudioQuality, which creates and shows it, and two closers: the
     * ConnectStateEvent handler and the timeout timer. Each closer checks isShowing, so only the
     * first one to run dismisses it and shows its toast.
     */
    private ProgressDialog progressDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStateEvent event) throws IOException {
        // Requiring an open dialog means a connection success that was not caused by a quality
        // change shows no toast.
        if (event.getState() == ConnectState.CONNECT_SUCCESS
                && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            ToastUtil.show(this, "修改成功");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AudioQualityEvent event) {

        // The reported quality is stored in the user config before the label is updated.
        UserConfigComponent.getInstance().getUserConfig().setAudioQuality(event.getQuality());
        int audioQuality = event.getQuality();
        // Only the K08 and K16 types change the label; any other value leaves the previous message
        // on screen.
        if (audioQuality == UserConfigInfo.AudioQualityType.K08.getType()) {
            settingViewDefinition.setMsg(AudioQualityType.K08.getMsg());
        } else if (audioQuality == UserConfigInfo.AudioQualityType.K16.getType()) {
            settingViewDefinition.setMsg(AudioQualityType.K16.getMsg());
        }
    }

    /**
     * 重试开关
     */
    private void setupRetryItem() {
        settingItemCheckViewTry.setTitle("重试");
        // Any stored value below 1 counts as off, so the switch shows on only for values of 1 or
        // more.
        if (AppConfigComponent.getInstance().getAppConfig().getZM_OPEN_RETRY() < 1) {
            settingItemCheckViewTry.setChecked(false);
        } else {
            settingItemCheckViewTry.setChecked(true);
        }

        settingItemCheckViewTry.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                AppConfigComponent.getInstance().getAppConfig().setZM_OPEN_RETRY(1);
            }else {
                AppConfigComponent.getInstance().getAppConfig().setZM_OPEN_RETRY(0);
            }
        });
    }


    private void setupDefinitionItem() {
        // This posts a SetAudioQualityEvent with the EMPTY type; the row's message is not set
        // here, only by the AudioQualityEvent handler.
        EventBus.getDefault().post(new SetAudioQualityEvent(AudioQualityType.EMPTY));
        settingViewDefinition.setTitle("播放清晰度");
        settingViewDefinition.setOnClick(view -> {
            // The quality can only be changed while a device is connected; otherwise a toast is
            // shown and no sheet opens.
            if (!DeviceComponent.getInstance().isConnected()) {
                ToastUtil.show(this, "设备未连接");
                return;
            }
            new ActionSheetDialog(this).builder().setTitle("播放清晰度").setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("普通", ActionSheetDialog.SheetItemColor.Blue, view1 -> changeAudioQuality(AudioQualityType.K08))
                    .addSheetItem("高清", ActionSheetDialog.SheetItemColor.Blue, view12 -> changeAudioQuality(AudioQualityType.K16))
                    .show();
        });
    }

    /**
     * 更改音质
     *
     * @param audioQualityType 音质质量
     */
    private void changeAudioQuality(UserConfigInfo.AudioQualityType audioQualityType) {
        UserConfigInfo userConfigInfo = UserConfigComponent.getInstance().getUserConfig();
        Integer 原来的音质质量 = userConfigInfo.getAudioQuality();
        // Picking the quality already stored shows a toast and skips the restart confirmation.
        if (audioQualityType.getType() == 原来的音质质量) {
            ToastUtil.show(this, "修改质量与原来的相同");
            return;
        }

        new CommondAlertDialog().init(this).builder()
                .setMsg("更改播放清晰度会重启设备，确定修改么？")
                .setPositiveButton("确定", view -> {
                    // The dialog cannot be cancelled by the user, so it stays open until a
                    // connection success or the timeout closes it.
                    progressDialog = new ProgressDialog.Builder(this)
                            .setMessage("重新连接中...")
                            .setCancelable(false)
                            .setCancelOutside(false)
                            .create();
                    progressDialog.show();
                    // The user config is updated before the event is posted, so the new quality is
                    // already stored when the event's handlers run.
                    userConfigInfo.setAudioQuality(audioQualityType.getType());
                    // Any type other than K16 is sent as K08.
                    if (audioQualityType.getType() == UserConfigInfo.AudioQualityType.K16.getType()) {
                        EventBus.getDefault().post(new SetAudioQualityEvent(UserConfigInfo.AudioQualityType.K16));
                    } else {
                        EventBus.getDefault().post(new SetAudioQualityEvent(UserConfigInfo.AudioQualityType.K08));
                    }
                    // After 10 seconds, if the dialog is still showing, no connection success has
                    // arrived in that time, so the dialog is closed with a failure toast.
                    Observable.timer(10, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(timeoutTick -> {
                                //超时仍未连上则提示失败
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();

                                    ToastUtil.show(this, "蓝牙连接失败");
                                }
                            });
                }).setNegativeButton("取消", view -> {

        }).show();

    }

    private void setupBleScanItem() {
        UserConfigInfo userConfigInfo = UserConfigComponent.getInstance().getUserConfig();
        Boolean bleScanContinuous = userConfigInfo.getBleScanContinuous();

        // Both switches below save the whole user config on every toggle, so a change is persisted
        // immediately.
        settingBleScanCheckbox1.setChecked(bleScanContinuous);//是否连续扫描
        settingBleScanCheckbox1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            userConfigInfo.setBleScanContinuous(isChecked);
            UserConfigComponent.getInstance().saveUserConfig(userConfigInfo);
        });
    }

    private void setupMusicSaveItem() {
        UserConfigInfo userConfigInfo = UserConfigComponent.getInstance().getUserConfig();
        Boolean MusicSaveService = userConfigInfo.getMusicSaveService();
        settingBleScanCheckboxMusicsave.setChecked(MusicSaveService);
        settingBleScanCheckboxMusicsave.setOnCheckedChangeListener((buttonView, isChecked) -> {
            userConfigInfo.setMusicSaveService(isChecked);
            UserConfigComponent.getInstance().saveUserConfig(userConfigInfo);
        });
    }

    private void setupSpeedModeItem() {
        settingCheckboxViewSpeedMode.setTitle("极速模式");

        // Speed mode is read and written through UserConfigComponent's own accessors rather than
        // through the UserConfigInfo object.
        boolean booleanValue = UserConfigComponent.getInstance().isSpeedMode();

        settingCheckboxViewSpeedMode.setChecked(booleanValue);

        settingCheckboxViewSpeedMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The event is posted before the new value is stored, so its handlers run before
            // setSpeedMode.
            EventBus.getDefault().post(new SpeedModeEvent(isChecked));
            UserConfigComponent.getInstance().setSpeedMode(isChecked);
        });
    }

    private void setupRecordModeItem() {
        settingCheckboxViewFast.setTitle("录音模式");
        UserConfigInfo userConfigInfo = UserConfigComponent.getInstance().getUserConfig();
        boolean booleanValue = userConfigInfo.getRecodeMode();
        settingCheckboxViewFast.setChecked(booleanValue);

        settingCheckboxViewFast.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Recording mode uses the same write-and-save pattern as the switches above.
            userConfigInfo.setRecodeMode(isChecked);
            UserConfigComponent.getInstance().saveUserConfig(userConfigInfo);
        });
    }

    private void setupServerUrlItem() {
        settingViewChangeUrl.setTitle("修改OVS地址");
        String zm_ovsasr_serverurl = AppConfigComponent.getInstance().getAppConfig().getZM_OVSASR_SERVERURL();


        String s1;
        // The label comes from an exact string match against the two known server addresses; any
        // other stored value shows a prompt to choose one.
        switch (zm_ovsasr_serverurl) {
            case "http://203.0.113.10:18003/streaming-asr":
                s1 = "测试环境";
                break;
            case "http://asr.example:80/streaming-asr":
                s1 = "正式环境";
                break;

            default:
                s1 = "请设置环境";
                break;
        }
        settingViewChangeUrl.setMsg(s1);


        settingViewChangeUrl.setOnClick(view -> {

            new ActionSheetDialog(this).builder().setTitle("修改OVS地址").setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("测试环境", ActionSheetDialog.SheetItemColor.Blue, view1 -> {
                        // Choosing an entry updates the app config and the speech SDK's host URL
                        // in the same step, so both agree until the next change.
                        AppConfigComponent.getInstance().getAppConfig().setZM_OVSASR_SERVERURL("http://203.0.113.10:18003/streaming-asr");
                        LogUtil.info("【OVS设置】测试环境语种初始化hostUrl: " + "http://203.0.113.10:18003/streaming-asr");
                        OrionSDK.setHostUrl("http://203.0.113.10:18003/streaming-asr");
                        ToastUtil.show(this, "修改成功 " + "http://203.0.113.10:18003/streaming-asr");
                        settingViewChangeUrl.setMsg("测试环境");
                    })
                    .addSheetItem("正式环境", ActionSheetDialog.SheetItemColor.Blue, view1 -> {
                        AppConfigComponent.getInstance().getAppConfig().setZM_OVSASR_SERVERURL("http://asr.example:80/streaming-asr");
                        LogUtil.info("【OVS设置】正式环境语种初始化hostUrl: " + "http://asr.example:80/streaming-asr");
                        OrionSDK.setHostUrl("http://asr.example:80/streaming-asr");
                        ToastUtil.show(this, "修改成功 " + "http://asr.example:80/streaming-asr");
                        // The label is set directly to the chosen name, which matches what the
                        // switch above would pick on the next visit.
                        settingViewChangeUrl.setMsg("正式环境");

                    }).show();
        });
    }
}
