/*
 * Web page screen built on BaseWebAct. It takes the URL, title and error state from the launching
 * Intent's "url", "web" and "error" extras, and fills BaseWebAct's hooks for progress, error
 * display and file picking. Page scripts reach two JavaScript bridges, which pass device, locale
 * and share requests to a WebPresenter. For file input, showImageChooser offers camera or gallery
 * through CameraHelper, and camera permission uses request code 3. Results come back through
 * onActivityResult to CameraHelper, then to onCameraResult or onAlbumResult, which hand URIs to
 * the WebView file callback.
 */
package com.garsalia.translator.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.base.BaseWebAct;
import com.welnonix.lib_base.locale.LocaleUtils;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.view.dialog.IosSheetDialog;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.dordeza.lib_camera.CameraHelper;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.EmptyContract;
import com.garsalia.translator.network.RomVersionDetector;
import com.garsalia.translator.presenter.WebPresenter;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class WebViewAct
        extends BaseWebAct
        implements CameraHelper.OnCameraListener, EmptyContract.EmptyView {
    @BindView(R.id.act_main_draw_heard_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.act_progress)
    ProgressBar actProgress;
    @BindView(R.id.act_webView)
    WebView actWebView;
    private ExitPromptHelper titleBarHelper;
    @BindView(R.id.web_img)
    ImageView webImg;
    @BindView(R.id.web_text)
    TextView webText;
    /**
     * Created in initData with a RomVersionDetector; every bridge method reads from it, so
     * initData must run before a page script calls in.
     */
    private WebPresenter romInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initWindow() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        titleBarHelper = new ExitPromptHelper();
        romInfo = new WebPresenter(this, new RomVersionDetector());
    }

    @Override
    protected WebView getWebView() {
        return actWebView;
    }

    @Override
    protected String getUrl() {
        // Returns null when the launcher passed no "url" extra.
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void checkError() {
        // The default is 0, so the error view appears only when the launcher explicitly passes 1.
        if (getIntent().getIntExtra("error", 0) == 1) {
            showErrorView();
        }
    }

    @Override
    protected void initTitle() {
        // The title text comes from the "web" extra, and the back arrow runs the normal back
        // handling.
        titleBarHelper.showBackPrompt(titleTv, titleImg, getIntent().getStringExtra("web"),
                new ExitPromptHelper.OnBackListener() {
                    @Override
                    public void onBack() {
                        onBackPressed();
                    }
                });
    }

    @Override
    protected void addJavascriptInterfaces() {
        // Page scripts see these objects under the names test and AppWebView, and can call only
        // their @JavascriptInterface methods.
        actWebView.addJavascriptInterface(new JsDeviceInfo(), "test");
        actWebView.addJavascriptInterface(new JsShareBridge(), "AppWebView");
    }

    /**
     * Read-only bridge: each method returns a string, either the device manufacturer, a fixed
     * version, the app locale or a value from romInfo.
     */
    public class JsDeviceInfo {
        @JavascriptInterface
        public String getType() {
            System.out.println("JS调用了Android的getType方法");
            return Build.MANUFACTURER;
        }

        @JavascriptInterface
        public String getEmui() {
            String url = romInfo.getUrl();
            Logger.info("【VERSION】emui " + url);
            return url;
        }

        @JavascriptInterface
        public String getMUI() {
            String title = romInfo.getTitle();
            Logger.info("【webView】MUI " + title);
            return title;
        }

        @JavascriptInterface
        public String getAppVersion() {
            Logger.info("【webView】app 1.0");
            // Always reports "1.0", whatever the installed app version is.
            return "1.0";
        }

        @JavascriptInterface
        public String getLanguage() {
            Locale locale = LocaleUtils.getLocale(getApplicationContext());
            Logger.info("【webView】language " + locale.getLanguage() + "-" + locale.getCountry());
            // Language and country joined by a dash: English in the United States gives "en-US",
            // and an empty country leaves a trailing dash, as in "en-".
            return locale.getLanguage() + "-" + locale.getCountry();
        }

        @JavascriptInterface
        public String getFlyme() {
            String description = romInfo.getDescription();
            Logger.info("【webView】flyme " + description);
            return description;
        }

        @JavascriptInterface
        public String getVivo() {
            String shareUrl = romInfo.getShareUrl();
            Logger.info("【webView】vivo " + shareUrl);
            return shareUrl;
        }

        @JavascriptInterface
        public String getOppo() {
            String shareTitle = romInfo.getShareTitle();
            Logger.info("【webView】oppo " + shareTitle);
            return shareTitle;
        }
    }

    /**
     * Share bridge: passes the page's arguments to romInfo unchanged, along with this activity.
     */
    public class JsShareBridge {
        @JavascriptInterface
        public void sendImage(String bitmap) {
            romInfo.openUrl(bitmap, WebViewAct.this);
        }

        @JavascriptInterface
        public void sendWebpage(String WebpageUrl, String WebpageTitle,
                                String WebpageDescription, String fileurl) {
            Logger.info("【html 界面 返回】  WebpageUrl " + WebpageUrl + " WebpageTitle " + WebpageTitle +
                    " WebpageDescription " + WebpageDescription + " WebpageImageUrl " + fileurl);
            romInfo.shareContent(WebpageUrl, WebpageTitle, WebpageDescription, fileurl,
                    WebViewAct.this);
        }
    }

    @Override
    public void onCameraResult(String value) {
        // One path becomes a one-element array. On Android N and later it is a content URI from
        // FileProvider with the authority "<package>.provider", which has to match a provider the
        // app declares; earlier versions get a plain file URI.
        Logger.info("[webViewAct] onCamera path %s", value);
        Uri[] uri;
        uri = new Uri[1];
        File file = new File(value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri[0] =
                    FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            uri[0] = Uri.fromFile(file);
        }
        // Hands the URI to the pending file callback from BaseWebAct, which completes the page's
        // file input.
        getFilePathCallback().onReceiveValue(uri);
    }

    @Override
    public void onAlbumResult(List<String> imgPathList) {
        Logger.info("[webViewAct] onCamera imgPath %s", imgPathList);
        Uri[] uri;
        // One URI per path, in list order, built the same way as in onCameraResult; an empty list
        // delivers an empty array.
        uri = new Uri[imgPathList.size()];
        for (int i = 0; i < imgPathList.size(); i++) {
            File file = new File(imgPathList.get(i));
            uri[i] = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(this, getPackageName() + ".provider", file) :
                    Uri.fromFile(file);
        }

        getFilePathCallback().onReceiveValue(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("[WebViewAct] requestCode %s  resultCode %s", requestCode, resultCode);
        // Forwards every result to CameraHelper so it can finish the capture or pick and report to
        // the listener set in showImageChooser; super is not called.
        CameraHelper.with(this)
                .onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only code 3, the one used by requestCameraPermission, is handled. A grant reopens the
        // chooser; a denial or an empty result shows a tip instead.
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageChooser();
                } else {
                    TipDialog.show(this, this.getResources()
                            .getString(R.string.please_give_camera_permission));
                }
                break;
        }
    }

    @Override
    protected void onProgress(int newProgress) {
        actProgress.setProgress(newProgress);
    }

    @Override
    protected void onLoadFinished() {
        actProgress.setVisibility(ProgressBar.GONE);
    }

    /**
     * Sets this activity as the CameraHelper listener before the sheet opens, so either choice
     * reports back through onCameraResult or onAlbumResult.
     */
    @Override
    protected void showImageChooser() {
        // 选择拍照或从相册选取
        CameraHelper.with(this)
                .setOnCameraListener(this);
        new IosSheetDialog(this)
                .builder()
                .setBackground(R.drawable.view_dialog_sheet)
                .setTitle(getResString(R.string.share_type))
                .setCancelText(getResString(R.string.cancel))
                .setCancelTextColor(0xFF000000)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .showTitle()
                .setTitleColor(0xFF888888)
                .setTitleSize(18)
                .addSheetItem(
                        getResString(R.string.main_per_camera),
                        IosSheetDialog.SheetItemColor.Blue, this::shareFromCamera
                )
                .addSheetItem(
                        getResString(R.string.main_per_photo),
                        IosSheetDialog.SheetItemColor.Blue, this::shareFromGallery
                )
                .show();
    }

    private void shareFromCamera(int which) {
        // The photo goes under "<deviceSn>/repair" and is named with the current time in
        // milliseconds, so every shot gets a new name.
        CameraHelper.with(this)
                .takePhoto(UserConfigComponent.getInstance().getDeviceSn() + "/repair",
                        String.valueOf(System.currentTimeMillis()), getPackageName(),
                        false);
    }

    private void shareFromGallery(int which) {
        // Gallery picks use the same "<deviceSn>/repair" folder and time-based naming as camera
        // shots.
        CameraHelper.with(this)
                .pickPhotos(4, UserConfigComponent.getInstance().getDeviceSn() + "/repair",
                        String.valueOf(System.currentTimeMillis()), false);
    }

    @Override
    protected void requestCameraPermission() {
        ActivityCompat.requestPermissions(WebViewAct.this,
                new String[]{Manifest.permission.CAMERA}, 3);
    }

    /**
     * Replaces the page with the error image and the poor-network message, and hides the progress
     * bar.
     */
    @Override
    protected void showErrorView() {
        // 显示错误
        actProgress.setVisibility(ProgressBar.GONE);
        webImg.setVisibility(ImageView.VISIBLE);
        webText.setVisibility(TextView.VISIBLE);

        actWebView.setVisibility(WebView.GONE);
        webText.setText(getResString(R.string.web_network_is_not_good));
        webText.setTextColor(Color.BLACK);
    }

    @Override
    protected void showWebView() {
        // Reverses showErrorView but leaves the progress bar to onProgress and onLoadFinished.
        webImg.setVisibility(ImageView.GONE);
        webText.setVisibility(TextView.GONE);
        actWebView.setVisibility(WebView.VISIBLE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
