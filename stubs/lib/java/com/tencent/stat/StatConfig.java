// Stand-in for Tencent MTA (com.tencent.stat), which no registry serves: the settings of the
// analytics records.
package com.tencent.stat;

public class StatConfig {
    static String installChannel;
    static boolean enableStatService = true;

    /** The channel the app was installed from, kept with each record. */
    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    /** Off: events are dropped instead of recorded. */
    public static void setEnableStatService(boolean enabled) {
        enableStatService = enabled;
    }
}
