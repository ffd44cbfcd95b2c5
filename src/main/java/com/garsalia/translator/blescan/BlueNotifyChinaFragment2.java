/*
 * Shows a locked-device notice with a Lottie animation played once over two seconds and a fixed
 * text resource; release builds hide the title view. Its button reports that no BLE connection
 * exists by posting a CodeEvent with code 0. If a connection exists, it resets the binding
 * instead: it sends the pair-mode command, waits 100 ms, disconnects, clears the stored
 * bound-device value and posts a CodeEvent with code 1. All results travel over the default
 * EventBus to the host.
 */
package com.garsalia.translator.blescan;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.timer.DelayTimer;
import com.dordeza.lib_ble.baseble.BleManager;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.event.UpgradeEvents.CodeEvent;
import com.garsalia.translator.R;
import com.garsalia.translator.AppFlags;

import org.greenrobot.eventbus.EventBus;

public class BlueNotifyChinaFragment2 extends BaseFragment {


    private LottieAnimationView animView;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_blue_notify_china;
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
        if (AppFlags.releaseBuild) {
            view.findViewById(R.id.fg_scan_tv_title).setVisibility(View.GONE);
        }

        animView = view.findViewById(R.id.img);
        animView.setAnimation("locked.json");

        // Progress is driven by hand from 0 to 1 over 2000 ms, so the animation plays once without
        // looping.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f).setDuration(2000);
        animator.addUpdateListener(this::updateProgress);
        animator.start();

        View button = view.findViewById(R.id.scan_notify_error_btn);
        button.setOnClickListener(BlueNotifyChinaFragment2::onRetryClick);
        TextView textView = view.findViewById(R.id.tv);
        textView.setText(getString(R.string.act_ble_dialog_tw));
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        if (animView != null) {
            animView.setProgress((Float) valueAnimator.getAnimatedValue());
        }
    }

    private static void onRetryClick(View v) {
        if (!BleManager.getInstance().isConnected()) {
            EventBus.getDefault().post(new CodeEvent(0));
        } else {
            // The pair-mode command goes out while still connected, and the disconnect only runs
            // after the 100 ms delay in onRetryDelayed, so the command is issued before the link
            // is dropped.
            CommandSender.getInstance().enterPairMode();
            new DelayTimer().delay(100, BlueNotifyChinaFragment2::onRetryDelayed);
        }
    }

    private static void onRetryDelayed(long input) {
        BleConnectManager.getInstance().disconnect();
        // Empties BindDeviceInfo, the same key that BlueScanSuccessFragment2 fills with the device
        // address after a successful scan.
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.BindDeviceInfo, "");
        EventBus.getDefault().post(new CodeEvent(1));
    }

    @Override
    protected void initData() {

    }

    public static BlueNotifyChinaFragment2 newInstance() {
        BlueNotifyChinaFragment2 fragment = new BlueNotifyChinaFragment2();
        return fragment;
    }



}
