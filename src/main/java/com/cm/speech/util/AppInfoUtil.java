/*
 * Reads facts about the running app from its ApplicationInfo: whether the debuggable flag is set,
 * and an int meta-data value returned as a string.
 */
package com.cm.speech.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * app资源或清单信息解析
 */
public class AppInfoUtil {

    /**
     * 判断当前 app 应用程序是否为开发版本
     *
     * @param ctx 当前上下文
     * @return 是开发版本返回true，反之false
     */
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit; any exception leaves the result at false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

        } catch (Exception e) {

        }
        return debuggable;
    }

    /**
     * 获取应用程序AndroidManifest中配置的int类型MetaData，以字符串返回
     *
     * @param context 应用程序的上下文
     * @param key     根据key获取对应的value
     * @return 获取清单文件值
     */
    public static String getMetaDataString(final Context context, final String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = getApplicationInfoWithMetaData(context);
            if (info.metaData == null) {
                return null;
            }
            // Bundle.getInt returns 0 when the key is missing or does not hold an int, so such
            // keys give "0" rather than null; null is returned only for a null context, no
            // meta-data, or a failed lookup.
            return Integer.toString(info.metaData.getInt(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取带有meta-data的当前应用ApplicationInfo
     *
     * @param context 当前上下文
     * @return 当前应用的ApplicationInfo，context为空时返回null
     * @throws PackageManager.NameNotFoundException 包名未找到
     */
    private static ApplicationInfo getApplicationInfoWithMetaData(final Context context)
            throws PackageManager.NameNotFoundException {
        if (context == null) {
            return null;
        }
        return context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
    }
}
