/*
 * A FrameLayout that shows a five-step volume selector, levels 0 to 4, by making one of five
 * marker images visible. Construction inflates the layout and binds its views into a ViewHolder.
 * setOnSelectClick then attaches tap listeners to the five base images and drag listeners to the
 * five markers, and all of them report through one OnVolumeSelectListener. A tap picks a level at
 * once. A drag changes the shown marker on each move and reports the last level on release, using
 * the downX, moveX, itemWidth and volumeLevel fields that all five drag handlers share.
 */
package com.dordeza.spark.view;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;

public class VolumeView extends FrameLayout {
    private ViewHolder viewHolder;
    /**
     * This is the level a drag will report on release. Every drag handler resets it on ACTION_DOWN
     * to its own marker's level, so the starting 0 only matters for a release that arrives with no
     * prior down.
     */
    private int volumeLevel = 0;
    public VolumeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VolumeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VolumeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * These fields hold drag state shared by all five marker listeners, so only one gesture's
     * values are kept at a time. downX is the x at ACTION_DOWN, itemWidth is the width of the base
     * image in the same slot read at that moment, and moveX is the latest x. Drag distance is
     * judged in multiples of itemWidth.
     */
    private int downX, moveX, itemWidth;
    private void initView(Context context) {
        // Passing this as parent with attach true puts the inflated layout inside this
        // FrameLayout. The bound ImageViews are therefore its descendants.
        View view = LayoutInflater.from(context).inflate(R.layout.view_volume,this,true);
        viewHolder = new ViewHolder(view);
    }
    @SuppressLint("ClickableViewAccessibility")
    public void setOnSelectClick(OnVolumeSelectListener listener) {
        // The marker is updated before the listener is notified, so the listener sees the view
        // already showing the chosen level. Taps leave volumeLevel unchanged.
        viewHolder.img1.setOnClickListener(v -> {
            Log.e("音量","click: 0");
            setVolume(0);
            listener.onVolumeSelected(0);
        });
        viewHolder.img2.setOnClickListener(v -> {
            Log.e("音量","click: 1");
            setVolume(1);
            listener.onVolumeSelected(1);
        });
        viewHolder.img3.setOnClickListener(v -> {
            Log.e("音量","click: 2");
            setVolume(2);
            listener.onVolumeSelected(2);
        });
        viewHolder.img4.setOnClickListener(v -> {
            Log.e("音量","click: 3");
            setVolume(3);
            listener.onVolumeSelected(3);
        });
        viewHolder.img5.setOnClickListener(v -> {
            Log.e("音量","click: 4");
            setVolume(4);
            listener.onVolumeSelected(4);
        });
        // Dragging the selected marker sideways moves the level by one step per item width
        viewHolder.viewVolumeImg3.setOnTouchListener((v,event) -> {
            Log.e("音量","long click: 2 " + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                {
                    // Each drag starts from this marker's own level, so any level left by an
                    // earlier gesture is discarded.
                    volumeLevel = 2;
                    downX = (int) event.getX();
                    itemWidth = viewHolder.img3.getWidth();
                }
                    break;
                case MotionEvent.ACTION_MOVE:
                {
                    moveX = (int) event.getX();
                    // deltaX is signed: positive means a drag to the right, toward higher levels.
                    // absX is the distance travelled in pixels.
                    int deltaX = moveX - downX;
                    int absX = Math.abs(deltaX);
                    if (deltaX > 0) {
                        // With itemWidth 100, a finger 150 px right of downX lies in (100, 200),
                        // so the level becomes 3; at 250 px it becomes 4. A value exactly on a
                        // multiple of itemWidth matches none of the open ranges and falls to a
                        // later branch.
                        if (absX > itemWidth && absX < 2*itemWidth) {
                            setVolume(3);
                            volumeLevel = 3;
                        } else if (absX > 2*itemWidth && absX< 3*itemWidth) {
                            setVolume(4);
                            volumeLevel = 4;
                        } else if (absX < itemWidth) {
                            setVolume(2);
                            volumeLevel = 2;
                        } else {
                            setVolume(2);
                            volumeLevel = 2;
                        }
                    } else {
                        // Leftward moves mirror this. With itemWidth 100, 150 px left gives 1, and
                        // 250 px or more than 300 px gives 0. Anything shorter than one width
                        // keeps 2.
                        if (absX > itemWidth && absX< 2*itemWidth) {
                            setVolume(1);
                            volumeLevel = 1;
                        } else if (absX > 2*itemWidth && absX< 3*itemWidth){
                            setVolume(0);
                            volumeLevel = 0;
                        } else if (absX > 3*itemWidth) {
                            setVolume(0);
                            volumeLevel = 0;
                        } else {
                            setVolume(2);
                            volumeLevel = 2;
                        }
                    }
                }
                    break;
                case MotionEvent.ACTION_UP:
                {
                    // Only the release reports to the listener. Levels chosen during ACTION_MOVE
                    // just change which marker is shown.
                    listener.onVolumeSelected(volumeLevel);
                }
                    break;
            }
            // Returning true consumes every event, including ACTION_DOWN, which keeps the MOVE and
            // UP events of the gesture coming to this listener.
            return true;
        });

        viewHolder.viewVolumeImg2.setOnTouchListener((v, event) -> {
            Log.e("音量","long click: 1");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                {
                    volumeLevel = 1;
                    downX = (int) event.getX();
                    itemWidth = viewHolder.img2.getWidth();
                }
                    break;
                case MotionEvent.ACTION_MOVE:
                {
                    moveX = (int) event.getX();
                    int deltaX = moveX - downX;
                    int absX = Math.abs(deltaX);
                    // From level 1 going right, each width crossed adds a level, reaching 4
                    // between three and four widths. A move past four widths matches no branch and
                    // leaves the level as it last was.
                    if (deltaX > 0) {
                        if (absX > itemWidth && absX< 2*itemWidth) {
                            setVolume(2);
                            volumeLevel = 2;
                        } else if (absX> 2*itemWidth && absX < 3*itemWidth) {
                            setVolume(3);
                            volumeLevel = 3;
                        } else if (absX> 3*itemWidth && absX < 4*itemWidth){
                            setVolume(4);
                            volumeLevel = 4;
                        } else if (absX < itemWidth) {
                            setVolume(1);
                            volumeLevel = 1;
                        }
                    } else {
                        // Level 0 is one step to the left, so both ranges past one width give 0.
                        // Shorter leftward moves, and a zero move, keep 1.
                        if (absX > itemWidth && absX< 2*itemWidth) {
                            setVolume(0);
                            volumeLevel = 0;
                        } else if (absX > 2*itemWidth){
                            setVolume(0);
                            volumeLevel = 0;
                        } else {
                            setVolume(1);
                            volumeLevel = 1;
                        }
                    }
                }
                    break;
                case MotionEvent.ACTION_UP:
                {
                    listener.onVolumeSelected(volumeLevel);
                }
                    break;
            }
            return true;
        });

