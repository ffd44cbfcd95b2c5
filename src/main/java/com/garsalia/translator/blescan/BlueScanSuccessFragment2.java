/*
 * Shows the scan-success screen. It records the connected device's address as the bound device,
 * plays a slice of the success animation over three seconds, and picks the next step when that run
 * ends. DeviceComponent reports the serial number through onDeviceSnChanged, which sets hasCache
 * if the area cache holds that serial with a china status of 1. Non-release builds also request
 * device info here. At the end, release builds post a CodeEvent with code 5 if the device is
 * connected. Other builds post a CancelEvent when hasCache is set; otherwise they reveal the error
 * button, which also posts code 5.
 */
package com.garsalia.translator.blescan;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.log.Logger;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.SNArea;
import com.garsalia.event.UpgradeEvents.CancelEvent;
import com.garsalia.event.UpgradeEvents.CodeEvent;
import com.garsalia.translator.R;
import com.garsalia.translator.AppFlags;

import org.greenrobot.eventbus.EventBus;

public class BlueScanSuccessFragment2 extends BaseFragment implements DeviceComponent.DeviceInfoListener {


    private LottieAnimationView animView;
    private View errorButton;
    //本地是否有缓存的标记
    private boolean hasCache = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_blue_scan_success;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        animView = view.findViewById(R.id.fg_scan_tv_animation);
        errorButton = view.findViewById(R.id.scan_notify_error_btn);
        errorButton.setOnClickListener(BlueScanSuccessFragment2::onErrorClick);
    }

    private static void onErrorClick(View v) {
        EventBus.getDefault().post(new CodeEvent(5));
    }

    @Override
    protected void initData() {
        animView.setAnimation("act_scan_success.json");
        // Registered before readDeviceInfo is sent, so a serial number reported in reply reaches
        // onDeviceSnChanged.
        DeviceComponent.getInstance().setOnDevInfoListener(this);

        // Plays only the 0.1–0.35 section of the animation, once, over 3000 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0.1f, 0.35f).setDuration(3000);
        animator.addUpdateListener(this::updateProgress);
        animator.start();


        // 记录绑定的设备信息
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.BindDeviceInfo, BleConnectManager.getInstance().getDeviceAddress());

        if (!AppFlags.releaseBuild) {
            // Only non-release builds ask the device for its info here.
            CommandSender.getInstance().readDeviceInfo();
        }

    }

    private void updateProgress(ValueAnimator valueAnimator) {
        if (animView != null) {
            animView.setProgress((Float) valueAnimator.getAnimatedValue());

            // The animated fraction reaches 1 only on the final frame, when the value is 0.35, so
            // this branch runs once per run.
            if (valueAnimator.getAnimatedFraction() == 1f) {
                if (AppFlags.releaseBuild) {
                    // If the device is not connected at that moment, release builds post nothing
                    // and the screen stays as it is.
                    if (DeviceComponent.getInstance().isConnected()) {
                        EventBus.getDefault().post(new CodeEvent(5));
                    }
                } else {
                    // hasCache reflects only serials reported before this final frame; a later
                    // report does not trigger the cancel.
                    if (hasCache) {
                        EventBus.getDefault().post(new CancelEvent());
                    } else {
                        errorButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    public static BlueScanSuccessFragment2 newInstance() {
        BlueScanSuccessFragment2 fragment = new BlueScanSuccessFragment2();
        return fragment;
    }


    @Override
    public void onBatteryLevelChanged(int batteryLevel) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onDeviceSnChanged(String sn) {
        // 这里要判断是否有了缓存
        SNArea area = AreaCacheManager.getInstance().getArea(sn);
        Logger.info("[判断本地是否有缓存 ] %s", area);
        // A missing cache entry, or any status other than 1, leaves hasCache unchanged. Nothing
        // resets it to false, so one matching report is enough.
        if (area != null && area.getChinaStatus() == 1) {
            hasCache = true;
        }
    }
}
