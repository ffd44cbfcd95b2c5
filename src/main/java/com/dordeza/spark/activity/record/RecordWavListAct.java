/*
 * Shows the list of recorded wav files with pull-to-refresh, using the same layout and view ids as
 * the mp3 list screen. setEmptyState swaps the list for an empty placeholder. Views are bound by
 * id, and the title helper and a RecordWavPresenter are injected. initData then hands the refresh
 * layout and the list to the presenter. While registered on the default EventBus, a recorder state
 * of 0 sets the stop flag and closes the screen. Unlike the mp3 screen, the flag reaches the
 * presenter only in onDestroy. That is after onBackPressed has already called presenter.onExit.
 */
package com.dordeza.spark.activity.record;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.logger.core.AppLogger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.contract.RecordWavContract;
import com.dordeza.spark.di.ComponentBuilder;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.di.ActivityModule2;
import com.dordeza.spark.event.EventMessages;
import com.dordeza.spark.presenter.RecordWavPresenter;
import com.dordeza.spark.util.ui.TitleBarHelper;
import com.dordeza.spark.util.tool.DelayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import javax.inject.Inject;

/**
 * 【录音管理】--- wav
 */
public class RecordWavListAct extends BaseAct implements RecordWavContract.View2 {

    @Inject
    TitleBarHelper           titleBar;
    @Inject
    RecordWavPresenter       presenter;
    @BindView(R.id.title_img)
    ImageView                titleImg;
    @BindView(R.id.title_tv)
    TextView                 titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout         mainTitle1;
    @BindView(R.id.record_sfl)
    SmartRefreshLayout       recordSfl;
    @BindView(R.id.act_record_mp3_recyclerView)
    RecyclerView             actRecordMp3RecyclerView;
    @BindView(R.id.act_record_list_img_empty)
    ImageView                actRecordListImgEmpty;
    @BindView(R.id.act_record_list_tv_empty)
    TextView                 actRecordListTvEmpty;

    // 是否由精灵停止
    private boolean          stopRequested      = false;

    @Override
    protected void initLayout() {
        // This is the mp3 layout, so the ids bound here are the ones the mp3 list screen binds as
        // well.
        setContentView(R.layout.acivity_record_mp3);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy. Recorder state events can arrive at any time in
        // between.
        EventBus.getDefault().register(this);

        DelayUtil.init();
    }

    @Override
    protected void initInjection() {
        ComponentBuilder.builder()
                .activityModule(new ActivityModule(this))
                .activityModule2(new ActivityModule2(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initData() {
        // Needs the injected helper and presenter and the bound views, so initInjection and
        // initLayout must already have run. The back arrow routes to onBackPressed and its exit
        // cleanup.
        titleBar.initTitle(titleTv, titleImg, getResString(R.string.record_file), this::onBackPressed);
        // No handler for ListRefreshEvent exists in this class, so only other subscribers receive
        // this post.
        EventBus.getDefault().post(new EventMessages.ListRefreshEvent());

        presenter.initRefresh(this, recordSfl);
        presenter.loadData(this, recordSfl);
        presenter.initRecyclerView(this, actRecordMp3RecyclerView);

    }

    @Override
    public void onBackPressed() { // 销毁
        AppLogger.log("record onBackPressed ");
        // onExit runs before finish for the title arrow, the back key and a stop event alike.
        presenter.onExit();
        AppLogger.log("record finish ");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.log("record list play destroy ");
        // Tells the presenter whether a stop event closed the screen. The value is true only if
        // onMessageEvent saw state 0 earlier, and false otherwise. This call comes after
        // super.onDestroy and after onExit.
        presenter.setStopRequested(stopRequested);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        // true hides the refresh layout and the list and shows the empty image and text. false
        // reverses that.
        if (isEmpty) {
            recordSfl.setVisibility(View.GONE);
            actRecordMp3RecyclerView.setVisibility(View.GONE);
            actRecordListImgEmpty.setVisibility(View.VISIBLE);
            actRecordListTvEmpty.setVisibility(View.VISIBLE);
        } else {
            recordSfl.setVisibility(View.VISIBLE);
            actRecordListImgEmpty.setVisibility(View.GONE);
            actRecordMp3RecyclerView.setVisibility(View.VISIBLE);
            actRecordListImgEmpty.setVisibility(View.GONE);
            actRecordListTvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 录音笔状态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.RecordStateEvent event) {
        AppLogger.log("【录音笔】录音笔状态 " + event.getState());
        // Only state 0 acts. It sets the flag, which is read later in onDestroy, and closes the
        // screen. Any other state changes nothing.
        if (event.getState() == 0) {
            stopRequested = true;
            onBackPressed(); // 关闭当前界面
        } else if (event.getState() != 1) {
            event.getState();
        }
    }

}
