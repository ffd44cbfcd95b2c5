/*
 * Shows a locked animation with a retry button, and hides the title in release builds. The retry
 * tap first checks the BLE link and posts CodeEvent(0) if it is down. Otherwise it sends the
 * pair-mode command. 100 ms later it disconnects, clears the stored bound device info and posts
 * CodeEvent(1). BlueNotifyLockedFragment runs the same retry flow on another layout.
 */
package com.garsalia.translator.blescan;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.timer.DelayTimer;
import com.dordeza.lib_ble.baseble.BleManager;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;

import org.greenrobot.eventbus.EventBus;

public class BlueNotifyChinaFragment extends BaseFragment {

    private LottieAnimationView animationView;

    public static BlueNotifyChinaFragment newInstance() {
        BlueNotifyChinaFragment fragment = new BlueNotifyChinaFragment();
        return fragment;
    }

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
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Only release builds hide the title; other builds keep it visible.
        if (AppFlags.releaseBuild) {
            rootView.findViewById(R.id.fg_scan_tv_title).setVisibility(View.GONE);
        }
        animationView = rootView.findViewById(R.id.img);
        animationView.setAnimation("locked.json");
        // Drives the Lottie progress from 0 to 1 over 2000 ms, so the clip plays once and rests on
        // its end frame.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(2000);
        animator.addUpdateListener(this::onAnimUpdate);
        animator.start();

        rootView.findViewById(R.id.scan_notify_error_btn).setOnClickListener(BlueNotifyChinaFragment::onRetryClick);
    }

    private void onAnimUpdate(ValueAnimator valueAnimator) {
        if (animationView != null) {
            animationView.setProgress((float) valueAnimator.getAnimatedValue());
        }
    }

    private static void onRetryClick(View view) {
        if (!BleManager.getInstance().isConnected()) {
            EventBus.getDefault().post(new UpgradeEvents.CodeEvent(0));
            return;
        }
        CommandSender.getInstance().enterPairMode();
        // The disconnect is put off by 100 ms instead of running in this call, so enterPairMode is
        // issued while the link is still up.
        new DelayTimer().delay(100, BlueNotifyChinaFragment::resetDeviceBinding);
    }

    private static void resetDeviceBinding(long times){
        BleConnectManager.getInstance().disconnect();
        // An empty string replaces the bound device info, and this happens before CodeEvent(1)
        // goes out; the timer's long argument is unused.
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.BindDeviceInfo, "");
        EventBus.getDefault().post(new UpgradeEvents.CodeEvent(1));
    }

    @Override
    protected void initData() {

    }
}
