/*
 * Shows a notice screen that plays a Lottie animation once over two seconds. Its message is
 * HTML-formatted and includes the remaining day count read from the TTS settings in
 * AppConfigComponent. Closing the notice depends on the BLE connection: with no connection it
 * posts a CodeEvent with code 0 at once, otherwise it waits 100 ms and posts a CancelEvent. Both
 * outcomes go through the default EventBus, so the hosting screen decides what happens next.
 */
package com.garsalia.translator.blescan;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.timer.DelayTimer;
import com.dordeza.lib_ble.baseble.BleManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.event.UpgradeEvents.CancelEvent;
import com.garsalia.event.UpgradeEvents.CodeEvent;
import com.garsalia.translator.R;

import org.greenrobot.eventbus.EventBus;

public class BlueNotifyAlertFragment extends BaseFragment {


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
        animView = view.findViewById(R.id.img);
        animView.setAnimation("notify_alert.json");

        // Drives progress from 0 to 1 by hand instead of calling playAnimation, so the animation
        // plays once over 2000 ms and rests on its last frame.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f).setDuration(2000);
        animator.addUpdateListener(this::updateProgress);
        animator.start();

        View button = view.findViewById(R.id.scan_notify_error_btn);
        button.setOnClickListener(BlueNotifyAlertFragment::onCloseClick);
        TextView textView = view.findViewById(R.id.tv);
        AppConfigComponent appConfig = AppConfigComponent.getInstance();
        int ttsDay = appConfig.getTtsSettings().getRemainDays();
        // The day count is spliced inside a font tag so Html.fromHtml colours only that span; for
        // example, a value of 7 is shown as "7天内" in the highlight colour.
        String content = "小豹翻译棒首次使用时请在中国大陆地区（不含港澳台）完成连接配置。如果您已经踏上旅程，请在 <font color=\"#feba01\">" + ttsDay + "天内</font>到大陆地区完成配置。<br>客服邮箱：<br>support@company.example";
        textView.setText(Html.fromHtml(content));
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        // Updates can arrive from the animator at any tick, so the field is checked before each
        // progress change.
        if (animView != null) {
            animView.setProgress((Float) valueAnimator.getAnimatedValue());
        }
    }

    private static void onCloseClick(View v) {
        Logger.info("在体验的界面 点击了 我知道了");
        // The connection state is read when the button is clicked, not when the view was built.
        if (!BleManager.getInstance().isConnected()) {
            EventBus.getDefault().post(new CodeEvent(0));
        } else {
            new DelayTimer().delay(100, BlueNotifyAlertFragment::onDelayedDismiss);
        }
    }

    private static void onDelayedDismiss(long input) {
        EventBus.getDefault().post(new CancelEvent());
    }

    @Override
    protected void initData() {

    }

    public static BlueNotifyAlertFragment newInstance() {
        BlueNotifyAlertFragment fragment = new BlueNotifyAlertFragment();
        return fragment;
    }



}
