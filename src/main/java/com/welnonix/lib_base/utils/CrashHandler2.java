/*
 * Installs a process-wide handler that saves a crash report and then defers to the handler it
 * replaced. init must run first: it sets the folder the report goes to and captures the earlier
 * default handler.
 */
package com.welnonix.lib_base.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to a crash file in the folder given to init, then hands it on
 * to the handler that was there before, which ends the process as usual.
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler2 INSTANCE = new CrashHandler2();
    private Thread.UncaughtExceptionHandler previous;
    private String folder;

    public static CrashHandler2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String folder) {
        this.folder = folder;
        // Skipping when this handler is already installed keeps previous from pointing at this
        // object, which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File dir = new File(folder);
        // The result of mkdirs is not checked; if the folder is missing, the FileWriter below
        // throws and the IOException branch logs it.
        dir.mkdirs();
        // Gives names of the form crash_yyyyMMdd_HHmmss.log with the digits filled in. Locale.US
        // keeps those digits ASCII whatever the device language.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
            writer.println(Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " thread " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.e("CrashHandler2", "crash file not written", e);
        }
        // With no earlier handler, the method just returns after writing the report.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
