/*
 * Exercises ClickThrottle's debounce listener and its count-in-window listener on a bare View. The
 * Robolectric clock is advanced by hand before each tap, so every gap is exact and each test
 * counts accepted taps in clicks.
 */
package com.welnonix.lib_base.click;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.welnonix.lib_base.click.throttle.ClickThrottle;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickThrottleTest {

    private final View view = new View(RuntimeEnvironment.getApplication());
    private int clicks;

    /** Taps the view after each gap in ms; the first gap is waited before the first tap. */
    private void tapAfter(long... gaps) {
        for (long gap : gaps) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(gap));
            view.performClick();
        }
    }

    @Test
    public void debounceDropsTapsWithinTheWindowOfTheLastAcceptedOne() {
        ClickThrottle.setDebouncedClickListener(view, 1000L, v -> clicks++);
        // Taps at 0, 400 and 999 ms: only the first is accepted, the tap at 1000 ms passes at
        // exactly one window, and the tap at 1999 ms falls inside the new window.
        tapAfter(0, 400, 599);
        assertEquals(1, clicks);
        tapAfter(1);
        assertEquals("a full window after the accepted tap", 2, clicks);
        tapAfter(999);
        assertEquals(2, clicks);
    }

    @Test
    public void throttleFiresOnlyWhenTheCountFallsWithinTheWindow() {
        ClickThrottle.setThrottleClickListener(view, 2000L, 5, v -> clicks++);
        // Taps at 0 to 2001 ms span 2001 ms and do not fire; the tap at 2101 ms makes the last
        // five span 1601 ms and fires; after a reset, only the fifth new tap (2111 to 2151 ms)
        // fires again.
        tapAfter(0, 500, 500, 500, 501);
        assertEquals("five taps spread over 2001 ms", 0, clicks);
        tapAfter(100);
        assertEquals("the last five now fall within 2000 ms", 1, clicks);
        tapAfter(10, 10, 10, 10);
        assertEquals("the count starts over after firing", 1, clicks);
        tapAfter(10);
        assertEquals(2, clicks);
    }
}
