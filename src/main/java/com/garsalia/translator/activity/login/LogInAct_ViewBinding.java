/*
 * ButterKnife binding for LogInAct. The constructor finds each annotated view in the source view
 * by id and assigns it, cast to its type, to the matching package-private field on the activity.
 * unbind clears the target reference and every one of those fields, so the views are released once
 * the activity is done with them.
 */
package com.garsalia.translator.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;
import com.garsalia.ui.button.BtnLogInView;

public class LogInAct_ViewBinding implements Unbinder {
  private LogInAct target;

  public LogInAct_ViewBinding(LogInAct target, View source) {
    this.target = target;

    target.loginTvErrorNetwork = Utils.findRequiredViewAsType(source, R.id.login_tv_error_network, "field 'loginTvErrorNetwork'", TextView.class);
    target.errorInfo = Utils.findRequiredViewAsType(source, R.id.login_tv_error, "field 'errorInfo'", TextView.class);
    target.SkipLogin = Utils.findRequiredViewAsType(source, R.id.login_tv_login_no, "field 'SkipLogin'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.wechat = Utils.findRequiredViewAsType(source, R.id.wechat, "field 'wechat'", ImageView.class);
    // The cast to the custom BtnLogInView means the view with id login in the layout has to be
    // that class, or binding throws.
    target.btnLogInView = Utils.findRequiredViewAsType(source, R.id.login, "field 'btnLogInView'", BtnLogInView.class);
    target.inputPhoneNum = Utils.findRequiredViewAsType(source, R.id.input_phone_num, "field 'inputPhoneNum'", EditText.class);
    target.inputVerifyCode = Utils.findRequiredViewAsType(source, R.id.input_verify_code, "field 'inputVerifyCode'", EditText.class);
    target.loginTvGetCode = Utils.findRequiredViewAsType(source, R.id.login_tv_getCode, "field 'loginTvGetCode'", TextView.class);
    // Field and id names differ here: audioCode is bound from login_tv_getCode_last, and SkipLogin
    // above from login_tv_login_no. Search by id when editing the layout.
    target.audioCode = Utils.findRequiredViewAsType(source, R.id.login_tv_getCode_last, "field 'audioCode'", TextView.class);
    target.privacy = Utils.findRequiredViewAsType(source, R.id.user_privacy, "field 'privacy'", TextView.class);
    target.userPrivacy = Utils.findRequiredViewAsType(source, R.id.login_act_user, "field 'userPrivacy'", TextView.class);

  }

  @Override
  public void unbind() {
    LogInAct target = this.target;
    // The target is cleared first, so a second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginTvErrorNetwork = null;
    target.errorInfo = null;
    target.SkipLogin = null;
    target.logo = null;
    target.wechat = null;
    target.btnLogInView = null;
    target.inputPhoneNum = null;
    target.inputVerifyCode = null;
    target.loginTvGetCode = null;
    target.audioCode = null;
    target.privacy = null;
    target.userPrivacy = null;

  }
}
