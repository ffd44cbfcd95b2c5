/*
 * Drives DelayTimer, CountdownTimer and IntervalTimer by advancing the paused main looper's
 * virtual clock. Every tick therefore runs at an exact virtual time, and the test records it in
 * ticks.
 */
package com.welnonix.lib_base.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimerTest {

    private final List<Long> ticks = new ArrayList<>();

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void delayCallsBackOnceAfterTheDelayUnlessCancelled() {
        // delay hands 0 to its callback once: nothing has run at 99 ms, it has at 100 ms, and a
        // further second adds no repeat.
        new DelayTimer().delay(100, ticks::add);
        idleFor(99);
        assertEquals("[]", ticks.toString());
        idleFor(1);
        idleFor(1000);
        assertEquals("[0]", ticks.toString());

        DelayTimer cancelled = new DelayTimer();
        cancelled.delay(100, ticks::add);
        cancelled.cancel();
        idleFor(1000);
        assertEquals("[0]", ticks.toString());
    }

    @Test
    public void countdownCountsFromZeroOncePerPeriodAndStops() {
        // start(3, 1000) is expected to emit 0 at once, 1 at 1000 ms and 2 at 2000 ms, then stop:
        // three values, with no fourth at 3000 ms.
        new CountdownTimer().start(3, 1000, ticks::add);
        idleFor(0);
        assertEquals("[0]", ticks.toString());
        idleFor(999);
        assertEquals("[0]", ticks.toString());
        idleFor(1);
        assertEquals("[0, 1]", ticks.toString());
        idleFor(5000);
        assertEquals("[0, 1, 2]", ticks.toString());
    }

    @Test
    public void intervalRunsUntilItsCallbackCancelsIt() {
        IntervalTimer timer = new IntervalTimer();
        timer.interval(100, number -> {
            ticks.add(number);
            // Cancelling from inside the callback must stop later ticks, so 100 ms periods over
            // 1000 ms yield only 0, 1 and 2.
            if (number == 2) {
                timer.cancel();
            }
        });
        idleFor(1000);
        assertEquals("[0, 1, 2]", ticks.toString());
    }
}
