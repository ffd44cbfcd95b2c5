/*
 * Connects WebViewAct's six annotated view fields to the views of the layout and releases them.
 * The constructor looks up each id in source, and a missing id or a view of another type throws
 * there. unbind nulls the fields and throws if called a second time.
 */
package com.garsalia.translator.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

public class WebViewAct_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are already released.
   */
  private WebViewAct target;

  public WebViewAct_ViewBinding(WebViewAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.act_main_draw_heard_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.actProgress = Utils.findRequiredViewAsType(source, R.id.act_progress, "field 'actProgress'", ProgressBar.class);
    target.actWebView = Utils.findRequiredViewAsType(source, R.id.act_webView, "field 'actWebView'", WebView.class);
    target.webImg = Utils.findRequiredViewAsType(source, R.id.web_img, "field 'webImg'", ImageView.class);
    target.webText = Utils.findRequiredViewAsType(source, R.id.web_text, "field 'webText'", TextView.class);
  }

  @Override
  public void unbind() {
    WebViewAct target = this.target;
    // Rejects a repeated unbind instead of clearing fields that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.actProgress = null;
    target.actWebView = null;
    target.webImg = null;
    target.webText = null;
  }
}
