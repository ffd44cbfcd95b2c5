/*
 * Launch screen with no layout of its own that waits one second and then hands over to
 * AdvertAfterSplashAct with no transition animation. A launch arriving with the brought-to-front
 * flag closes at once, and the back key does nothing while waiting.
 */
package com.garsalia.translator.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.garsalia.base.MyBaseAct;
import com.garsalia.translator.R;

public class SplashAct extends MyBaseAct {
    /**
     * Holds the delayed hand-off so onDestroy can cancel it.
     */
    private Handler handler;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        setFullScreen(true);
    }

    @Override
    protected void initView() {
        boolean fromClick = (getIntent().getFlags()
                & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (fromClick) {
            finish();
        }
    }

    @Override
    protected void initListeners() {
        System.out.println("[splash] onCreate");
        handler = new Handler();
        handler.postDelayed(this::openAdvertAfterSplash, 1000);
    }

    private void openAdvertAfterSplash() {
        startActivity(new Intent(this, AdvertAfterSplashAct.class));
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            overridePendingTransition(R.anim.empty, R.anim.empty);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the pending hand-off, so a screen destroyed within the second never starts
            // the next activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Nothing
    }
}
