/*
 * Shows and edits two Bluetooth scan settings: a switch for continuous scanning, saved through
 * AppManager, and a scan time that AppConfigComponent's config holds in milliseconds but the
 * screen shows and takes in whole seconds. initData loads both current values into the views and
 * attaches handlers that write changes back. A new time comes from a ChangeNameDialog input and is
 * stored only after it passes a sign-and-digits check, an integer parse and a range check.
 */
package com.dordeza.spark.activity.laboratory;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.util.title.TitleBarHelper;
import com.dordeza.spark.view.SettingItemView;
import com.dordeza.spark.view.ToastUtil;
import com.dordeza.spark.view.dialog.ChangeNameDialog;

import java.util.regex.Pattern;

/**
 * 文件描述：是否持续扫描
 */

public class BleScanSettingAct extends BaseAct {


    /**
     * These fields are filled by ButterKnife.bind in initContentView, so they stay null until that
     * call has run.
     */
    @BindView(R.id.setting_ble_scan_checkbox_1)
    SwitchButton settingBleScanCheckbox1;
    @BindView(R.id.act_time_scan)
    SettingItemView actTimeScan;
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;


    @Override
    protected void initContentView() {
        setContentView(R.layout.act_blescansetting);
        // Must follow setContentView, because binding looks the views up in the layout that was
        // just set.
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper().initTitleBar(this, titleTv, titleImg, mainTitle1, 2, "蓝牙持续扫描");
    }

    @Override
    protected void initData() {
        initBleScanSwitch();
        initScanTimeItem();
    }

    private void initBleScanSwitch() {
        Boolean bleScanContinuous = AppManager.getInstance().getUserConfig().getBleScanContinuous();
        // The stored state is applied before the listener is attached, so restoring it does not
        // trigger a save; each later toggle saves the new value at once.
        settingBleScanCheckbox1.setCheckedImmediately(bleScanContinuous);
        settingBleScanCheckbox1.setOnCheckedChangeListener((buttonView, isChecked) ->
                AppManager.getInstance().saveConfig(AppManager.ConfigKey.bleScanContinuous, isChecked)
        );
    }

    private void initScanTimeItem() {
        actTimeScan.setTitle("扫描时间");
        int max_connect_time = AppConfigComponent.getInstance().getConfig().getMAX_CONNECT_TIME();
        // Integer division drops the fraction, so 15500 ms shows as "15 S".
        actTimeScan.setMsg(max_connect_time / 1000 + " S");
        actTimeScan.setOnClick(v -> {
            ChangeNameDialog changeNameDialog = new ChangeNameDialog().initWithContext(BleScanSettingAct.this);
            changeNameDialog.build().setMessage("修改扫描时间").setNoButton("取消", v1 -> {
            }).setSureInput("确定", content -> {
                // Empty input just returns and leaves the dialog open; only input that passes the
                // checks dismisses it.
                if (content.isEmpty()) {
                    return;
                }
                if (!isNumeric(content)) {
                    ToastUtil.show(BleScanSettingAct.this, "请输入数字");
                    return;
                }
                int seconds;
                try {
                    // The regex allows any number of digits and a sign, so "99999999999" passes it
                    // but overflows int here and ends in the catch.
                    seconds = Integer.parseInt(content);
                } catch (NumberFormatException e) {
                    ToastUtil.show(BleScanSettingAct.this, "请输入数字");
                    return;
                }
                // Caps seconds so the millisecond product fits in an int: Integer.MAX_VALUE / 1000
                // is 2147483, and 2147483 * 1000 = 2147483000 stays below 2147483647. Negatives
                // such as "-5" pass the regex and the parse but are stopped here.
                if (seconds < 0 || seconds > Integer.MAX_VALUE / 1000) {
                    ToastUtil.show(BleScanSettingAct.this, "请输入数字");
                    return;
                }
                changeNameDialog.dismiss();
                // Stored in milliseconds to match how it is read above; the label shows the parsed
                // seconds, so "+30" is saved as 30000 and shown as "30 S".
                AppConfigComponent.getInstance().getConfig().setMAX_CONNECT_TIME(seconds * 1000);
                actTimeScan.setMsg(seconds + " S");
            }).show();
        });
    }

    private boolean isNumeric(String str) {
        // Matches the whole string as an optional leading + or - followed by one or more digits;
        // it does not check the range.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
    }
}
