/*
 * Settings screen for recording options: four on/off switches and an editable maximum recording
 * time, each backed by a key in the user config held by AppManager. initData fetches the user
 * config once and fills each item. Every switch is set to its stored value and then given a
 * listener that writes each toggle straight back through setConfig under its own ConfigKey. The
 * maximum time is kept as a string and changed through a number-only input dialog.
 */
package com.dordeza.spark.activity.laboratory;

import android.support.constraint.ConstraintLayout;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.UserConfigInfo;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.component.AppManager.ConfigKey;
import com.dordeza.spark.helper.title.TitleBarHelper;
import com.dordeza.spark.view.SettingItemCheckView;
import com.dordeza.spark.view.SettingItemView;
import com.dordeza.spark.view.dialog.ChangeNameDialog;

public class RecordConfigAct extends BaseAct {


    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.setting_checkbox_view_record)
    SettingItemCheckView record;
    @BindView(R.id.setting_checkbox_view_record_ui)
    SettingItemCheckView recordUI;
    @BindView(R.id.setting_checkbox_view_notify)
    SettingItemCheckView notify;
    @BindView(R.id.setting_checkbox_view_noise)
    SettingItemCheckView nosice;
    @BindView(R.id.record_max_time)
    SettingItemView settingItemViewMaxTime;
    /**
     * Read once in initData and used only to seed the switches; later changes go through
     * AppManager.setConfig, not this object.
     */
    private UserConfigInfo userConfig;

    @Override
    protected void initView() {
        setContentView(R.layout.acivity_record_config);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper().setTitleBar(this, titleTv, titleImg, mainTitle1, 2, "录音配置");
    }

    @Override
    protected void initData() {
        userConfig = AppManager.getInstance().getUserConfig();
        initRecordSwitch();
        initNoiseSwitch();
        initNotifySwitch();
        initMaxTimeItem();
        initRecordUiSwitch();
    }

    private void initRecordUiSwitch() {
        recordUI.setTitle("是否是新的ListUI界面");
        Boolean recordUIINew = userConfig.getRecordUIINew();
        // The stored value is applied before the listener is attached, so loading the initial
        // state isn't handled by the listener.
        recordUI.setCheckedImmediately(recordUIINew);
        recordUI.setOnCheckedChangeListener((buttonView, isChecked) -> AppManager.getInstance().setConfig(ConfigKey.recordUIINew, isChecked));
    }

    private void initMaxTimeItem() {
        settingItemViewMaxTime.setTitle("最大录音时长");
        // Read from AppManager again rather than from userConfig; the string is shown with an " S"
        // suffix, e.g. 60 shows as "60 S".
        String maxTime = AppManager.getInstance().getUserConfig().getRecordMaxTime();
        settingItemViewMaxTime.setMsg(maxTime+" S");
        settingItemViewMaxTime.setOnClick(view -> {
            final ChangeNameDialog dialog = new ChangeNameDialog().initWithContext(this);
            dialog.build()
                    .setMessage("修改最大录音时长")
                    .setNoButton("取消", (View.OnClickListener) view1 -> {
                    })
                    .setSureInput("确定", (ChangeNameDialog.InputCallback) inputText -> {
                        // Empty input is ignored and leaves the dialog open; anything else is
                        // saved as typed, e.g. 90 is stored as "90" and shown as "90 S", then the
                        // dialog closes.
                        if (inputText.isEmpty()) {
                            return;
                        }
                        AppManager.getInstance().setConfig(ConfigKey.recordMaxTime, inputText);
                        settingItemViewMaxTime.setMsg(inputText + " S");
                        dialog.dismiss();
                    })
                    .show();
            // Set after build() and show() have run, restricting the field to number entry.
            dialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        });
    }

    private void initNotifySwitch() {
        notify.setTitle("是否打开录音通知");
        Boolean recordNotify = userConfig.getRecordNotify();
        notify.setCheckedImmediately(recordNotify);
        // Each toggle is saved at once under ConfigKey.recordNotify; there is no separate save
        // step.
        notify.setOnCheckedChangeListener((buttonView, isChecked) -> AppManager.getInstance().setConfig(ConfigKey.recordNotify, isChecked));
    }

    private void initNoiseSwitch() {
        nosice.setTitle("是否打开降噪");
        Boolean noise = userConfig.getNoise();
        nosice.setCheckedImmediately(noise);
        // The field nosice is the noise switch and saves under ConfigKey.noise.
        nosice.setOnCheckedChangeListener((buttonView, isChecked) -> AppManager.getInstance().setConfig(ConfigKey.noise, isChecked));
    }

    private void initRecordSwitch() {
        record.setTitle("是否总是打开录音");
        Boolean recordEntranceOpen = userConfig.getRecordEntranceOpen();
        record.setCheckedImmediately(recordEntranceOpen);
        // Persists under ConfigKey.recordEntranceOpen, the same value read from
        // getRecordEntranceOpen above.
        record.setOnCheckedChangeListener((buttonView, isChecked) -> AppManager.getInstance().setConfig(ConfigKey.recordEntranceOpen, isChecked));
    }

}
