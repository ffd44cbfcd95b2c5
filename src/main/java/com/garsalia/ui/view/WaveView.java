/*
 * Turns a stream of raw PCM bytes into a scrolling bar chart of loudness, drawn between two
 * horizontal axis lines. appendPcm packs incoming bytes into 16000-byte blocks under a lock.
 * averageAmplitude reduces each filled block to one number, and addVolume turns it into a
 * DataPoint whose type encodes tick, label, marker and cursor decoration. addVolume then calls the
 * listener and requests a redraw. onDraw places each point left to right at a pitch of gap +
 * barWidth, sizing bars through normalize, scaleToHeight and centerOffset. Calling setZD before
 * the next block marks that single bar and records its tick in zdValues.
 */
package com.garsalia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garsalia.translator.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WaveView extends View
{

    private int axisColor;           // 坐标轴颜色
    private int axisStrokeWidth;     // 坐标轴线条宽度
    private int secondaryColor;
    private int barWidth;            //柱状条宽度
    private int gap;                 //柱状条间距
    private Paint axisPaint;         // 轴画笔
    private Paint overlayPaint;      // 覆盖层画笔
    private Path fillPath;           // 填充路径
    private Paint fillPaint;         // 填充画笔
    private int fillColor;           // 填充颜色
    private int fillAlpha;           // 填充透明度

    private int triangleColor;       //三角形的颜色
    private int triangleSize;        //三角形大小
    private Path triangleTopPath;    //三角形路径
    private Path triangleBottomPath; //三角形路径
    private Paint triangleFillPaint; //三角形画笔

    private LinearGradient gradient; //渐变色

    /**
     * Recomputed from the view width on every onDraw; addVolume reads the value left by the latest
     * draw to decide when to drop the oldest bar.
     */
    private int maxBarCount;         //一屏最大的柱状数量

    private int overlayColor;        //覆盖颜色

    private int margin;              //边距
    private int tickLength;

    /**
     * 振动范围内柱的坐标数据点集合
     */
    private List<Integer> zdValues;

    /**
     * Bars in display order, oldest first; after any addVolume call the last element is a type 2
     * cursor with no volume or time, which the next call replaces.
     */
    private List<DataPoint> points;

    /**
     * 表示自定义要画振动的地方
     *
     * @param zdFlag
     */
    public void setZD(boolean zdFlag)
    {
        // Only the next addVolume call honours the flag; addVolume resets it to false after that
        // one bar.
        this.zdFlag = zdFlag;
    }

    private boolean zdFlag;

    public void setZdValues(List<Integer> zdValues)
    {
        // Replaces the list that addVolume appends marked tick numbers to; if it is null, the next
        // bar recreates it empty.
        this.zdValues = zdValues;
    }

    public WaveView(Context context)
    {
        super(context);
        // With null attrs every value below falls back to its default in readAttributes.
        readAttributes(null);
    }

    public WaveView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs)
    {
        // Dimension fallbacks such as 2, 10 and 6 are raw pixels, since getDimensionPixelSize
        // returns the default value unchanged.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MyWaveView);
        axisColor = array.getColor(R.styleable.MyWaveView_mainLineColor, Color.parseColor("#999999"));
        axisStrokeWidth = array.getDimensionPixelSize(R.styleable.MyWaveView_mainLineWidth, 2);

        secondaryColor = array.getColor(R.styleable.MyWaveView_zdColor, Color.parseColor("#999999"));

        barWidth = array.getDimensionPixelSize(R.styleable.MyWaveView_barWidth, 2);
        margin = array.getDimensionPixelSize(R.styleable.MyWaveView_margin, 10);
        tickLength = array.getDimensionPixelSize(R.styleable.MyWaveView_tickLength, 6);


        axisPaint = new Paint();
        // The axis lines are stroked with barWidth; axisStrokeWidth only sizes the axis offset,
        // the drawable band and the triangle stroke.
        axisPaint.setStrokeWidth(barWidth);
        axisPaint.setColor(axisColor);


        fillColor = array.getColor(R.styleable.MyWaveView_fillColor, Color.parseColor("#A2BEDB"));
        fillAlpha = array.getInteger(R.styleable.MyWaveView_fillColor, 50);

        fillPath = new Path();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setAlpha(fillAlpha);

        triangleColor = array.getColor(R.styleable.MyWaveView_TriangleColor, Color.parseColor("#017aff"));
        triangleSize = array.getDimensionPixelSize(R.styleable.MyWaveView_TriangleSize, 4);

        triangleTopPath = new Path();
        triangleBottomPath = new Path();
        triangleFillPaint = new Paint();
        triangleFillPaint.setAntiAlias(true);
        triangleFillPaint.setColor(triangleColor);
        triangleFillPaint.setStrokeWidth(axisStrokeWidth);

        backColor = array.getColor(R.styleable.MyWaveView_backColor, Color.parseColor("#ffffff"));
        overlayColor = array.getColor(R.styleable.MyWaveView_overlayColor, Color.parseColor("#33007AFF"));
        overlayPaint = new Paint();
        gap = array.getDimensionPixelSize(R.styleable.MyWaveView_gap, 2);

        // markerPaint gets a new colour for each bar type in onDraw, while scalePaint draws tick
        // lines and time labels and has its text size set before each label.
        markerPaint = new Paint();
        markerPaint.setStrokeWidth(barWidth);
        markerPaint.setAntiAlias(true);
        markerPaint.setColor(Color.parseColor("#999999"));

        scalePaint = new Paint();
        scalePaint.setStrokeWidth(barWidth);
        scalePaint.setAntiAlias(true);
        scalePaint.setColor(Color.parseColor("#999999"));

    }


    private Paint markerPaint;
    private Paint scalePaint;

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // 绘制填充区域
        fillPath.reset();
        fillPath.moveTo(0, margin);
        fillPath.lineTo(getWidth(), margin);
        fillPath.lineTo(getWidth(), getHeight() - margin);
        fillPath.lineTo(0, getHeight() - margin);
        fillPath.close();
        canvas.drawPath(fillPath, fillPaint);

        // 绘制坐标轴
        axisPaint.setColor(axisColor);
        canvas.drawLine(0, margin, getWidth(), margin, axisPaint);
        /**
         * 下抛线起始位置的偏移量
         */
        int axisOffset = axisStrokeWidth / 2;
        canvas.drawLine(0, getHeight() - margin, getWidth(), getHeight() - margin, axisPaint);


        // For example, width 1000 with gap 2 and barWidth 2 gives 250 slots.
        maxBarCount = getWidth() / (gap + barWidth);
        // Once the data fills about 80% of the slots the chart scrolls. From then on, ticks are
        // drawn only in the free space right of the data, and their phase comes from tickCount,
        // not from a fixed scale at x = 0.
        if (points != null && points.size() >= maxBarCount * 0.8)
        {
            System.out.println("dataValue size====>" + points.size());
            // i starts at 1, so the first extra tick lies two slots past the cursor at index size
            // - 1; with 200 points, i runs 1 to 39.
            for (int i = 1; i < points.size() * 0.2; i++)
            {
                int type = 0;
                // A multiple of 40 overrides a multiple of 10, so every fourth minor tick becomes
                // a labelled major one.
                if ((tickCount + i) % 10 == 0)
                    type = 1;
                if ((tickCount + i) % 40 == 0)
                    type = 2;
                int x = (points.size() + i) * (gap + barWidth);
                switch (type)
                {
                    case 1:
                        markerPaint.setColor(Color.parseColor("#017aff"));
                        // A minor tick is half tickLength tall and hangs above the top axis line.
                        canvas.drawLine(x, margin - tickLength / 2, x, margin, scalePaint);
                        break;
                    case 2:
                        // A major tick runs from half the margin down to the top axis, and the
                        // label's baseline sits at its top end.
                        canvas.drawLine(x, margin / 2, x, margin, scalePaint);
                        scalePaint.setTextSize(20);
                        canvas.drawText(formatTime((long) i / 2), x, margin / 2, scalePaint);
                        break;
                }
            }
        }
        else
        {
            drawTicks(canvas);
        }

        /**
         * 画坐标点
         */
        if (points != null)
        {
            System.out.println("[waveDetailView]size:" + points.size());
            for (int i = 0; i < points.size(); i++)
            {
                DataPoint dataPoint = points.get(i);
                // Example: height 200, margin 10, axisStrokeWidth 2, volume 1500 gives percent 50,
                // lineHeight 88, offset 44, top 55 and bottom 145, a bar centred on the midline.
                int percent = normalize(dataPoint.getVolume());
                int lineHeight = scaleToHeight(percent);
                System.out.println("[waveDetailView]lineHei:" + lineHeight);
                int offset = centerOffset(lineHeight);
                int top = margin + axisOffset + offset;
                int bottom = getHeight() - axisOffset - margin - offset;
                // x depends only on the index, so when addVolume drops the oldest point every bar
                // shifts one slot left.
                int x = i * (gap + barWidth);
                switch (dataPoint.getType())
                {
                    case 0:
                        markerPaint.setColor(Color.parseColor("#017aff"));
                        canvas.drawLine(x, top, x, bottom, markerPaint);
                        break;
                    // A marked bar ignores volume: a full-height red line with 8-pixel dots on
                    // both axes.
                    case 1:
                        markerPaint.setColor(Color.RED);
                        int circleY1 = margin + axisOffset;
                        int circleY2 = getHeight() - axisOffset - margin;
                        canvas.drawCircle(x, circleY1, 8, markerPaint);
                        canvas.drawLine(x, circleY1, x, circleY2, markerPaint);
                        canvas.drawCircle(x, circleY2, 8, markerPaint);
                        break;
                    // The cursor is a full-height line in triangleColor with a triangle
                    // triangleSize wide pointing inward from each axis.
                    case 2:
                        axisPaint.setColor(triangleColor);
                        canvas.drawLine(x, margin + axisOffset, x, getHeight() - axisStrokeWidth / 2 - margin, axisPaint);
                        triangleTopPath.reset();
                        triangleTopPath.moveTo(x - triangleSize / 2, margin + axisOffset);
                        triangleTopPath.lineTo(x + triangleSize / 2, margin + axisOffset);
                        triangleTopPath.lineTo(x, margin + triangleSize);
                        triangleTopPath.close();
                        canvas.drawPath(triangleTopPath, triangleFillPaint);
                        triangleBottomPath.reset();
                        triangleBottomPath.moveTo(x - triangleSize / 2, getHeight() - axisStrokeWidth / 2 - margin);
                        triangleBottomPath.lineTo(x + triangleSize / 2, getHeight() - axisStrokeWidth / 2 - margin);
                        triangleBottomPath.lineTo(x, getHeight() - margin - triangleSize);
                        triangleBottomPath.close();
                        canvas.drawPath(triangleBottomPath, triangleFillPaint);
                        break;
                    // Types 3 to 6 combine a bar with tick decoration: 3 adds a minor tick, 4 a
                    // labelled major tick, 5 a grey bar, minor tick and red marker, 6 a labelled
                    // major tick and red marker.
                    case 3:
                        markerPaint.setColor(Color.parseColor("#017aff"));
                        canvas.drawLine(x, top, x, bottom, markerPaint);
                        canvas.drawLine(x, margin - tickLength / 2, x, margin, scalePaint);
                        break;
                    case 4:
                        markerPaint.setColor(Color.parseColor("#017aff"));
                        canvas.drawLine(x, top, x, bottom, markerPaint);
                        canvas.drawLine(x, margin / 2, x, margin, scalePaint);
                        scalePaint.setTextSize(20);
                        canvas.drawText(formatTime(dataPoint.getTime()), x, margin / 2, scalePaint);
                        break;
                    case 5:
                        markerPaint.setColor(Color.parseColor("#999999"));
                        canvas.drawLine(x, top, x, bottom, markerPaint);
                        canvas.drawLine(x, margin - tickLength / 2, x, margin, scalePaint);


                        markerPaint.setColor(Color.RED);
                        int circleY3 = margin + axisOffset;
                        int circleY4 = getHeight() - axisOffset - margin;
                        canvas.drawCircle(x, circleY3, 8, markerPaint);
                        canvas.drawLine(x, circleY3, x, circleY4, markerPaint);
                        canvas.drawCircle(x, circleY4, 8, markerPaint);

                        break;
                    case 6:
                        markerPaint.setColor(Color.parseColor("#017aff"));
                        canvas.drawLine(x, top, x, bottom, markerPaint);
                        canvas.drawLine(x, margin / 2, x, margin, scalePaint);
                        scalePaint.setTextSize(20);

                        canvas.drawText(formatTime(dataPoint.getTime()), x, margin / 2, scalePaint);

                        markerPaint.setColor(Color.RED);
                        int circleY5 = margin + axisOffset;
                        int circleY6 = getHeight() - axisOffset - margin;
                        canvas.drawCircle(x, circleY5, 8, markerPaint);
                        canvas.drawLine(x, circleY5, x, circleY6, markerPaint);
                        canvas.drawCircle(x, circleY6, 8, markerPaint);

                        break;

                }

            }
        }
    }

    /**
     * Draws the fixed scale used before scrolling: one slot per possible bar from x = 0, with a
     * minor tick every tenth slot and a labelled major tick every fortieth. The label is the slot
     * index halved, so slot 40 reads 00:20, matching the tickCount / 2 time that addVolume stores.
     */
    private void drawTicks(Canvas canvas)
    {
        System.out.println("maxLine=====》" + maxBarCount);
        for (int i = 0; i < maxBarCount; i++)
        {
            int type = 0;
            if (i % 10 == 0)
                type = 1;
            if (i % 40 == 0)
                type = 2;
            int x = i * (gap + barWidth);
            switch (type)
            {
                case 1:
                    markerPaint.setColor(Color.parseColor("#017aff"));
                    canvas.drawLine(x, margin - tickLength / 2, x, margin, scalePaint);
                    break;
                case 2:
                    canvas.drawLine(x, margin / 2, x, margin, scalePaint);
                    scalePaint.setTextSize(20);
                    canvas.drawText(formatTime((long) i / 2), x, margin / 2, scalePaint);
                    break;
            }
        }
    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds, and shows the hour
     * field only when time exceeds 3600; for example 80 gives 01:20 and 3725 gives 01:02:05.
     */
    private String formatTime(Long time)
    {
        String hour;
        String min;
        String second;
        if (time / 3600 > 9)
            hour = time / 3600 + "";
        else
            hour = "0" + time / 3600;
        if (time % 3600 / 60 > 9)
            min = time % 3600 / 60 + "";
        else
            min = "0" + time % 3600 / 60;
        if ((time % 3600) % 60 > 9)
            second = (time % 3600) % 60 + "";
        else
            second = "0" + (time % 3600) % 60;
        if (time > 3600)
            return hour + ":" + min + ":" + second;
        else
            return min + ":" + second;
    }

    /**
     * @param amplitude 振幅
     * @return 相对大小
     */
    private int normalize(int amplitude)
    {
        // Maps an average of 3000 to 100 with integer arithmetic, then clamps to 1..100, so quiet
        // blocks still draw a 1% bar and loud ones saturate; 1500 gives 50, 4500 gives 100, 20
        // gives 1.
        amplitude = amplitude * 100 / 3000;

        if (amplitude > 100)
            amplitude = 100;

        if (amplitude < 1)
            amplitude = 1;

        return amplitude;
    }

    /**
     * 将相对幅值换算到绝对值
     *
     * @param ratio 相对波幅
     * @return
     */
    private int scaleToHeight(int ratio)
    {
        // Scales the percent onto the band between the axes, less margin and axis stroke at each
        // edge; height 200, margin 10, stroke 2 gives a 176 band, and ratio 50 gives 88.
        return ratio * (getHeight() - (margin + axisStrokeWidth) * 2) / 100;
    }

    /**
     * 计算波形的位置
     * 避免顶部
     *
     * @param lineHeight 实际高度
     * @return
     */
    private int centerOffset(int lineHeight)
    {
        int rectHeight = getHeight() - (margin + axisStrokeWidth) * 2;
        // Half of the unused band, so the bar's ends are equidistant from the two axes; with a 176
        // band and an 88 bar the result is 44.
        return (rectHeight - lineHeight) / 2;
    }


    private void addVolume(int v)
    {
        if (points == null)
            points = new ArrayList<>();
        DataPoint dataPoint = new DataPoint();
        dataPoint.setVolume(v);
        if (zdValues == null)
            zdValues = new ArrayList<>();
        // A marked bar starts as type 1, and the tick checks below upgrade it to 5 or 6; at
        // tickCount 80 with the flag set, type goes 1, then 5, then 6.
        if (zdFlag)
        {
            dataPoint.setType(1);
            zdValues.add(tickCount);
        }
        if (tickCount % 10 == 0)
        {
            dataPoint.setType(3);
            if (zdFlag)
            {
                dataPoint.setType(5);
            }
        }
        if (tickCount % 40 == 0)
        {
            dataPoint.setType(4);
            if (zdFlag)
            {
                dataPoint.setType(6);
            }
        }
        // Removes the previous cursor placeholder before the real point is appended.
        if (points.size() != 0)
            points.remove(points.size() - 1);
        // Integer division by 2, so ticks 40 and 41 both get time 20.
        dataPoint.setTime((long) (tickCount / 2));
        points.add(dataPoint);
        zdFlag = false;
        // Dropping the oldest bar keeps the list near 80% of the slots and makes onDraw's
        // index-based layout scroll left.
        if (points.size() >= maxBarCount * 0.8)
        {
            points.remove(0);
        }
        dataPoint = new DataPoint();
        dataPoint.setType(2);
        points.add(dataPoint);
        // Counts every block ever added, not the list length, so tick and label phase survives
        // when old bars are dropped.
        tickCount++;
        if (listener != null)
            listener.onValuesChanged();
        invalidate();
    }

    /**
     * Reset to 0 only by clear.
     */
    private int tickCount = 0;

    /**
     * Static, so the partly filled block is shared by every WaveView instance; null between
     * blocks.
     */
    static byte[] buffer;

    /**
     * Bytes of the current block accounted for, already including the chunk being processed in
     * appendPcm.
     */
    static int bufferedBytes;

    static int maxBufferSize = 16000;

    /**
     * Tail of a chunk that overflowed the previous block, waiting to start the next one.
     */
    static byte[] leftover;

    /**
     * An empty array used only as the monitor for appendPcm.
     */
    private final Object lock = new Object[0];

    /**
     * One chart slot: type picks the onDraw rendering (0 to 6), and time is the label in seconds
     * used by types 4 and 6.
     */
    private class DataPoint
    {
        private int volume;
        private int type;
        private Long time;

        public int getVolume()
        {
            return volume;
        }

        public void setVolume(int volume)
        {
            this.volume = volume;
        }

        public int getType()
        {
            return type;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public Long getTime()
        {
            return time;
        }

        public void setTime(Long time)
        {
            this.time = time;
        }
    }

    public void clear()
    {
        // Resets both the drawn data and the partly filled PCM block, so numbering restarts at
        // zero; zdFlag and the listener are kept.
        gradient = null;
        if (points != null)
        {
            points.clear();
            points = null;
        }

        buffer = null;
        bufferedBytes = 0;
        leftover = null;
        zdValues = null;
        tickCount = 0;
        invalidate();

    }


    public void appendPcm(byte[] newData)
    {
        // Oversized chunks are split and processed in order, recursively, so the code below never
        // sees more than maxBufferSize bytes; 40000 bytes become 16000, then 16000 and 8000.
        if (newData.length > maxBufferSize)
        {
            appendPcm(Arrays.copyOf(newData, maxBufferSize));
            appendPcm(Arrays.copyOfRange(newData, maxBufferSize, newData.length));
            return;
        }
        synchronized (lock)
        {
            // When the saved overflow plus this chunk would exceed a block, the overflow starts a
            // new block first and the chunk is appended after it.
            if (leftover != null && leftover.length + newData.length > maxBufferSize)
            {
                buffer = new byte[maxBufferSize];
                System.arraycopy(leftover, 0, buffer, 0, leftover.length);
                bufferedBytes = leftover.length;
                leftover = null;
            }
            // The chunk is counted before copying; the branches below use bufferedBytes -
            // newData.length as its start offset.
            bufferedBytes += newData.length;

            if (bufferedBytes > maxBufferSize)
            {
                // Example with 6000-byte chunks: the third chunk makes bufferedBytes 18000 and
                // copyStart 12000, so 4000 bytes complete the block and the last 2000 become
                // leftover.
                int copyStart = (bufferedBytes - newData.length);

                System.arraycopy(newData, 0, buffer, copyStart, maxBufferSize - copyStart);
                int numLeftover = newData.length - (maxBufferSize - copyStart);
                leftover = new byte[numLeftover];
                System.arraycopy(newData, (newData.length - numLeftover), leftover, 0, leftover.length);
                int volumeAvg = averageAmplitude(buffer, maxBufferSize);
                System.out.println("pcmdata=======>" + buffer.length + " voice==>" + volumeAvg);
                addVolume(volumeAvg);
                bufferedBytes = 0; // clear buffered bytes
                buffer = null;
            }
            else
            {
                // The overflow goes to the front of a fresh block, and its length is added after
                // the chunk was counted; with 2000 leftover and a 6000-byte chunk, the chunk lands
                // at offset 2000 and bufferedBytes becomes 8000.
                if (buffer == null)
                    buffer = new byte[maxBufferSize];

                if (leftover != null)
                {
                    System.arraycopy(leftover, 0, buffer, 0, leftover.length);
                    bufferedBytes += leftover.length;
                }

                System.arraycopy(newData, 0, buffer, bufferedBytes - newData.length, newData.length);

                // A leftover plus a chunk that exactly fill the buffer end that buffer here
                // with a bar.
                if (leftover != null && leftover.length + newData.length == maxBufferSize)
                {
                    addVolume(averageAmplitude(buffer, maxBufferSize));
                    bufferedBytes = 0;
                    buffer = null;
                }
                leftover = null;
            }
        }
    }

    private int averageAmplitude(byte[] array, int chunkSize)
    {
        int totalAmplitude = 0;

        // Reads little-endian 16-bit pairs as the absolute high byte shifted left 8 plus the
        // absolute low byte; bytes 0x10, 0x02 give 528. The sum is divided by the byte count, so
        // the result is half the mean per pair. 8000 pairs of at most 32896 each stay within int
        // range.
        for (int i = 0; i < chunkSize - 1; i += 2)
        {
            int val = array[i + 1];
            if (val < 0) val *= -1;

            int temp = (val << 8);
            temp += Math.abs(array[i]);

            totalAmplitude += temp;
        }

        return totalAmplitude / chunkSize;
    }


    /**
     * Fits bars into maxWidth and, when the count is odd, rounds it up to even and shrinks gap to
     * fit, changing gap for all later drawing. For example, 1004 px with gap 2 and barWidth 2
     * gives 251, then 252 with gap 1.
     */
    public int fitBarCount(int maxWidth)
    {
        int maxLine = maxWidth / (gap + barWidth);
        if (maxLine % 2 != 0)
        {
            gap = maxWidth / (++maxLine) - barWidth;
        }
        return maxLine;
    }

    /**
     * 标记点
     *
     * @return
     */
    public List<Integer> getZdValues()
    {
        // Returns the live list, not a copy; it is null after clear until the next bar or
        // setZdValues.
        return zdValues;
    }


    /**
     * The listener runs inside addVolume, on whichever thread called appendPcm, after each bar and
     * before invalidate.
     */
    public void setOnValuesChangeListener(ValuesChangeListener listener)
    {
        this.listener = listener;
    }

    private ValuesChangeListener listener;


    // Interface for listening in on changes
    public interface ValuesChangeListener
    {
        void onValuesChanged();
    }


    private int backColor;


}
