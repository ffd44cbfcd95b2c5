/*
 * The threshold is static and process-wide, so setLogLevel changes filtering for every later log
 * call.
 */
package com.aldazo.speechsynthesizer.publicutility;

import android.util.Log;

/**
 * 合成引擎日志，低于 logLevel 的日志不输出
 */
public class SpeechLogger {
    private static volatile int logLevel = Log.VERBOSE;

    /**
     * @param level android.util.Log 的级别，如 Log.VERBOSE(2)
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(int priority, String tag, String msg) {
        // With the default VERBOSE every priority passes. Setting Log.WARN drops DEBUG and INFO.
        if (priority >= logLevel) {
            Log.println(priority, tag, msg);
        }
    }
}
