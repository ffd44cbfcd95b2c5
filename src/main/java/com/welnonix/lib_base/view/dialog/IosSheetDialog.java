/*
 * Builds a bottom-anchored, full-width sheet dialog from a fixed layout and fills in its item rows
 * when shown. builder() must be called first, since every setter except the item ones reads views
 * or the dialog it creates. Items and item text style are only stored until show(), which rebuilds
 * the rows from them; the title, cancel and cancelability setters change the views at once.
 */
package com.welnonix.lib_base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnonix.lib_base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet at the bottom of the screen: an optional title, one row per item and a cancel row.
 * Each setter returns the dialog, so it is configured in one chain ending in show().
 */
public class IosSheetDialog {

    public enum SheetItemColor {
        /**
         * Hex strings that Color.parseColor turns into colours when the rows are built.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    private final List<SheetItem> items = new ArrayList<>();
    private Dialog dialog;
    private View panel;
    private TextView titleView;
    private TextView cancelView;
    private LinearLayout itemsLayout;
    /**
     * Null means each row takes the colour of its own SheetItemColor. The boxed type lets null
     * serve as "not set" without giving up any int colour value.
     */
    private Integer itemTextColor;
    /**
     * Size in sp, passed to TextView.setTextSize, whose unit is sp.
     */
    private int itemTextSize = 16;

    public IosSheetDialog(Context context) {
        this.context = context;
    }

    public IosSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_base_dialog_ios_sheet, null);
        panel = view.findViewById(R.id.lib_base_sheet_panel);
        titleView = view.findViewById(R.id.lib_base_sheet_title);
        itemsLayout = view.findViewById(R.id.lib_base_sheet_items);
        cancelView = view.findViewById(R.id.lib_base_sheet_cancel);
        // The lambda reads the dialog field when the row is tapped, so it sees the Dialog assigned
        // on the next line.
        cancelView.setOnClickListener(v -> dialog.dismiss());
        dialog = new Dialog(context, R.style.lib_base_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, as tall as the content, anchored to the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public IosSheetDialog setBackground(int drawableRes) {
        panel.setBackgroundResource(drawableRes);
        return this;
    }

    /**
     * The title stays hidden until showTitle().
     */
    public IosSheetDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public IosSheetDialog showTitle() {
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public IosSheetDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public IosSheetDialog setTitleSize(int sp) {
        titleView.setTextSize(sp);
        return this;
    }

    public IosSheetDialog setCancelText(String text) {
        cancelView.setText(text);
        return this;
    }

    public IosSheetDialog setCancelTextColor(int color) {
        cancelView.setTextColor(color);
        return this;
    }

    public IosSheetDialog setCancelTextSize(int sp) {
        cancelView.setTextSize(sp);
        return this;
    }

    /**
     * Replaces the colour of every item's SheetItemColor.
     */
    public IosSheetDialog setItemTextColor(int color) {
        itemTextColor = color;
        return this;
    }

    public IosSheetDialog setItemTextSize(int sp) {
        itemTextSize = sp;
        return this;
    }

    public IosSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public IosSheetDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * Rows come in the order added. A tap closes the sheet, then calls the listener with the
     * row's index, counted from 0.
     */
    public IosSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, color, listener));
        return this;
    }

    public void show() {
        // Clearing first means a second show() rebuilds the same rows instead of adding them
        // again.
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            SheetItem item = items.get(i);
            TextView row = new TextView(context);
            row.setText(item.name);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(itemTextSize);
            row.setTextColor(itemTextColor != null ? itemTextColor : Color.parseColor(item.color.color));
            // 14 dp in pixels: at density 3.0 this is 42, and at 1.5 it is 21.
            int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
            row.setPadding(0, padding, 0, padding);
            // A per-row copy of i, since the lambda needs an effectively final value; the row at
            // index 2 always reports 2.
            int which = i;
            row.setOnClickListener(v -> {
                dialog.dismiss();
                // listener must not be null, or the tap throws after the sheet has been dismissed.
                item.listener.onClick(which);
            });
            itemsLayout.addView(row);
        }
        dialog.show();
    }
}
