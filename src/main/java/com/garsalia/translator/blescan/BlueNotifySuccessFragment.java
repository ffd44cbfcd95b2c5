/*
 * Success screen that plays a check-mark Lottie clip once over 2 s and wires a confirm button. The
 * tap posts CodeEvent(0) when BleManager reports no connection, and otherwise posts a CancelEvent
 * at once. Unlike BlueActivatedFragment, it keeps the layout's own texts and posts CancelEvent
 * without the 100 ms delay.
 */
package com.garsalia.translator.blescan;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.welnonix.lib_base.base.BaseFragment;
import com.dordeza.lib_ble.baseble.BleManager;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.R;

import org.greenrobot.eventbus.EventBus;

public class BlueNotifySuccessFragment extends BaseFragment {


    private LottieAnimationView animationView;


    public static BlueNotifySuccessFragment newInstance() {
        BlueNotifySuccessFragment fragment = new BlueNotifySuccessFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_blue_notify_success;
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
        animationView = rootView.findViewById(R.id.scan_notify_error);
        animationView.setAnimation("notify_success_duigou.json");
        // Setting progress from the animator plays the clip once at a fixed 2000 ms pace and
        // leaves it on the last frame.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(2000);
        animator.addUpdateListener(this::onAnimUpdate);
        animator.start();

        rootView.findViewById(R.id.scan_notify_error_btn).setOnClickListener(BlueNotifySuccessFragment::onConfirmClick);
    }

    private void onAnimUpdate(ValueAnimator valueAnimator) {
        if (animationView != null) {
            animationView.setProgress((float) valueAnimator.getAnimatedValue());
        }
    }

    private static void onConfirmClick(View view) {
        // The link is checked on each tap, so a link lost after the screen opened still leads to
        // CodeEvent(0).
        if (!BleManager.getInstance().isConnected()) {
            EventBus.getDefault().post(new UpgradeEvents.CodeEvent(0));
            return;
        }
        EventBus.getDefault().post(new UpgradeEvents.CancelEvent());
    }

    @Override
    protected void initData() {

    }
}
