package com.garsalia.adapter.main;

import com.welnonix.lib_base.timer.CountdownTimer;
import com.zhy.adapter.delegate.a;
import com.zhy.adapter.delegate.c;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.R;
import com.garsalia.ui.view.ImgProgressBar;

import java.util.concurrent.atomic.AtomicInteger;

public class ListenerItemDelegate implements a<TranslateResultModel> {

    /**
     * One timer is shared by every row of this type. Each bind cancels the previous one, so only
     * the most recently bound row advances.
     */
    CountdownTimer timer;

    @Override
    public boolean a(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeListener;
    }

    @Override
    public void a(c holder, TranslateResultModel translateResultModel, int i) {
        ImgProgressBar imgProgressBar = holder.c(R.id.item_listener_progress);
        imgProgressBar.setMax(28);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountdownTimer();
        // Progress starts at 0 and rises by one per callback, against a max of 28.
        AtomicInteger progress = new AtomicInteger();
        timer.start(28, 1000, p -> {
            imgProgressBar.setProgress(progress.getAndIncrement());
        });
    }

    /**
     * Cancels the running timer; does nothing when none is running.
     */
    public void stopProgress() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public int a() {
        return R.layout.item_main_listener;
    }
}
