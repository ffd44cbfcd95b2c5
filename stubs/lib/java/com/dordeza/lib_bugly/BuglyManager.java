// Stand-in for the Bugly crash reporting behind the maker's lib_bugly. Bugly's SDK is served, but
// its service can't be had here: it sends to Tencent's servers, and its native crash monitor can't
// load off a device. This records uncaught crashes in the app's log (tag "Bugly"), then hands them
// on to the handler before it; nothing leaves the machine.
package com.dordeza.lib_bugly;

import android.content.Context;
import android.util.Log;

public class BuglyManager {
    private static final String TAG = "Bugly";

    public static void init(Context context, String appVersion, String appId, String packageName, String channel, Boolean debug) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "crash in " + packageName + " " + appVersion + " (" + channel + ")", throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
        Log.i(TAG, "start " + appId + " " + packageName + " " + appVersion + " channel " + channel + (debug ? " debug" : ""));
    }
}
