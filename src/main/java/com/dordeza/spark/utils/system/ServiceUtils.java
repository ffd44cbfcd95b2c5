/*
 * Checks the running services that ActivityManager reports for one whose component class name,
 * package included, matches exactly.
 */
package com.dordeza.spark.utils.system;

import android.app.ActivityManager;
import android.content.Context;

import com.garsalia.translator.MyApplication;

public class ServiceUtils {

    /**
     * True while a service of this app with that class name runs. MyApplication.appContext must be
     * set.
     */
    public static boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) MyApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no practical limit on the list; className must not be null
        // whenever any service is listed, since equals is called on it.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
