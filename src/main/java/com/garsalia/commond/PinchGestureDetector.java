/*
 * Detects a two-finger pinch by comparing the finger distance when the second pointer goes down
 * with the distance when one of the two lifts. It then calls the listener to zoom in if the
 * fingers spread apart and to zoom out if they closed. Callers share one instance from
 * getInstance, so setListener replaces any earlier listener and the start distance carries over
 * between calls.
 */
package com.garsalia.commond;

import android.view.MotionEvent;

public class PinchGestureDetector {
    private static PinchGestureDetector instance;
    private double startDistance;
    private double endDistance;
    private OnPinchListener listener;

    public interface OnPinchListener {
        void onZoomIn();

        void onZoomOut();
    }

    public static PinchGestureDetector getInstance() {
        if (null == instance) {
            synchronized (PinchGestureDetector.class) {
                instance = new PinchGestureDetector();
            }
        }
        return instance;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // 处理touch事件
        int x;
        int y;
        int pointerCount =event.getPointerCount();
        // Masking with 0xff drops the pointer-index bits, so pointer actions match whichever
        // finger moved.
        int action = event.getAction() & 0xff;
        // On POINTER_UP the count still includes the lifting finger, so two means a two-finger
        // gesture starts or ends. Coordinates are cut to int first; fingers at (0,0) and (30,40)
        // give a distance of 50.
        if (action == MotionEvent.ACTION_POINTER_DOWN && pointerCount == 2) {
            x = Math.abs((int) event.getX(0) - (int) event.getX(1));
            y = Math.abs((int) event.getY(0) - (int) event.getY(1));
            startDistance = Math.sqrt((double) x * x + (double) y * y);
        } else if (action == MotionEvent.ACTION_POINTER_UP && pointerCount == 2) {
            x = Math.abs((int) event.getX(0) - (int) event.getX(1));
            y = Math.abs((int) event.getY(0) - (int) event.getY(1));
            endDistance = Math.sqrt((double) x * x + (double) y * y);
            // Equal distances call neither callback.
            if (endDistance > startDistance) {
                if (null != listener) {
                    listener.onZoomIn();
                }
            } else if (endDistance < startDistance) {
                if (null != listener) {
                    listener.onZoomOut();
                }
            }
        }
        // Always reports the event as consumed.
        return true;
    }

    public void setListener(OnPinchListener listener) {
        this.listener = listener;
    }

}
