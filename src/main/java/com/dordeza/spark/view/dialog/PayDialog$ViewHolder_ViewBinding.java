/*
 * Fills the nine view fields of PayDialog.ViewHolder by id when ButterKnife.bind runs in the
 * holder's constructor, and nulls them in unbind. Every lookup is required: a missing id or a view
 * of another type throws IllegalStateException whose message names the quoted field. The card
 * comes from dialog_command_card, the same id the other dialogs bind, so the pay layout must
 * define it too.
 */
package com.dordeza.spark.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class PayDialog$ViewHolder_ViewBinding implements Unbinder {
  private PayDialog.ViewHolder holder;

  @UiThread
  public PayDialog$ViewHolder_ViewBinding(PayDialog.ViewHolder holder, View source) {
    this.holder = holder;

    holder.title = Utils.findRequiredViewAsType(source, R.id.dialog_pay_title_tv, "field 'title'", TextView.class);
    holder.date = Utils.findRequiredViewAsType(source, R.id.dialog_pay_tv_date, "field 'date'", TextView.class);
    // time binds dialog_pay_tv_date_time, not dialog_pay_tv_date. Swapping them would put
    // setDateTime's text in the other view.
    holder.time = Utils.findRequiredViewAsType(source, R.id.dialog_pay_tv_date_time, "field 'time'", TextView.class);
    holder.msg = Utils.findRequiredViewAsType(source, R.id.dialog_pay_content, "field 'msg'", TextView.class);
    holder.sure = Utils.findRequiredViewAsType(source, R.id.dialog_pay_btn, "field 'sure'", TextView.class);
    holder.imageView = Utils.findRequiredViewAsType(source, R.id.dialog_pay_title_img, "field 'imageView'", ImageView.class);
    holder.imageViewcancel = Utils.findRequiredViewAsType(source, R.id.dialog_pay_title_img_cancel, "field 'imageViewcancel'", ImageView.class);
    holder.cardView = Utils.findRequiredViewAsType(source, R.id.dialog_command_card, "field 'cardView'", CardView.class);
    holder.buttonOne = Utils.findRequiredViewAsType(source, R.id.dialog_pay_btn_one, "field 'buttonOne'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind works once: the holder reference is cleared before the fields, so a second call finds
    // null and throws.
    PayDialog.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.title = null;
    holder.date = null;
    holder.time = null;
    holder.msg = null;
    holder.sure = null;
    holder.imageView = null;
    holder.imageViewcancel = null;
    holder.cardView = null;
    holder.buttonOne = null;
  }
}
