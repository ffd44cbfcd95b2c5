/*
 * Shows a splash screen for one second, then opens LogInAct and finishes itself. It registers with
 * ActivityCollector in onCreate and unregisters in onDestroy, where it also cancels the pending
 * launch.
 */
package com.dordeza.spark.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.logger.core.Logger2;
import com.dordeza.spark.R;
import com.dordeza.spark.util.activity.ActivityCollector;

public class SplashAct extends Activity {

    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT > 26) {
            Logger2.logFormatted("splash :  8.0 以上", new Object[0]);
            setTheme(R.style.AppTransparentTheme);
        }

        // When the intent brought an existing task to the front, the splash closes at once, before
        // registering itself or scheduling the launch.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        ActivityCollector.getInstance().addActivity(this);

        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        handler = new Handler();
        handler.postDelayed(() -> {
            startActivity(new Intent(SplashAct.this, LogInAct.class));
            finish();
        },1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Cancelling the queued task keeps LogInAct from opening after the splash has already
            // been destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        handler=null;
        ActivityCollector.getInstance().removeActivity(this);
    }


    /**
     * Back presses are ignored, so the delay cannot be cut short.
     */
    @Override
    public void onBackPressed() {

    }
}
