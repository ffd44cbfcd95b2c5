/*
 * Settings screen that shows and edits device options through an injected SettingPresenter.
 * initLayout inflates and binds the views, registers with EventBus (undone in onDestroy) and, in
 * one environment only, wires editors for the speech server URLs. initViews hands the bound views
 * to the presenter, and clicks are forwarded to it. Results come back as EventBus events handled
 * on the main thread, which update item labels, stored preferences and the shared device config.
 * initViews relies on injectDependencies having already filled presenter and titleBarHelper.
 */
package com.dordeza.spark.activity;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cm.speech.sdk.OrionSDK;
import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.component.AccountComponent;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.constant.AppConfig;
import com.dordeza.spark.constant.AudioQuality;
import com.dordeza.spark.constant.SleepTime;
import com.dordeza.spark.constant.VolumeLevel;
import com.dordeza.spark.contract.SettingContract;
import com.dordeza.spark.di.ActComponent;
import com.dordeza.spark.di.ActModule;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.event.Events;
import com.dordeza.spark.presenter.SettingPresenter;
import com.dordeza.spark.util.prefs.PreferenceHelper;
import com.dordeza.spark.util.ui.StatusBarUtil;
import com.dordeza.spark.util.ui.TitleBarHelper;
import com.dordeza.spark.view.SettingItemView;
import com.dordeza.spark.view.ToastUtil;
import com.dordeza.spark.view.VolumeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import javax.inject.Inject;

/**
 * Presenter callbacks arrive through setLoading; other results arrive through the EventBus
 * handlers below.
 */
