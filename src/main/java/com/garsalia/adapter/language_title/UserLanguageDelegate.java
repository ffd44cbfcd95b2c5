/*
 * Draws TYPE_USER rows (status 2 while connected) with the title and the getHasTime text. For the
 * row whose target equals the configured target language, it tints both texts blue and shows the
 * item_lan_img view. A throttled tap sends the display title, source and target.
 */
package com.garsalia.adapter.language_title;

import android.graphics.Color;
import android.view.View;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.LanguageItemDto;
import com.garsalia.translator.R;
import com.garsalia.ui.popup.LanguageDialog;

public class UserLanguageDelegate implements com.zhy.adapter.delegate.ItemViewDelegate<LanguageItemDto> {

    private LanguageDialog.OnLanguageItemClickListener listener;

    public UserLanguageDelegate(LanguageDialog.OnLanguageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_main_title_use;
    }

    @Override
    public boolean isForViewType(LanguageItemDto dto, int position) {
        return LanguageTitleType.getTypeFrom(dto) == LanguageTitleType.TYPE_USER.getType();
    }

    @Override
    public void convert(com.zhy.adapter.delegate.ViewHolder holder, LanguageItemDto dto, int position) {
        holder.setText(R.id.item_lan_tv, dto.getTitle());
        // getHasTime is written with setText, so item_lan_img_new has to be a text view in
        // item_main_title_use.
        holder.setText(R.id.item_lan_img_new, dto.getHasTime());

        // Only a matching row is changed here. Non-matching rows keep whatever colour and
        // visibility the view already has.
        if (UserConfigComponent.getInstance().getUserConfig().getToLanguage().equals(dto.getTo())) {
            holder.setTextColor(R.id.item_lan_tv, Color.parseColor("#007AFF"));
            holder.setTextColor(R.id.item_lan_img_new, Color.parseColor("#007AFF"));
            holder.setVisible(R.id.item_lan_img, true);
        }

        ClickThrottle.setDebouncedClickListener(holder.getConvertView(), 1000L, v -> {
            onItemClick(dto, v);
        });
    }

    /**
     * Same three-value payload as NoneLanguageDelegate.
     */
    private void onItemClick(LanguageItemDto dto, View v) {
        if (listener != null) {
            listener.onLanguagePairSelected(dto.getShowTitle(), dto.getFrom(), dto.getTo());
        }
    }
}
