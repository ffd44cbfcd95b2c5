/*
 * Draws two mirrored wave strokes built from quadratic Bézier segments and scrolls them
 * horizontally. onSizeChanged sets how many wavelengths to draw. onDraw rebuilds the shared
 * wavePath for each wave, starting one wavelength left of the view so that shifting by phaseOffset
 * leaves no gap. start() runs an animator that updates phaseOffset and invalidates, and stop()
 * cancels it.
 */
package com.dordeza.spark.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveViewByBezier extends View {

    /**
     * Used both as the baseline y and as the height of the crest above it.
     */
    private int amplitude; // 振幅大小
    private int waveLength; // 波长
    private int waveCount;
    private int lineColor = Color.parseColor("#66B0FF");// 控件色调

    /**
     * Horizontal shift, driven from 0 to waveLength by the animator.
     */
    private int phaseOffset; // 画一个波形，需要确定各个关键点的坐标，此变量作为参考点，其余点以些点为参考
    private Paint wavePaint;

    Path wavePath;

    private ValueAnimator animator;

    private int viewHeight, viewWidth;

    public WaveViewByBezier(Context context) {
        this(context, null);
    }


    public WaveViewByBezier(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        amplitude = dpToPx(14);
        waveLength = dpToPx(300);
        initPaint();
    }
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initPaint() {
        wavePath = new Path();

        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setColor(lineColor);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // Integer division, then +1.5 and rounding; for example, width 1080 and waveLength 900
        // give 1 + 1.5 = 2.5, which rounds to 3 wavelengths, enough to cover the shifted start.
        waveCount = (int) Math.round(viewWidth / waveLength + 1.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWaveDown(canvas);
        drawWaveUp(canvas);
    }

    private void drawWaveUp(Canvas canvas) {
        wavePath.reset();
        // Starts on the baseline y = amplitude, one full wavelength left of the origin.
        wavePath.moveTo(-waveLength + phaseOffset, amplitude);
        // 每个波长由两段二阶贝塞尔曲线组成
        for (int i = 0; i < waveCount; i++) {
            // Control points at -amplitude and 3*amplitude put the segment midpoints at y = 0 and
            // y = 2*amplitude, so the wave spans 0..2*amplitude.
            wavePath.quadTo(-waveLength * 3 / 4 + phaseOffset + waveLength * i, -amplitude,
                    -waveLength / 2 + phaseOffset + waveLength * i, amplitude);   // 依次画波
            wavePath.quadTo(-waveLength / 4 + phaseOffset + waveLength * i, amplitude * 3,
                    phaseOffset + waveLength * i, amplitude);
        }
        canvas.drawPath(wavePath, wavePaint);
    }

    private void drawWaveDown(Canvas canvas) {
        wavePath.reset();
        // 又三个坐标即设置一个波形 第一个坐标确定当前点，第二个坐标确定控制点 第三个坐标确定下一个点
        wavePath.moveTo(-waveLength + phaseOffset, amplitude);
        for (int i = 0; i < waveCount; i++) {
            // Same segments with the control points swapped, so this wave mirrors drawWaveUp's
            // about the baseline.
            wavePath.quadTo(-waveLength * 3 / 4 + phaseOffset + waveLength * i, amplitude * 3,
                    -waveLength / 2 + phaseOffset + waveLength * i, amplitude);   // 依次画波
            wavePath.quadTo(-waveLength / 4 + phaseOffset + waveLength * i, -amplitude,
                    phaseOffset + waveLength * i, amplitude);
        }
        canvas.drawPath(wavePath, wavePaint);
    }

    // 位移动画，达到滚动效果
    private void startAnimation() {
        // Animates the shift across one wavelength; because the path repeats every wavelength,
        // jumping back to 0 looks continuous. Each start() replaces the animator field, so stop()
        // cancels only the latest animator.
        animator = ValueAnimator.ofInt(0, waveLength);
        animator.setDuration(2000);
        animator.setStartDelay(300);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phaseOffset = (int) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void start() {
        startAnimation();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