public class SettingAct extends BaseAct implements SettingContract.Listener {

    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.setting_view_tv)
    SettingItemView settingViewTv;
    @BindView(R.id.setting_view_time)
    SettingItemView settingViewTime;
    @BindView(R.id.setting_view_light)
    SettingItemView settingViewLight;
    @BindView(R.id.setting_view_definition)
    SettingItemView settingViewDefinition;
    @BindView(R.id.setting_save_tv)
    TextView settingSaveTv;
    @BindView(R.id.setting_view_volume)
    VolumeView settingViewVolume;
    @BindView(R.id.setting_save_service)
    LinearLayout settingSaveService;
    @BindView(R.id.setting_view_wifi)
    SettingItemView settingViewWifi;
    @BindView(R.id.setting_ble_scan_tv)
    TextView saveBleTv;
    @BindView(R.id.setting_ble_scan)
    LinearLayout setBleScan;
    /**
     * Null until injectDependencies runs; initViews dereferences it.
     */
    @Inject
    SettingPresenter presenter;
    /**
     * Set through setLoading, and reset to false by initViews and by every sleep-time event.
     */
    private boolean isLoading = false;


    @Override
    protected void initLayout() {
        setContentView(R.layout.acivity_setting);
        // Binding must follow setContentView because the lookups search the inflated layout; the
        // @BindView fields stay null before this.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; events posted before this call do not reach this
        // activity's handlers.
        EventBus.getDefault().register(this);
        // The light-status-bar flag needs API 23, hence the version check; on older versions the
        // status bar is left as the theme sets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor(this, R.color.colorWhite);
        }
        // The speech server URL editors are only shown in environment 3
        if (3 == AppConfig.environment) {
            setupUrlEditors();
        } else {
            ((TextView) findViewById(R.id.setting_tv_change_tts_url)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.setting_tv_change_asr_url)).setVisibility(View.GONE);
            findViewById(R.id.setting_tv_change_replase).setVisibility(View.GONE);
        }
    }

    /**
     * Each URL label gets a click handler that opens an input dialog. On confirm, the new URL is
     * written into the shared AppConfigComponent config, the label is re-read from that config and
     * the value is pushed to OrionSDK, so the label shows what the config actually stored.
     */
    private void setupUrlEditors() {
        TextView ttsUrlView = (TextView) findViewById(R.id.setting_tv_change_tts_url);
        ttsUrlView.setText("TTS url： " + AppConfigComponent.getInstance().getConfig().getZM_OVSTTS_SERVERURL());
        ttsUrlView.setOnClickListener(view -> new b.a.a.c_2(this)
                .a()
                .a("请输入TTS url")
                .a(false)
                .a("取消", (View.OnClickListener) view1 -> {})
                .a("确定", (b.a.a.c_2.a_2) url -> {
                    // On the TTS path, OrionSDK is initialised with the application context before
                    // its host URL is set.
                    OrionSDK.init(MyApplication.appContext);
                    AppConfigComponent.getInstance().getConfig().setZM_OVSTTS_SERVERURL(url);
                    ttsUrlView.setText("TTS url： " + AppConfigComponent.getInstance().getConfig().getZM_OVSTTS_SERVERURL());
                    OrionSDK.setHostUrl(AppConfigComponent.getInstance().getConfig().getZM_OVSTTS_SERVERURL());
                }
        ).b());
        TextView asrUrlView = (TextView) findViewById(R.id.setting_tv_change_asr_url);
        asrUrlView.setText("asr url： " + AppConfigComponent.getInstance().getConfig().getZM_OVSASR_SERVERURL());
        asrUrlView.setOnClickListener(view -> new b.a.a.c_2(this)
                .a()
                .a("请输入ASR url")
                .a(false)
                .a("取消", (View.OnClickListener) view1 -> {})
                .a("确定", (b.a.a.c_2.a_2) url -> {
                            AppConfigComponent.getInstance().getConfig().setZM_OVSASR_SERVERURL(url);
                            asrUrlView.setText("asr url： " + AppConfigComponent.getInstance().getConfig().getZM_OVSASR_SERVERURL());
                            OrionSDK.fetchTTS(AppConfigComponent.getInstance().getConfig().getZM_OVSASR_SERVERURL());
                        }
                ).b());
        // The reset view is hidden at once but still gets a listener; when clicked, it restores
        // both URLs to fixed values, refreshes both labels and pushes both values to the SDK.
        View resetView = findViewById(R.id.setting_tv_change_replase);
        resetView.setVisibility(View.GONE);
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfigComponent.getInstance().getConfig().setZM_OVSTTS_SERVERURL("http://speech.example:8003/text2audio");
                AppConfigComponent.getInstance().getConfig().setZM_OVSASR_SERVERURL("http://203.0.113.10:8003/streaming-asr");
                ttsUrlView.setText("TTS url： " + AppConfigComponent.getInstance().getConfig().getZM_OVSTTS_SERVERURL());
                asrUrlView.setText("asr url： " + AppConfigComponent.getInstance().getConfig().getZM_OVSASR_SERVERURL());
                OrionSDK.setHostUrl(AppConfigComponent.getInstance().getConfig().getZM_OVSTTS_SERVERURL());
                OrionSDK.fetchTTS(AppConfigComponent.getInstance().getConfig().getZM_OVSASR_SERVERURL());
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the default bus would keep a reference to the destroyed activity and keep
        // invoking its handlers.
        EventBus.getDefault().unregister(this);

    }


    @Override
    protected void injectDependencies() {
        // Builds a new component for each activity instance, with this activity passed to both
        // modules, and fills the @Inject fields.
        ActComponent.builder().actModule(new ActModule(this)).activityModule(new ActivityModule(this)).build().inject(this);

    }

    @Inject
    TitleBarHelper titleBarHelper;

    @Override
    protected void initViews() {
        titleBarHelper.initTitle(this, titleTv, titleImg, "设置");
        // Passes this activity to the presenter before the bind, start, refresh and sync calls
        // that follow.
        presenter.attach(this);
        // settingViewTv and settingViewVolume are also passed to bindTv and bindVolume below;
        // bindVolume runs after start.
        presenter.bindViews(settingViewTv, settingViewTime, settingViewDefinition, settingViewVolume, settingViewWifi, settingSaveTv,
                saveBleTv);
        presenter.bindLight(settingViewLight);
        presenter.bindTv(settingViewTv);
        presenter.start();
        presenter.bindVolume(settingViewVolume);
        presenter.refresh();
        presenter.sync();
        isLoading = false;
    }


    @OnClick({R.id.setting_save_service, R.id.setting_view_definition, R.id.setting_view_time,
            R.id.setting_view_tv, R.id.setting_ble_scan})
    public void onViewClicked(View view) {
        // One handler serves five ids; any other id reaches default and does nothing. The BLE scan
        // case also passes saveBleTv so the presenter can change that label.
        switch (view.getId()) {
            case R.id.setting_save_service:
                presenter.onSaveServiceClicked(this);
                break;
            case R.id.setting_view_definition:
                presenter.onDefinitionClicked(this);
                break;
            case R.id.setting_view_time:
                presenter.onTimeClicked(this);
                break;
            case R.id.setting_view_tv:
                presenter.onTvClicked(this);
                break;
            case R.id.setting_ble_scan:
                presenter.onBleScanClicked(this, saveBleTv);
                break;
            default:
                break;
        }
    }

    /**
     * Bound to a literal id value instead of an R.id constant. It asks for confirmation, and only
     * the confirm button acts.
     */
    @OnClick(2131230751)
    public void onViewClicked() {
        new b.a.a.b_2(this)
                .a()
                .a(false)
                .c(false)
                .b("确定退出？")
                .b("取消", view -> {
                })
                .a("确定", view -> {
                    // The screen does not exit by itself; it only posts an ExitConfirmEvent with
                    // argument 0 on the default bus.
                    EventBus.getDefault().post(new Events.ExitConfirmEvent(0));
                })
                .d();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.LightEvent event) {
        com.f.a.i.b("呼吸灯 : " + event.isOpen(), new Object[0]);
        if (event.isOpen()) {
            PreferenceHelper.getInstance(this).putBoolean("isOpenLight", true);
            settingViewLight.setMsg("开");
        } else {
            PreferenceHelper.getInstance(this).putBoolean("isOpenLight", false);
            settingViewLight.setMsg("关");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.VolumeEvent event) {
        // On failure, only a toast with the event's message appears; the volume view and the
        // device config stay unchanged.
        if (event.isSuccess()) {
            int volume = event.getVolume();
            // Only the five VolumeLevel codes update the view; a value matching none leaves the
            // view unchanged.
            if (volume == VolumeLevel.ZERO.getCode()) {
                //设置成静音
                settingViewVolume.setVolume(VolumeLevel.ZERO.getCode());
            } else if (volume == VolumeLevel.ONE.getCode()) {
                settingViewVolume.setVolume(VolumeLevel.ONE.getCode());
            } else if (volume == VolumeLevel.TWO.getCode()) {
                settingViewVolume.setVolume(VolumeLevel.TWO.getCode());
            } else if (volume == VolumeLevel.THREE.getCode()) {
                settingViewVolume.setVolume(VolumeLevel.THREE.getCode());
            } else if (volume == VolumeLevel.FOUR.getCode()) {
                settingViewVolume.setVolume(VolumeLevel.FOUR.getCode());
            }
            // Runs for every successful event, so even a volume that matched no VolumeLevel code
            // is stored in the device config.
            AccountComponent.getInstance().getDeviceConfig().setVolumeSize(volume);
        } else {
            ToastUtil.show(this, event.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.AudioQualityEvent event) {
        // The quality is read from the device config, not from the event. It is a boxed Integer,
        // so it is compared with equals, and a value matching neither code leaves the label as it
        // was.
        Integer qulity = AccountComponent.getInstance().getDeviceConfig().getAudioQuality();
        if (qulity.equals(AudioQuality.COMMON.getCode())) {
            settingViewDefinition.setMsg(AudioQuality.COMMON.getMsg());
        } else if (qulity.equals(AudioQuality.HEIGHT.getCode())) {
            settingViewDefinition.setMsg(AudioQuality.HEIGHT.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.SleepTimeEvent event) {
        Log.e("tag1", "休眠时间: " + event.getSleepTime());
        // A recognised sleep time is both stored in the device config and shown; any other value
        // changes neither.
        if (event.getSleepTime() == SleepTime.THREE.getCode()) {
            AccountComponent.getInstance().getDeviceConfig().setDeviceSleepTime(SleepTime.THREE.getCode());
            settingViewTime.setMsg(SleepTime.THREE.getMsg());
        } else if (event.getSleepTime() == SleepTime.FIVE.getCode()) {
            AccountComponent.getInstance().getDeviceConfig().setDeviceSleepTime(SleepTime.FIVE.getCode());
            settingViewTime.setMsg(SleepTime.FIVE.getMsg());
        } else if (event.getSleepTime() == SleepTime.TEN.getCode()) {
            AccountComponent.getInstance().getDeviceConfig().setDeviceSleepTime(SleepTime.TEN.getCode());
            settingViewTime.setMsg(SleepTime.TEN.getMsg());
        } else if (event.getSleepTime() == SleepTime.FIFTEEN.getCode()) {
            AccountComponent.getInstance().getDeviceConfig().setDeviceSleepTime(SleepTime.FIFTEEN.getCode());
            settingViewTime.setMsg(SleepTime.FIFTEEN.getMsg());
        }
        // Runs after any sleep-time event, recognised or not, so such an event always ends the
        // loading state.
        if (isLoading) {
            isLoading = false;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
