/*
 * Binds DevUpdateAct's six views by id, including the custom RoundProgressBar. Debounced clicks on
 * the update button and the cancel text both go to the same onViewClicked(View), which tells them
 * apart by id. unbind nulls the six fields and detaches both listeners, and throws if called
 * again.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordeza.spark.R;
import com.dordeza.spark.view.RoundProgressBar;

public class DevUpdateAct_ViewBinding implements Unbinder {
  private DevUpdateAct target;

  /**
   * The two *View fields hold the clickable views only so unbind can remove their listeners.
   */
  private View devUpdateBtnView;

  private View devUpdateTvCancelView;

  @UiThread
  public DevUpdateAct_ViewBinding(DevUpdateAct target, View source) {
    this.target = target;

    target.devUpdateTvTitle = Utils.findRequiredViewAsType(source, R.id.dev_update_tv_title, "field 'devUpdateTvTitle'", TextView.class);
    target.devUpdateTvMsg = Utils.findRequiredViewAsType(source, R.id.dev_update_tv_msg, "field 'devUpdateTvMsg'", TextView.class);
    target.devUpdateProgressbar = Utils.findRequiredViewAsType(source, R.id.dev_update_progressbar, "field 'devUpdateProgressbar'", RoundProgressBar.class);
    View view;
    // The view is fetched untyped once and reused for the field cast, the stored reference and the
    // listener, so all three refer to the same instance.
    view = Utils.findRequiredView(source, R.id.dev_update_btn, "field 'devUpdateBtn' and method 'onViewClicked'");
    target.devUpdateBtn = Utils.castView(view, R.id.dev_update_btn, "field 'devUpdateBtn'", Button.class);
    devUpdateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, and DevUpdateAct switches on its id.
        target.onViewClicked(p0);
      }
    });
    target.devUpdateImg = Utils.findRequiredViewAsType(source, R.id.dev_update_img, "field 'devUpdateImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.dev_update_tv_cancel, "field 'devUpdateTvCancel' and method 'onViewClicked'");
    target.devUpdateTvCancel = Utils.castView(view, R.id.dev_update_tv_cancel, "field 'devUpdateTvCancel'", TextView.class);
    devUpdateTvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DevUpdateAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields makes a repeated unbind throw at the check above.
    this.target = null;

    target.devUpdateTvTitle = null;
    target.devUpdateTvMsg = null;
    target.devUpdateProgressbar = null;
    target.devUpdateBtn = null;
    target.devUpdateImg = null;
    target.devUpdateTvCancel = null;

    devUpdateBtnView.setOnClickListener(null);
    devUpdateBtnView = null;
    devUpdateTvCancelView.setOnClickListener(null);
    devUpdateTvCancelView = null;
  }
}
