/*
 * Draws TYPE_NONE rows, which includes every row while the device is disconnected. It marks the
 * row flagged by getIsSelect with a visible icon and blue text. A throttled tap sends the display
 * title, source and target to the listener.
 */
package com.garsalia.adapter.language_title;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.garsalia.dto.LanguageItemDto;
import com.garsalia.translator.R;
import com.garsalia.ui.popup.LanguageDialog;

public class NoneLanguageDelegate implements com.zhy.adapter.delegate.ItemViewDelegate<LanguageItemDto> {
    private LanguageDialog.OnLanguageItemClickListener listener;

    public NoneLanguageDelegate(LanguageDialog.OnLanguageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_title_none;
    }

    @Override
    public boolean isForViewType(LanguageItemDto dto, int position) {
        return LanguageTitleType.getTypeFrom(dto) == LanguageTitleType.TYPE_NONE.getType();
    }

    @Override
    public void convert(com.zhy.adapter.delegate.ViewHolder holder, LanguageItemDto dto, int position) {
        TextView tv = (TextView) holder.getView(R.id.item_lan_tv);
        ImageView iv = (ImageView) holder.getView(R.id.item_lan_img);
        tv.setText(dto.getTitle());
        // Both branches set the icon visibility and the text colour, so a recycled view does not
        // carry over the previous row's highlight. INVISIBLE rather than GONE keeps the icon's
        // space, so titles stay in the same place.
        if (dto.getIsSelect()) {
            iv.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.parseColor("#007AFF"));
        } else {
            iv.setVisibility(View.INVISIBLE);
            tv.setTextColor(Color.parseColor("#232D41"));
        }
        ClickThrottle.setDebouncedClickListener(holder.getConvertView(), 1000L, v -> {
            onItemClick(dto, v);
        });
    }

    /**
     * Sends showTitle, from and to, where the New and Over delegates send only the target
     * language.
     */
    private void onItemClick(LanguageItemDto dto, View v) {
        if (listener != null) {
            listener.onLanguagePairSelected(dto.getShowTitle(), dto.getFrom(), dto.getTo());
        }
    }
}
