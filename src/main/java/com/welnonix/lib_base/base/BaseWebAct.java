/*
 * Fits a WebView into the BaseActivity hooks: each hook overridden here forwards to narrower
 * abstract hooks. onInitView installs the clients that turn WebView events into calls to
 * onLoadFinished, onProgress, showErrorView and the file-chooser hooks. The only state is the
 * callback of the page's latest file input. The chrome client stores it, and the subclass reads it
 * back through getFilePathCallback.
 */
package com.welnonix.lib_base.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

/**
 * Screen that shows one web page. The subclass gives the layout, its WebView and the URL; this
 * class loads the page, reports progress, swaps in the error view when the page fails, and
 * answers the page's file inputs through showImageChooser (asking for the camera first). Hooks
 * run in this order: getLayoutId, initWindow, initData, addJavascriptInterfaces, initTitle,
 * showWebView, then the page loads and checkError runs.
 */
public abstract class BaseWebAct extends BaseActivity {

    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected int provideLayoutId() {
        return getLayoutId();
    }

    @Override
    protected void onInitData() {
        initWindow();
        initData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onInitView() {
        WebView webView = getWebView();
        // JavaScript must be on for the objects bound in addJavascriptInterfaces to be reachable
        // from the page; DOM storage lets the page keep local storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onLoadFinished();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the main document swaps in the error view; a failed image,
                // script or frame inside the page leaves the page showing.
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgress(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Stored before either branch, so the subclass can reach it whether the chooser
                // opens now or after the permission request.
                filePathCallback = callback;
                if (ContextCompat.checkSelfPermission(BaseWebAct.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    showImageChooser();
                } else {
                    requestCameraPermission();
                }
                // Returning true tells the WebView the chooser is handled here, so the subclass
                // must later pass a result, null to cancel, to the stored callback.
                return true;
            }
        });
        // Runs after the clients are set and before onInitOther loads the URL, so the bound
        // objects exist when the page's scripts first run.
        addJavascriptInterfaces();
    }

    @Override
    protected void onInitListeners() {
        initTitle();
    }

    @Override
    protected void onInitOther() {
        showWebView();
        // loadUrl only starts the load and returns, so checkError runs before onPageFinished or
        // onReceivedError report the outcome.
        getWebView().loadUrl(getUrl());
        checkError();
    }

    /**
     * Back steps through the page history before it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The callback of the page's latest file input; it takes the chosen files' URIs.
     */
    protected ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    protected abstract int getLayoutId();

    protected abstract void initWindow();

    protected abstract void initData();

    protected abstract WebView getWebView();

    protected abstract String getUrl();

    protected abstract void initTitle();

    protected abstract void addJavascriptInterfaces();

    /**
     * Runs after the page is asked for, to show the error view when the screen was opened for it.
     */
    protected abstract void checkError();

    protected abstract void onProgress(int newProgress);

    protected abstract void onLoadFinished();

    protected abstract void showErrorView();

    protected abstract void showWebView();

    protected abstract void showImageChooser();

    protected abstract void requestCameraPermission();
}
