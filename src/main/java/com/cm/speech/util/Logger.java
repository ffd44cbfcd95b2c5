/*
 * Writes log messages through android.util.Log, dropping any message whose priority is below the
 * static level.
 */
package com.cm.speech.util;

import android.util.Log;

public class Logger {
    public static int level = Log.VERBOSE;

    public static void debug(String tag, String message) {
        printLog(Log.DEBUG, tag, message);
    }

    public static void error(String tag, String message) {
        printLog(Log.ERROR, tag, message);
    }

    public static void errorWithStack(String tag, String message, Throwable t) {
        printLog(Log.ERROR, tag, message + "\n" + stackTraceOf(t));
    }

    public static void info(String tag, String message) {
        printLog(Log.INFO, tag, message);
    }

    private static void printLog(int priority, String tag, String message) {
        // With level at Log.VERBOSE (2), every call passes; setting level to Log.ERROR (6) drops
        // the debug (3) and info (4) calls. Passing messages are written with Log.d.
        if (priority >= level) {
            Log.d(tag, message);
        }
    }

    public static String stackTraceOf(final Throwable t) {
        return Log.getStackTraceString(t);
    }
}
