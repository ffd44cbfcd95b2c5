/*
 * Static switches. MyApplication reads debugMode, releaseBuild and buglyReport to decide wx
 * registration, crash reporting and language choice; the others select mock data, multi-language
 * support and the dev, test or production environment.
 */
package com.garsalia.translator;

public final class AppFlags {
    public static final Boolean debugMode = false;

    public static final Boolean wxEnabled = false;

    /*Mock数据*/
    public static final Boolean mockData = false;
    public static final Boolean releaseBuild = false;
    public static final Boolean multiLanguage= true;
    public static final Boolean buglyReport= true;

    /*运行环境：开发、测试、正式（决定商品图片等地址）*/
    public static final Boolean isDev = false;
    public static final Boolean isTest = false;
    public static final Boolean isProduction = true;
}
