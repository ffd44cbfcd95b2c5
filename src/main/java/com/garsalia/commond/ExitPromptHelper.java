/*
 * Sets a label's text and attaches a debounced click listener to an image, which either finishes
 * the given activity or calls a callback the caller supplies. Both prompt methods pass the same
 * delayMillis interval to ClickThrottle.
 */
package com.garsalia.commond;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnonix.lib_base.click.throttle.ClickThrottle;

public class ExitPromptHelper {
    /**
     * Interval in milliseconds that both prompt methods hand to ClickThrottle.
     */
    private int delayMillis = 2000;

    public void showExitPrompt(Activity act, TextView backText, ImageView backImg, String msgKey) {
        // The string is shown as given; it is not looked up as a resource key.
        backText.setText(msgKey);

        ClickThrottle.setDebouncedClickListener(backImg, delayMillis, v -> finishActivity(act, v));
    }

    private static void finishActivity(Activity act, View v) {
        act.finish();
    }

    public void showBackPrompt(TextView backText, ImageView backImg, String msg, OnBackListener onBack) {
        backText.setText(msg);

        ClickThrottle.setDebouncedClickListener(backImg, delayMillis, v -> invokeBack(onBack, v));
    }

    private static void invokeBack(OnBackListener onBack, View v) {
        onBack.onBack();
    }

    //监听是否关闭
    public interface OnBackListener {
        void onBack();
    }
}
