/*
 * Checks the order in which BaseWebAct runs its hooks during onCreate, and how its chrome client
 * handles a file input with and without camera permission. PageActivity creates its WebView in
 * initWindow, the first hook, because getWebView is used after that. checkError reads the last
 * loaded URL from the shadow WebView, which proves the page was requested before checkError ran.
 */
package com.welnonix.lib_base.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseWebActTest {

    public static class PageActivity extends BaseWebAct {
        final List<String> calls = new ArrayList<>();
        /**
         * Null until initWindow runs, and getWebView returns this field.
         */
        WebView webView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void initWindow() {
            webView = new WebView(this);
            calls.add("window");
        }

        @Override
        protected void initData() {
            calls.add("data");
        }

        @Override
        protected WebView getWebView() {
            return webView;
        }

        @Override
        protected String getUrl() {
            return "https://docs.company.example/help.html";
        }

        @Override
        protected void initTitle() {
            calls.add("title");
        }

        @Override
        protected void addJavascriptInterfaces() {
            calls.add("js");
        }

        @Override
        protected void checkError() {
            // Logging the shadow's last loaded URL shows that the page had already been requested
            // when checkError ran.
            calls.add("checkError after " + shadowOf(webView).getLastLoadedUrl());
        }

        @Override
        protected void onProgress(int newProgress) {
        }

        @Override
        protected void onLoadFinished() {
        }

        @Override
        protected void showErrorView() {
        }

        @Override
        protected void showWebView() {
            calls.add("web");
        }

        @Override
        protected void showImageChooser() {
            calls.add("chooser");
        }

        @Override
        protected void requestCameraPermission() {
            calls.add("ask camera");
        }
    }

    @Test
    public void pageLoadsAfterTheHooksAndFileInputsAskForTheCameraFirst() {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).create().get();
        // Window and data come first, then the JavaScript interfaces and the title, then the web
        // view is shown, and the error check runs last.
        assertEquals("[window, data, js, title, web, checkError after https://docs.company.example/help.html]",
                activity.calls.toString());
        activity.calls.clear();
        // Without the CAMERA permission the file input only asks for the camera; once the
        // permission is granted, the same call shows the chooser.
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, uris -> { }, null);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, uris -> { }, null);
        assertEquals("[ask camera, chooser]", activity.calls.toString());
    }
}
