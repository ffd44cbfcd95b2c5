/*
 * Example: start(3, 1000, cb) gives 0 at once, 1 after one second and 2 after two seconds, through
 * IntervalTimer's handler.
 */
package com.welnonix.lib_base.timer;

/**
 * Counts on the main thread: calls back with 0 at once, then 1, 2, ... one per period, count
 * calls in all, the last with count - 1.
 */
public class CountdownTimer extends IntervalTimer {

    public void start(int count, long periodMillis, Callback callback) {
        run(0, periodMillis, count, callback);
    }
}
