/*
 * Same row as RangeMusicView, with the bar limited to steps 0, 1 and 2. The override works because
 * the parent constructor calls getMaxValue when it builds the bar.
 */
package com.garsalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text-size row of the settings: three steps, UserConfigInfo.TvSpEnum Def (0), MIDDLE (1) and
 * BIG (2).
 */
public class RangeTextView extends RangeMusicView {

    public RangeTextView(Context context) {
        super(context);
    }

    public RangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getMaxValue() {
        return 2;
    }
}
