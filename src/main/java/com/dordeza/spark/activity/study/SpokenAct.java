/*
 * Shows a list screen with a fixed title bar and a recycler whose contents are set up entirely by
 * the injected list presenter. initLayout binds the views, initInjection fills the two injected
 * fields, and initViews uses both, so it has to run after the other two.
 */
package com.dordeza.spark.activity.study;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.contract.SpokenContract;
import com.dordeza.spark.injection.ActivityModule;
import com.dordeza.spark.injection.ActivityModule2;
import com.dordeza.spark.injection.ComponentBuilder;
import com.dordeza.spark.presenter.SpokenListPresenter;
import com.dordeza.spark.util.view.TitleBarHelper;
import javax.inject.Inject;

public class SpokenAct extends BaseAct implements SpokenContract.SpokenView {

    /**
     * Filled by ButterKnife.bind in initLayout and null before that.
     */
    @BindView(R.id.act_spoken_recycler)
    RecyclerView actSpokenRecycler;

    @Inject
    TitleBarHelper titleBar;

    @Inject
    SpokenListPresenter listPresenter;

    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;


    @Override
    protected void initLayout() {
        setContentView(R.layout.act_spoken);
        // Must follow setContentView, because binding looks up the annotated ids in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initInjection() {
        ComponentBuilder.builder()
                .activityModule(new ActivityModule(this))
                .activityModule2(new ActivityModule2(this))
                .build().inject(this);
    }

    @Override
    protected void initViews() {
        titleBar.setupTitle(this, titleTv, titleImg, mainTitle1, 0, "口语练习");
        // The presenter gets the activity and the recycler and does all the list setup; this
        // activity keeps no list state of its own.
        listPresenter.initList(this, actSpokenRecycler);
    }



}
