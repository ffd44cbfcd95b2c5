/*
 * Builds its three children in code: a left image, a seek bar that takes all leftover width, and a
 * right image. Subclasses change the number of steps by overriding getMaxValue, which initView
 * reads during construction. An override therefore must not depend on fields that the subclass
 * constructor sets.
 */
package com.garsalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stepped range row: an image at each end and a bar between them. The device volume runs from 0
 * to 15; a value is reported to the listener when the user lets go of the bar, never for setValue.
 */
public class RangeMusicView extends LinearLayout {

    private ImageView leftImage;
    private ImageView rightImage;
    private SeekBar seekBar;

    public RangeMusicView(Context context) {
        super(context);
        initView(context);
    }

    public RangeMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RangeMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftImage = new ImageView(context);
        seekBar = new SeekBar(context);
        // getMaxValue can be overridden and is called from the constructor path. RangeTextView's
        // override returns 2, giving three steps, 0 to 2.
        seekBar.setMax(getMaxValue());
        rightImage = new ImageView(context);
        addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the bar all the space left after the two images.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The highest step; the lowest is 0.
     */
    protected int getMaxValue() {
        return 15;
    }

    /**
     * Takes resource ids for the end images; until this is called, both images are empty.
     */
    public void setProgressImages(int leftResId, int rightResId) {
        leftImage.setImageResource(leftResId);
        rightImage.setImageResource(rightResId);
    }

    /**
     * Values outside 0..max are clamped by the bar.
     */
    public void setValue(int value) {
        // Example: setValue(20) on the 0 to 15 bar shows 15.
        seekBar.setProgress(value);
    }

    /**
     * The bar holds a single change listener, so each call replaces the one set before.
     */
    public void setOnSelect(OnSelectListener listener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Reports only the final position of each drag. Dragging from 3 through 7 to 9
                // reports 9 alone.
                listener.onSelect(bar.getProgress());
            }
        });
    }

    /**
     * Receives the chosen step, from 0 to getMaxValue.
     */
    public interface OnSelectListener {
        void onSelect(int value);
    }
}
