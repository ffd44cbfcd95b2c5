/*
 * Binds AboutAct's views for ButterKnife. The constructor looks up each view in source by id,
 * casts it and stores it in the target's fields. It gives the logo and both agreement items
 * debounced click listeners that call target.onViewClicked, and keeps those three views so unbind
 * can detach them. unbind clears every field and listener and may be called only once.
 */
package com.garsalia.translator.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garsalia.translator.R;
import com.garsalia.ui.button.SettingItemView;

/**
 * ButterKnife binding for AboutAct: fills its views and routes the logo, agreement and privacy
 * clicks to onViewClicked.
 */
public class AboutAct_ViewBinding implements Unbinder {
  private AboutAct target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * target's fields are cleared.
   */
  private View aboutImgView;

  private View itemView1View;

  private View itemView2View;

  @UiThread
  public AboutAct_ViewBinding(final AboutAct target, View source) {
    this.target = target;

    View view;
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // A required lookup: ButterKnife throws if the id is missing or the view has the wrong type,
    // and the description string names the field in that error.
    view = Utils.findRequiredView(source, R.id.act_about_img, "field 'actAboutImg' and method 'onViewClicked'");
    target.actAboutImg = Utils.castView(view, R.id.act_about_img, "field 'actAboutImg'", ImageView.class);
    aboutImgView = view;
    // A DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_about_itemView_1, "field 'actAboutItemView1' and method 'onViewClicked'");
    target.actAboutItemView1 = Utils.castView(view, R.id.act_about_itemView_1, "field 'actAboutItemView1'", SettingItemView.class);
    itemView1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_about_itemView_2, "field 'actAboutItemView2' and method 'onViewClicked'");
    target.actAboutItemView2 = Utils.castView(view, R.id.act_about_itemView_2, "field 'actAboutItemView2'", SettingItemView.class);
    itemView2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.actAboutRy = Utils.findRequiredViewAsType(source, R.id.act_about_ry, "field 'actAboutRy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutAct target = this.target;
    // target is nulled just below, so a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.actAboutImg = null;
    target.actAboutItemView1 = null;
    target.actAboutItemView2 = null;
    target.actAboutRy = null;

    // Removing the listeners stops these views from keeping the activity reachable through the
    // anonymous listeners.
    aboutImgView.setOnClickListener(null);
    aboutImgView = null;
    itemView1View.setOnClickListener(null);
    itemView1View = null;
    itemView2View.setOnClickListener(null);
    itemView2View = null;
  }
}
