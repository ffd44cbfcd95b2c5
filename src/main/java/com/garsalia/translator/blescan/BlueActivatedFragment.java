/*
 * Shows the device-activated screen on the error-notice layout. initView replaces the layout's
 * title, message and button texts with success texts, hides one view and plays a check-mark Lottie
 * clip once. A tap on the button checks the BLE link through BleManager. When it is down, the tap
 * posts UpgradeEvents.CodeEvent(0) at once; otherwise it posts a CancelEvent 100 ms later. What
 * those events lead to is decided by their EventBus subscribers.
 */
package com.garsalia.translator.blescan;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.timer.DelayTimer;
import com.dordeza.lib_ble.baseble.BleManager;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.R;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc   : 绑定设备 ,设备激活
 * </pre>
 */
public class BlueActivatedFragment extends BaseFragment {

    private LottieAnimationView animationView;

    public static BlueActivatedFragment newInstance() {
        BlueActivatedFragment fragment = new BlueActivatedFragment();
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
        TextView title = rootView.findViewById(R.id.fg_scan_tv_title);
        TextView tvError = rootView.findViewById(R.id.tv_error);
        TextView btnRetry = rootView.findViewById(R.id.scan_notify_error_btn);

        title.setText("设备激活成功");
        tvError.setText("您可以开始体验了");
        btnRetry.setText("开始使用");
        // INVISIBLE hides this view but keeps its space in the layout, unlike GONE.
        rootView.findViewById(R.id.scan_notify_error_tv_kefu).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.scan_notify_error_btn).setOnClickListener(BlueActivatedFragment::onStartClick);
        animationView = rootView.findViewById(R.id.scan_notify_error);
        animationView.setAnimation("notify_success_duigou.json");
        // The animator sets the Lottie progress from 0 to 1 over 2000 ms instead of calling
        // playAnimation. The clip therefore plays once at that pace and stays on its last frame.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(2000);
        animator.addUpdateListener(this::onAnimUpdate);
        animator.start();
    }

    private static void onStartClick(View view) {
        Logger.info("设备激活界面 点击了 我知道了");
        if (!BleManager.getInstance().isConnected()) {
            EventBus.getDefault().post(new UpgradeEvents.CodeEvent(0));
            return;
        }
        // The timer passes a long that postSuccessEvent ignores; only the 100 ms delay matters.
        new DelayTimer().delay(100, BlueActivatedFragment::postSuccessEvent);
    }

    private static void postSuccessEvent(long times) {
        EventBus.getDefault().post(new UpgradeEvents.CancelEvent());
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
