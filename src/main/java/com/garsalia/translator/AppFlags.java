package com.garsalia.translator;

/**
 * Build switches read by MyApplication. releaseBuild changes language selection, WeChat
 * registration and Bugly.
 */
public final class AppFlags {
    public static final Boolean debugMode = false;

    public static final Boolean wxEnabled = false;

    /*Mock数据*/
    public static final Boolean mockData = false;
    public static final Boolean releaseBuild = false;
    public static final Boolean multiLanguage= true;
    public static final Boolean buglyReport= true;
}