        viewHolder.viewVolumeImg1.setOnTouchListener((v, event) -> {
            Log.e("音量","long click: 0");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                {
                    volumeLevel = 0;
                    downX = (int) event.getX();
                    itemWidth = viewHolder.img1.getWidth();
                }
                    break;
                case MotionEvent.ACTION_MOVE:
                {
                    moveX = (int) event.getX();
                    int deltaX = moveX - downX;
                    int absX = Math.abs(deltaX);
                    // Starting from level 0, any leftward or zero move keeps 0 because there is no
                    // lower level.
                    if (deltaX > 0) {
                        // Going right, the number of whole widths crossed is added to 0, reaching
                        // 4 between four and five widths. For example, 320 px with itemWidth 100
                        // gives 3.
                        if (absX > itemWidth && absX< 2*itemWidth) {
                            setVolume(1);
                            volumeLevel = 1;
                        } else if (absX < 3*itemWidth && absX> 2*itemWidth){
                            setVolume(2);
                            volumeLevel = 2;
                        } else if (absX> 3*itemWidth && absX< 4*itemWidth) {
                            setVolume(3);
                            volumeLevel = 3;
                        } else if (absX> 4*itemWidth&& absX < 5*itemWidth){
                            setVolume(4);
                            volumeLevel = 4;
                        } else if (absX < itemWidth) {
                            setVolume(0);
                            volumeLevel = 0;
                        }
                    } else {
                        setVolume(0);
                        volumeLevel = 0;
                        Log.e("tag","img1 right 0");
                    }
                }
                    break;
                case MotionEvent.ACTION_UP:
                {
                    listener.onVolumeSelected(volumeLevel);
                }
                    break;
            }
            return true;
        });

        viewHolder.viewVolumeImg4.setOnTouchListener((v, event) -> {
            Log.e("音量","long click: 3");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                {
                    volumeLevel = 3;
                    downX = (int) event.getX();
                    itemWidth = viewHolder.img4.getWidth();
                }
                break;
                case MotionEvent.ACTION_MOVE:
                {
                    moveX = (int) event.getX();
                    int deltaX = moveX - downX;
                    int absX = Math.abs(deltaX);
                    // Only one step lies to the right of level 3. One to two widths gives 4, and
                    // any other rightward distance keeps 3.
                    if (deltaX > 0) {
                        if (absX > itemWidth && absX< 2*itemWidth) {
                            setVolume(4);
                            volumeLevel = 4;
                        } else if (absX < itemWidth) {
                            setVolume(3);
                            volumeLevel = 3;
                        } else {
                            setVolume(3);
                            volumeLevel = 3;
                        }
                    } else {
                        // Going left, each width crossed subtracts one. With itemWidth 100, 250 px
                        // gives 1, and anything past three widths gives 0.
                        if (absX > itemWidth && absX< 2*itemWidth) {
                            setVolume(2);
                            volumeLevel = 2;
                        } else if (absX > 2*itemWidth && absX< 3*itemWidth) {
                            setVolume(1);
                            volumeLevel = 1;
                        } else if (absX > 3*itemWidth && absX< 4*itemWidth) {
                            setVolume(0);
                            volumeLevel = 0;
                        } else if (absX> 4*itemWidth){
                            setVolume(0);
                            volumeLevel = 0;
                        } else {
                            setVolume(3);
                            volumeLevel = 3;
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                {
                    listener.onVolumeSelected(volumeLevel);
                }
                break;
            }
            return true;
        });

        viewHolder.viewVolumeImg5.setOnTouchListener((v, event) -> {
            Log.e("音量","long click: 4");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                {
                    volumeLevel = 4;
                    downX = (int) event.getX();
                    itemWidth = viewHolder.img5.getWidth();
                }
                    break;
                case MotionEvent.ACTION_MOVE:
                {
                    moveX = (int) event.getX();
                    int deltaX = moveX - downX;
                    int absX = Math.abs(deltaX);
                    // Level 4 can only move left, so this handler tests for a negative deltaX
                    // first. Rightward or zero moves keep 4, and each width crossed leftward
                    // lowers the level, so 420 px with itemWidth 100 gives 0.
                    if (deltaX < 0) {
                        if (absX > itemWidth && absX< 2*itemWidth) {
                            setVolume(3);
                            volumeLevel = 3;
                        } else if (absX< 3*itemWidth && absX > 2 * itemWidth) {
                            setVolume(2);
                            volumeLevel = 2;
                        } else if (absX > 3*itemWidth && absX< 4*itemWidth){
                            setVolume(1);
                            volumeLevel = 1;
                        } else if (absX> 4*itemWidth && absX < 5*itemWidth){
                            setVolume(0);
                            volumeLevel = 0;
                        } else if (absX < itemWidth) {
                            setVolume(4);
                            volumeLevel = 4;
                        }
                    } else {
                        setVolume(4);
                        volumeLevel = 4;
                    }
                }
                    break;
                case MotionEvent.ACTION_UP:
                {
                    listener.onVolumeSelected(volumeLevel);
                }
                    break;
            }
            return true;
        });
    }
    /**
     * Shows only the marker for the given level and hides the other four with INVISIBLE, so all
     * five slots keep their layout space. Levels outside 0 to 4 change nothing. It neither updates
     * volumeLevel nor calls the listener, so outside callers change only the display.
     */
    public void setVolume(int level) {
        if (level == 0) {
            viewHolder.viewVolumeImg1.setVisibility(VISIBLE);
            viewHolder.viewVolumeImg2.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg3.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg4.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg5.setVisibility(INVISIBLE);
        } else if (level == 1){
            viewHolder.viewVolumeImg1.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg2.setVisibility(VISIBLE);
            viewHolder.viewVolumeImg3.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg4.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg5.setVisibility(INVISIBLE);
        } else if (level == 2){
            viewHolder.viewVolumeImg1.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg2.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg3.setVisibility(VISIBLE);
            viewHolder.viewVolumeImg4.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg5.setVisibility(INVISIBLE);
        } else if (level == 3){
            viewHolder.viewVolumeImg1.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg2.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg3.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg4.setVisibility(VISIBLE);
            viewHolder.viewVolumeImg5.setVisibility(INVISIBLE);
        } else if (level == 4){
            viewHolder.viewVolumeImg1.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg2.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg3.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg4.setVisibility(INVISIBLE);
            viewHolder.viewVolumeImg5.setVisibility(VISIBLE);
        }
    }

    /**
     * Holds the five base images img1 to img5, whose widths set the drag step, and the five
     * markers viewVolumeImg1 to viewVolumeImg5, of which setVolume shows one. The field with
     * suffix n corresponds to level n minus 1.
     */
    static class ViewHolder {
        @BindView(R.id.view_volume_img_clarinet_1)
        ImageView img1;
        @BindView(R.id.view_volume_img_clarinet_2)
        ImageView img2;
        @BindView(R.id.view_volume_img_clarinet_3)
        ImageView img3;
        @BindView(R.id.view_volume_img_clarinet_4)
        ImageView img4;
        @BindView(R.id.view_volume_img_clarinet_5)
        ImageView img5;

        @BindView(R.id.view_volume_img_1)
        ImageView viewVolumeImg1;
        @BindView(R.id.view_volume_img_2)
        ImageView viewVolumeImg2;
        @BindView(R.id.view_volume_img_3)
        ImageView viewVolumeImg3;
        @BindView(R.id.view_volume_img_4)
        ImageView viewVolumeImg4;
        @BindView(R.id.view_volume_img_5)
        ImageView viewVolumeImg5;

        ViewHolder(View view) {
            // ButterKnife fills all ten fields from view and throws if any is missing. The
            // returned Unbinder is discarded, so the fields stay set for the life of this holder.
            ButterKnife.bind(this,view);
        }
    }
    /**
     * Receives a level from 0 to 4: once per tap, and once per drag, on release.
     */
    public interface OnVolumeSelectListener {
         void onVolumeSelected(int level);
    }
}
