/*
 * Splash follow-up screen that hands timing and image choices to AdvertPresenter, which initData
 * creates with AppPrefs and this view. initView then calls the presenter's onCreateAdvert,
 * loadSplashImage and loadImgService in that order. initListeners wires the skip control and
 * starts the countdown, so both steps need the presenter to exist first. Public getters expose the
 * image view, the skip progress bar and the language tag, and resume and pause are forwarded to
 * the presenter.
 */
package com.garsalia.translator.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.welnonix.lib_base.log.Logger;
import com.garsalia.base.MyBaseAct;
import com.garsalia.commond.HttpLog;
import com.garsalia.commond.PrefsManager;
import com.garsalia.lib_img.ImageLoader;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.login.LogInAct;
import com.garsalia.translator.contract.SettingsContract;
import com.garsalia.translator.network.AppPrefs;
import com.garsalia.translator.presenter.AdvertPresenter;
import com.garsalia.ui.consent.PrivacyDialog;
import com.garsalia.ui.consent.UserNextDialog;
import com.garsalia.ui.progress.SkipProgressBar;

/**
 * 描述:广告界面
 * 首次启动先弹隐私政策,同意后进入登录;之后每次启动显示广告图片和跳过倒计时,走完或跳过后进入登录。
 * AdvertPresenter 通过 SettingsView 的回调驱动本界面:
 * startRecord 显示默认图片, showResult 显示本地广告图片, showTip 打开广告链接, stopRecord 进入登录,
 * resumeRecord 隐藏倒计时, pauseRecord 弹出隐私政策。
 */
public class AdvertAfterSplashAct extends MyBaseAct implements SettingsContract.SettingsView {

    /**
     * Looked up by hand in initView rather than bound, so it is null until initView runs.
     */
    private ImageView advertImg;
    @BindView(R.id.dev_update_progressbar)
    SkipProgressBar devUpdateProgressbar;
    private AdvertPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_advaftersplash;
    }

    @Override
    protected void initData() {
        presenter = new AdvertPresenter(new AppPrefs(), this);
    }

    @Override
    protected void initView() {
        advertImg = findViewById(R.id.act_adverafter_img);
        presenter.onCreateAdvert(this);
        presenter.loadSplashImage(this);
        presenter.loadImgService(this);
    }

    @Override
    protected void initListeners() {
        presenter.setupSkipClick(this);
        presenter.startCountdown(this);
    }

    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.builder();
        dialog.showPrivacyLinks(this, v -> {
            Intent intent = new Intent(AdvertAfterSplashAct.this, WebViewAct.class);
            intent.putExtra("url", "http://docs.example/privacy.html");
            intent.putExtra("web", getResString(R.string.user_privacy_policy));
            startActivity(intent);
        });
        dialog.agree(v -> {
            // Consent is stored before the dialog closes, and only then does the screen move on to
            // login.
            PrefsManager.getInstance().getPrefs().putBoolean("USER_PRIVACY_POLICY", true);
            dialog.dismissDialog();
            goToLogin();
        });
        dialog.cancel(v -> {
            dialog.dismissDialog();
            // Declining does not close the screen: the follow-up dialog's next action reopens the
            // privacy dialog, so the user loops until agreeing.
            showExitDialog();
        });
        dialog.show();
    }

    /**
     * 不同意时提示需要同意才能继续,返回查看后重新弹出隐私政策
     */
    private void showExitDialog() {
        UserNextDialog dialog = new UserNextDialog(this);
        dialog.builder();
        dialog.next(v -> {
            dialog.dismissDialog();
            showPrivacyDialog();
        });
        dialog.show();
    }

    private void goToLogin() {
        Logger.log("【获取启动页】go to login act ");
        startActivity(new Intent(this, LogInAct.class));
        // finish removes this screen, so going back from login does not show the advert again.
        finish();
    }

    public String getLocalLanguage() {
        return getLanguageTag();
    }

    public ImageView getImageView() {
        return advertImg;
    }

    public SkipProgressBar getLineProgress() {
        return devUpdateProgressbar;
    }

    @Override
    public void startRecord() {
        new ImageLoader(this).load(R.mipmap.splash_def, advertImg);
    }

    @Override
    public void stopRecord() {
        goToLogin();
    }

    @Override
    public void pauseRecord() {
        showPrivacyDialog();
    }

    @Override
    public void resumeRecord() {
        devUpdateProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void showTip(String url) {
        HttpLog.getInstance().logAdvert("ADVERT", HttpLog.HttpErrorEnum.ADVERT, url);
        // The URL is logged under the ADVERT type, then handed to whatever app handles ACTION_VIEW
        // for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void showResult(String localPath) {
        // splash_def is passed with the local path as the fallback image.
        new ImageLoader(this).load(localPath, R.mipmap.splash_def, advertImg);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Left empty so the back key has no effect while the advert or consent flow is running.
     */
    @Override
    public void onBackPressed() {

    }
}
