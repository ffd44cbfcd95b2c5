/*
 * Progress bar that defaults to the platform horizontal style, so it draws as a filling bar even
 * when the layout gives no style.
 */
package com.garsalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar that fills as the listening row counts its seconds (setMax, setProgress).
 */
public class ImgProgressBar extends ProgressBar {

    public ImgProgressBar(Context context) {
        // Delegates with null attrs, so code-built bars also get the horizontal style.
        this(context, null);
    }

    public ImgProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
