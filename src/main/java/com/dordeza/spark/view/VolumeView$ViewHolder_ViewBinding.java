/*
 * Binds a VolumeView.ViewHolder to the views of an inflated layout and can later release them. The
 * constructor is reached through ButterKnife.bind in the holder. It fills the holder's ten
 * ImageView fields by id, and unbind clears those fields again.
 */
package com.dordeza.spark.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

/**
 * The holder is kept in target so unbind can clear the same fields later. A null target marks the
 * binding as already released.
 */
public class VolumeView$ViewHolder_ViewBinding implements Unbinder {
  private VolumeView.ViewHolder target;

  @UiThread
  public VolumeView$ViewHolder_ViewBinding(VolumeView.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not an ImageView. A
    // layout missing any of the ten views therefore fails here, at bind time, rather than at first
    // use. The quoted field name appears in that error message.
    target.img1 = Utils.findRequiredViewAsType(source, R.id.view_volume_img_clarinet_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.view_volume_img_clarinet_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.view_volume_img_clarinet_3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.view_volume_img_clarinet_4, "field 'img4'", ImageView.class);
    target.img5 = Utils.findRequiredViewAsType(source, R.id.view_volume_img_clarinet_5, "field 'img5'", ImageView.class);
    target.viewVolumeImg1 = Utils.findRequiredViewAsType(source, R.id.view_volume_img_1, "field 'viewVolumeImg1'", ImageView.class);
    target.viewVolumeImg2 = Utils.findRequiredViewAsType(source, R.id.view_volume_img_2, "field 'viewVolumeImg2'", ImageView.class);
    target.viewVolumeImg3 = Utils.findRequiredViewAsType(source, R.id.view_volume_img_3, "field 'viewVolumeImg3'", ImageView.class);
    target.viewVolumeImg4 = Utils.findRequiredViewAsType(source, R.id.view_volume_img_4, "field 'viewVolumeImg4'", ImageView.class);
    target.viewVolumeImg5 = Utils.findRequiredViewAsType(source, R.id.view_volume_img_5, "field 'viewVolumeImg5'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VolumeView.ViewHolder target = this.target;
    // A binding can be released only once. Nulling target before the fields are cleared makes a
    // second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;
    target.img5 = null;
    target.viewVolumeImg1 = null;
    target.viewVolumeImg2 = null;
    target.viewVolumeImg3 = null;
    target.viewVolumeImg4 = null;
    target.viewVolumeImg5 = null;
  }
}
