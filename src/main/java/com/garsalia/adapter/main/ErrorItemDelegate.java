/*
 * Renders rows that MainItemTypes.resolveType classifies as errors into one text view. A null
 * model is included, because resolveType maps null to the error type. The message is chosen from
 * the model's numeric error code.
 */
package com.garsalia.adapter.main;

import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.MainAct;

public class ErrorItemDelegate implements ItemViewDelegate<TranslateResultModel> {

    private MainAct activity;

    public ErrorItemDelegate(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean isForViewType(TranslateResultModel item, int position) {
        return MainItemTypes.resolveType(item) == MainItemTypes.typeError;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_error;
    }

    @Override
    public void convert(ViewHolder holder, TranslateResultModel model, int i) {
        // A null model still reaches this delegate, so the generic format string is filled with a
        // null argument instead of a code.
        if (model == null) {
            holder.setText(R.id.error_item_tv, String.format(activity.getResString(R.string.adapter_not_listener_clean_inter), (Object) null));
        } else if (model.getError() == 1) {
            holder.setText(R.id.error_item_tv, activity.getResString(R.string.adapter_network_1));
        } else if (model.getError() == 2) {
            holder.setText(R.id.error_item_tv, activity.getResString(R.string.adapter_network_2));
        } else if (model.getError() == 3) {
            holder.setText(R.id.error_item_tv, activity.getResString(R.string.adapter_network_3));
        } else {
            // Any code other than 1, 2 or 3 falls through to the generic message. For example,
            // error 5 is substituted into the format string as 5.
            holder.setText(R.id.error_item_tv, String.format(activity.getResString(R.string.adapter_not_listener_clean_inter), model.getError()));
        }
    }
}
