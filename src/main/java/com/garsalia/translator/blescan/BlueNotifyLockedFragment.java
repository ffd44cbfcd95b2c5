/*
 * Locked-device screen on the fg_blue_notify_suo layout. It plays the locked Lottie clip once over
 * 2 s, sets a fixed message that gives a support mail address, and wires a retry button. Retry
 * posts CodeEvent(0) when the BLE link is down. Otherwise it sends the pair-mode command, and 100
 * ms later disconnects, stores an empty bound device info and posts CodeEvent(1). The retry flow
 * matches BlueNotifyChinaFragment's, but no title is hidden here.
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
import com.garsalia.component.UserConfigComponent;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.R;

import org.greenrobot.eventbus.EventBus;

public class BlueNotifyLockedFragment extends BaseFragment {

    private LottieAnimationView animationView;

    public static BlueNotifyLockedFragment newInstance() {
        BlueNotifyLockedFragment fragment = new BlueNotifyLockedFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_blue_notify_suo;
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
        animationView = rootView.findViewById(R.id.img);
        animationView.setAnimation("locked.json");
        // Progress runs from 0 to 1 over 2000 ms and then stays at the end frame.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(2000);
        animator.addUpdateListener(this::onAnimUpdate);
        animator.start();

        rootView.findViewById(R.id.scan_notify_error_btn).setOnClickListener(BlueNotifyLockedFragment::onRetryClick);
        ((TextView) rootView.findViewById(R.id.tv)).setText("暂时无法提供翻译服务，请邮件联系我们，我们会及时为您处理。\n \n客服邮箱 : \n" +
                "\n" +
                "support@mail.example");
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
        // Waits 100 ms, so the pair-mode command is issued before resetDeviceBinding drops the
        // link.
        new DelayTimer().delay(100, BlueNotifyLockedFragment::resetDeviceBinding);
    }

    private static void resetDeviceBinding(long times) {
        BleConnectManager.getInstance().disconnect();
        // The link is closed and the binding cleared before CodeEvent(1) is posted; the timer's
        // long argument is unused.
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.BindDeviceInfo, "");
        EventBus.getDefault().post(new UpgradeEvents.CodeEvent(1));
    }

    @Override
    protected void initData() {

    }
}
