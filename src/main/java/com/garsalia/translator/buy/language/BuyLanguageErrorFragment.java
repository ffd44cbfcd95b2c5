/*
 * Shows the failed-purchase panel for a language pack, where a single button, debounced to one
 * press per 1000 ms, posts UpgradeEvents.StopEvent on the default EventBus and leaves its handling
 * to whatever subscribers are registered.
 */
package com.garsalia.translator.buy.language;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.R;

import org.greenrobot.eventbus.EventBus;

public class BuyLanguageErrorFragment extends BaseFragment {

    public static BuyLanguageErrorFragment newInstance() {
        return new BuyLanguageErrorFragment();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View v, Bundle state) {
        Button noBtn = v.findViewById(R.id.act_language_no_btn);
        ClickThrottle.setDebouncedClickListener(noBtn, 1000, BuyLanguageErrorFragment::onRetryClick);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_buy_language_error;
    }

    /**
     * Static because it uses no fragment state; every press that passes the debounce posts a fresh
     * StopEvent.
     */
    private static void onRetryClick(View v) {
        EventBus.getDefault().post(new UpgradeEvents.StopEvent());
    }
}
