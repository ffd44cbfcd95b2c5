/*
 * Turns a single-layout list into a MultiItemTypeAdapter by registering one delegate that forwards
 * binding to the subclass.
 */
package com.zhy.adapter.recyclerview;

import android.content.Context;

import com.zhy.adapter.MultiItemTypeAdapter;
import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;

import java.util.List;

/**
 * Adapter whose items all share one layout; subclasses bind each item in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    /**
     * layoutId is final so that the anonymous delegate can capture it.
     */
    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        // A single delegate that accepts every item, so every row gets the same view type.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // The qualified call reaches the adapter's abstract convert. An unqualified call
                // would invoke this delegate method itself and recurse without end.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
