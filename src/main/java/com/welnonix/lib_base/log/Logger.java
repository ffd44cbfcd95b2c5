/*
 * Every public level method funnels into write, which shares a lock with init, so the shared
 * config and currentFile are never seen half-changed. write formats the message and prints it to
 * logcat. When the config has a path, write also appends a timestamped line. logFile picks the
 * file for that line, reusing, rolling over and pruning files as it goes.
 */
package com.welnonix.lib_base.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide log. Each line goes to logcat and, once a LogConfig is set, is appended to the newest
 * file in the config's folder. A message with arguments is a String.format pattern.
 */
public class Logger {

    private static final String TAG = "Logger";
    private static LogConfig config;
    /**
     * The file written to since init; null makes the next logFile look in the folder again.
     */
    private static File currentFile;

    /**
     * Called by BaseApplication with the config from createLogConfig. A disabled config silences
     * the log; a null one leaves logcat only.
     */
    public static synchronized void init(LogConfig logConfig) {
        config = logConfig;
        // Cleared so the first write after init picks its file from the new config's folder.
        currentFile = null;
    }

    public static void verbose(String message, Object... args) {
        write(Log.VERBOSE, message, args);
    }

    public static void debug(String message, Object... args) {
        write(Log.DEBUG, message, args);
    }

    public static void log(String message, Object... args) {
        write(Log.DEBUG, message, args);
    }

    public static void info(String message, Object... args) {
        write(Log.INFO, message, args);
    }

    public static void error(String message, Object... args) {
        write(Log.ERROR, message, args);
    }

    /** A pattern that does not fit its arguments is logged as it stands, followed by them. */
    private static String format(String message, Object... args) {
        if (args.length == 0) {
            // String.valueOf turns a null message into "null" instead of failing.
            return String.valueOf(message);
        }
        try {
            return String.format(String.valueOf(message), args);
        } catch (java.util.IllegalFormatException e) {
            // For example, format("%d", "x") cannot print a String as %d and gives "%d [x]".
            return message + " " + Arrays.toString(args);
        }
    }

    private static synchronized void write(int priority, String message, Object... args) {
        if (config != null && !config.isEnabled()) {
            return;
        }
        String text = format(message, args);
        Log.println(priority, TAG, text);
        if (config == null || config.getPath() == null) {
            return;
        }
        // The level letter comes from Log's priority constants: VERBOSE is 2, giving index 0 and
        // 'V'; ERROR is 6, giving index 4 and 'E'.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + "VDIWE".charAt(priority - Log.VERBOSE) + " " + text + "\n";
        // Opened in append mode and closed after each line; when writing fails, logcat gets the
        // error and the line is missing from the file.
        try (Writer writer = new FileWriter(logFile(), true)) {
            writer.write(line);
        } catch (IOException e) {
            Log.e(TAG, "log file not written", e);
        }
    }

    /**
     * The file to append to: the current one while it is under maxFileSize MB, else a new file
     * named by the time; past maxFileCount files the oldest are deleted.
     */
    private static File logFile() {
        long maxBytes = config.getMaxFileSize() * 1024L * 1024L;
        // For example, maxFileSize 2 gives 2097152 bytes, and the current file is kept until it
        // reaches that length.
        if (currentFile != null && currentFile.length() < maxBytes) {
            return currentFile;
        }
        File folder = config.getFolderName() == null ? new File(config.getPath()) : new File(config.getPath(), config.getFolderName());
        folder.mkdirs();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".log"));
        if (files != null && files.length > 0) {
            // The names are timestamps in a fixed-width pattern, so sorting by name puts the
            // oldest first and the newest last.
            Arrays.sort(files);
            File newest = files[files.length - 1];
            // Only the first write after init adopts an existing file; after a rollover,
            // currentFile is the full newest file, so a new one is made.
            if (currentFile == null && newest.length() < maxBytes) {
                currentFile = newest;
                return currentFile;
            }
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        currentFile = new File(folder, name + ".log");
        if (files != null) {
            // The new file counts too, so at most maxFileCount - 1 old ones stay.
            for (int i = 0; i <= files.length - config.getMaxFileCount(); i++) {
                files[i].delete();
            }
        }
        return currentFile;
    }
}
