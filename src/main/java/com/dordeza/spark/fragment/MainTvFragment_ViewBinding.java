/*
 * Binds MainTvFragment to its inflated layout. The constructor finds the required source,
 * translation and image views and assigns the two TextViews to the fragment's fields. It attaches
 * debounced click listeners: both texts call onViewClicked(View), and the image calls
 * onViewClicked(). unbind reverses all of this once.
 */
package com.dordeza.spark.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class MainTvFragment_ViewBinding implements Unbinder {
  private MainTvFragment target;

  /**
   * The clicked views are kept so that unbind can remove their listeners after the fragment's
   * fields are cleared.
   */
  private View srcView;

  private View descView;

  private View imgView;

  @UiThread
  public MainTvFragment_ViewBinding(final MainTvFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fg_tv_src, "field 'fgTvSrc' and method 'onViewClicked'");
    target.fgTvSrc = Utils.castView(view, R.id.fg_tv_src, "field 'fgTvSrc'", TextView.class);
    srcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_tv_desc, "field 'fgTvDesc' and method 'onViewClicked'");
    target.fgTvDesc = Utils.castView(view, R.id.fg_tv_desc, "field 'fgTvDesc'", TextView.class);
    descView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_img, "method 'onViewClicked'");
    imgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTvFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of touching already-nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fgTvSrc = null;
    target.fgTvDesc = null;

    srcView.setOnClickListener(null);
    srcView = null;
    descView.setOnClickListener(null);
    descView = null;
    imgView.setOnClickListener(null);
    imgView = null;
  }
}
