/*
 * Shows a static layout for rows that resolveType maps to the loading type. Nothing in the model
 * is bound to it.
 */
package com.garsalia.adapter.main;

import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.R;

public class LoadingItemDelegate implements ItemViewDelegate<TranslateResultModel> {
    @Override
    public boolean isForViewType(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeLoading;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_loading;
    }

    /**
     * Left empty because the loading layout has no model-dependent views.
     */
    @Override
    public void convert(ViewHolder holder, TranslateResultModel model, int i) {

    }
}
