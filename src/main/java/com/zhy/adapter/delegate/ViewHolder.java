/*
 * RecyclerView holder that remembers the views found in its row, so delegates can fill them by id
 * through setters that each return the holder for chaining.
 */
package com.zhy.adapter.delegate;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {


    /**
     * Maps view id to view; it is filled on first request and kept for the holder's life, since
     * the row's view tree is reused with it.
     */
    private SparseArray<View> views;
    private View convertView;
    private Context context;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        convertView = itemView;
        views = new SparseArray<View>();
    }

    public static ViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // The parent supplies layout parameters, and attachToRoot false leaves adding the row to
        // RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder(context, itemView);
        return holder;
    }


    // Looks the view up once and caches it by id.
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id not found in the row stores null, so it is searched again on the next call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast to the type the caller expects; a mismatch throws ClassCastException at
        // the caller.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public ViewHolder setText(int viewId, String s) {
        TextView view = getView(viewId);
        view.setText(s);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View v = getView(viewId);
        // Hidden views use GONE, so they take no space in the layout.
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View v = getView(viewId);
        v.setOnClickListener(listener);
        return this;
    }
}
