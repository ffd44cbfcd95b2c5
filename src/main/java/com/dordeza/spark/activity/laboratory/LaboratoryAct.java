/*
 * Hosts a list of settings rows. Most rows only open another screen, one saves a canned message
 * record and asks for a message refresh, and one changes the connected device's playback quality.
 * The quality change runs over EventBus: setupDefinition posts a SetAudioQualityEvent, an incoming
 * AudioQualityEvent stores the value and updates the row label, a confirmed change shows
 * loadingDialog and posts the new quality, and a later CONNECT_SUCCESS MessageEvent dismisses that
 * dialog. loadingDialog is the state shared by the confirm handler, the connection subscriber and
 * the failure callback.
 */
package com.dordeza.spark.activity.laboratory;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.activity.study.SpokenAct;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.UserConfigInfo;
import com.dordeza.spark.bean.UserConfigInfo.AudioQualityType;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.component.BleConnectManager;
import com.dordeza.spark.constant.ConnectState;
import com.dordeza.spark.constant.ErrorCode;
import com.dordeza.spark.constant.MessageType;
import com.dordeza.spark.db.TranslateResultModel;
import com.dordeza.spark.event.EventMessages;
import com.dordeza.spark.event.MessageEvent;
import com.dordeza.spark.util.language.LanguageStore;
import com.dordeza.spark.util.view.TitleBarHelper;
import com.dordeza.spark.view.SettingItemView;
import com.dordeza.spark.view.ToastUtil;
import com.dordeza.spark.view.dialog.CommondAlertDialog;
import com.dordeza.spark.view.dialog.LoadingDialog;

