/*
 * Static helpers that turn a RecyclerView into a simple vertical list in one call. Each one sets a
 * vertical, non-reversed LinearLayoutManager, wraps the given list in an anonymous CommonAdapter
 * for the given item layout, attaches it and returns it so callers can notify it of data changes
 * later. Item binding is handed off to an ItemConverter, so callers write only the per-row code
 * and no adapter subclass. The second helper differs only in adding a divider decoration first.
 */
package com.garsalia.base;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnonix.lib_base.divider.DividerItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.delegate.ViewHolder;

import java.util.List;

/**
 * 快速设置轻量级的RecyclerView
 *
 */

public class RecyclerAdapterHelper {


    /**
     * 快速为RecyclerView设置adapter
     */
    public static <T> CommonAdapter bindAdapter(Context c, RecyclerView recyclerView,
                                                int layoutResId, List<T> list, ItemConverter<T> converter) {

        recyclerView.setLayoutManager(new LinearLayoutManager(c, LinearLayoutManager.VERTICAL, false));
        // The anonymous adapter captures converter, so each row bind calls it with the holder,
        // item and adapter position.
        CommonAdapter adapter = new CommonAdapter<T>(c, layoutResId, list) {
            @Override
            protected void convert(ViewHolder holder, T item, int position) {
                converter.convert(holder, item, position);
            }
        };
        recyclerView.setAdapter(adapter);

        return adapter;
    }

    /**
     * 快速为RecyclerView设置adapter，并加入分割线
     */
    public static <T> CommonAdapter bindAdapterWithDecoration(Context c, DividerItemDecoration dividerItemDecoration, RecyclerView recyclerView,
                                                              int layoutResId, List<T> list, ItemConverter<T> converter) {
        // Adds the decoration rather than replacing any, so calling this twice on one RecyclerView
        // stacks two dividers.
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(c, LinearLayoutManager.VERTICAL, false));
        CommonAdapter adapter = new CommonAdapter<T>(c, layoutResId, list) {
            @Override
            protected void convert(ViewHolder holder, T item, int position) {
                converter.convert(holder, item, position);
            }
        };
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    /**
     * Callback supplied by callers to fill one row's views; it runs each time the adapter binds a
     * row.
     */
    public interface ItemConverter<T> {

        void convert(ViewHolder holder, T item, int position);
    }
}
