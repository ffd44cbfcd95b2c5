/*
 * Runs the advert screen shown after the splash, and every public step does nothing useful until
 * privacy has been accepted. loadSplashImage shows a cached image or moves straight on,
 * loadImgService starts the image download service, and startCountdown drives the skip bar. The
 * resumed and finished flags, kept by onResume and onPause, make sure the stopRecord that follows
 * the countdown runs only while the screen is in the foreground.
 */
package com.garsalia.translator.presenter;

import android.view.View;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.timer.CountdownTimer;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.garsalia.server.AdvertImgService;
import com.garsalia.translator.activity.AdvertAfterSplashAct;
import com.garsalia.translator.contract.SettingsContract;
import com.garsalia.translator.network.AppPrefs;
import com.garsalia.ui.progress.SkipProgressBar;

import java.io.File;

/**
 * 服务端广告界面
 */
public class AdvertPresenter {
    private CountdownTimer timer;
    private SettingsContract.SettingsView advertView;
    private AppPrefs advertConfig;
    private boolean resumed = false;
    private boolean finished = false;

    public AdvertPresenter(AppPrefs advertConfig, SettingsContract.SettingsView advertView) {
        this.advertConfig = advertConfig;
        this.advertView = advertView;
    }

    /**
     * 是否显示广告界面
     */
    public void onCreateAdvert(AdvertAfterSplashAct act) {
        if (!advertConfig.isPrivacyAccepted()) {
            // Without privacy acceptance the view gets resumeRecord then pauseRecord, in that
            // order, and nothing else happens.
            advertView.resumeRecord();
            advertView.pauseRecord();
        }
    }

    /**
     * 加载闪屏广告图片
     */
    public void loadSplashImage(AdvertAfterSplashAct act) {
        if (!advertConfig.isPrivacyAccepted()) {
            return;
        }
        // Taiwan skips the image and moves on at once.
        if (act.isTaiwan()) {
            advertView.startRecord();
            return;
        }
        String localUrl = advertConfig.getDevImgPath();
        // A saved path whose file still exists is shown; an empty path or a deleted file moves on
        // with startRecord.
        if (!localUrl.isEmpty()) {
            File file = new File(localUrl);
            if (file.exists()) { //本地图片存在时显示
                advertView.showResult(localUrl);
            } else {
                advertView.startRecord();
            }
        } else {
            advertView.startRecord();
        }
    }

    /**
     * 加载广告图片服务
     */
    public void loadImgService(AdvertAfterSplashAct act) {
        if (!advertConfig.isPrivacyAccepted()) {
            return;
        }
        // 获取当前app语言
        String appLocalLanguage = act.getLocalLanguage().toLowerCase();
        Logger.log("[广告页] appLocalLanguage:" + appLocalLanguage);
        // The service never starts for Taiwan, so no advert image is fetched there.
        if (advertConfig.isPrivacyAccepted() && !act.isTaiwan()) {
            AdvertImgService.start(act, appLocalLanguage);
        }
    }

    /**
     * 广告图片点击
     */
    public void setupSkipClick(AdvertAfterSplashAct act) {
        if (!advertConfig.isPrivacyAccepted()) {
            return;
        }
        ClickThrottle.setDebouncedClickListener(act.getImageView(), 1000L, (view) -> onSkipClick(view));
    }

    /**
     * 广告图片点击监听
     */
    private void onSkipClick(View view) {
        String url = advertConfig.getDevImgUrl(); //获取当前广告图片链接
        // Taps do nothing unless a non-empty link is stored.
        if (url != null && !url.isEmpty()) {
            advertView.showTip(url);
        }
    }

    /**
     * 开始倒计
     */
    public void startCountdown(AdvertAfterSplashAct act) {
        if (!advertConfig.isPrivacyAccepted()) {
            return;
        }
        SkipProgressBar view = act.getLineProgress();
        // A maximum of 30 matches the callback value that is treated as the end of the countdown.
        view.setMax(30);
        timer = new CountdownTimer();
        timer.start(31, 100L, (number) ->
        {
            System.out.println("[倒计时] number:" + number);
            view.setProgress((int) number);
            // On reaching 30 the countdown is marked finished, but the screen stops right away
            // only if it is resumed; otherwise onResume stops it later.
            if (number == 30) {
                finished = true;
                if (resumed) {
                    advertView.stopRecord();
                }
            }
        });
        view.setOnClickListener(v -> onProgressClick(v));
    }

    /**
     * 点击进度条跳过
     */
    private void onProgressClick(View view) {
        // A tap on the bar cancels the countdown first and then stops the screen immediately.
        if (timer != null) {
            timer.cancel();
        }
        advertView.stopRecord();
    }

    public void onResume() {
        resumed = true;
        // This catches a countdown that ended while the screen was paused.
        if (finished) {
            advertView.stopRecord();
        }
    }

    public void onPause() {
        resumed = false;
    }
}
