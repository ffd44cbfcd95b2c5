/*
 * Shows either an empty view or the list, depending on the adapter's item count. The observer
 * moves to each new adapter in setAdapter, and both setAdapter and setEmptyView re-check at once,
 * so the two may be called in either order.
 */
package com.welnonix.lib_base.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that swaps itself for an empty view while its adapter holds no items.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;

    /**
     * Only the callbacks that can change the item count are overridden; range changes and moves
     * leave the count as it was.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        // Unregistering first stops a replaced adapter from still toggling visibility.
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Scrolls so that the item at position is on screen.
     */
    public void scrollToItem(int position) {
        scrollToPosition(position);
    }

    private void updateEmptyView() {
        // Until both an empty view and an adapter are set, visibility is left alone.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The list hides itself with GONE, so it takes no layout space while the empty view shows.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
