/*
 * Maps a release channel name to the package of that channel's store app, and tests whether a
 * given package is present on the device.
 */
package com.welnonix.lib_base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * App-store packages, chosen by the release channel the app was built for.
 */
public class MarketUtils {

    /**
     * Tencent's app store, the default market.
     */
    public static final String yybPackage = "com.tencent.android.qqdownloader";

    /**
     * The store of the channel; a channel with no store of its own gets yybPackage.
     */
    public static String getMarketPackage(String channelId) {
        // Lowercasing with Locale.ROOT lets a channel given in any letter case match its lowercase
        // case label, independent of the device language. A null channelId throws
        // NullPointerException here.
        switch (channelId.toLowerCase(Locale.ROOT)) {
            case "huawei":
                return "com.huawei.appmarket";
            case "xiaomi":
                return "com.xiaomi.market";
            case "oppo":
                return "com.oppo.market";
            case "vivo":
                return "com.bbk.appstore";
            case "meizu":
                return "com.meizu.mstore";
            case "360":
                return "com.qihoo.appstore";
            case "baidu":
                return "com.baidu.appsearch";
            default:
                return yybPackage;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package the PackageManager cannot
            // find, and that is taken as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
