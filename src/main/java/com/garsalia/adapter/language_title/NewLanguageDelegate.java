/*
 * Draws rows whose getTypeFrom code is TYPE_NEW with only the title text. On a throttled tap it
 * passes just the target language to the dialog listener. The four delegates split rows by the
 * single code getTypeFrom returns, so an item matches at most one of them.
 */
package com.garsalia.adapter.language_title;

import android.view.View;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.garsalia.dto.LanguageItemDto;
import com.garsalia.translator.R;
import com.garsalia.ui.popup.LanguageDialog;

public class NewLanguageDelegate implements com.zhy.adapter.delegate.ItemViewDelegate<LanguageItemDto> {

    /**
     * May be null, in which case taps do nothing.
     */
    private LanguageDialog.OnLanguageItemClickListener listener;

    public NewLanguageDelegate(LanguageDialog.OnLanguageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_title_new;
    }

    @Override
    public boolean isForViewType(LanguageItemDto dto, int position) {
        return LanguageTitleType.getTypeFrom(dto) == LanguageTitleType.TYPE_NEW.getType();
    }

    @Override
    public void convert(com.zhy.adapter.delegate.ViewHolder holder, LanguageItemDto dto, int position) {
        holder.setText(R.id.item_lan_tv, dto.getTitle());
        // The whole row is the tap target, and the debounce window is 1000 ms.
        ClickThrottle.setDebouncedClickListener(holder.getConvertView(), 1000L, v -> {
            onItemClick(dto,v);
        });
    }

    /**
     * Sends only dto.getTo(), unlike the None and User delegates, which send the display title,
     * source and target.
     */
    private void onItemClick(LanguageItemDto dto, View v) {
        if (listener != null) {
            listener.onLanguageSelected(dto.getTo());
        }
    }
}
