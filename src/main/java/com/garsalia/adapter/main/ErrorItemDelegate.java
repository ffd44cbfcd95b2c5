package com.garsalia.adapter.main;

import com.zhy.adapter.delegate.a;
import com.zhy.adapter.delegate.c;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.MainAct;

/**
 * Catch-all row for null models, unknown feedback values and translations missing a field.
 */
public class ErrorItemDelegate implements a<TranslateResultModel> {

    private MainAct activity;

    public ErrorItemDelegate(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeError;
    }

    @Override
    public int a() {
        return R.layout.item_main_error;
    }

    /**
     * Codes 1, 2 and 3 pick fixed network messages. Any other code is formatted into the
     * adapter_not_listener_clean_inter template, and that includes incomplete translations routed
     * here.
     */
    @Override
    public void a(c holder, TranslateResultModel model, int i) {
        if (model.getError() == 1) {
            holder.a(R.id.error_item_tv, activity.getResString(R.string.adapter_network_1));
        } else if (model.getError() == 2) {
            holder.a(R.id.error_item_tv, activity.getResString(R.string.adapter_network_2));
        } else if (model.getError() == 3) {
            holder.a(R.id.error_item_tv, activity.getResString(R.string.adapter_network_3));
        } else {
            holder.a(R.id.error_item_tv, String.format(activity.getResString(R.string.adapter_not_listener_clean_inter), model.getError()));
        }
    }
}
