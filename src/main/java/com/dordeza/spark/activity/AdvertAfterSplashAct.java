package com.dordeza.spark.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.e.a.i;
import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.activity.login.LogInAct;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.service.MyIntentService;
import com.dordeza.spark.util.EventTracker;
import com.dordeza.spark.util.helper.ActionLogHelper;
import com.dordeza.spark.util.helper.ImageLoader;
import com.dordeza.spark.util.prefs.PrefsHelper;
import com.dordeza.spark.util.ui.ActivityCollector;
import com.dordeza.spark.util.ui.ViewClickUtil;
import com.dordeza.spark.view.SkipProgressBar;
import com.dordeza.spark.view.dialog.ExitTipDialog;
import com.dordeza.spark.view.dialog.UserAlertDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 描述:广告界面
 *
 */


public class AdvertAfterSplashAct extends BaseAct {

    private ImageView advertImg;
    @BindView(R.id.dev_update_progressbar)
    SkipProgressBar devUpdateProgressbar;
    private Disposable disposable;
    private boolean resumed = false;//该界面是否显示
    private boolean finished = false;//进度条是否已经走完

    @Override
    protected void setLayout() {
        setContentView(R.layout.act_advaftersplash);
        ButterKnife.bind(this);
    }


    @Override
    protected void initInject() {

    }

    @Override
    protected void initView() {
        advertImg = (ImageView) findViewById(R.id.act_adverafter_img);
        if (!PrefsHelper.getInstance(MyApplication.context).getBoolean("USER_PRIVACY_POLICY", false)) {
            showPrivacyDialog();
        } else {
            devUpdateProgressbar.setMax(30);
            bindSkip(devUpdateProgressbar);
            ImageLoader.with((Context) this).resumeRequests();

            String lastPath = PrefsHelper.getInstance(MyApplication.context).getString("devImg", "");
            String imgUrl = PrefsHelper.getInstance(MyApplication.context).getString("devImg_url", "");
            if (isTaiwanVersion()) {
                lastPath = "devImg";
            }
            i.c("【获取启动页】lastPath " + lastPath + " imgUlr " + imgUrl, new Object[0]);

            if (lastPath.isEmpty() || !(new File(lastPath).exists())) {
                ImageLoader
                        .with(this)
                        .load(R.mipmap.splash_def)
                        .centerCrop()
                        .thumbnail(0.4f)
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .error(R.mipmap.splash_def)
                        .placeholder(R.mipmap.splash_def)
                        .into(advertImg);
                startCountDown();
            } else {
                ImageLoader.with(this)
                        .load(lastPath)
                        .centerCrop()
                        .thumbnail(0.4f)
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .placeholder(R.mipmap.splash_def)
                        .into(advertImg);
                ViewClickUtil.setOnClick(advertImg, v -> {
                    if (imgUrl != null && !imgUrl.isEmpty()) {
                        EventTracker.onEvent("advertising_click", "URL", imgUrl);
                        ActionLogHelper.getInstance().record("ADVERT", ActionLogHelper.Type.ADVERT, imgUrl);
                        Uri uri = Uri.parse(imgUrl);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } else {
                        i.c("【点击启动页】url == null ");
                    }
                });
                startCountDown();
            }
            if (!isTaiwanVersion()) {
                MyIntentService.start(AdvertAfterSplashAct.this, getVersionType());
            } else {
                i.c("【获取启动页】台湾版本的  不行的 ");
            }
        }
    }

    private void showPrivacyDialog() {
        new UserAlertDialog().builder(this).init().build().setPolicyClick(AdvertAfterSplashAct.this, v -> {
            Intent intent = new Intent(AdvertAfterSplashAct.this, WebViewAct.class);
            intent.putExtra("url", "http://docs.example/privacy.html");
            intent.putExtra("web", getResString(R.string.user_privacy_policy));
            startActivity(intent);
        }).setAgreeClick(v -> {
            PrefsHelper.getInstance(MyApplication.context).putBoolean("USER_PRIVACY_POLICY", true);
            goToLogin();
        }).setRefuseClick(v -> showExitDialog()).show();

    }

    private void showExitDialog() {
        ExitTipDialog exitDialog = new ExitTipDialog(this);
        exitDialog.build().init().show();
        exitDialog.getBackView().setOnClickListener(v -> {
            exitDialog.dismiss();
            showPrivacyDialog();
        });
    }

    private void startCountDown() {

        devUpdateProgressbar.setVisibility(View.VISIBLE);
        Observable
                .interval(0L, 100L, TimeUnit.MILLISECONDS)
                .take(31L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        devUpdateProgressbar.setProgress(aLong.intValue());
                    }

                    @Override
                    public void onError(Throwable e) {


                    }

                    @Override
                    public void onComplete() {
                        finished = true;
                        if (!resumed) {
                            i.c("【获取启动页】go to login act  but isNot showing ");
                            return;
                        }
                        i.c("【获取启动页】go to login act ");
                        goToLogin();
                    }
                });
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LogInAct.class);
        startActivity(intent);
        finish();
    }


    private void bindSkip(SkipProgressBar devUpdateProgressbar) {
        ViewClickUtil.setOnClick(devUpdateProgressbar, v -> {
            if (null != disposable && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
            goToLogin();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (finished) {
            goToLogin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除用完的
        ActivityCollector.getInstance().removeActivity(this);
    }

}
