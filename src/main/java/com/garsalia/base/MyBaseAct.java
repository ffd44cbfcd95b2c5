/*
 * Base activity that fills in the parent's setup hooks by delegating each one to an abstract
 * method subclasses must supply, and adds app-wide behaviour on top. The view hook binds
 * ButterKnife, locks the screen to portrait and only then calls initView, so injected views are
 * ready when subclasses touch them. The language tag is built from the locale LocaleUtils reports
 * for the application context, and isTaiwan is derived from that tag.
 */
package com.garsalia.base;

import android.content.pm.ActivityInfo;

import butterknife.ButterKnife;

import com.welnonix.lib_base.base.BaseActivity;
import com.welnonix.lib_base.locale.LocaleUtils;
import com.garsalia.translator.MyApplication;

import java.util.Locale;

/**
 * 在app中统一设置的基类
 */
public abstract class MyBaseAct extends BaseActivity {

    @Override
    protected int provideLayoutId() {
        return getLayoutId();
    }

    @Override
    protected void onInitData() {
        initData();
    }


    @Override
    protected void onInitView() {
        // Binding has to come before initView; otherwise ButterKnife fields in subclasses are
        // still null when initView runs.
        ButterKnife.bind(this);
        setPortraitOrientation();
        initView();
    }

    @Override
    protected void onInitListeners() {
        initListeners();
    }

    @Override
    protected void onInitOther() {

    }

    /**
     * 统一设置activity的方向
     */
    private void setPortraitOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 设置界面
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 设置数据
     */
    protected abstract void initData();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 设置点击事件
     */
    protected abstract void initListeners();

    @Override
    public String getLanguageTag() {
        Locale locale = LocaleUtils.getLocale(MyApplication.appContext);
        // Joins language and country with a hyphen, e.g. zh and TW give "zh-TW"; with no country
        // the result ends in a bare hyphen, such as "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    @Override
    public boolean isTaiwan() {
        // Lowercases first, so both "zh-TW" and "zh-tw" match; "zh-CN" or "zh-HK" does not.
        return getLanguageTag().toLowerCase().equals("zh-tw");
    }
}
