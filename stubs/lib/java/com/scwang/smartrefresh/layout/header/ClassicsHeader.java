// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// the header of a pull, an arrow beside a state text and the time of the last refresh.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout {
    /** Texts of the states; set them before a header is built. */
    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_LOADING = "Loading...";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    /** A SimpleDateFormat pattern for the time of the last refresh. */
    public static String REFRESH_HEADER_LASTTIME = "'Last update' M-d HH:mm";

    private final String pulling = REFRESH_HEADER_PULLING;
    private final String refreshing = REFRESH_HEADER_REFRESHING;
    private final String loading = REFRESH_HEADER_LOADING;
    private final String release = REFRESH_HEADER_RELEASE;
    private final String finish = REFRESH_HEADER_FINISH;
    private final DateFormat lastTimeFormat = new SimpleDateFormat(REFRESH_HEADER_LASTTIME, Locale.getDefault());
    private final ImageView arrow;
    private final TextView title;
    private final TextView lastTime;
    private int finishDuration = 500;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));
        arrow = new ImageView(context);
        LayoutParams arrowParams = new LayoutParams(dp(20), dp(20));
        arrowParams.rightMargin = dp(20);
        addView(arrow, arrowParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        title = new TextView(context);
        title.setText(pulling);
        texts.addView(title);
        lastTime = new TextView(context);
        lastTime.setText(lastTimeFormat.format(new Date()));
        texts.addView(lastTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(texts);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public ClassicsHeader setTextSizeTitle(float sizeDp) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        return this;
    }

    public ClassicsHeader setTextSizeTime(float sizeDp) {
        lastTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        return this;
    }

    public ClassicsHeader setTextTimeMarginTop(float marginDp) {
        ((LayoutParams) lastTime.getLayoutParams()).topMargin = dp(marginDp);
        lastTime.requestLayout();
        return this;
    }

    public ClassicsHeader setArrowResource(int resId) {
        arrow.setImageResource(resId);
        return this;
    }

    public ClassicsHeader setDrawableSize(float sizeDp) {
        arrow.getLayoutParams().width = dp(sizeDp);
        arrow.getLayoutParams().height = dp(sizeDp);
        arrow.requestLayout();
        return this;
    }

    /** Milliseconds the finish text shows before the header closes. */
    public ClassicsHeader setFinishDuration(int delay) {
        finishDuration = delay;
        return this;
    }

    /** Called by the layout as a pull goes on. */
    public void onStateChanged(RefreshState state) {
        switch (state) {
            case None:
            case PullDownToRefresh:
                title.setText(pulling);
                arrow.setVisibility(VISIBLE);
                arrow.setRotation(0);
                break;
            case ReleaseToRefresh:
                title.setText(release);
                arrow.setRotation(180);
                break;
            case RefreshReleased:
                title.setText(refreshing);
                arrow.setVisibility(GONE);
                break;
            // This stub shows the loading text while refreshing and shows no progress image; the
            // library's ClassicsHeader shows its refreshing text beside a turning progress image.
            case Refreshing:
                title.setText(loading);
                break;
            default:
                break;
        }
    }

    /** Shows the finish text and the new last-refresh time; returns how long to keep them. */
    public int onFinish() {
        title.setText(finish);
        lastTime.setText(lastTimeFormat.format(new Date()));
        return finishDuration;
    }
}
