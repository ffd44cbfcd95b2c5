/*
 * Binds ConnectAct's title image, title text and act_connect_tv fields from the layout, and sends
 * debounced clicks on act_connect_tv to the no-argument onViewClicked. unbind clears those fields
 * and the listener, and may run only once.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class ConnectAct_ViewBinding implements Unbinder {
  private ConnectAct target;

  private View actConnectTvView;

  @UiThread
  public ConnectAct_ViewBinding(ConnectAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.act_connect_tv, "field 'actConnectTv' and method 'onViewClicked'");
    target.actConnectTv = Utils.castView(view, R.id.act_connect_tv, "field 'actConnectTv'", TextView.class);
    // Kept so unbind can detach the listener even after target.actConnectTv has been nulled.
    actConnectTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectAct target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.actConnectTv = null;

    actConnectTvView.setOnClickListener(null);
    actConnectTvView = null;
  }
}