import io.a.g_2;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaboratoryAct extends BaseAct {
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.setting_view_changeUrl)
    SettingItemView settingViewChangeUrl;
    @BindView(R.id.setting_view_definition)
    SettingItemView settingViewDefinition;
    @BindView(R.id.setting_view_ble_scan_setting)
    SettingItemView settingViewBleScanSetting;
    @BindView(R.id.setting_view_spoken)
    SettingItemView settingViewSpoken;
    @BindView(R.id.setting_view_local)
    SettingItemView localGPS;
    @BindView(R.id.setting_view_check)
    SettingItemView checkAct;
    @BindView(R.id.setting_view_advertising)
    SettingItemView setting_advertising;
    @BindView(R.id.setting_view_language)
    SettingItemView settingItemView_language;
    @BindView(R.id.setting_view_ping)
    SettingItemView ping;
    @BindView(R.id.setting_view_record)
    SettingItemView record;

    /**
     * Set only when a quality change is confirmed. Whether it is showing tells the connection
     * subscriber and the failure callback that a change is still pending, so whichever runs first
     * dismisses it and the other does nothing.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void initView() {
        setContentView(R.layout.acivity_laboratory);
        // Binding fills the BindView fields that every setup method uses. Registering here lets
        // the two Subscribe methods receive events, including the AudioQualityEvent that fills the
        // quality row's label.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initView; without it EventBus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void init() {
        new TitleBarHelper().setup(this, titleTv, titleImg, "实验室");
    }

    @Override
    protected void setupViews() {
        setupChangeUrl();
        setupDefinition();
        setupBleScan();
        setupSpoken();
        setupGps();
        setupCheck();
        setupAdvertising();
        setupPing();
        setupLanguage();
        setupRecordConfig();
    }

    private void setupRecordConfig() {
        record.setTitle("录音配置");
        record.setOnClick(view -> startActivity(new Intent(this,RecordConfigAct.class)));

    }

    private void setupLanguage() {
        String s = LanguageStore.getLanguageName(MyApplication.instance);
        settingItemView_language.setMsg(s);
        settingItemView_language.setTitle("多语言");
        settingItemView_language.setOnClick(view -> {
            Intent intent = new Intent(this,ChangeOVSAct.class);
            // ChangeOVSAct serves two purposes, told apart by the type extra: 0 here and 1 from
            // the address row.
            intent.putExtra("type",0);
            startActivity(intent);
        });
    }

    private void setupPing() {
        ping.setTitle("网络诊断");
        ping.setOnClick(view -> {
            startActivity(new Intent(this,PingAct.class));
        });
    }

    private void setupAdvertising() {
        setting_advertising.setTitle("添加一条广告");
        setting_advertising.setOnClick(view -> {
            // Builds a message record with fixed values and saves it. Each click adds another
            // record with a fresh uid and timestamp.
            TranslateResultModel model = new TranslateResultModel();
            model.setFeedback(-7);
            model.setUid(UUID.randomUUID().toString());
            model.setTimestamp(System.currentTimeMillis());
            model.setUser(AppManager.getInstance().getUserInfo().getUserId());
            model.setMessageType(MessageType.ZMDialogMessageTypeAudio.ordinal());
            model.setError(ErrorCode.OK.code);
            model.setUid(UUID.randomUUID().toString());
            model.setVersion(2);
            model.setSrcString("《延禧攻略》，简单又有趣的学习方式,今日平台震撼上线啦!");
            // The record is saved before RefreshMessagesEvent is posted, so a listener that
            // reloads from storage sees it.
            model.save();
            EventBus.getDefault().post(new EventMessages.RefreshMessagesEvent());
        });
    }

    private void setupCheck() {
        checkAct.setTitle("其他配置");
        checkAct.setOnClick(view -> {
            startActivity(new Intent(this, CheckAct.class));
        });

    }

    private void setupGps() {
        localGPS.setTitle("位置信息");
        localGPS.setOnClick(view -> {
            startActivity(new Intent(this, GPSAct.class));
        });
    }

    private void setupSpoken() {
        settingViewSpoken.setTitle("口语练习");
        settingViewSpoken.setOnClick(view -> {
            startActivity(new Intent(this, SpokenAct.class));
        });
    }

    private void setupBleScan() {
        settingViewBleScanSetting.setTitle("蓝牙持续扫描");
        settingViewBleScanSetting.setOnClick(view -> {
            startActivity(new Intent(this, BleScanSettingAct.class));
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) throws IOException {
        // Only a successful connection is handled, and only while the loading dialog is up, so
        // connection events unrelated to a quality change show no toast.
        if (messageEvent.getState() == ConnectState.CONNECT_SUCCESS) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                ToastUtil.show(this, "修改成功");
            }
        }
    }


    /**
     * Handles every quality report, not just the first. The value is stored in the user config
     * first, and then the row label shows the matching type's text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.AudioQualityEvent messageEvent){
        AppManager.getInstance().getUserConfig().setAudioQuality(messageEvent.getAudioQuality());
        int quality = messageEvent.getAudioQuality();
        // A value equal to neither K08's type nor K16's type is still stored above but leaves the
        // label unchanged.
        if (quality == AudioQualityType.K08.getType()){
            settingViewDefinition.setMsg(AudioQualityType.K08.getMsg());
        }else if (quality == AudioQualityType.K16.getType()){
            settingViewDefinition.setMsg(AudioQualityType.K16.getMsg());
        }
    }

    private void setupDefinition() {
        // Posts a SetAudioQualityEvent carrying EMPTY; the row's message text is set only when an
        // AudioQualityEvent arrives later.
        EventBus.getDefault().post(new EventMessages.SetAudioQualityEvent(AudioQualityType.EMPTY));
        settingViewDefinition.setTitle("播放清晰度");
        settingViewDefinition.setOnClick(view -> {
            // No choice is offered without a connected device, because the change makes the device
            // restart and reconnect.
            if (!BleConnectManager.getInstance().isConnected()){
                ToastUtil.show(this,"设备未连接");
                return;
            }
            b.a.a.a_2 sheetDialog = new b.a.a.a_2(this);
            sheetDialog.a().a("播放清晰度").a(true).b(true)
                    .a("普通", b.a.a.a_2.c_2.Blue, i -> {
                        applyAudioQuality(AudioQualityType.K08);
                    })
                    .a("高清", b.a.a.a_2.c_2.Blue, i -> {
                        applyAudioQuality(AudioQualityType.K16);
                    }).b();
        });
    }

    private void applyAudioQuality(AudioQualityType audioQualityType) {
        UserConfigInfo userConfigInfo = AppManager.getInstance().getUserConfig();
        Integer audioQuality = userConfigInfo.getAudioQuality();
        // Picking the stored quality, for example K16 when the config already holds K16's type,
        // only shows a toast: no dialog and no event follow.
        if (audioQualityType.getType() == audioQuality) {
            ToastUtil.show(this, "修改质量与原来的相同");
            return;
        }
        // Nothing changes until the user confirms; the cancel button closes the dialog with no
        // effect.
        new CommondAlertDialog().initWithActivity(this).build().setMessage("更改播放清晰度会重启设备，确定修改么？").setSureButton("确定", view -> {
            // The user cannot dismiss this dialog; it closes only on CONNECT_SUCCESS or in the
            // failure callback below.
            loadingDialog = new LoadingDialog.Builder(this).setMessage("重新连接中...").setCancelable(false).setCanceledOnTouchOutside(false).create();
            loadingDialog.show();
            // The config is updated before the device answers, so it holds the new value even if
            // reconnection later fails.
            userConfigInfo.setAudioQuality(audioQualityType.getType());
            // Any type other than K16 is sent as K08.
            if (audioQualityType.getType() == AudioQualityType.K16.getType()){
                EventBus.getDefault().post(new EventMessages.SetAudioQualityEvent(AudioQualityType.K16));
            }else {
                EventBus.getDefault().post(new EventMessages.SetAudioQualityEvent(AudioQualityType.K08));
            }
            // Report a failure if the device has not reconnected within 10 seconds
            g_2.a(10, TimeUnit.SECONDS).a(io.a.a.b.a_2.a()).b(time -> {
                // If CONNECT_SUCCESS has already dismissed the dialog, this does nothing, so no
                // failure toast follows a success.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    ToastUtil.show(this, "蓝牙连接失败");
                }
            });
        }).setNoButton("取消", view -> {
        }).show();
    }

    private void setupChangeUrl() {
        settingViewChangeUrl.setTitle("修改OVS地址");
        settingViewChangeUrl.setOnClick(view -> {
            Intent intent = new Intent(this,ChangeOVSAct.class);
            intent.putExtra("type",1);
            startActivity(intent);
        });
    }
}
