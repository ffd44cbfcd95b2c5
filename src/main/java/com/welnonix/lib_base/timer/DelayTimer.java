/*
 * A one-call run of IntervalTimer: count 1 makes the first tick also the last.
 */
package com.welnonix.lib_base.timer;

/**
 * Calls back once on the main thread after the delay, with 0, unless cancelled first.
 */
public class DelayTimer extends IntervalTimer {

    public void delay(long delayMillis, Callback callback) {
        run(delayMillis, 0, 1, callback);
    }
}
