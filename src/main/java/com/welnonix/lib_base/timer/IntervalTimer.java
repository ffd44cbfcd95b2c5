/*
 * A Handler on the main looper and the current Runnable in tick make up all the state. run builds
 * a Runnable that reposts itself and counts its own calls, and cancel removes it through that
 * reference.
 */
package com.welnonix.lib_base.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls back on the main thread every period, with the count of earlier calls (0, 1, 2, ...),
 * until cancel. Starting it again first cancels the running series.
 */
public class IntervalTimer {

    public interface Callback {
        void onTick(long number);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public void interval(long periodMillis, Callback callback) {
        // Long.MAX_VALUE as the count makes the series endless in practice.
        run(periodMillis, periodMillis, Long.MAX_VALUE, callback);
    }

    /**
     * First call after delayMillis, then one every periodMillis, count calls in all.
     */
    protected void run(long delayMillis, long periodMillis, long count, Callback callback) {
        cancel();
        tick = new Runnable() {
            private long number;

            @Override
            public void run() {
                long current = number++;
                if (number < count) {
                    // Posted before the callback runs, so a cancel from inside the callback still
                    // finds the next call and removes it.
                    handler.postDelayed(this, periodMillis);
                } else {
                    // Cleared on the last call, so a later cancel does nothing and the callback
                    // may start a new series.
                    tick = null;
                }
                callback.onTick(current);
            }
        };
        handler.postDelayed(tick, delayMillis);
    }

    /**
     * Drops every call still to come; harmless when nothing runs.
     */
    public void cancel() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
