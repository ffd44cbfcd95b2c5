/*
 * Keeps the registered delegates keyed by view type and picks the one that claims a given item,
 * both when choosing a view type and when binding.
 */
package com.zhy.adapter.delegate;

import androidx.collection.SparseArrayCompat;

public class ItemViewDelegateManager<T> {
    SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();


    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // Keys run 0, 1, 2 without gaps, so in the sorted array index i holds key i; a null
        // delegate is skipped and takes no key.
        int viewType = delegates.size();
        if (delegate != null) {
            delegates.put(viewType, delegate);
        }
        return this;
    }


    // Searched from the last added delegate, so later delegates take precedence.
    public int getItemViewType(T item, int position) {
        int delegatesCount = delegates.size();
        for (int i = delegatesCount - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // Reached when no delegate claims the item, for example a PayInfo with payType 3 if only
        // the three buy delegates are added.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }


    public void convert(ViewHolder holder, T item, int position) {
        int delegatesCount = delegates.size();
        // Scans in insertion order, the reverse of getItemViewType; both land on the same delegate
        // when at most one claims an item, as with the distinct payType checks.
        for (int i = 0; i < delegatesCount; i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }


    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        // Returns null for a view type that was never added.
        return delegates.get(viewType);
    }


}
