/*
 * Builds a popup menu on an anchor view from a filtered list of item texts, and maps the clicked
 * menu position back to the item's index in the full list.
 */
package com.garsalia.commond;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.PopupMenuView;

/**
 * 长按/点击条目时在条目上方弹出的操作菜单
 */
public class ListPopup {

    private final Context context;

    public ListPopup(Context context) {
        this.context = context;
    }

    /**
     * Shows the items for which listener.onShow is true; a click reports the item's index in
     * items (which) and closes the menu.
     */
    public void show(View anchor, List<String> items, OnItemListener listener) {
        List<OptionMenu> menus = new ArrayList<>();
        // Runs parallel to menus: indexes.get(p) is the position in items of the p-th shown entry.
        // Example: items A, B, C with B hidden show A and C, and tapping C gives position 1 and
        // which 2.
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // The anchor is passed as both contentView and itemView.
            if (listener.onShow(anchor, anchor, i)) {
                menus.add(new OptionMenu(items.get(i)));
                indexes.add(i);
            }
        }
        PopupMenuView popup = new PopupMenuView(context);
        popup.setMenuItems(menus);
        popup.setOnMenuClickListener((position, menu) -> {
            // contentViewId is the anchor's own view id.
            listener.onItemClick(anchor, anchor.getId(), indexes.get(position));
            return true;
        });
        popup.show(anchor);
    }

    public interface OnItemListener {
        void onItemClick(View view, int contentViewId, int which);

        /**
         * Whether item index is offered for this content view.
         */
        boolean onShow(View contentView, View itemView, int index);
    }
}
