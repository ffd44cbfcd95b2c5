/*
 * A delegate claims items in isForViewType, names the layout to inflate and fills a holder in
 * convert.
 */
package com.zhy.adapter.delegate;

/**
 * One item type of a MultiItemTypeAdapter: the layout it inflates, the items it accepts and how it
 * binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
