/*
 * Shows a screen of feature switches and a speed-mode chooser; each control starts from stored
 * configuration and writes a change back as soon as the user acts. Most switches read their start
 * state from a UserConfigInfo snapshot taken once in initData and save through
 * AppManager.saveConfig with a matching ConfigKey. The retry switch instead reads and writes an
 * integer flag inside AppConfigComponent's config, and the semantic switch also clears a runtime
 * flag when it is turned off. The speed mode is kept through AppManager as 0, 1 or 2, and each
 * choice also sends a SpeedModeEvent.
 */
package com.dordeza.spark.activity.laboratory;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import widget.actionsheet.dialog.ActionSheetDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.UserConfigInfo;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.event.EventMessages;
import com.dordeza.spark.util.title.TitleBarHelper;
import com.dordeza.spark.view.SettingItemCheckView;
import com.dordeza.spark.view.SettingItemView;

/***
 * 文件描述：开关配置
 */
public class CheckAct extends BaseAct {
    @BindView(R.id.setting_ble_scan_checkbox_musicsave)
    SwitchButton settingBleScanCheckboxMusicsave;
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.setting_checkbox_view_fast)
    SettingItemCheckView settingCheckboxViewFast;
    @BindView(R.id.setting_checkbox_view_wifi)
    SettingItemCheckView settingItemCheckViewWifi;
    @BindView(R.id.setting_checkbox_view_asrtry)
    SettingItemCheckView settingCheckboxViewasrtry;
    @BindView(R.id.setting_checkbox_view_study)
    SettingItemCheckView setting_checkbox_view_study;
    @BindView(R.id.setting_checkbox_view_try)
    SettingItemCheckView settingItemCheckViewTry;
    @BindView(R.id.setting_checkbox_view_playOnPhone)
    SettingItemCheckView setting_checkbox_view_playOnPhone;
    @BindView(R.id.setting_checkbox_view_sougou)
    SettingItemCheckView settingItemCheckViewSouGou;
    @BindView(R.id.setting_checkbox_view_SpeedMode)
    SettingItemView settingCheckboxViewSpeedMode;
    /**
     * Read once in initData and used only for the starting states; the handlers save through
     * AppManager and do not write to this object.
     */
    private UserConfigInfo userConfig;

    @Override
    protected void initContentView() {
        setContentView(R.layout.acivity_check);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper().initTitle(this, titleTv, titleImg, "开关配置");
    }

    @Override
    protected void initData() {
        // Fetched before the init calls because most of them read their starting state from this
        // field.
        userConfig = AppManager.getInstance().getUserConfig();
        initWifiSwitch();
        initAsrTrySwitch();
        initPlaySrcSwitch();
        initStudySwitch();
        initRetrySwitch();
        initRecordModeSwitch();
        initSpeedModeItem();
        initMusicSaveSwitch();
        initSemanticSwitch();

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initAsrTrySwitch() {
        settingCheckboxViewasrtry.setTitle("是否显示直接重新识别");
        Boolean asrTry = userConfig.getAsrTry();
        // The start state is set before the listener exists, so restoring it saves nothing; the
        // other switches on this screen use the same order.
        settingCheckboxViewasrtry.setCheckedImmediately(asrTry);
        settingCheckboxViewasrtry.setOnCheckedChangeListener((buttonView, isChecked) -> AppManager.getInstance().saveConfig(AppManager.ConfigKey.asrTry, isChecked));
    }

    private void initSemanticSwitch() {
        settingItemCheckViewSouGou.setTitle("语义问答");
        Boolean semantic = userConfig.getSemantic();
        settingItemCheckViewSouGou.setCheckedImmediately(semantic);
        settingItemCheckViewSouGou.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppManager.getInstance().saveConfig(AppManager.ConfigKey.Semantic, isChecked);
            // Only switching the feature off reaches the runtime config; switching it on just
            // saves the preference and leaves the runtime flag as it was.
            if (!isChecked) {
                AppConfigComponent.getInstance().getRuntimeConfig().setSemanticEnabled(false);
            }
        });
    }

    private void initStudySwitch() {
        setting_checkbox_view_study.setTitle("是否显示跟读");
        Boolean study = userConfig.getStudy();
        setting_checkbox_view_study.setCheckedImmediately(study);
        setting_checkbox_view_study.setOnCheckedChangeListener((buttonView, isChecked) -> AppManager.getInstance().saveConfig(AppManager.ConfigKey.study, isChecked));
    }

    private void initPlaySrcSwitch() {
        setting_checkbox_view_playOnPhone.setTitle("是否显示播放原始音频");
        Boolean playSrcOnPhone = userConfig.getPlaySrcOnPhone();
        setting_checkbox_view_playOnPhone.setCheckedImmediately(playSrcOnPhone);
        setting_checkbox_view_playOnPhone.setOnCheckedChangeListener((buttonView, isChecked) -> AppManager.getInstance().saveConfig(AppManager.ConfigKey.PlaySrcOnPhone, isChecked));
    }

    private void initWifiSwitch() {
        settingItemCheckViewWifi.setTitle("仅WIFI下同步");
        Boolean isWifi = userConfig.getIsWifi();
        settingItemCheckViewWifi.setCheckedImmediately(isWifi);
        settingItemCheckViewWifi.setOnCheckedChangeListener((buttonView, isChecked) -> AppManager.getInstance().saveConfig(AppManager.ConfigKey.IsWIFI, isChecked));
    }

    private void initRetrySwitch() {
        settingItemCheckViewTry.setTitle("重试");
        // A stored value below 1 shows the switch off and 1 or more shows it on, so 0 is off and 2
        // is on; toggling then writes back exactly 1 or 0.
        if (Integer.valueOf(AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().getOpenRetry()) < 1) {
            settingItemCheckViewTry.setCheckedImmediately(false);
        } else {
            settingItemCheckViewTry.setCheckedImmediately(true);
        }

        settingItemCheckViewTry.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().setOpenRetry(1);
            } else {
                AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().setOpenRetry(0);
            }
        });
    }

    private void initMusicSaveSwitch() {
        // This switch is a plain SwitchButton rather than a SettingItemCheckView, so no title is
        // set here.
        Boolean musicSaveService = userConfig.getMusicSaveService();
        settingBleScanCheckboxMusicsave.setCheckedImmediately(musicSaveService);
        settingBleScanCheckboxMusicsave.setOnCheckedChangeListener((buttonView, isChecked) ->
                AppManager.getInstance().saveConfig(AppManager.ConfigKey.musicSaveService, isChecked)
        );
    }

    private void initSpeedModeItem() {
        settingCheckboxViewSpeedMode.setTitle("极速模式");
        // The label maps 0 to 普通, 1 to 极速 and 2 to 光速; any other value leaves the item's message
        // unset by this method.
        int mode = AppManager.getInstance().getSpeedMode();
        if (mode == 0) {
            settingCheckboxViewSpeedMode.setMsg("普通");
        } else if (mode == 1) {
            settingCheckboxViewSpeedMode.setMsg("极速");
        } else if (mode == 2) {
            settingCheckboxViewSpeedMode.setMsg("光速");
        }
        // Each sheet item updates the label, stores the mode through AppManager and then sends a
        // SpeedModeEvent with the same number, so the label, the stored value and the event agree.
        // Cancelling or touching outside the sheet closes it without any change.
        settingCheckboxViewSpeedMode.setOnClick(v -> new ActionSheetDialog(this).builder()
                .setTitle("请选择传输")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("普通", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    settingCheckboxViewSpeedMode.setMsg("普通");
                    AppManager.getInstance().setSpeedMode(0);
                    org.greenrobot.eventbus.c_2.a().c(new EventMessages.SpeedModeEvent(0));
                })
                .addSheetItem("极速", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    settingCheckboxViewSpeedMode.setMsg("极速");
                    AppManager.getInstance().setSpeedMode(1);
                    org.greenrobot.eventbus.c_2.a().c(new EventMessages.SpeedModeEvent(1));
                }).addSheetItem("光速", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    settingCheckboxViewSpeedMode.setMsg("光速");
                    AppManager.getInstance().setSpeedMode(2);
                    org.greenrobot.eventbus.c_2.a().c(new EventMessages.SpeedModeEvent(2));

                }).show());
    }

    private void initRecordModeSwitch() {
        settingCheckboxViewFast.setTitle("录音模式");
        // Reads a fresh config from AppManager instead of the userConfig snapshot and unboxes the
        // value into a primitive boolean.
        boolean booleanValue = AppManager.getInstance().getUserConfig().getRecodeMode();
        settingCheckboxViewFast.setCheckedImmediately(booleanValue);
        settingCheckboxViewFast.setOnCheckedChangeListener((buttonView, isChecked) ->
                AppManager.getInstance().saveConfig(AppManager.ConfigKey.recodeMode, isChecked)
        );
    }
}
