/*
 * Connects a LogInAct instance to the views of its inflated layout. The constructor looks up each
 * required view by resource id, casts it and stores it in the activity's fields, then sends clicks
 * on the privacy text to the activity's no-argument onViewClicked. unbind reverses this by
 * clearing those fields and removing the listener, and a second call throws.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordeza.spark.R;
import com.dordeza.spark.view.BtnLogInView;

public class LogInAct_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; once it is null the binding counts as cleared, which is what the guard
   * in unbind checks.
   */
  private LogInAct target;

  /**
   * Kept apart from target.userPrivacy so that unbind can still remove the click listener after
   * the activity's field has been nulled.
   */
  private View viewUserPrivacy;

  @UiThread
  public LogInAct_ViewBinding(final LogInAct target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view has another type; the quoted
    // text names the field in that error message.
    target.btnLogInView = Utils.findRequiredViewAsType(source, R.id.login, "field 'btnLogInView'", BtnLogInView.class);
    target.loginPass = Utils.findRequiredViewAsType(source, R.id.login_pass, "field 'loginPass'", TextView.class);
    // Looked up once and reused, so the typed field, the saved reference and the listener all
    // refer to the same view.
    view = Utils.findRequiredView(source, R.id.user_privacy, "field 'userPrivacy' and method 'onViewClicked'");
    target.userPrivacy = Utils.castView(view, R.id.user_privacy, "field 'userPrivacy'", TextView.class);
    viewUserPrivacy = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.wechat = Utils.findRequiredViewAsType(source, R.id.wechat, "field 'wechat'", ImageView.class);
    target.loginTvGetCodeLast = Utils.findRequiredViewAsType(source, R.id.login_tv_getCode_last, "field 'loginTvGetCodeLast'", TextView.class);
    target.inputPhoneNum = Utils.findRequiredViewAsType(source, R.id.input_phone_num, "field 'inputPhoneNum'", EditText.class);
    // Stored as a plain View, so no type cast is checked for this field.
    target.loginViewOne = Utils.findRequiredView(source, R.id.login_view_one, "field 'loginViewOne'");
    target.inputVerifyCode = Utils.findRequiredViewAsType(source, R.id.input_verify_code, "field 'inputVerifyCode'", EditText.class);
    target.loginTvGetCode = Utils.findRequiredViewAsType(source, R.id.login_tv_getCode, "field 'loginTvGetCode'", TextView.class);
    target.loginViewTwo = Utils.findRequiredView(source, R.id.login_view_two, "field 'loginViewTwo'");
    target.loginCl = Utils.findRequiredViewAsType(source, R.id.login_cl, "field 'loginCl'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogInAct target = this.target;
    // A repeat call fails here because the first call nulled this.target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLogInView = null;
    target.loginPass = null;
    target.userPrivacy = null;
    target.wechat = null;
    target.loginTvGetCodeLast = null;
    target.inputPhoneNum = null;
    target.loginViewOne = null;
    target.inputVerifyCode = null;
    target.loginTvGetCode = null;
    target.loginViewTwo = null;
    target.loginCl = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    viewUserPrivacy.setOnClickListener(null);
    viewUserPrivacy = null;
  }
}
