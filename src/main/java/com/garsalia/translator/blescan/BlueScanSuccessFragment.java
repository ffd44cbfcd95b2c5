/*
 * Decides the next step after a device is found, using its serial number. onCreate registers with
 * EventBus, initView makes this fragment DeviceComponent's device info listener, and initData asks
 * the device for its info. The SN then arrives in onDeviceSnChanged. A cached area of taiwan,
 * china or inter posts CodeEvent(8), CodeEvent(7) or CancelEvent. In any other case the fragment
 * plays a waiting animation and, 3 s later, starts a ChinaLimitChecker for that SN, whose
 * CountEvent replies either restart it or post CodeEvent(9).
 */
package com.garsalia.translator.blescan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.timer.DelayTimer;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.chinalimit.ChinaLimitChecker;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.component.DeviceComponent;
import com.garsalia.db.SNArea;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlueScanSuccessFragment extends BaseFragment implements DeviceComponent.DeviceInfoListener {

    private LottieAnimationView animationView;

    private DelayTimer timer;

    /**
     * Null until the 3 s delay has run, so a CountEvent of 1 that arrives earlier restarts
     * nothing.
     */
    private ChinaLimitChecker dataLoader;

    /**
     * Kept so that a retry from onMessageEvent uses the same SN.
     */
    private String sn;

    private AnimatorListenerAdapter animListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            ValueAnimator animator = ValueAnimator.ofFloat(0.49f, 1f).setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(this::onAnimUpdate);
            animator.start();
        }

        private void onAnimUpdate(ValueAnimator valueAnimator) {
            if (animationView != null) {
                animationView.setProgress((float) valueAnimator.getAnimatedValue());
            }
        }
    };

    public static BlueScanSuccessFragment newInstance() {
        BlueScanSuccessFragment fragment = new BlueScanSuccessFragment();
        return fragment;
    }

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
        // Paired with the unregister and the timer cancel in onDestroy().
        EventBus.getDefault().register(this);
        Logger.info("[数据同步中] fragment onCreate ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling drops a pending 3 s check, so it cannot start after onDestroy() has run.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        animationView = rootView.findViewById(R.id.fg_scan_tv_animation);
        // The SN reply to readDeviceInfo comes back through onDeviceSnChanged.
        DeviceComponent.getInstance().setOnDevInfoListener(this);
    }

    @Override
    protected void initData() {
        CommandSender.getInstance().readDeviceInfo();
    }

    /**
     * Only the SN callback drives this screen; the ready and battery callbacks are left empty.
     */
    @Override
    public void onReady() {

    }

    @Override
    public void onBatteryLevelChanged(int batteryLevel) {

    }

    @Override
    public void onDeviceSnChanged(String sn) {
        this.sn = sn;

        SNArea cache = AreaCacheManager.getInstance().getArea(sn);
        Logger.info("[判断本地是否有缓存 ] %s", cache);
        // With no cached non-empty area, or with an area other than the three exact,
        // case-sensitive values below, control falls through to the delayed check.
        if (cache != null && cache.getInterArea() != null && !TextUtils.isEmpty(cache.getInterArea())) {
            if ("taiwan".equals(cache.getInterArea())) {
                EventBus.getDefault().post(new UpgradeEvents.CodeEvent(8));
                return;
            }
            if ("china".equals(cache.getInterArea())) {
                EventBus.getDefault().post(new UpgradeEvents.CodeEvent(7));
                return;
            }
            if ("inter".equals(cache.getInterArea())) {
                EventBus.getDefault().post(new UpgradeEvents.CancelEvent());
                return;
            }
        }

        // Reached only when the cache settled nothing; the clip loops while the check waits.
        animationView.setAnimation("act_scan_notify.json");
        animationView.playAnimation();
        animationView.loop(true);
        animationView.addAnimatorListener(animListener);
        // 延时触发去
        timer = new DelayTimer();
        // The lambda captures the sn parameter; startCacheDownload receives the timer's long but
        // does not use it.
        timer.delay(3000, aLong -> startCacheDownload(sn, aLong));
    }


    private void startCacheDownload(String sn, long times) {
        // A new checker is made each time this runs, and this instance is the one that a later
        // CountEvent of 1 restarts.
        dataLoader = new ChinaLimitChecker();
        dataLoader.start(getActivity(), sn);
    }


    /**
     * Delivered on the main thread, and only while this fragment is registered, between onCreate
     * and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpgradeEvents.CountEvent event) {
        if (event.getCount() == 1) {
            if (dataLoader != null) {
                // 再次执行一次
                dataLoader.start(getActivity(), sn);
            }
            return;
        }

        // Any count other than 1, for example 0 or 2, ends here with CodeEvent(9).
        EventBus.getDefault().post(new UpgradeEvents.CodeEvent(9));
    }
}
