/*
 * Draws a scrollable waveform of a WAV file with one vertical bar per 16000-byte block of audio
 * data, plus a fixed center marker and a gradient band to its left. loadFile reads up to count
 * blocks from a byte position. calcAverageAmplitude turns each block into an average, and
 * addSample tags it with its global block index, a drawing type and a time before invalidate lets
 * onDraw lay the bars out. offSetMove is the block index kept under the center marker; touch
 * drags, updatePosition, addSample and onDraw all share it. visibleCount is set only in onDraw, so
 * it stays zero until the first draw.
 */
package com.dordeza.spark.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordeza.spark.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：录音详情view
 */

public class WaveDetailView extends View {
    /**
     * Colors, sizes and spacing come from the MyWaveView styleable; itemWidth plus strokeWidth is
     * the horizontal pitch of one bar, used by drawing, drag steps and visibleCount.
     */
    private int baseColor,lineWidth,axisColor,strokeWidth,padding,tickLength,fillColor,markerColor,arrowSize,gradientStartColor,gradientEndColor,itemWidth;
    private int fillAlpha;
    private Paint linePaint,fillPaint,arrowPaint,progressPaint;
    private Path fillPath,topArrowPath,bottomArrowPath;
    private LinearGradient gradient;

    /**
     * Only stores the centered block index; it neither reloads the file nor redraws.
     */
    public void setOffSetMove(int offSetMove) {
        this.offSetMove = offSetMove;
    }

    public int getOffSetMove() {
        return offSetMove;
    }

    /**
     * Blocks of the currently loaded window in file order; loadFile clears the list and addSample
     * refills it, so index 0 is the window's first block.
     */
    private List<WaveSample> samples;

    public OnWaveDetailListener getListener() {
        return listener;
    }

    public void setListener(OnWaveDetailListener listener) {
        this.listener = listener;
    }

    private Paint samplePaint,labelPaint;
    private File file;
    private String filePath;
    /**
     * Global block indices drawn as marked; loadFile creates an empty list when none was set, and
     * addSample calls contains on it without a null check.
     */
    private List<Integer> zdValues;
    /**
     * offSetMove is the global block index meant to sit under the center marker, maxOffSet is the
     * file length in blocks and caps leftward drags, and lastX and moveStep track the drag in
     * progress.
     */
    private int lastPosition,lastX,offSetMove,moveStep,maxOffSet;
    private int visibleCount;
    public OnWaveDetailListener listener;

    /**
     * onTouchDown fires on press, onOffsetChanged at the start of every loadFile with the current
     * offSetMove, and onTouchUp on release.
     */
    public interface OnWaveDetailListener{
        void onTouchDown();
        void onOffsetChanged(int offsetMove);
        void onTouchUp();
    }

    public WaveDetailView(Context context) {
        super(context);
        readAttributes(null);
    }

