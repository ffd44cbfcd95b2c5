/*
 * Circular skip button: onDraw strokes a ring, draws a progress arc clockwise from the top in
 * proportion to currProgress over max, and centres a localized label inside. setMax and
 * setProgress reject negative input, and setProgress requests a redraw through postInvalidate,
 * which may be called from any thread.
 */
package com.garsalia.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.garsalia.translator.R;

public class SkipProgressBar extends View {
    private int max;
    private int color;
    private int progressColor;
    private int currProgress;
    private Context context;
    private Paint paint;
    private float strokeWidth;



    public SkipProgressBar(Context context) {
        this(context, null);
    }


    public SkipProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkipProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        color = 0;
        progressColor = Color.WHITE;
        strokeWidth = 3;
        max = 30;
        currProgress = 0;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the width is used, so centre is both x and y and the drawing assumes a square view;
        // radius is pulled in by half the stroke so the ring stays inside the bounds.
        int centre = getWidth() / 2;
        int radius = (int) (centre - strokeWidth / 2);
        float cy = centre;
        float cx = centre;

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(cx, cy, radius, paint);


        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#222837"));

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);




        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);

        paint.setStyle(Paint.Style.STROKE);
        // The sweep uses integer division: with max 30 and progress 15 it is 15*360/30 = 180
        // degrees, and progress 1 gives 12; max 0 draws no arc.
        canvas.drawArc(oval, -90, max > 0 ? currProgress * 360 / max : 0, false, paint);

        paint.setStrokeWidth(0);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setTextSize(24);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        String tipText = context.getResources().getString(R.string.jump);
        // The label's x is shifted left by half its measured width to centre it, and the baseline
        // at centre + 12 sits half the 24 px text size below the middle.
        canvas.drawText(tipText, cx - paint.measureText(tipText)/2, centre + 12, paint);

    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so progress 40 with max 30 draws a full circle.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.currProgress = progress;
            postInvalidate();
        }

    }

}
