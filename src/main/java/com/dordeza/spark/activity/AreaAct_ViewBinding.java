/*
 * Fills AreaAct's two view fields from the inflated layout and clears them again on unbind. The
 * constructor fails at once if either id is missing or holds a different view type, so layout ids
 * and field types must stay in step.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class AreaAct_ViewBinding implements Unbinder {
  private AreaAct target;

  @UiThread
  public AreaAct_ViewBinding(AreaAct target, View source) {
    this.target = target;

    target.areaImgCancel = Utils.findRequiredViewAsType(source, R.id.area_img_cancel, "field 'areaImgCancel'", ImageView.class);
    target.areaRecy = Utils.findRequiredViewAsType(source, R.id.area_recy, "field 'areaRecy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaAct target = this.target;
    // A second unbind throws here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.areaImgCancel = null;
    target.areaRecy = null;
  }
}
