/*
 * Shows an app-update prompt row. Tapping the cancel icon forwards the holder's current adapter
 * position and model to the AppUpdateListener. Tapping anywhere else on the row triggers
 * onUpdateClick. Both taps are debounced to 1000 ms and ignored while no listener is set.
 */
package com.garsalia.adapter.main;

import android.view.View;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.R;

public class MainAppUpdateDelegate implements ItemViewDelegate<TranslateResultModel> {
    private AppUpdateListener listener;
    @Override
    public boolean isForViewType(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeUpload;
    }

    /**
     * Both listeners are reattached on every bind, so a recycled view always reports for the model
     * it now shows.
     */
    @Override
    public void convert(ViewHolder holder, TranslateResultModel model, int pos) {
        //取消按钮
        ClickThrottle.setDebouncedClickListener(holder.getView(R.id.item_update_img_cancel), 1000, v -> onCancelClick(holder, model, v));
        //点击
        ClickThrottle.setDebouncedClickListener(holder.getConvertView(), 1000, this::onUpdateClick);

    }

    /**
     * Reads the adapter position at click time, so the host can remove the right row even if rows
     * above it changed.
     */
    private void onCancelClick(ViewHolder holder, TranslateResultModel model, View v) {
        if (listener != null) {
            listener.onCancelClick(holder.getAdapterPosition(), model);
        }
    }

    private void onUpdateClick(View v) {
        if (listener != null) {
            listener.onUpdateClick();
        }
    }


    public void setOnMainAppUpdateListener(AppUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_app_update;
    }

    /**
     * onUpdateClick carries no position or model, since the update action does not depend on which
     * row was tapped.
     */
    public interface AppUpdateListener {
        void onUpdateClick();

        void onCancelClick(int pos, TranslateResultModel model);
    }
}
