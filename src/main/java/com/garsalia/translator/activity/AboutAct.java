package com.garsalia.translator.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.base.MyBaseAct;
import com.garsalia.lib_ping.PingTask;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.VersionContract;
import com.garsalia.translator.network.AboutRepository;
import com.garsalia.translator.presenter.AboutPresenter;
import com.garsalia.ui.button.SettingItemView;
import com.garsalia.ui.command.ping.PingDialog;

/**
 * About screen showing the title bar, the logo, the user-agreement and privacy-policy items and
 * the presenter's rows: version, update check and network diagnostics. A tap on the logo shares
 * the zipped log.
 */
public class AboutAct extends MyBaseAct implements VersionContract.VersionView {
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.act_about_img)
    ImageView actAboutImg;

    AboutPresenter settingItemPresenter;
    @BindView(R.id.act_about_itemView_1)
    SettingItemView actAboutItemView1;
    @BindView(R.id.act_about_itemView_2)
    SettingItemView actAboutItemView2;
    @BindView(R.id.act_about_ry)
    RecyclerView actAboutRy;

    ExitPromptHelper titleBarHelper;
    private PingDialog pingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.acivity_about;
    }

    @Override
    protected void initData() {
        settingItemPresenter = new AboutPresenter(this, new AboutRepository());
        titleBarHelper = new ExitPromptHelper();
    }

    @Override
    protected void initView() {
        // The light status bar flag needs API 23; older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    protected void initListeners() {
        titleBarHelper.showExitPrompt(this, titleTv, titleImg, getResString(R.string.left_abuot));
        actAboutItemView1.setTitle(getResString(R.string.login_user));
        actAboutItemView2.setTitle(getResString(R.string.login_privacy));
        settingItemPresenter.init(this);
    }

    @OnClick({R.id.act_about_img, R.id.act_about_itemView_1, R.id.act_about_itemView_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_about_img:
                settingItemPresenter.shareLog();
                break;
            case R.id.act_about_itemView_1:
                settingItemPresenter.openAgreement(this, getResString(R.string.login_user));
                break;
            case R.id.act_about_itemView_2:
                settingItemPresenter.openAgreement(this, getResString(R.string.login_privacy));
                break;
            default:
                break;
        }
    }

    public RecyclerView getRecyclerView() {
        return actAboutRy;
    }

    /**
     * A run starts with a fresh dialog showing the stop button; while it shows, the presenter
     * fills it in. After the run the ping layout offers the upload, which shows the progress bar
     * until the over button closes the dialog.
     */
    public PingDialog getPingDialog() {
        if (pingDialog == null || !pingDialog.isShowing()) {
            pingDialog = new PingDialog(this);
            pingDialog.builder();
            pingDialog.showStopButton();
            pingDialog.setStopClickListener(v -> PingTask.getInstance().stopCurrent());
            pingDialog.setNoClickListener(v -> PingTask.getInstance().stopCurrent());
            pingDialog.setSureClickListener(v -> {
                pingDialog.showProgress();
                settingItemPresenter.uploadLog(this);
            });
            pingDialog.setOverClickListener(v -> pingDialog.dismissDialog());
        }
        return pingDialog;
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * The presenter passes the market package and the download address.
     */
    @Override
    public void onVersionResult(Boolean isNew, String url, String versionName) {
        settingItemPresenter.openMarket(this, url, versionName);
    }

    /**
     * Opens a legal page: 0 the user agreement, 1 the privacy policy.
     */
    @Override
    public void openLegalPage(int page, String url) {
        Intent intent2 = new Intent(AboutAct.this,WebViewAct.class);
        // The "url" and "web" extras carry the page address and its title to WebViewAct.
        intent2.putExtra("url", url);
        intent2.putExtra("web", getResString(page == 0 ? R.string.login_user : R.string.login_privacy));
        startActivity(intent2);
    }

    /**
     * The app is already the newest version.
     */
    @Override
    public void showAlreadyNewest() {
        showToast(getResString(R.string.app_is_new_version));
    }
}
