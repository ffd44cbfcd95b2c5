/*
 * Draws TYPE_OVER rows (status 3 while connected). It tints the title blue when the row's target
 * equals the user's configured target language, and a throttled tap reports only that target to
 * the listener.
 */
package com.garsalia.adapter.language_title;

import android.graphics.Color;
import android.view.View;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.LanguageItemDto;
import com.garsalia.translator.R;
import com.garsalia.ui.popup.LanguageDialog;

public class OverLanguageDelegate implements com.zhy.adapter.delegate.ItemViewDelegate<LanguageItemDto> {
    private LanguageDialog.OnLanguageItemClickListener listener;

    public OverLanguageDelegate(LanguageDialog.OnLanguageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_title_over;
    }

    @Override
    public boolean isForViewType(LanguageItemDto dto, int position) {
        return LanguageTitleType.getTypeFrom(dto) == LanguageTitleType.TYPE_OVER.getType();
    }

    @Override
    public void convert(com.zhy.adapter.delegate.ViewHolder holder, LanguageItemDto dto, int position) {
        holder.setText(R.id.item_lan_tv, dto.getTitle());
        // The configured target language is the receiver of equals, compared with this row's
        // target. Only a match sets a colour here; otherwise the colour is left as the view
        // already has it.
        if (UserConfigComponent.getInstance().getUserConfig().getToLanguage().equals(dto.getTo())) {
            holder.setTextColor(R.id.item_lan_tv, Color.parseColor("#007AFF"));
        }
        ClickThrottle.setDebouncedClickListener(holder.getConvertView(), 1000L, v -> {
            onItemClick(dto, v);
        });
    }


    /**
     * Same payload as NewLanguageDelegate: just the target language.
     */
    private void onItemClick(LanguageItemDto dto, View v) {
        if (listener != null) {
            listener.onLanguageSelected(dto.getTo());
        }
    }
}
