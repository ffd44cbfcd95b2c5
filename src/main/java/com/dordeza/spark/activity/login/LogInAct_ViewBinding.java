/*
 * Looks up every view the login activity uses in the inflated layout by resource id, stores each
 * one into the activity's fields, and attaches a debounced click listener to the privacy text that
 * calls the activity's onViewClicked. The constructor does all of this at once on the UI thread.
 * unbind undoes it by nulling each field and detaching that listener. The target reference doubles
 * as the bound/unbound flag, so unbind works once and a second call throws.
 */
package com.dordeza.spark.activity.login;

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
  private LogInAct target;

  /**
   * Keeps the privacy view apart from target.userPrivacy so unbind can still reach it to remove
   * the listener after the activity's fields are nulled.
   */
  private View userPrivacyView;

  @UiThread
  public LogInAct_ViewBinding(LogInAct target, View view) {
    this.target = target;

    // Each required lookup throws IllegalStateException if the id is absent or the view is not of
    // the given class. The quoted text names the field in that message, so a layout mismatch fails
    // here at bind time instead of as a later NullPointerException.
    target.loginTvErrorNetwork = Utils.findRequiredViewAsType(view, R.id.login_tv_error_network, "field 'loginTvErrorNetwork'", TextView.class);
    target.loginTvWellCome = Utils.findRequiredViewAsType(view, R.id.login_tv_WellCome, "field 'loginTvWellCome'", TextView.class);
    target.loginTvAI = Utils.findRequiredViewAsType(view, R.id.login_tv_AI, "field 'loginTvAI'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(view, R.id.logo, "field 'logo'", ImageView.class);
    target.loginTvError = Utils.findRequiredViewAsType(view, R.id.login_tv_error, "field 'loginTvError'", TextView.class);
    target.loginTvWechat = Utils.findRequiredViewAsType(view, R.id.login_tv_wechat, "field 'loginTvWechat'", TextView.class);
    // The untyped lookup returns a plain View with no class check, so any view type at this id is
    // accepted.
    target.loginViewWechat1 = Utils.findRequiredView(view, R.id.login_view_wechat_1, "field 'loginViewWechat1'");
    target.loginViewWechat2 = Utils.findRequiredView(view, R.id.login_view_wechat_2, "field 'loginViewWechat2'");
    target.btnLogInView = Utils.findRequiredViewAsType(view, R.id.login, "field 'btnLogInView'", BtnLogInView.class);
    // The description names both the field and the click method because this one view serves both,
    // and a missing id reports both uses.
    View privacyView = Utils.findRequiredView(view, R.id.user_privacy, "field 'userPrivacy' and method 'onViewClicked'");
    // castView reuses the view just found instead of searching again and only checks that it is a
    // TextView.
    target.userPrivacy = Utils.castView(privacyView, R.id.user_privacy, "field 'userPrivacy'", TextView.class);
    userPrivacyView = privacyView;
    // The debouncing listener ignores further clicks until it re-enables itself, so a fast double
    // tap calls onViewClicked only once.
    privacyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.tv_User = Utils.findRequiredViewAsType(view, R.id.login_act_user, "field 'tv_User'", TextView.class);
    target.wechat = Utils.findRequiredViewAsType(view, R.id.wechat, "field 'wechat'", ImageView.class);
    target.loginTvGetCodeLast = Utils.findRequiredViewAsType(view, R.id.login_tv_getCode_last, "field 'loginTvGetCodeLast'", TextView.class);
    target.inputPhoneNum = Utils.findRequiredViewAsType(view, R.id.input_phone_num, "field 'inputPhoneNum'", EditText.class);
    target.loginViewOne = Utils.findRequiredView(view, R.id.login_view_one, "field 'loginViewOne'");
    target.inputVerifyCode = Utils.findRequiredViewAsType(view, R.id.input_verify_code, "field 'inputVerifyCode'", EditText.class);
    target.loginTvGetCode = Utils.findRequiredViewAsType(view, R.id.login_tv_getCode, "field 'loginTvGetCode'", TextView.class);
    target.logInNo = Utils.findRequiredViewAsType(view, R.id.login_tv_login_no, "field 'logInNo'", TextView.class);
    target.Tvcode = Utils.findRequiredViewAsType(view, R.id.login_tv_code, "field 'Tvcode'", TextView.class);
    target.loginViewTwo = Utils.findRequiredView(view, R.id.login_view_two, "field 'loginViewTwo'");
    target.loginCl = Utils.findRequiredViewAsType(view, R.id.login_cl, "field 'loginCl'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local lets the null check and the clearing use the same reference.
    // Setting the field to null makes any later call hit the exception.
    LogInAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginTvErrorNetwork = null;
    target.loginTvWellCome = null;
    target.loginTvAI = null;
    target.logo = null;
    target.loginTvError = null;
    target.loginTvWechat = null;
    target.loginViewWechat1 = null;
    target.loginViewWechat2 = null;
    target.btnLogInView = null;
    target.userPrivacy = null;
    target.tv_User = null;
    target.wechat = null;
    target.loginTvGetCodeLast = null;
    target.inputPhoneNum = null;
    target.loginViewOne = null;
    target.inputVerifyCode = null;
    target.loginTvGetCode = null;
    target.logInNo = null;
    target.Tvcode = null;
    target.loginViewTwo = null;
    target.loginCl = null;

    // Removing the listener drops the anonymous class's captured reference to the activity, so the
    // view no longer holds it alive.
    userPrivacyView.setOnClickListener(null);
    userPrivacyView = null;
  }
}
