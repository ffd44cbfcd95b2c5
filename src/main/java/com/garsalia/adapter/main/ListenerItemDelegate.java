/*
 * Animates a listening row's progress bar from zero toward a maximum of 28, advancing one step on
 * each timer callback. The delegate keeps a single timer field. Binding another listener row
 * cancels the previous animation and restarts from zero. stopProgress lets the host end it.
 */
package com.garsalia.adapter.main;

import com.welnonix.lib_base.timer.CountdownTimer;
import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.R;
import com.garsalia.ui.view.ImgProgressBar;

import java.util.concurrent.atomic.AtomicInteger;

public class ListenerItemDelegate implements ItemViewDelegate<TranslateResultModel> {

    CountdownTimer timer;

    @Override
    public boolean isForViewType(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeListener;
    }

    @Override
    public void convert(ViewHolder holder, TranslateResultModel translateResultModel, int i) {
        ImgProgressBar imgProgressBar = holder.getView(R.id.item_listener_progress);
        // The maximum of 28 matches the 28 passed to the timer, so the bar reaches its end on the
        // last tick.
        imgProgressBar.setMax(28);
        // Only one timer exists per delegate. Any earlier animation is cancelled first so two
        // timers never update bars at once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountdownTimer();
        // The lambda needs a mutable counter. getAndIncrement sets 0 on the first tick, then 1, 2
        // and so on.
        AtomicInteger progress = new AtomicInteger();
        timer.start(28, 1000, p -> {
            imgProgressBar.setProgress(progress.getAndIncrement());
        });
    }

    /**
     * Safe to call repeatedly; it does nothing once the timer is already null.
     */
    public void stopProgress() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_listener;
    }
}
