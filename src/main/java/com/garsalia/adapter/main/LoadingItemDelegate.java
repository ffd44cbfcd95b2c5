package com.garsalia.adapter.main;

import com.zhy.adapter.delegate.a;
import com.zhy.adapter.delegate.c;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.R;

public class LoadingItemDelegate implements a<TranslateResultModel> {
    @Override
    public boolean a(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeLoading;
    }

    @Override
    public int a() {
        return R.layout.item_main_loading;
    }

    /**
     * Loading rows show only the fixed item_main_loading layout. Nothing is bound per item.
     */
    @Override
    public void a(c holder, TranslateResultModel model, int i) {

    }
}
