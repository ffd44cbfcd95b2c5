/*
 * Two listener wrappers, each keeping its own tap history inside the listener it installs, so
 * every view gets separate state. Both measure time with elapsedRealtime, which wall-clock changes
 * do not affect.
 */
package com.welnonix.lib_base.click.throttle;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listeners that filter taps by time.
 */
public class ClickThrottle {

    /**
     * A tap reaches the listener only when windowMillis have passed since the last tap that
     * reached it; the taps in between are dropped.
     */
    public static void setDebouncedClickListener(View view, long windowMillis, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starting one window in the past lets the first tap through: with windowMillis 500
            // and now 0, 0 - (-500) = 500 passes the check.
            private long lastAccepted = -windowMillis;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastAccepted >= windowMillis) {
                    lastAccepted = now;
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * The listener runs when count taps fall within windowMillis; the count then starts over.
     */
    public static void setThrottleClickListener(View view, long windowMillis, int count, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // count must be at least 1; a zero-length ring fails on the first tap.
            private final long[] taps = new long[count];
            private int index;
            private int recorded;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                taps[index] = now;
                index = (index + 1) % count;
                recorded++;
                // taps is a ring: the next slot holds the first of the last count taps.
                if (recorded >= count && now - taps[index] <= windowMillis) {
                    // Only recorded resets, not the ring, so count fresh taps are needed again.
                    // With count 3 and windowMillis 500, taps at 0, 100 and 200 fire on the third,
                    // since 200 - 0 <= 500.
                    recorded = 0;
                    listener.onClick(v);
                }
            }
        });
    }
}
