/*
 * Shows a recording's detail screen. It inflates the layout and binds its views, then builds a
 * dependency component that injects the title helper, the DetailController and the presenter.
 * After that it hands the title views, the four button views, the wave view and the share icon to
 * those helpers. initData dereferences both bound and injected fields, so initLayout and
 * initInjection must have run before it. The controller is released in onDestroy, and showToast
 * fulfils the contract's toast view.
 */
package com.dordeza.spark.activity.record;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.contract.RecordContract;
import com.dordeza.spark.controller.DetailController;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.di.ComponentBuilder;
import com.dordeza.spark.di.RecordDetailModule;
import com.dordeza.spark.di.RecordPresenter;
import com.dordeza.spark.util.click.ClickUtil;
import com.dordeza.spark.util.title.TitleBarHelper;
import com.dordeza.spark.view.ImageTv;
import com.dordeza.spark.view.ToastUtil;
import com.dordeza.spark.view.WaveDetailView;

/**
 * Description:录音详情界面<br>
 */
public class RecordDetailAct extends BaseAct implements RecordContract.ToastView {
  @BindView(R.id.title_img)
  ImageView titleImg;
  @BindView(R.id.title_tv)
  TextView titleTv;
  /**
   * Injected rather than view-bound, so it stays null until initInjection has run.
   */
  @Inject
  TitleBarHelper titleHelper;
  @BindView(R.id.main_title_1)
  ConstraintLayout mainTitle1;
  @BindView(R.id.record_detail_imgtv_1)
  ImageTv recordDetailImgtv1;
  @BindView(R.id.record_detail_imgtv_2)
  ImageTv recordDetailImgtv2;
  @BindView(R.id.record_detail_imgtv_3)
  ImageTv recordDetailImgtv3;
  @BindView(R.id.record_detail_imgtv_4)
  ImageTv recordDetailImgtv4;
  @BindView(R.id.share_right)
  ImageView share;
  @BindView(R.id.act_record_detail_tv_detail)
  RecyclerView recyclerViewBody;
  @Inject
  DetailController detailController;
  @BindView(R.id.waveView)
  WaveDetailView waveView;
  @Inject
  RecordPresenter presenter;

  /**
   * Gives other code access to the injected presenter, which is null before initInjection.
   */
  public RecordPresenter getPresenter() {
    return presenter;
  }

  @Override
  protected void initLayout() {
    setContentView(R.layout.act_record_detail);
    // bind must come after setContentView because it searches the content view just set. Called
    // earlier, its required lookups would throw.
    ButterKnife.bind(this);
  }

  @Override
  protected void initInjection() {
    // Both modules receive this activity, and inject fills the three @Inject fields: titleHelper,
    // detailController and presenter.
    ComponentBuilder.builder()
        .activityModule(new ActivityModule(this))
        .recordDetailModule(new RecordDetailModule(this))
        .build()
        .inject(this);
  }

  @Override
  protected void initData() {
    // The title text comes from the annotated string resource. The helper gets the bound title
    // TextView and ImageView, so binding must already be done.
    titleHelper.init(this, titleTv, titleImg, getStringById(R.string.annotated));
    detailController.initButtons(this, recordDetailImgtv1, recordDetailImgtv2, recordDetailImgtv3, recordDetailImgtv4);
    detailController.initWave(this, waveView);
    detailController.init(this);
    // The lambda only forwards the share icon's click to the controller, which performs the share.
    ClickUtil.onClick(share, view -> {
      detailController.share();
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Runs after the base class teardown, so the controller is released last.
    detailController.release();
  }

  @Override
  public void showToast(String str) {
    // This activity serves as the context for the toast.
    ToastUtil.show(this, str);
  }
}
