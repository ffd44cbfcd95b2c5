/*
 * Every level goes through log, which always prints to logcat. When a directory is set, log also
 * appends a line to the file there. A file line holds time, process name, priority letter, tag and
 * message.
 */
package com.cm.speech.ashmem.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 日志工具。每条日志写入 logcat；设置了日志目录后，同时追加到该目录下的 cm_speech.log。
 * u() 记录需要上报的异常事件，级别同 warn。
 */
public final class CLog {
    private static final String FILE_NAME = "cm_speech.log";
    /**
     * Volatile, so a directory set on one thread is seen by logging threads. log reads it once per
     * call.
     */
    private static volatile String logDir;

    private CLog() {
    }

    /**
     * 设置日志文件目录，空值关闭文件日志
     */
    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable t) {
        log(Log.ERROR, tag, String.valueOf(t), t);
    }

    /**
     * 上报类日志（异常、统计）
     */
    public static void u(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        // A throwable adds its stack trace after the message; a null msg prints as "null".
        String line = t == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(t);
        Log.println(priority, tag, line);
        // Copied to a local so a setLogDir(null) between the check and the write does no harm.
        String dir = logDir;
        if (!TextUtils.isEmpty(dir)) {
            writeFile(dir, priority, tag, line);
        }
    }

    /**
     * Synchronized on the class, so lines from different threads in this process do not
     * interleave.
     */
    private static synchronized void writeFile(String dir, int priority, String tag, String line) {
        File folder = new File(dir);
        // If the directory cannot be made, the file line is skipped; the logcat line is already
        // out.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and closed again for each line.
        try (FileWriter writer = new FileWriter(new File(folder, FILE_NAME), true)) {
            // Log.VERBOSE is 2, so DEBUG (3) picks 'D', WARN (5) picks 'W' and ERROR (6) picks
            // 'E'.
            writer.write(time + " " + RuntimeUtil.getProcessName() + " " + "VDIWE".charAt(Math.max(0, priority - Log.VERBOSE))
                    + "/" + tag + ": " + line + "\n");
        } catch (IOException e) {
            Log.w("CLog", "write log file failed: " + e.getMessage());
        }
    }
}
