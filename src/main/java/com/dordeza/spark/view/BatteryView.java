/*
 * Draws a vertical battery icon: a stroked rounded body, a smaller cap centred above it, and a
 * filled level bar whose top moves down as the percentage falls. The bar is red at 20 or below and
 * green above. Sizes are fixed dp values converted through the application context. init builds
 * the three rectangles once, setPower rebuilds only the level rectangle and requests a redraw, and
 * onDraw paints all three shifted 4px down.
 */
package com.dordeza.spark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garsalia.translator.MyApplication;
import com.dordeza.spark.util.screen.DensityUtil;

/**
 * <p>
 * 电量
 */

public class BatteryView extends View {
    private Paint strokePaint;
    private Paint fillPaint;
    private float strokeWidth = 1f;

    /**
     * 电池主体的高、宽
     */
    private float bodyHeight = DensityUtil.dp2px(MyApplication.appContext, 24);
    private float bodyWidth = DensityUtil.dp2px(MyApplication.appContext, 11);


    /**
     * 电池盖两部分的高、宽
     */

    private float capHeight = DensityUtil.dp2px(MyApplication.appContext, 2);
    private float capWidth = DensityUtil.dp2px(MyApplication.appContext, 5);

    /**
     * 填充部分的内边距
     */

    private float padding = 1;
    /**
     * 填充部分的内圈的高、宽
     */

    private float innerHeight = bodyHeight - strokeWidth - padding * 2;
    /**
     * Like innerHeight, this is computed once from the fields above it, so it must stay declared
     * after them and ignores later changes; a bodyWidth of 22px gives 22 - 1 - 2 = 19px.
     */
    private float innerWidth = bodyWidth - strokeWidth - padding * 2;
    /**
     * 电量百分比
     */
    private float power = 0;

    /**
     * 电池主体、电池盖、电池剩余电量
     */
    private RectF bodyRect;

    private RectF capRect;

    private RectF levelRect;

    private int measuredWidth;
    private int measuredHeight;

    public BatteryView(Context context) {
        super(context);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor. The body starts at capHeight, below the cap, and the cap is
     * centred by offsetting it (bodyWidth - capWidth) / 2 from the left. With power still 0, the
     * level top sits a full innerHeight below its highest position, so the bar starts nearly
     * empty.
     */
    public void init() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.GRAY);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);


        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);


        /**
         * 初始化电池主体、电池盖、电池剩余电量的范围
         */

        //电池主体绘制范围

        bodyRect = new RectF(0, capHeight, bodyWidth, bodyHeight);


        //电池盖绘制范围

        capRect = new RectF((bodyWidth - capWidth) / 2, 0, (bodyWidth - capWidth) / 2 + capWidth, capHeight);

        //电池剩余电量绘制范围

        levelRect = new RectF(padding + strokeWidth, capHeight + strokeWidth + padding + innerHeight * ((100 - power) / 100), strokeWidth + padding + innerWidth, bodyHeight + padding * 3);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Everything is drawn 4px lower; onMeasure's fallback height adds 4 * padding (4px) beyond
        // the body and cap heights.
        canvas.translate(0, 4);
        //绘制电池主体和电池盖（圆角矩形）
        canvas.drawRoundRect(bodyRect, DensityUtil.dp2px(MyApplication.appContext, 2), DensityUtil.dp2px(MyApplication.appContext, 2), strokePaint);
        canvas.drawRoundRect(capRect, DensityUtil.dp2px(MyApplication.appContext, 2), DensityUtil.dp2px(MyApplication.appContext, 2), strokePaint);
        //电量20及以下设置为红色，以上设置为绿色
        if (power <= 20) {
            fillPaint.setColor(Color.RED);
        } else {
            fillPaint.setColor(Color.GREEN);
        }
        //绘制电池剩余电量
        canvas.drawRoundRect(levelRect, DensityUtil.dp2px(MyApplication.appContext, 1), DensityUtil.dp2px(MyApplication.appContext, 1), fillPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact size from the parent is used as given; in any other mode the battery's own size
        // is used and the parent's limit is not consulted.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            measuredWidth = (int) (bodyWidth + 2 * padding);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            measuredHeight = (int) (bodyHeight + capHeight + 4 * padding);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    /**
     * 传入百分比更新电量
     *
     * @param power
     */
    public void setPower(float power) {
        this.power = power;
        // Only the lower bound is clamped. Example: power 50 with innerHeight 45px and capHeight 4px
        // puts the level top 20.5px below its full position.
        if (this.power < 0) {
            this.power = 0;
        }

        // This uses different insets from init: the left edge is at 2 * strokeWidth, the bottom at
        // bodyHeight - strokeWidth, and the travel is innerHeight - capHeight. Power 100 puts the
        // top at capHeight + strokeWidth + padding, and a power above 100 makes the fraction
        // negative, lifting the top higher.
        levelRect = new RectF(strokeWidth * 2, capHeight + strokeWidth + padding + (innerHeight - capHeight) * ((100 - this.power) / 100), strokeWidth + innerWidth, bodyHeight - strokeWidth);

        //重新绘制
        invalidate();
    }


}
