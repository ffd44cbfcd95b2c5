// Stand-in for Tencent MTA (com.tencent.stat), which no registry serves: records analytics events and
// page visits in the app's log (tag "MTA"); nothing leaves the machine.
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Properties;

public class StatService {
    private static final String TAG = "MTA";
    private static String appKey;

    /**
     * Starts recording for the app key; an empty key can't start.
     */
    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (appKey == null || appKey.isEmpty()) {
            throw new MtaSDkException("no app key");
        }
        StatService.appKey = appKey;
        record("start", "sdk " + sdkVersion);
    }

    /** Records each activity's visit: when it shows and when it leaves. */
    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                record("page begin", activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                record("page end", activity.getClass().getName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** properties may be null. */
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        record("event " + eventId, properties == null ? "{}" : properties.toString());
    }

    private static void record(String what, String detail) {
        if (StatConfig.enableStatService) {
            Log.i(TAG, "[" + appKey + " channel " + StatConfig.installChannel + "] " + what + " " + detail);
        }
    }
}
