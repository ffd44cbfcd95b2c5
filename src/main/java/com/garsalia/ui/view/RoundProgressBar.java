/*
 * Circular progress ring. The constructor reads colours, sizes, max, style and start angle from
 * the RoundProgressBar styleable, with defaults. onDraw paints a background ring, an optional
 * filled centre, an optional percentage label and a progress arc. Style 0 draws a stroked arc, or
 * a full ring in a resource colour with an empty label in the progress and blue states; style 1
 * draws a filled wedge. setProgress clamps, resets the text state and redraws through
 * postInvalidate.
 */
package com.garsalia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.garsalia.translator.R;

/**
 * 带百分比的圆形进度条的控件
 */
public class RoundProgressBar extends View {
    private Paint paint; // 画笔

    private int circleColor; // 未走进度--颜色
    private int centerColor; // 未走进度--圆心颜色
    private int circleProgressColor; // 已走进度--颜色
    private int textColor; // 中间进度百分比的字符串的颜色

    private float textSize; // 中间进度百分比的字符串的字体大小
    private float roundWidth; // 未走进度--宽度

    private int max; // 最大进度
    private int progress; // 当前进度
    private boolean displayText; // 是否显示中间的进度

    private int style; // 进度的风格，0 空心，1 实心

    /**
     * These are the values for textState. STATE_NONE shows the percentage and the real arc; the
     * other two hide the label and draw a full ring in their own colour.
     */
    public static int STATE_PROGRESS = 0;
    public static int STATE_BLUE = 1;
    public static int STATE_NONE = -1;
    private int textState = STATE_NONE;
    private int startAngle;  //进度条起始角度

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        displayText = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
        // Android measures angles clockwise from 3 o'clock, so the default -90 starts the arc at
        // 12 o'clock.
        startAngle = mTypedArray.getInt(R.styleable.RoundProgressBar_startAngle, -90);
        centerColor = mTypedArray.getColor(R.styleable.RoundProgressBar_centerColor, Color.TRANSPARENT);
        mTypedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates come from the width alone, so the ring assumes a square view.
        int centre = getWidth() / 2; // 获取圆心的x坐标

        // Pulling the radius in by half the stroke keeps the ring inside the view: width 100 and
        // roundWidth 10 give centre 50 and radius 45.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        paint.setColor(circleColor); // 设置进度的颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        if (centerColor != Color.TRANSPARENT) {
            paint.setAntiAlias(true);  //消除锯齿
            paint.setColor(centerColor);
            paint.setStyle(Paint.Style.FILL); //实心效果
            canvas.drawCircle(centre, centre, radius, paint);
        }

        // The paint is shared, so each stage resets what it uses. The text inherits the style left
        // before it: STROKE after the ring, or FILL when a centre colour was painted.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体


        // For example, progress 37 of max 200 gives 0.185 × 100, which truncates to 18.
        int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间


        if (displayText && style == 0) {
            if (textState == STATE_BLUE || textState == STATE_PROGRESS) {
                // An empty string draws nothing, so no label appears even though its width was
                // measured from the percentage.
                canvas.drawText("", centre - textWidth / 2, centre + textSize / 2, paint);
            } else {
                canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
            }
        }

        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(circleProgressColor); // 设置进度的颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

        switch (style) {
            case 0: {
                paint.setStyle(Paint.Style.STROKE);
                if (textState == STATE_PROGRESS) {
                    paint.setColor(getResources().getColor(R.color.color_progress));
                    // 360 * max / max is 360 for any positive max, so these states always draw a
                    // full circle.
                    canvas.drawArc(oval, startAngle, 360 * max / max, false, paint);  //根据进度画圆弧
                } else if (textState == STATE_BLUE) {
                    paint.setColor(getResources().getColor(R.color.btn_blue));
                    canvas.drawArc(oval, startAngle, 360 * max / max, false, paint);
                } else {
                    // This is integer arithmetic: progress 25 of max 100 sweeps 360 * 25 / 100 =
                    // 90 degrees, a quarter ring.
                    canvas.drawArc(oval, startAngle, 360 * progress / max, false, paint);  //根据进度画圆弧
                }
                break;
            }
            case 1: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    // Passing useCenter true closes the arc through the centre as a pie wedge;
                    // nothing is drawn at zero progress.
                    canvas.drawArc(oval, startAngle, 360 * progress / max, true, paint);
                }
                break;
            }
        }

    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // Only negative values are rejected. Progress is not re-clamped and no redraw is
        // requested, so a new max shows at the next draw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步，并且刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // Every progress update returns the view to percentage mode, undoing
            // setTextIsDisplayable.
            textState = STATE_NONE;
            postInvalidate();
        }
    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * Like the other plain setters below, this requests no redraw; the change appears at the next
     * onDraw.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * Expects a STATE_ constant; any value other than STATE_PROGRESS or STATE_BLUE draws as
     * STATE_NONE.
     */
    public void setTextIsDisplayable(int textState) {
        this.textState = textState;
        postInvalidate();
    }
}
