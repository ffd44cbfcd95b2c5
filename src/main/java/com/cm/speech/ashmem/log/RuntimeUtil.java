/*
 * Static holders filled once at startup and read anywhere in the process. CLog takes the process
 * name from here for its file lines.
 */
package com.cm.speech.ashmem.log;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * 进程级运行时信息：应用 Context 与当前进程名（文件日志用来区分进程）。
 */
public final class RuntimeUtil {
    private static volatile Context appContext;
    /**
     * Stays empty until initProcessInfo runs, so file lines written earlier have an empty process
     * field.
     */
    private static volatile String processName = "";

    private RuntimeUtil() {
    }

    /**
     * 保存应用级 Context，传入 Service 或 Activity 时取其 ApplicationContext
     */
    public static void setAppContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            // getApplicationContext may return null, in which case the given context is kept. A
            // null argument leaves the earlier value.
            appContext = app != null ? app : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 记录当前进程名，取不到时用 pid
     */
    public static void initProcessInfo() {
        String name = null;
        // Application.getProcessName exists only from API 28; older systems fall back to the pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        processName = name != null ? name : String.valueOf(Process.myPid());
    }

    public static String getProcessName() {
        return processName;
    }
}
