/*
 * Shows a static layout for rows that resolveType maps to the ycy type. No model data is bound to
 * it.
 */
package com.garsalia.adapter.main;

import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.R;

public class YcyItemDelegate implements ItemViewDelegate<TranslateResultModel> {


    @Override
    public boolean isForViewType(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeYcy;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_ycy;
    }

    /**
     * Left empty because this row's layout has no model-dependent views to fill.
     */
    @Override
    public void convert(ViewHolder holder, TranslateResultModel translateResultModel, int position) {

    }
}
