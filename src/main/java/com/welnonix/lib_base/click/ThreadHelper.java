/*
 * Two static executors shared by the whole app. One is a Handler bound to the main looper. The
 * other is a single-thread pool whose unbounded queue never rejects a job and runs jobs first in,
 * first out.
 */
package com.welnonix.lib_base.click;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hands work to the main thread, or to one background worker that runs its jobs one at a time in
 * the order given.
 */
public class ThreadHelper {

    public interface Work {
        void run(byte[] data);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ThreadPoolExecutor WORKER = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>());

    /**
     * Posted to the main thread, also when called from it, so it runs after the current message.
     */
    public static void main(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Queued on the background worker, which passes data back to the work.
     */
    public static void io(byte[] data, Work work) {
        // The lambda holds the caller's array itself, not a copy, so the array must not change
        // until the work has run.
        WORKER.execute(() -> work.run(data));
    }

    /**
     * Drops the background jobs that have not started yet; a running one finishes.
     */
    public static void clearWork() {
        WORKER.getQueue().clear();
    }
}
