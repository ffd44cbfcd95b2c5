/*
 * Governs swipe gestures on a list of translation results. getMovementFlags decides, per item,
 * which swipe directions are allowed from a disable flag, a one-second throttle, network state,
 * idle and record mode, and the item's source language, and it records the touched item in
 * currentPosition and currentModel. onSwiped reads that item, swaps its languages, shows
 * placeholder text, refreshes the row and posts an ItemMoveEvent on EventBus; when offline or busy
 * it redraws the list instead. The gesture callbacks share state under one lock, and onSwiped
 * relies on getMovementFlags having run for the same holder first.
 */
package com.dordeza.spark.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.logger.core.Logger2;
import com.dordeza.spark.MyApplication;
import com.dordeza.spark.component.AccountComponent;
import com.dordeza.spark.db.TranslateResultModel;
import com.dordeza.spark.event.ItemMoveEventHolder;
import com.dordeza.spark.language.LanguageMapper;
import com.dordeza.spark.state.ConfigState;
import com.dordeza.spark.util.network.NetworkUtil;
import com.dordeza.spark.util.prefs.PreferenceHelper;
import com.dordeza.spark.view.ToastUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class TouchHelperCallback extends ItemTouchHelper.Callback {


    private MultiItemTypeAdapter adapter;
    private ArrayList<TranslateResultModel> dataList;
    private LinearLayoutManager layoutManager;
    /**
     * An empty array serves only as the monitor object for the synchronized blocks.
     */
    private final Object lock = new Object[0];
    /**
     * Time in milliseconds of the last swipe start that passed the one-second throttle.
     */
    private Long lastSwipeTime = 0L;
    /**
     * Reset to true on every selection change and set false when a swipe starts within a second of
     * the last accepted one.
     */
    private Boolean canSwipe = true;
    private Boolean swipeDisabled = false;
    private Activity activity;

    public TouchHelperCallback(Activity activity,MultiItemTypeAdapter adapter, ArrayList<TranslateResultModel> dataList, LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.dataList = dataList;
        this.layoutManager = layoutManager;
        this.activity=activity;
    }

    /**
     * 返回item可以滑动的方向
     * <p>
     * 返回上、下、左、右滑动方向，返回0表示不做任何滑动
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        synchronized (lock) {
            Logger2.log("getMovementFlags", "itemMove");
            if (swipeDisabled) {
                return makeMovementFlags(0, 0);
            }
            if (!canSwipe) {
                Logger2.log("滑动状态 一秒钟只能滑动一次 isCanSwipe", "itemMove");
                return makeMovementFlags(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
            }

            // Offline and busy cases still return both directions; onSwiped checks those
            // conditions again and, if they still hold, redraws the list so the row comes back.
            if(!NetworkUtil.isConnected(activity)){
                return makeMovementFlags(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);

            }

            Boolean isRecordMode = AccountComponent.getInstance().isRecordMode();

            if (ConfigState.getInstance().isIdle() && !isRecordMode) {

                // The position and item are kept for onSwiped, which acts on the last values
                // recorded here.
                currentPosition = viewHolder.getAdapterPosition();
                // -1 is the adapter's no-position value, for instance while the item is being
                // removed, so dataList.get would fail; the item gets both directions instead.
                if (currentPosition == -1) //如果是删除，可能超出范围
                    return makeMovementFlags(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);


                currentModel = dataList.get(currentPosition);
                // An item with an error whose feedback is -1 cannot be swiped at all.
                if (currentModel.getError() != null && currentModel.getFeedback() == -1)
                    return makeMovementFlags(0, 0);
                if (currentModel.getFromLanguage() == null)
                    return makeMovementFlags(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);

                // The source language picks one direction: "zh" allows only a right swipe, and
                // "en" or any other code only a left swipe, so an item from "ja" can only be
                // swiped left.
                if ("zh".equals(currentModel.getFromLanguage())) {
                    return makeMovementFlags(0, ItemTouchHelper.RIGHT);
                } else if ("en".equals(currentModel.getFromLanguage())) {
                    return makeMovementFlags(0, ItemTouchHelper.LEFT);
                } else {
                    return makeMovementFlags(0, ItemTouchHelper.LEFT);
                }
            } else {
                Logger2.log(isRecordMode ? "录音模式不给重试" : "已有任务");
                return makeMovementFlags(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
            }
        }
    }

    private TranslateResultModel currentModel;
    private int currentPosition;

    /**
     * 不支持拖动，始终返回false
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        synchronized (lock) {
            Logger2.log("onSelectedChanged", "itemMove");
            // This also runs on release, with a null holder, so the throttle flag lasts only from
            // one selection change to the next.
            canSwipe = true;
            if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                Logger2.log("滑动状态", "itemMove");
                long currentTimeMillis = System.currentTimeMillis();
                // For example, with lastSwipeTime 4500, a swipe starting at 5000 is 500 ms later
                // and is flagged, leaving 4500 in place; one at 5600 is 1100 ms later and becomes
                // the new lastSwipeTime.
                if (currentTimeMillis - lastSwipeTime < 1000) {
                    Logger2.log("滑动状态 一秒钟只能滑动一次", "itemMove");
                    canSwipe = false;
                } else {
                    lastSwipeTime = currentTimeMillis;
                    canSwipe = true;
                }
            }
        }
    }

    /**
     * 滑动item的时候回调，在这里重新识别该条目并通知ui刷新
     *
     * @param direction  表示滑动的方向，可以根据这个参数判断用户是从左往右滑动还是从右往左滑动
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        synchronized (lock) {

            // When offline, the toast explains and the full refresh draws the swiped row back in
            // place.
            if(!NetworkUtil.isConnected(activity)){
                ToastUtil.show(activity,"网络连接错误");
                notifyAdapter();

            }else if (ConfigState.getInstance().isIdle() && !AccountComponent.getInstance().isRecordMode()) {
                String fromLanguage = currentModel.getFromLanguage();
                String toLanguage = currentModel.getToLanguage();
                // With both languages known they are swapped; otherwise the preferences'
                // language_1 and language_2, defaulting to "zh" and "en", stand in as source and
                // target before the swap.
                if (fromLanguage != null && toLanguage != null) {
                    reRecognize(fromLanguage, toLanguage, direction);
                } else {
                    reRecognize(
                            PreferenceHelper.getInstance(MyApplication.appContext).getString("language_1", "zh")
                            , PreferenceHelper.getInstance(MyApplication.appContext).getString("language_2", "en"), direction);
                }
                Logger2.log("侧滑 重新识别：   " + fromLanguage + "   " + toLanguage);
                // After reRecognize the model already holds the swapped pair, so the event carries
                // the new source and target, each mapped through LanguageMapper, with the item's
                // timestamp and position; both directions send the same pair.
                if (currentModel.getToLanguage() != null && currentModel.getToLanguage() != null) {
                    //映射起来
                    if (ItemTouchHelper.LEFT ==direction) {
                        Logger2.log("侧滑 重新识别：  右 --- 》 左");

                        EventBus.getDefault().c(new ItemMoveEventHolder.ItemMoveEvent(currentModel.getTimestamp(), currentPosition,
                                LanguageMapper.getInstance().map(currentModel.getFromLanguage()), LanguageMapper.getInstance().map(currentModel.getToLanguage())));
                    } else {
                        Logger2.log("侧滑 重新识别：  左 --- 》 右");
                        EventBus.getDefault().c(new ItemMoveEventHolder.ItemMoveEvent(currentModel.getTimestamp(), currentPosition,
                                LanguageMapper.getInstance().map(currentModel.getFromLanguage()), LanguageMapper.getInstance().map(currentModel.getToLanguage())));
                    }
                } else {
                    Logger2.log("model : " + currentModel.toString());
                    String fromLanguage1 = PreferenceHelper.getInstance(MyApplication.appContext).getString("language_1", "zh");
                    String toLanguage1 = PreferenceHelper.getInstance(MyApplication.appContext).getString("language_2", "en");
                    // Here the pair comes from the preferences: a left swipe sends language_2 as
                    // source and language_1 as target, and a right swipe sends the reverse.
                    if (ItemTouchHelper.LEFT ==direction) {
                        Logger2.log("侧滑 重新识别：  右 --- 》 左");
                        EventBus.getDefault().c(new ItemMoveEventHolder.ItemMoveEvent(currentModel.getTimestamp(), currentPosition,
                                LanguageMapper.getInstance().map(toLanguage1), LanguageMapper.getInstance().map(fromLanguage1)));
                    } else {
                        Logger2.log("侧滑 重新识别：  左 --- 》 右");
                        EventBus.getDefault().c(new ItemMoveEventHolder.ItemMoveEvent(currentModel.getTimestamp(), currentPosition,
                                LanguageMapper.getInstance().map(fromLanguage1), LanguageMapper.getInstance().map(toLanguage1)));
                    }
                }

            } else {
                // While a task runs, or in record mode, the swipe is undone by redrawing the list.
                Logger2.log("已有任务/当前是录音模式", "itemMove");
                notifyAdapter();
            }


        }
    }

    // 交换源语言和目标语言，并显示重新识别中的提示
    private void reRecognize(String fromLanguage, String toLanguage, int direction) {
        // Both directions swap the languages and save the current texts as the old ones; they
        // differ in which side gets which placeholder. For example, "zh" to "en" swiped left
        // becomes "en" to "zh", with the English placeholder in the destination and the Chinese
        // one in the source. A former target other than "en", "ja" or "ko" leaves that side's text
        // unchanged.
        if (direction == ItemTouchHelper.LEFT) {
            currentModel.setFromLanguage(toLanguage);
            currentModel.setToLanguage(fromLanguage);

            currentModel.setOldDestString(currentModel.getDestString());
            currentModel.setOldSrcString(currentModel.getSrcString());

            if (toLanguage.equals("en")) {
                currentModel.setDestString("recognizing...");
            } else if (toLanguage.equals("ja")) {
                currentModel.setDestString("再認識中...");
            } else if (toLanguage.equals("ko")) {
                currentModel.setDestString("다시 인식 중...");
            }
            currentModel.setSrcString("重新识别中...");
        } else if (direction == ItemTouchHelper.RIGHT) {
            currentModel.setFromLanguage(toLanguage);
            currentModel.setToLanguage(fromLanguage);

            currentModel.setOldDestString(currentModel.getDestString());
            currentModel.setOldSrcString(currentModel.getSrcString());

            // Swiped right, the placeholders switch sides: the destination gets the Chinese one,
            // and the source gets the one picked by the former target.
            currentModel.setDestString("重新识别中...");
            if (toLanguage.equals("en")) {
                currentModel.setSrcString("recognizing...");
            } else if (toLanguage.equals("ja")) {
                currentModel.setSrcString("再認識中...");
            } else if (toLanguage.equals("ko")) {
                currentModel.setSrcString("다시 인식 중...");
            }
        }
        // update is called with the item's timestamp, and then only this row is redrawn with the
        // placeholder text.
        currentModel.update(currentModel.getTimestamp());

        adapter.notifyItemChanged(currentPosition);
    }

    private void notifyAdapter() {
        // The refresh is posted to the current thread's looper instead of running inside the swipe
        // callback, so the adapter changes after the callback returns.
        new Handler().post(() -> adapter.notifyDataSetChanged());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Logger2.log("clearView", "itemMove");
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * When set true, getMovementFlags returns no directions for every item until it is set false
     * again.
     */
    public void setSwipeDisabled(Boolean swipeDisabled) {
        this.swipeDisabled = swipeDisabled;
    }
}
