/*
 * Shows a web page whose address comes from the intent's "url" extra, under a title taken from the
 * "web" extra. initLayout inflates the layout and binds the views, and initInjector fills
 * titleLoader through the activity component. initView depends on both: it configures the WebView,
 * prepares its cache folder and loads the page. A progress bar tracks loading and disappears once
 * loading reaches 100.
 */
package com.dordeza.spark.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.di.ActComponent;
import com.dordeza.spark.di.ActModule;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.util.title.TitleBarHelper;

import java.io.File;

import javax.inject.Inject;

public class WebViewAct extends BaseAct {

    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.act_webView)
    WebView actWebView;
    @BindView(R.id.act_progress)
    ProgressBar actProgress;


    @Override
    protected void initLayout() {
        setContentView(R.layout.acivity_webview);
        ButterKnife.bind(this);
    }

    @Override
    protected void initInjector() {
        ActComponent.builder()
                .actModule(new ActModule())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
    }

    /**
     * Null until the component's inject call in initInjector has run.
     */
    @Inject
    TitleBarHelper titleLoader;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initView() {
        String  title =getIntent().getStringExtra("web");
        // A missing or empty "web" extra hides the whole title area instead of showing an empty
        // title.
        if (TextUtils.isEmpty(title)){
            findViewById(R.id.webview_title).setVisibility(View.GONE);
        }else {
            titleLoader.showTitle(this,titleTv,titleImg,title);
        }

        WebSettings settings = actWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Together with overview mode, the page is laid out at its own viewport width and then
        // zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //设置支持缩放
        settings.setSupportZoom(true);

        //设置内置的缩放控件，若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);

        //隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);

        //设置允许访问文件数据
        settings.setAllowFileAccess(true);
        // Pages from file URLs may load, but their scripts cannot read other files or reach other
        // origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        //设置支持DOM存储API
        settings.setDomStorageEnabled(true);

        //设置支持数据库存储API
        settings.setDatabaseEnabled(true);

        //应用可以有缓存
        settings.setAppCacheEnabled(true);

        // Cached copies are used even when expired, and the network only when nothing is cached,
        // so a changed page can show stale content.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // mkdir creates only the last folder, so the base path from the app config must already
        // exist for the cache folder to be made.
        String appCachePath = AppConfigComponent.getInstance().getState().getBasePath() + "/web/";
        File file = new File(appCachePath);
        if (!file.exists()) {
            file.mkdir();
        }
        settings.setAppCachePath(appCachePath);

        actWebView.setWebViewClient(new WebViewClient() {
            //返回false证明url交给浏览器处理，如果为true则说明交给程序处理。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        actWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });

        actWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        actWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        actWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar advances; at 100 it is hidden rather than filled, and nothing
                // here shows it again for a later load.
                if (newProgress < 100) {
                    actProgress.setProgress(newProgress);
                } else {
                    actProgress.setVisibility(View.GONE);
                }
            }
        });

        String url = getIntent().getStringExtra("url");

        actWebView.loadUrl(url);

    }
}
