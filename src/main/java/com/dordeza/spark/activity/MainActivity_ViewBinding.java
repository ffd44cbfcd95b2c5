/*
 * Connects a MainActivity instance to the views of its layout in the same way as the login
 * binding, but for fifteen fields and ten click targets. Four views are both fields and click
 * targets, six are click targets only, and the rest are fields only. Every listener calls the
 * activity's one-argument onViewClicked with the clicked view, so the activity has to tell the
 * views apart by id. unbind clears the fields and all ten listeners, and it can run only once.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dordeza.spark.R;
import com.dordeza.spark.view.BatteryView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null as its already-cleared marker.
   */
  private MainActivity target;

  /**
   * These ten references exist only so unbind can detach listeners; six of them have no matching
   * activity field.
   */
  private View viewMainCardsLl;

  private View viewTitleImg;

  private View viewMainTvLanguage;

  private View viewMainImgShare;

  private View viewMainImgDelete;

  private View viewTitleBtnNotify;

  private View viewMainImgBack;

  private View viewMainLlOneTvOne;

  private View viewMainLlOneTvTwo;

  private View viewMainLlOneTvThree;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.actMainRey = Utils.findRequiredViewAsType(source, R.id.act_main_rey, "field 'actMainRey'", RecyclerView.class);
    // The field name and the id differ (mainLl, main_ll_error); the lookup goes by id, so the
    // layout must contain main_ll_error.
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.main_ll_error, "field 'mainLl'", LinearLayout.class);
    target.actMainLeftRey = Utils.findRequiredViewAsType(source, R.id.act_main_left_rey, "field 'actMainLeftRey'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // Stored as a plain View with no cast.
    target.mainView = Utils.findRequiredView(source, R.id.main_view, "field 'mainView'");
    // Four steps repeat for each clickable field: find once, cast into the field, remember for
    // unbind, attach a debouncing listener.
    view = Utils.findRequiredView(source, R.id.main_cards_ll, "field 'mainCardsLl' and method 'onViewClicked'");
    target.mainCardsLl = Utils.castView(view, R.id.main_cards_ll, "field 'mainCardsLl'", LinearLayout.class);
    viewMainCardsLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener passes v on, so MainActivity's single handler has to branch on v's id to
        // act.
        target.onViewClicked(v);
      }
    });
    // The cast fails at bind time unless the layout declares this view as a SmartRefreshLayout.
    target.mainPtr = Utils.findRequiredViewAsType(source, R.id.main_ptr, "field 'mainPtr'", SmartRefreshLayout.class);
    target.actMainFl = Utils.findRequiredViewAsType(source, R.id.act_main_fl, "field 'actMainFl'", FrameLayout.class);
    target.batteryView = Utils.findRequiredViewAsType(source, R.id.main_battery, "field 'batteryView'", BatteryView.class);
    // Field and id differ again here (tvTitle from title_tv_phone, batteryView above from
    // main_battery).
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv_phone, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_img, "field 'imgTitle' and method 'onViewClicked'");
    target.imgTitle = Utils.castView(view, R.id.title_img, "field 'imgTitle'", ImageView.class);
    viewTitleImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mainLlOne = Utils.findRequiredViewAsType(source, R.id.main_ll_one, "field 'mainLlOne'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.main_tv_language, "field 'mainTvLanguage' and method 'onViewClicked'");
    target.mainTvLanguage = Utils.castView(view, R.id.main_tv_language, "field 'mainTvLanguage'", TextView.class);
    viewMainTvLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field is mImgShare, but it is filled from the main_img_share id.
    view = Utils.findRequiredView(source, R.id.main_img_share, "field 'mImgShare' and method 'onViewClicked'");
    target.mImgShare = Utils.castView(view, R.id.main_img_share, "field 'mImgShare'", ImageView.class);
    viewMainImgShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on the views are click targets only: no activity field is set, and the description
    // text names only the method.
    view = Utils.findRequiredView(source, R.id.main_img_delete, "method 'onViewClicked'");
    viewMainImgDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_btn_notify, "method 'onViewClicked'");
    viewTitleBtnNotify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_img_back, "method 'onViewClicked'");
    viewMainImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_ll_one_tv_one, "method 'onViewClicked'");
    viewMainLlOneTvOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_ll_one_tv_two, "method 'onViewClicked'");
    viewMainLlOneTvTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_ll_one_tv_three, "method 'onViewClicked'");
    viewMainLlOneTvThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Throws if unbind already ran, because the first call nulls this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fifteen fields assigned in the constructor are cleared; the six listener-only views
    // never had one.
    target.actMainRey = null;
    target.mainLl = null;
    target.actMainLeftRey = null;
    target.toolbar = null;
    target.drawerLayout = null;
    target.mainView = null;
    target.mainCardsLl = null;
    target.mainPtr = null;
    target.actMainFl = null;
    target.batteryView = null;
    target.tvTitle = null;
    target.imgTitle = null;
    target.mainLlOne = null;
    target.mainTvLanguage = null;
    target.mImgShare = null;

    // Each saved view loses its listener before its reference is dropped, since every anonymous
    // listener captures the activity.
    viewMainCardsLl.setOnClickListener(null);
    viewMainCardsLl = null;
    viewTitleImg.setOnClickListener(null);
    viewTitleImg = null;
    viewMainTvLanguage.setOnClickListener(null);
    viewMainTvLanguage = null;
    viewMainImgShare.setOnClickListener(null);
    viewMainImgShare = null;
    viewMainImgDelete.setOnClickListener(null);
    viewMainImgDelete = null;
    viewTitleBtnNotify.setOnClickListener(null);
    viewTitleBtnNotify = null;
    viewMainImgBack.setOnClickListener(null);
    viewMainImgBack = null;
    viewMainLlOneTvOne.setOnClickListener(null);
    viewMainLlOneTvOne = null;
    viewMainLlOneTvTwo.setOnClickListener(null);
    viewMainLlOneTvTwo = null;
    viewMainLlOneTvThree.setOnClickListener(null);
    viewMainLlOneTvThree = null;
  }
}
