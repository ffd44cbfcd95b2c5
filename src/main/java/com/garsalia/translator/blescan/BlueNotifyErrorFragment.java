/*
 * Error screen on the layout that BlueActivatedFragment also uses, but here the layout's own texts
 * stay. initView plays an error Lottie clip once and wires two taps. The button posts CodeEvent(5)
 * with no BLE check, and the second view opens a KefuDialog.
 */
package com.garsalia.translator.blescan;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.welnonix.lib_base.base.BaseFragment;
import com.garsalia.translator.R;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.ui.dialog.kefu.KefuDialog;

import org.greenrobot.eventbus.EventBus;

public class BlueNotifyErrorFragment extends BaseFragment {

    private LottieAnimationView animationView;

    public static BlueNotifyErrorFragment newInstance() {
        BlueNotifyErrorFragment fragment = new BlueNotifyErrorFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_blue_notify_error;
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
        rootView.findViewById(R.id.scan_notify_error_btn).setOnClickListener(BlueNotifyErrorFragment::onErrorBtnClick);

        rootView.findViewById(R.id.scan_notify_error_tv_kefu).setOnClickListener(this::showKefuDialog);
        animationView = rootView.findViewById(R.id.scan_notify_error);
        animationView.setAnimation("notify_error.json");
        // Half the 2000 ms used by the other notice screens: progress goes from 0 to 1 in 1000 ms,
        // one play.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        animator.addUpdateListener(this::onAnimUpdate);
        animator.start();
    }

    private static void onErrorBtnClick(View view) {
        // Unlike the success and retry screens, this does not check BleManager.isConnected()
        // first.
        EventBus.getDefault().post(new UpgradeEvents.CodeEvent(5));
    }

    private void showKefuDialog(View v) {
        final KefuDialog dialog = new KefuDialog(getActivity());
        dialog.builder().show();
        // The lambda captures the dialog shown above, so confirm dismisses exactly that instance;
        // each tap builds a new one.
        dialog.setSure(v1 -> dialog.dismissDialog());
    }

    private void onAnimUpdate(ValueAnimator valueAnimator) {
        if (animationView != null) {
            animationView.setProgress((float) valueAnimator.getAnimatedValue());
        }
    }

    @Override
    protected void initData() {

    }
}
