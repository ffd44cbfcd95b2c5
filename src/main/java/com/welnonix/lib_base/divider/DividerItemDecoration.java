/*
 * Lets a list take its divider from a drawable resource. setDrawable replaces the theme's
 * listDivider, which the androidx base reads in its constructor.
 */
package com.welnonix.lib_base.divider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * RecyclerView divider drawn with the given drawable, whose intrinsic height (or width, for a
 * horizontal list) is the divider's thickness.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        setDrawable(drawable);
    }
}
