/*
 * Looks up the four views of WebViewAct by id, casts each to its field type and stores it on the
 * activity; unbind nulls them again and may run only once.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class WebViewAct_ViewBinding implements Unbinder {
  private WebViewAct target;

  @UiThread
  public WebViewAct_ViewBinding(WebViewAct target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong type, raises an error naming the field from the
    // description string.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.actWebView = Utils.findRequiredViewAsType(source, R.id.act_webView, "field 'actWebView'", WebView.class);
    target.actProgress = Utils.findRequiredViewAsType(source, R.id.act_progress, "field 'actProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewAct target = this.target;
    // The cleared target makes a second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.actWebView = null;
    target.actProgress = null;
  }
}
