/*
 * Tests PinchGestureDetector by comparing the gap between two fingers when the second finger goes
 * down and when it lifts. A wider gap at lift calls onZoomIn, a narrower one calls onZoomOut and
 * an equal one calls nothing. Each pinch sets a new listener on the shared detector, and every
 * listener appends to the same calls builder, so one string records all three pinches in order.
 */
package com.garsalia.commond;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinchGestureDetectorTest {

    private final StringBuilder calls = new StringBuilder();

    /** Second finger down at {@code from} px apart, then up at {@code to} px apart. */
    private void pinch(float from, float to) {
        // The detector is a singleton, so every pinch resets its listener and uses the same
        // instance.
        PinchGestureDetector detector = PinchGestureDetector.getInstance();
        detector.setListener(new PinchGestureDetector.OnPinchListener() {
            @Override public void onZoomIn() { calls.append("in "); }
            @Override public void onZoomOut() { calls.append("out "); }
        });
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN, from));
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP, to));
    }

    /**
     * Pointer 0 stays at the origin and pointer 1 sits at (apart, 0), so the finger distance
     * equals apart.
     */
    private static MotionEvent twoFingers(int action, float apart) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = apart;
        long now = SystemClock.uptimeMillis();
        // Putting pointer index 1 into the action marks the second finger as the one going down or
        // up. Pressure and size are 1 and the other fields are 0.
        return MotionEvent.obtain(now, now, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void spreadingZoomsInPinchingZoomsOutEqualDoesNothing() {
        pinch(100, 300);
        pinch(300, 100);
        // An equal distance, 200 to 200, adds nothing, so only two entries appear.
        pinch(200, 200);
        assertEquals("in out ", calls.toString());
    }
}
