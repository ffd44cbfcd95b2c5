/*
 * Generic RecyclerView adapter that hands each item to whichever registered ItemViewDelegate
 * claims it. getItemViewType asks the manager for the matching delegate's key. onCreateViewHolder
 * inflates that delegate's layout and attaches row click listeners. onBindViewHolder routes the
 * item back through the manager to the delegate's convert.
 */
package com.zhy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ItemViewDelegateManager;
import com.zhy.adapter.delegate.ViewHolder;

import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected List<T> datas;

    protected ItemViewDelegateManager<T> itemViewDelegateManager;
    protected OnItemClickListener onItemClickListener;


    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        itemViewDelegateManager = new ItemViewDelegateManager<T>();
    }

    @Override
    public int getItemViewType(int position) {
        if (!useItemViewDelegateManager()) return super.getItemViewType(position);
        return itemViewDelegateManager.getItemViewType(datas.get(position), position);
    }

    public ViewHolder onCreateDefViewHolder(final ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = itemViewDelegateManager.getItemViewDelegate(viewType);
        int layoutId = delegate.getItemLayoutId();
        ViewHolder holder = ViewHolder.create(context, parent, layoutId);
        onViewHolderCreated(holder, holder.getConvertView());
        // Listeners are set once per holder here, not per bind. A delegate that sets its own click
        // listener on the convert view, as BuyLanguageDelegate does, replaces the click listener
        // set here.
        setListener(parent, holder, viewType);
        return holder;
    }

    public void convert(ViewHolder holder, T t) {
        // The position passed to the delegate is the holder's adapter position, read at bind time.
        itemViewDelegateManager.convert(holder, t, holder.getAdapterPosition());
    }

    protected void setListener(final ViewGroup parent, final ViewHolder holder, int viewType) {
        if (!isEnabled(viewType)) return;
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Read at click time, so it follows inserts and removals since the bind;
                    // RecyclerView reports NO_POSITION (-1) when the item is gone.
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(v, holder, position);
                }
            }
        });

        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    return onItemClickListener.onItemLongClick(v, holder, position);
                }
                // Without a listener the long press is not consumed.
                return false;
            }
        });
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        convert(holder, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Each call appends a delegate whose view type is the number added before it, so the first is
     * 0 and the next 1.
     */
    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        itemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    protected boolean useItemViewDelegateManager() {
        return itemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * Empty hook called once per new holder, before listeners are set.
     */
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
    }

    /**
     * Always true here; a subclass can return false to leave rows of a given view type without
     * click listeners.
     */
    protected boolean isEnabled(int viewType) {
        return true;
    }
}
