/*
 * A text view that always centres its text; only the XML-inflation constructor exists.
 */
package com.welnonix.lib_base.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text sits in its centre, whatever gravity the layout gives.
 */
public class CenterTextView extends AppCompatTextView {

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called after super, so it replaces any gravity read from the layout attributes.
        setGravity(Gravity.CENTER);
    }
}
