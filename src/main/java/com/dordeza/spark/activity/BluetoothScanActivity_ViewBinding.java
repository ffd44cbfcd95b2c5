/*
 * Wires BluetoothScanActivity's layout to its fields and its click handling. The constructor looks
 * up each view in source by id and casts it into the matching activity field. It gives four of
 * those views a debounced click listener that forwards the clicked view to target.onViewClicked.
 * unbind reverses this by nulling the fields and detaching those listeners, and it may run only
 * once per binding.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class BluetoothScanActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value here marks the bindings as cleared.
   */
  private BluetoothScanActivity target;

  /**
   * The four *View fields keep the clickable views so unbind can still detach their listeners
   * after the activity's own fields are nulled.
   */
  private View textView3View;

  private View buttonView;

  private View textView4View;

  private View textViewNotifyView;

  @UiThread
  public BluetoothScanActivity_ViewBinding(BluetoothScanActivity target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    View view;
    // For clickable views the raw view is found first, so the same instance is cast into the
    // field, stored for unbind and given a listener. If the id is absent, the ButterKnife lookup
    // throws and its message quotes this description.
    view = Utils.findRequiredView(source, R.id.textView3, "field 'textView3' and method 'onViewClicked'");
    target.textView3 = Utils.castView(view, R.id.textView3, "field 'textView3'", TextView.class);
    textView3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same handler with the clicked view, so onViewClicked has to
        // tell them apart itself, for example by id.
        target.onViewClicked(p0);
      }
    });
    // scanningProgress is bound as a plain View, with no type cast.
    target.scanningProgress = Utils.findRequiredView(source, R.id.scanning_progress, "field 'scanningProgress'");
    target.imageButton = Utils.findRequiredViewAsType(source, R.id.imageButton, "field 'imageButton'", ImageView.class);
    target.scanningProgressLayout = Utils.findRequiredViewAsType(source, R.id.scanning_progress_layout, "field 'scanningProgressLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView4, "field 'textView4' and method 'onViewClicked'");
    target.textView4 = Utils.castView(view, R.id.textView4, "field 'textView4'", TextView.class);
    textView4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.textView_notify, "field 'textViewNotify' and method 'onViewClicked'");
    target.textViewNotify = Utils.castView(view, R.id.textView_notify, "field 'textViewNotify'", TextView.class);
    textViewNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.actBlueImgBlueNotSupport = Utils.findRequiredViewAsType(source, R.id.act_blue_img_blue_not_support, "field 'actBlueImgBlueNotSupport'", ImageView.class);
    target.actScanCl = Utils.findRequiredViewAsType(source, R.id.act_scan_cl, "field 'actScanCl'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and the field is nulled before anything is cleared, so a second
    // unbind call fails at the null check instead of touching stale views.
    BluetoothScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.textView2 = null;
    target.textView3 = null;
    target.scanningProgress = null;
    target.imageButton = null;
    target.scanningProgressLayout = null;
    target.button = null;
    target.textView4 = null;
    target.recyclerView = null;
    target.textViewNotify = null;
    target.actBlueImgBlueNotSupport = null;
    target.actScanCl = null;

    // Listeners are removed so the views stop referencing the anonymous listeners, which capture
    // the activity.
    textView3View.setOnClickListener(null);
    textView3View = null;
    buttonView.setOnClickListener(null);
    buttonView = null;
    textView4View.setOnClickListener(null);
    textView4View = null;
    textViewNotifyView.setOnClickListener(null);
    textViewNotifyView = null;
  }
}