    public WaveDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public WaveDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Reads styled attributes and builds the Paint and Path objects once, so onDraw reuses them
     * instead of allocating per frame.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MyWaveView);
        // 获取自定义属性值
        baseColor = attributes.getColor(R.styleable.MyWaveView_mainLineColor, Color.parseColor("#999999"));
        lineWidth = attributes.getDimensionPixelSize(R.styleable.MyWaveView_mainLineWidth, 2);
        axisColor = attributes.getColor(R.styleable.MyWaveView_zdColor, Color.parseColor("#999999"));
        strokeWidth = attributes.getDimensionPixelSize(R.styleable.MyWaveView_barWidth, 2);
        padding = attributes.getDimensionPixelSize(R.styleable.MyWaveView_margin, 10);
        tickLength = attributes.getDimensionPixelSize(R.styleable.MyWaveView_tickLength, 6);

        // 基础线画笔
        linePaint = new Paint();
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(baseColor);

        fillColor = attributes.getColor(R.styleable.MyWaveView_fillColor, Color.parseColor("#A2BEDB"));
        fillAlpha = attributes.getInteger(R.styleable.MyWaveView_fillColor, 50);
        fillPath = new Path();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setAlpha(fillAlpha);

        markerColor = attributes.getColor(R.styleable.MyWaveView_TriangleColor, Color.parseColor("#017aff"));
        arrowSize = attributes.getDimensionPixelSize(R.styleable.MyWaveView_TriangleSize, 4);
        topArrowPath = new Path();
        bottomArrowPath = new Path();
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(markerColor);
        arrowPaint.setStrokeWidth(lineWidth);

        gradientStartColor = attributes.getColor(R.styleable.MyWaveView_backColor, Color.parseColor("#ffffff"));
        gradientEndColor = attributes.getColor(R.styleable.MyWaveView_overlayColor, Color.parseColor("#33007AFF"));
        progressPaint = new Paint();

        itemWidth = attributes.getDimensionPixelSize(R.styleable.MyWaveView_gap, 2);

        samplePaint = new Paint();
        samplePaint.setStrokeWidth(strokeWidth);
        samplePaint.setAntiAlias(true);
        samplePaint.setColor(Color.parseColor("#D4D4D4"));

        labelPaint = new Paint();
        labelPaint.setStrokeWidth(strokeWidth);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#D4D4D4"));
    }

    /**
     * Returns true for every event, so the view keeps receiving MOVE and UP after DOWN.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(listener!=null) listener.onTouchDown();
                lastX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                int nowX = (int) event.getRawX();
                int distance = nowX - lastX;
                int step;
                if(distance > 0){
                    System.out.println("move right");
                    // Counts the whole bar pitches dragged since lastX: with a pitch of 4 px, a 9
                    // px drag gives step 2.
                    step = distance / (itemWidth + strokeWidth);

                    // moveStep is reset to 0 after each shift, so this fires once the drag covers
                    // at least one pitch; the offset then moves two blocks whatever step is, and
                    // lastX restarts from here.
                    if(step!=moveStep){
                        moveStep = step;

                        // Dragging right moves back toward the start of the file, only while
                        // offSetMove is positive.
                        if(offSetMove>0){
                            offSetMove--;
                            offSetMove--;
                            lastX = nowX;
                            moveStep = 0;
                            System.out.println("[waveDetailView]移动右边 " + step + " offSetMove:" + offSetMove);
                            // Near the start the window loads from byte 0; otherwise it starts
                            // half a screen before the center block, e.g. visibleCount 100 and
                            // offSetMove 70 load from 20*16000 = 320000.
                            if(offSetMove<=visibleCount/2){
                                loadFile(filePath,0, visibleCount);
                            }else {
                                loadFile(filePath,(offSetMove-visibleCount/2)* 16000, visibleCount);
                            }
                        }
                    }
                }else{
                    System.out.println("move left");

                    // Same pitch count for a leftward drag, taken as a positive distance; a zero
                    // distance also lands here with step 0 and changes nothing.
                    step = (lastX-nowX) / (itemWidth + strokeWidth);

                    if(step!=moveStep){
                        moveStep = step;

                        // Dragging left moves forward in the file, only while offSetMove is below
                        // maxOffSet.
                        if(maxOffSet > offSetMove){
                            offSetMove++;
                            offSetMove++;
                            lastX = nowX;
                            moveStep = 0;
                            System.out.println("[waveDetailView]移动左边 " + step + " offSetMove:" + offSetMove);
                            if(offSetMove<=visibleCount/2){
                                loadFile(filePath,0, visibleCount);
                            }else {
                                loadFile(filePath,(offSetMove-visibleCount/2)*16000, visibleCount);
                            }
                        }
                    }


                }
                break;
            case MotionEvent.ACTION_UP:
                // Clears the partial step so the next drag counts from zero.
                moveStep = 0;
                if(listener!=null) listener.onTouchUp();
                break;
            default:

                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fills the band between the top and bottom base lines with the translucent fill color.
        fillPath.reset();
        fillPath.moveTo(0, padding);

        fillPath.lineTo(getWidth(), padding);
        fillPath.lineTo(getWidth(), getHeight() - padding);
        fillPath.lineTo(0, getHeight() - padding);
        fillPath.close();
        canvas.drawPath(fillPath, fillPaint);

        // 上边基础线(转满)
        linePaint.setColor(baseColor);
        canvas.drawLine(0, padding, getWidth(), padding, linePaint);

        // 下边基础线(转满)
        int lineYOffSet = lineWidth / 2;
        canvas.drawLine(0, getHeight() - padding, getWidth(), getHeight()-padding, linePaint);

        // 中间指示线(转满)
        int midline = getWidth()/ 2;

        // 中间渐变线
        if(gradient==null) {
            // Built on the first draw and then reused, so it keeps that draw's width and height.
            gradient = new LinearGradient(0,getHeight()/2,getWidth(),getHeight()/2
                    ,new int[] {gradientStartColor,gradientEndColor},null, Shader.TileMode.CLAMP);
        }
        progressPaint.setShader(gradient);
        // The stroke is as thick as the band minus one line width, so this line at mid height
        // paints the band from the left edge to the marker.
        progressPaint.setStrokeWidth((getHeight() - padding * 2) - lineWidth);
        canvas.drawLine(0, getHeight()/2, midline, getHeight() / 2, progressPaint);

        // 上边指示方向线
        linePaint.setColor(markerColor);
        canvas.drawLine(midline, padding + lineYOffSet, midline, getHeight() - lineWidth / 2 - padding, linePaint);

        // 上面小三角形
        topArrowPath.reset();
        // The top triangle's base sits on the top line and its apex points down to padding +
        // arrowSize; the bottom triangle points up the same way.
        topArrowPath.moveTo(midline - arrowSize / 2, padding + lineYOffSet);
        topArrowPath.lineTo(midline + arrowSize / 2, padding + lineYOffSet);
        topArrowPath.lineTo(midline, padding + arrowSize);
        topArrowPath.close();
        canvas.drawPath(topArrowPath, arrowPaint);

        // 下面小三角形
        bottomArrowPath.reset();
        bottomArrowPath.moveTo(midline - arrowSize / 2, getHeight() - lineWidth / 2 - padding);
        bottomArrowPath.lineTo(midline + arrowSize / 2, getHeight() - lineWidth / 2 - padding);
        bottomArrowPath.lineTo(midline, getHeight() - padding - arrowSize);
        bottomArrowPath.close();
        canvas.drawPath(bottomArrowPath, arrowPaint);

        // The touch handler and addSample read this count as well, so both see zero until the
        // first draw.
        visibleCount = getWidth()/(itemWidth + strokeWidth);

        // 绘制录音波形
        if (samples != null) {
            System.out.println("[waveDetailView]size:"+samples.size());
            for (int i = 0; i < samples.size(); i++) {
                WaveSample sample = samples.get(i);
                // Amplitude becomes a 1..100 percent, then a bar height, then the gap that centers
                // it: height 200, padding 10, lineWidth 2 and amplitude 1500 give 50%, bar 88, gap
                // 44, so y runs from 55 to 145.
                int lineHei = scaleToHeight(toLevelPercent(sample.getAmplitude()));
                System.out.println("[waveDetailView]lineHei:"+lineHei);
                int paddingHei = centerOffset(lineHei);
                int yMin = padding + lineWidth / 2 + paddingHei;
                int yMax = getHeight() - lineWidth / 2 - padding - paddingHei;
                // Bars are placed by their index in the loaded window, one pitch apart.
                int startX = (itemWidth + strokeWidth) * i;

                int goLeft = 0;

                // A window loaded from byte 0 is shifted so bar offSetMove lands at
                // pitch*offSetMove + width/2 - offSetMove*pitch = width/2; a later window already
                // starts half a screen earlier, so it needs no shift.
                if (offSetMove <= visibleCount/2) {
                    goLeft = (getWidth()/2 - offSetMove*(itemWidth + strokeWidth));
                }
                // addSample sets these types: 0 is a plain bar, 1 is marked, 3 adds a short tick,
                // 4 adds a tick with a time label, and 5 and 6 are 3 and 4 with the mark.
                switch (sample.getType()){
                    case 0:
                        samplePaint.setColor(Color.parseColor("#017aff"));

                        canvas.drawLine(startX+goLeft, yMin, startX+goLeft, yMax, samplePaint);

                        break;
                    case 1:
                        samplePaint.setColor(Color.RED);
                        int yMin1 = padding + lineWidth / 2;
                        int yMax1 = getHeight() - lineWidth / 2 - padding;

                        // Marked blocks ignore amplitude and span the whole band, with radius-8
                        // dots at both ends.
                        canvas.drawCircle(startX+goLeft, yMin1, 8, samplePaint);
                        canvas.drawLine(startX+goLeft, yMin1, startX+goLeft, yMax1, samplePaint);
                        canvas.drawCircle(startX+goLeft, yMax1, 8, samplePaint);

                        break;
                    case 3:
                        samplePaint.setColor(Color.parseColor("#017aff"));

                        canvas.drawLine(startX+goLeft, yMin, startX+goLeft, yMax, samplePaint);
                        // A short tick of half tickLength rises out of the top line.
                        canvas.drawLine(startX+goLeft, padding - tickLength / 2, startX+goLeft, padding, labelPaint);

                        break;
                    case 4:
                        samplePaint.setColor(Color.parseColor("#017aff"));

                        canvas.drawLine(startX+goLeft, yMin, startX+goLeft, yMax, samplePaint);
                        // A taller tick from padding/2 to the top line, with the time text drawn
                        // at its top and starting at the bar's x.
                        canvas.drawLine(startX+goLeft, padding / 2, startX+goLeft, padding, labelPaint);
                        labelPaint.setTextSize(20);
                        canvas.drawText(formatTime(sample.getTime()), startX+goLeft, padding / 2, labelPaint);

                        break;
                    case 5:
                        samplePaint.setColor(Color.parseColor("#017aff"));

                        canvas.drawLine(startX+goLeft, yMin, startX+goLeft, yMax, samplePaint);
                        canvas.drawLine(startX+goLeft, padding - tickLength / 2, startX+goLeft, padding, labelPaint);

                        samplePaint.setColor(Color.RED);
                        int yMin2 = padding + lineWidth / 2;
                        int yMax2 = getHeight() - lineWidth / 2 - padding;

                        canvas.drawCircle(startX+goLeft, yMin2, 8, samplePaint);
                        canvas.drawLine(startX+goLeft, yMin2, startX+goLeft, yMax2, samplePaint);
                        canvas.drawCircle(startX+goLeft, yMax2, 8, samplePaint);

                        break;
                    case 6:
                        samplePaint.setColor(Color.parseColor("#017aff"));

                        canvas.drawLine(startX+goLeft, yMin, startX+goLeft, yMax, samplePaint);
                        canvas.drawLine(startX+goLeft, padding / 2, startX+goLeft, padding, labelPaint);
                        labelPaint.setTextSize(20);
                        canvas.drawText(formatTime(sample.getTime()), startX+goLeft, padding / 2, labelPaint);

                        samplePaint.setColor(Color.RED);
                        int yMin3 = padding + lineWidth / 2;
                        int yMax3 = getHeight() - lineWidth / 2 - padding;

                        canvas.drawCircle(startX+goLeft, yMin3, 8, samplePaint);
                        canvas.drawLine(startX+goLeft, yMin3, startX+goLeft, yMax3, samplePaint);
                        canvas.drawCircle(startX+goLeft, yMax3, 8, samplePaint);

                        break;
                    default:
                        break;
                }



            }
        }
    }

    /**
     * Formats seconds as MM:SS, or HH:MM:SS above 3600, zero-padding each part below 10: 75 gives
     * 01:15 and 3725 gives 01:02:05.
     */
    private String formatTime(Long time) {
        String H;
        String M;
        String S;
        if(time/3600>9){
            H = time/3600+"";
        }else{
            H = "0"+time/3600;
        }
        String str = H;

        if(time%3600/60>9){
            M = time%3600/60+"";
        }else{
            M = "0"+time%3600/60;
        }
        str += ":" +M;

        if(time%3600%60>9){
            S = time%3600%60+"";
        }else{
            S = "0"+time%3600%60;
        }
        str += ":" +S;
        return time>3600?str:(M+":"+S);
    }

    /**
     * Maps an average amplitude to 1..100 with 3000 as full scale: 1500 gives 50, 0 gives 1 so a
     * bar never vanishes, and 4000 clamps to 100.
     */
    private int toLevelPercent(int amplitude) {
        int percent = amplitude * 100 / 3000;
        return percent > 100 ? 100 : percent < 1 ? 1 : percent;
    }

    /**
     * Scales a percent to the height between the base lines, after removing padding and line width
     * on both sides.
     */
    private int scaleToHeight(int percent) {
        return percent * (getHeight() - (padding + lineWidth) * 2) / 100;
    }

    /**
     * Half the space a bar of this height leaves, used as the gap above and below to center it.
     */
    private int centerOffset(int lineHeight) {
        return (getHeight() - (padding + lineWidth) * 2 - lineHeight) / 2;
    }

    private void addSample(int amplitude) {
        if (samples == null) {
            samples = new ArrayList<>();
        }
        WaveSample sample = new WaveSample();
        sample.setAmplitude(amplitude);
        // Global index: in a window loaded from a later position, the list index plus offSetMove -
        // visibleCount/2, the same block count loadFile was told to skip.
        int i = samples.size();
        if(offSetMove>visibleCount/2){
            i += offSetMove - visibleCount/2;
        }
        boolean flag = false;
        if(zdValues.contains(i)){
            sample.setType(1);
            flag = true;
        }

        // Later checks overwrite earlier ones: every 10th block becomes a tick, every 40th a
        // labeled tick, and a mark turns these into 5 or 6; index 40 in zdValues ends as 6, and
        // index 0 always gets a label.
        if(i%10==0){
            sample.setType(3);
            if(flag){
                sample.setType(5);
            }
        }

        if(i%40==0){
            sample.setType(4);
            if(flag){
                sample.setType(6);
            }
        }
        // The time label is the global index halved with integer division, so indices 80 and 81
        // both show 00:40.
        sample.setTime(Long.valueOf(i / 2));
        samples.add(sample);
    }

    /**
     * Advances the centered block by one for each new position value; repeating a value does
     * nothing, and it neither reloads nor redraws.
     */
    public void updatePosition(int position) {
        if(lastPosition!=position){
            lastPosition = position;
            offSetMove ++;
        }
    }

    /**
     * One bar: its amplitude, its drawing type, and the time label in seconds.
     */
    private class WaveSample {
        // 振幅
        private int amplitude;
        private int type;
        private Long time;

        public int getAmplitude() {
            return amplitude;
        }

        public void setAmplitude(int amplitude) {
            this.amplitude = amplitude;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }
    }

    /**
     * Loads count blocks starting at byte pos after the header; the listener first gets
     * offSetMove, old samples are dropped, and the view is invalidated once reading finishes
     * without an IOException.
     */
    public void loadFile(String filePath,long pos,int count){

        System.out.println("[waveDetailView] read path:"+filePath);
        if(listener!=null){
            listener.onOffsetChanged(offSetMove);
        }

        if(samples!=null){
            samples.clear();
        }
        this.filePath = filePath;
        // The File is built on the first call and rebuilt whenever a different filePath is
        // passed.
        if(file==null || !file.getPath().equals(new File(filePath).getPath())){
            file = new File(filePath);
        }
        if(zdValues==null) zdValues = new ArrayList<>();

        if(file.isFile()){
            System.out.println("[waveDetailView] isFile:"+file.isFile());
            // maxOffSet counts whole 16000-byte blocks in the file, header included.
            maxOffSet = (int) (file.length() / 16000);
        }

        // Byte budget: each read subtracts its size, and the read that drives it below zero is
        // dropped; with count 2, reads one and two are kept (budget 16000, then 0) and the third
        // stops the loop.
        int endIndex = count * 16000;
        try {
            InputStream is = new FileInputStream(file);
            // skip the 44-byte WAV header
            is.skip(pos+44);
            byte[] buf = new byte[16000];
            int num = 0;
            System.out.println("[waveDetailView] endIndex "+endIndex);
            while ((num = is.read(buf)) > 0) {
                    endIndex = endIndex - num;
                if (endIndex < 0) {
                    break;
                }

                int average = calcAverageAmplitude(buf, num);
                System.out.println("[waveDetailView] add one "+average+" endIndex:"+endIndex);
                addSample(average);
            }

            is.close();
            this.invalidate();
        } catch (IOException e) {
            System.out.println("[waveDetailView] IOException "+ e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Takes the buffer as byte pairs, adding the absolute first byte to 256 times the absolute
     * second: bytes 16 and 2 give 528. The sum is divided by the byte count, not the pair count,
     * and at most 32896 per pair over 8000 pairs it fits in an int.
     */
    private int calcAverageAmplitude(byte[] buffer, int len) {
        int sum = 0;
        for(int i = 0 ;i<len-1;i+=2){
            int h = buffer[i+1];
            if(h<0){
                h *= -1;
            }
            int l = Math.abs(buffer[i]);
            sum += (h<<8)+l;
        }
        return sum / len;
    }

    /**
     * Types are assigned as blocks are read, so new marks show only after the next loadFile.
     */
    public void setZdValues(List<Integer> zdValues) {
        this.zdValues = zdValues;
    }

    /**
     * Returns an even bar count for the width and shrinks itemWidth when the count is odd: width
     * 1004 with itemWidth 2 and strokeWidth 2 gives 251, raised to 252, and itemWidth becomes
     * 1004/252 - 2 = 1.
     */
    public int adjustItemWidth(int viewWidth) {
        int visibleCount = viewWidth / (itemWidth + strokeWidth);
        if(visibleCount%2!=0){
            visibleCount++;
            itemWidth = viewWidth / visibleCount - strokeWidth;
        }
        return visibleCount;
    }
}
