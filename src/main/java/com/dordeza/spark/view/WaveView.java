/*
 * Turns streamed PCM bytes into a scrolling bar waveform with time ticks, peak marks and a cursor.
 * feedPcm collects bytes in a fixed-size static buffer, which is shared by every WaveView
 * instance. Each time the buffer fills, computeVoiceLevel reduces it to one level, and
 * addDataPoint appends a DataPoint whose markType encodes its tick, time and peak flags.
 * addDataPoint then trims the list to a window, appends a cursor point and invalidates. onDraw
 * paints the band and its baselines, then draws either a bare tick ruler or each point by its
 * markType. barCount is set only in onDraw and is read by addDataPoint as the window size.
 */
package com.dordeza.spark.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dordeza.spark.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WaveView extends View {
    private final Object lock = new Object[0];
    private int lineColor;
    private int lineWidth;
    private int verticalMargin;
    private int tickLength;
    private int waveColor;
    private int fillColor;
    /**
     * Points in drawing order, oldest first; after each addDataPoint the last element is a cursor
     * point with markType 2.
     */
    private List<DataPoint> dataPoints;
    private Paint linePaint;
    private Paint tickPaint;
    private Paint baselinePaint;
    private Paint markerPaint;
    private Paint sparePaint;
    private Paint fillPaint;
    private int markerSize;
    private int highlightColor;
    private int shadowColor;
    private LinearGradient gradient;
    /**
     * Number of bar slots that fit the width; recomputed on every onDraw and read by addDataPoint
     * to cap the list at 80% of it.
     */
    private int barCount;
    /**
     * Frame indices of points that were added while peakFlag was set; setZdValues can replace the
     * whole list.
     */
    private List<Integer> zdValues;
    private int barSpacing;
    private OnValuesChangeListener valuesListener;
    private int baselineColor;
    private int baselineWidth;
    private Path markerTopPath;
    private Path markerBottomPath;
    private Path fillPath;
    private int fillAlpha;
    /**
     * Set by setZD and read by the next addDataPoint, which then clears it, so one call marks at
     * most one point.
     */
    private boolean peakFlag;

    public void setZD(boolean peakFlag) {
        this.peakFlag = peakFlag;
    }

    public WaveView(Context context) {
        super(context);
        readAttributes(null);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Bytes reduced to one level; being static, this buffer state is shared by all instances and
     * cleared by any instance's reset.
     */
    static int bufferSize = 16000;
    /**
     * Partially filled buffer. pcmCount counts the bytes placed in it, and leftoverPcm holds the
     * overflow of the block that last filled it, which is copied to the front on the next call.
     */
    static byte[] pcmBuffer;
    static int pcmCount;
    static byte[] leftoverPcm;
    /**
     * Reads style attributes by position in R.styleable.MyWaveView, falling back to the literal
     * defaults, then builds the paints; every constructor routes here so the paints exist before
     * onDraw.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MyWaveView);
        baselineColor = ta.getColor(11, Color.parseColor("#999999"));
        baselineWidth = ta.getDimensionPixelSize(12, 2);
        lineColor = ta.getColor(3, Color.parseColor("#999999"));
        lineWidth = ta.getDimensionPixelSize(5, 2);
        verticalMargin = ta.getDimensionPixelSize(2, 10);
        tickLength = ta.getDimensionPixelSize(4, 6);
        highlightColor = ta.getColor(9, Color.parseColor("#ffffff"));
        shadowColor = ta.getColor(7, Color.parseColor("#33007AFF"));
        barSpacing = ta.getDimensionPixelSize(8, 2);
        waveColor = ta.getColor(6, Color.parseColor("#017aff"));

        fillColor = ta.getColor(0, Color.parseColor("#A2BEDB"));
        fillAlpha = ta.getInteger(1, 50);
        fillPath = new Path();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        // Alpha is set after the color because setColor replaces alpha with the color's own.
        fillPaint.setAlpha(fillAlpha);

        markerSize = ta.getDimensionPixelSize(10, 4);
        markerTopPath = new Path();
        markerBottomPath = new Path();
        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setColor(waveColor);
        markerPaint.setStrokeWidth(baselineWidth);

        baselinePaint = new Paint();
        baselinePaint.setStrokeWidth(lineWidth);
        baselinePaint.setColor(baselineColor);

        sparePaint = new Paint();

        linePaint = new Paint();
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#999999"));

        tickPaint = new Paint();
        tickPaint.setStrokeWidth(lineWidth);
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(Color.parseColor("#999999"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the filled background area
        fillPath.reset();
        fillPath.moveTo(0, verticalMargin);
        fillPath.lineTo(getWidth(), verticalMargin);
        fillPath.lineTo(getWidth(), getHeight() - verticalMargin);
        fillPath.lineTo(0, getHeight() - verticalMargin);
        fillPath.close();
        canvas.drawPath(fillPath, fillPaint);

        // Draw the baseline
        baselinePaint.setColor(this.baselineColor);
        canvas.drawLine(0, verticalMargin, getWidth(), verticalMargin, baselinePaint);
        // Half the baseline stroke; it insets the cursor line and its top triangle so they start
        // at the inner edge of the top baseline.
        int padding = baselineWidth / 2;
        canvas.drawLine(0, getHeight() - verticalMargin, getWidth(), getHeight() - verticalMargin, baselinePaint);

        //画刻度
        barCount = getWidth() / (barSpacing + lineWidth);

        // With fewer points than 80% of the slots (under 80 in that example), the full ruler is
        // drawn; otherwise the ticks continue to the right of the data.
        if (dataPoints == null || dataPoints.size() < barCount * 0.8) {
            drawEmptyTicks(canvas);
        } else {
            System.out.println("dataValue size====>" + dataPoints.size());
            // Extends the ruler past the last point for 20% of the point count, phased by
            // frameIndex + i so the ticks keep step with the scrolling points.
            for (int i = 1; i < dataPoints.size() * 0.2; i++) {
                // Type 1 is a short tick every 10th slot; type 2, a tall tick with a label every
                // 40th slot, overrides it.
                int xTickType = (frameIndex + i) % 10 == 0 ? 1 : 0;
                if ((frameIndex + i) % 40 == 0) xTickType = 2;
                int left = (dataPoints.size() + i) * (barSpacing + lineWidth);
                switch (xTickType) {
                    case 1:
                        linePaint.setColor(Color.parseColor("#017aff"));
                        canvas.drawLine(left, verticalMargin - tickLength / 2, left, verticalMargin, tickPaint);
                        break;
                    case 2:
                        canvas.drawLine(left, verticalMargin / 2, left, verticalMargin, tickPaint);
                        tickPaint.setTextSize(20);
                        canvas.drawText(formatTime(Long.valueOf(i / 2)), left, verticalMargin / 2, tickPaint);
                        break;
                }

            }
        }

        // With no points, only the band, baselines and ruler are drawn.
        if (dataPoints == null) {
            return;
        }
        System.out.println("[waveDetailView]size:" + dataPoints.size());
        for (int j = 0; j < dataPoints.size(); j++) {
            DataPoint dataPoint = dataPoints.get(j);
            // Raw level becomes a percentage in 1..100, then pixels of band height.
            int lineHei = clampPercent(dataPoint.getVolume());
            lineHei = scaleToHeight(lineHei);// 得到线条高度的像素值
            System.out.println("[waveDetailView]lineHei:" + lineHei);
            int ajd = centerOffset(lineHei);
            // startY and stopY sit the same distance inside the band, so each bar is centred
            // vertically.
            int startY = verticalMargin + baselineWidth / 2 + ajd;
            int stopY = getHeight() - baselineWidth / 2 - verticalMargin - ajd;
            // X of slot j, on the same pitch as the ruler ticks.
            int left = j * (barSpacing + lineWidth);

            // markType codes as set by addDataPoint: 0 plain, 1 peak, 2 cursor, 3 tick, 4 tick
            // with time, 5 tick with peak, 6 tick with time and peak.
            switch (dataPoint.markType) {
                case 0://普通某一个样本点的画法
                    linePaint.setColor(Color.parseColor("#017aff"));
                    canvas.drawLine(left + 0f, startY, left + 0f, stopY, linePaint);
                    break;
                case 1://某一个样本点波峰的画法
                    linePaint.setColor(Color.RED);
                    int startY2 = verticalMargin + baselineWidth / 2;
                    int stopY2 = getHeight() - baselineWidth / 2 - verticalMargin;
                    // A peak is drawn as a red line over the full band height with radius-8 dots
                    // at both ends, whatever its volume.
                    canvas.drawCircle(left + 0f, startY2, 8, linePaint);
                    canvas.drawLine(left + 0f, startY2, left + 0f, stopY2, linePaint);
                    canvas.drawCircle(left + 0f, stopY2, 8, linePaint);
                    break;
                case 2://光标的画法
                    int stepToLeft = 0;
                    left += stepToLeft;
                    // Recolors the shared baseline paint for the cursor; the top of onDraw sets it
                    // back to baselineColor on the next frame.
                    baselinePaint.setColor(waveColor);
                    canvas.drawLine(left, verticalMargin + padding, left, getHeight() - baselineWidth / 2 - verticalMargin, baselinePaint);
                    //顶部的顶角
                    markerTopPath.reset();
                    // Triangle markerSize wide hanging down from the top baseline, with its tip at
                    // markerSize below the margin.
                    markerTopPath.moveTo(left - markerSize / 2, verticalMargin + padding);
                    markerTopPath.lineTo(left + markerSize / 2, verticalMargin + padding);
                    markerTopPath.lineTo(left, verticalMargin + markerSize);
                    markerTopPath.close();

                    canvas.drawPath(markerTopPath, markerPaint);
                    //底部的顶角
                    markerBottomPath.reset();
                    // Mirror of the top triangle, pointing up from the bottom baseline.
                    markerBottomPath.moveTo(left - markerSize / 2, getHeight() - baselineWidth / 2 - verticalMargin);
                    markerBottomPath.lineTo(left + markerSize / 2, getHeight() - baselineWidth / 2 - verticalMargin);
                    markerBottomPath.lineTo(left, getHeight() - verticalMargin - markerSize);
                    markerBottomPath.close();

                    canvas.drawPath(markerBottomPath, markerPaint);
                    break;
                case 3://有刻度的样本点的画法
                    linePaint.setColor(Color.parseColor("#017aff"));
                    canvas.drawLine(left + 0f, startY, left + 0f, stopY, linePaint);
                    canvas.drawLine(left + 0f, verticalMargin - tickLength / 2, left + 0f, verticalMargin, tickPaint);
                    break;
                case 4://有刻度 有时间的样本点的画法
                    linePaint.setColor(Color.parseColor("#017aff"));
                    canvas.drawLine(left + 0f, startY, left + 0f, stopY, linePaint);
                    canvas.drawLine(left + 0f, verticalMargin / 2, left + 0f, verticalMargin, tickPaint);
                    tickPaint.setTextSize(20);
                    // Label text comes from the point's stored time, formatted by formatTime.
                    canvas.drawText(formatTime(dataPoint.getTime()), left + 0f, verticalMargin / 2, tickPaint);
                    break;
                case 5://有刻度 有波峰的样本点的画法
                    linePaint.setColor(Color.parseColor("#999999"));
                    canvas.drawLine(left + 0f, startY, left + 0f, stopY, linePaint);
                    canvas.drawLine(left + 0f, verticalMargin - tickLength / 2, left + 0f, verticalMargin, tickPaint);
                    linePaint.setColor(Color.RED);
                    int yLeft = verticalMargin + baselineWidth / 2;
                    int yRight = getHeight() - baselineWidth / 2 - verticalMargin;
                    canvas.drawCircle(left + 0f, yLeft, 8, linePaint);
                    canvas.drawLine(left + 0f, yLeft, left + 0f, yRight, linePaint);
                    canvas.drawCircle(left + 0f, yRight, 8, linePaint);
                    break;
                case 6://有刻度，有时间，有波峰的样本点的画法
                    linePaint.setColor(Color.parseColor("#017aff"));
                    canvas.drawLine(left + 0f, startY, left + 0f, stopY, linePaint);
                    canvas.drawLine(left + 0f, verticalMargin / 2, left + 0f, verticalMargin, tickPaint);
                    tickPaint.setTextSize(20);
                    canvas.drawText(formatTime(dataPoint.getTime()), left + 0f, verticalMargin / 2, tickPaint);
                    linePaint.setColor(Color.RED);
                    int yLeft2 = verticalMargin + baselineWidth / 2;
                    int yRight2 = getHeight() - baselineWidth / 2 - verticalMargin;
                    canvas.drawCircle(left + 0f, yLeft2, 8, linePaint);
                    canvas.drawLine(left + 0f, yLeft2, left + 0f, yRight2, linePaint);
                    canvas.drawCircle(left + 0f, yRight2, 8, linePaint);
                    break;
            }
        }
    }

    /**
     * Ruler used while data is short: it covers every slot from the left, and each label shows
     * i/2, so slot 40 reads 00:20.
     */
    private void drawEmptyTicks(Canvas canvas) {
        System.out.println("maxLine=====》" + barCount);
        for (int i = 0; i < barCount; i++) {
            int xTickType = i % 10 == 0 ? 1 : 0;
            if (i % 40 == 0)
                xTickType = 2;

            int left = i * (barSpacing + lineWidth);
            switch (xTickType) {
                case 1:
                    linePaint.setColor(Color.parseColor("#017aff"));
                    canvas.drawLine(left + 0f, verticalMargin - tickLength / 2, left + 0f, verticalMargin, tickPaint);
                    break;
                case 2:
                    canvas.drawLine(left + 0f, verticalMargin / 2, left + 0f, verticalMargin, tickPaint);
                    tickPaint.setTextSize(20);
                    canvas.drawText(formatTime(Long.valueOf(i / 2)), left + 0f, verticalMargin / 2, tickPaint);
                    break;
            }
        }
    }

    /**
     * Formats seconds as mm:ss, or h:mm:ss above 3600, zero-padding parts below 10; for example,
     * 75 gives "01:15" and 3725 gives "01:02:05".
     */
    private String formatTime(Long value) {
        String hour = (value / 3600) > 9 ? (value / 3600) + "" : "0" + (value / 3600);
        String minute = (value % 3600 / 60) > 9 ? (value % 3600 / 60) + "" : "0" + (value % 3600 / 60);
        String second = (value % 3600 % 60) > 9 ? (value % 3600 % 60) + "" : "0" + (value % 3600 % 60);
        return value > 3600 ? hour + ":" + minute + ":" + second : minute + ":" + second;
    }

    /**
     * Scales a raw level to a percentage of 3000, clamped to 1..100 so every bar keeps some
     * height; for example, 1500 gives 50, 4000 gives 100 and 20 gives 0, which becomes 1.
     */
    private int clampPercent(int value) {
        int scaleValue = value * 100 / 3000;
        if (scaleValue > 100)
            scaleValue = 100;
        if (scaleValue < 1)
            scaleValue = 1;
        return scaleValue;
    }

    private int scaleToHeight(int lineHei) {
        // Percentage of the band height, which is the view height minus the margin and baseline at
        // top and bottom; for example, height 200, margin 10 and baseline 2 give 176, and 50%
        // gives 88 px.
        return lineHei * (getHeight() - (verticalMargin + baselineWidth) * 2) / 100;
    }

    private int centerOffset(int lineHei) {
        // Half the unused band, so the bar is centred; in the same example, (176 - 88) / 2 = 44.
        return (getHeight() - (verticalMargin + baselineWidth) * 2 - lineHei) / 2;
    }

    /**
     * Drops the points, the static PCM buffers, the peak list and the frame counter, then redraws
     * so only the empty ruler shows.
     */
    public void reset() {
        gradient = null;
        if (dataPoints != null) {
            dataPoints.clear();
            dataPoints = null;
        }
        pcmBuffer = null;
        pcmCount = 0;
        leftoverPcm = null;
        zdValues = null;
        frameIndex = 0;
        invalidate();
    }

    public void release() {

    }

    /**
     * Count of levels added so far; it drives the tick cadence and the time value frameIndex / 2.
     */
    int frameIndex = 0;

    /**
     * Chunks longer than bufferSize are split into the first bufferSize bytes and the rest,
     * recursively, so each locked pass handles at most bufferSize new bytes.
     */
    public void feedPcm(byte[] pcm) {
        if (pcm.length > bufferSize) {
            feedPcm(Arrays.copyOf(pcm, bufferSize));
            feedPcm(Arrays.copyOfRange(pcm, bufferSize, pcm.length));
            return;
        }
        synchronized (lock) {
            // Counting the new bytes first is what makes pcmCount - pcm.length the write offset
            // below.
            pcmCount += pcm.length;
            int voice = 0;
            if (pcmBuffer == null) {
                pcmBuffer = new byte[bufferSize];
            }
            // Leftover bytes go to the front and are counted too; with R leftover and L new bytes,
            // pcmCount becomes L + R and the new bytes land at offset R.
            if (leftoverPcm != null) {
                System.arraycopy(leftoverPcm, 0, pcmBuffer, 0, leftoverPcm.length);
                pcmCount += leftoverPcm.length;
                leftoverPcm = null;
            }
            if (pcmCount >= bufferSize) {
                // For example, with 15000 bytes held and 4000 arriving, pcmCount is 19000 and
                // index is 15000, so 1000 bytes fill the buffer and 3000 become leftover.
                int index = pcmCount - pcm.length;
                System.arraycopy(pcm, 0, pcmBuffer, index, bufferSize - index);
                int copyLen = pcm.length - (bufferSize - index);
                leftoverPcm = new byte[copyLen];
                System.arraycopy(pcm, pcm.length - copyLen, leftoverPcm, 0, leftoverPcm.length);
                // The full buffer yields one level; nulling the buffer afterwards makes the next
                // call allocate a fresh one.
                voice = computeVoiceLevel(pcmBuffer, bufferSize);
                System.out.println("pcmdata=======>" + pcmBuffer.length + " voice==>" + voice);
                addDataPoint(voice);
                pcmCount = 0;
                pcmBuffer = null;
            } else {
                System.arraycopy(pcm, 0, pcmBuffer, pcmCount - pcm.length, pcm.length);
            }
        }
    }

    private void addDataPoint(int voice) {

        if (null == dataPoints) {
            dataPoints = new ArrayList<>();
        }
        DataPoint dataPoint = new DataPoint();
        dataPoint.setVolume(voice);

        if (null == zdValues) {
            zdValues = new ArrayList<>();
        }
        // Later checks overwrite earlier ones: every 40th frame beats every 10th, which beats a
        // plain peak, while types 5 and 6 keep the peak.
        if (peakFlag) {
            dataPoint.setMarkType(1);
            zdValues.add(frameIndex);
        }

        if (frameIndex % 10 == 0) {
            dataPoint.setMarkType(3);
            if (peakFlag) {
                dataPoint.setMarkType(5);
            }
        }

        if (frameIndex % 40 == 0) {
            dataPoint.setMarkType(4);
            if (peakFlag) {
                dataPoint.setMarkType(6);
            }
        }

        //去掉原本的游标
        if (dataPoints.size() != 0) {
            // Removes the previous cursor, which is always last, so the new point takes its place.
            dataPoints.remove(dataPoints.size() - 1);
        }
        // Time is half the frame index; frame 80 stores 40, shown as "00:40".
        dataPoint.setTime(Long.valueOf(frameIndex / 2));
        dataPoints.add(dataPoint);
        peakFlag = false;
        // Drops the oldest point once the size reaches 80% of barCount; before the first onDraw
        // barCount is 0, so the list holds only the cursor until then.
        if (dataPoints.size() >= barCount * 0.8) {
            dataPoints.remove(0);
        }
        //游标
        DataPoint cursor = new DataPoint();
        cursor.setMarkType(2);
        dataPoints.add(cursor);

        frameIndex++;
        // The listener runs after the list is updated and before the redraw is requested.
        if (valuesListener != null) {
            valuesListener.onValuesChanged();
        }
        invalidate();

    }

    /**
     * For each byte pair, the second byte is the high byte and the first the low byte, and their
     * absolute values are combined and summed; dividing by the byte count rather than the pair
     * count gives half the mean per pair; for example, the pair [16, 2] adds 2*256 + 16 = 528.
     */
    private int computeVoiceLevel(byte[] pcmdata, int readsize) {
        int voice = 0;
        for (int ii = 0; ii < readsize - 1; ii += 2) {
            int tmp;
            int dddd = pcmdata[ii + 1];
            if (dddd < 0) {
                dddd = dddd * -1;
            }
            tmp = (dddd << 8) + (Math.abs(pcmdata[ii]));
            voice += tmp;
        }
        voice = voice / readsize;
        return voice;
    }

    public void setZdValues(List<Integer> list) {
        this.zdValues = list;
    }

    /**
     * 控件长度适配view
     *
     * @param viewWidth   view可用宽度
     * @return 可容纳的条数（为偶数）
     */
    public int fitBars(int viewWidth) {
        // Rounds an odd slot count up to even and narrows barSpacing to fit; for example, width
        // 303 with pitch 4 gives 75, then 76 slots, pitch 303 / 76 = 3 and spacing 3 - 2 = 1.
        int param = (viewWidth / (barSpacing + lineWidth));
        if (param % 2 != 0) {
            param++;
            int tempLen = (viewWidth / param);
            barSpacing = tempLen - lineWidth;
            return param;
        } else
            return param;
    }

    public List<Integer> getZdValues() {
        return this.zdValues;
    }

    /**
     * One drawn slot: a raw level from computeVoiceLevel, a markType code, and a time value that
     * formatTime renders as seconds.
     */
    private class DataPoint {
        private int volume;
        private int markType;
        private Long time;

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getMarkType() {
            return markType;
        }

        public void setMarkType(int markType) {
            this.markType = markType;
        }

        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }
    }

    public interface OnValuesChangeListener {
        void onValuesChanged();
    }

    /**
     * The listener is called once for each point added.
     */
    public void setOnValuesChangeListener(OnValuesChangeListener valuesListener) {
        this.valuesListener = valuesListener;
    }
}
