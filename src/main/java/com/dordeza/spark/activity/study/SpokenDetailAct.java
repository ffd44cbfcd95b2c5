/*
 * Shows a pull-to-refresh list whose title and content key come from the launching Intent. Views
 * are bound in initLayout, and the presenter and title helper are injected in initInjection.
 * initViews then hands the refresh layout and recycler to the presenter, which does the refresh
 * setup and the loading.
 */
package com.dordeza.spark.activity.study;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import javax.inject.Inject;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.contract.DetailContract;
import com.dordeza.spark.injection.ActivityModule;
import com.dordeza.spark.injection.ActivityModule2;
import com.dordeza.spark.injection.ComponentBuilder;
import com.dordeza.spark.presenter.DetailListPresenter;
import com.dordeza.spark.util.view.TitleBarHelper;

public class SpokenDetailAct extends BaseAct implements DetailContract.DetailView {

    @BindView(R.id.act_spoken_detail_recyckerview)
    RecyclerView actSpokenDetailRecyckerview;


    @Inject
    DetailListPresenter listPresenter;
    @Inject
    TitleBarHelper titleBar;

    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    /**
     * The refresh container is passed to the presenter twice: once for refresh setup and once for
     * the first load.
     */
    @BindView(R.id.spoken_detail_ptr)
    SmartRefreshLayout spokenDetailPtr;


    @Override
    protected void initLayout() {
        setContentView(R.layout.acivity_spokendetail);
        ButterKnife.bind(this);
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
    protected void initViews() {
        // The title extra is used as is; getStringExtra returns null when the launcher did not set
        // it.
        titleBar.setupTitle(this, titleTv, titleImg, mainTitle1, 0, getIntent().getStringExtra("title"));
        // Refresh handling is configured before the first load starts, so the layout is already
        // set up when loading begins.
        listPresenter.initRefresh(spokenDetailPtr, this);
        // The introduction extra defaults to -1 when it is absent, and that value is passed to the
        // presenter unchanged.
        listPresenter.loadList(this, spokenDetailPtr, getIntent().getIntExtra("introduction", -1), actSpokenDetailRecyckerview);

    }


}
