/*
 * Shows a dismissible tip row. A debounced tap on the cancel icon reports the position and model
 * to the TipsItemListener, if one has been set.
 */
package com.garsalia.adapter.main;

import android.view.View;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.R;

public class TipsItemDelegate implements ItemViewDelegate<TranslateResultModel> {
    private TipsItemListener listener;

    @Override
    public boolean isForViewType(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeTips;
    }

    @Override
    public void convert(ViewHolder holder, TranslateResultModel model, int i) {
        //取消按钮
        ClickThrottle.setDebouncedClickListener(holder.getView(R.id.item_tips_img_cancel), 1000, v -> onCancelClick(i, model, v));
    }

    private void onCancelClick(int i, TranslateResultModel model, View v) {
        if (listener != null) {
            listener.onCancelClicked(i, model);
        }
    }

    public void setOnMainTipsListener(TipsItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_tips;
    }

    /**
     * Lets the host remove the dismissed tip at the reported position.
     */
    public interface TipsItemListener {
        void onCancelClicked(int pos, TranslateResultModel model);
    }
}
