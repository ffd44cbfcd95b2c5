package com.garsalia.adapter.main;

import com.zhy.adapter.delegate.a;
import com.zhy.adapter.delegate.c;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.R;

public class YcyItemDelegate implements a<TranslateResultModel> {


    @Override
    public boolean a(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeYcy;
    }

    @Override
    public int a() {
        return R.layout.item_main_ycy;
    }

    /**
     * Rows of typeYcy show only the fixed item_main_ycy layout. No model data is bound.
     */
    @Override
    public void a(c holder, TranslateResultModel translateResultModel, int position) {

    }
}
