/*
 * Attaches the seven views of the recording list layout to a RecordMp3ListAct and clears them
 * again on unbind. The constructor finds each view by id in source, checks its type and assigns
 * the activity field directly. Those fields therefore cannot be private in the activity. unbind
 * nulls the same seven fields. Binding has to happen on the UI thread after the layout has been
 * set.
 */
package com.dordeza.spark.activity.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dordeza.spark.R;

public class RecordMp3ListAct_ViewBinding implements Unbinder {
  private RecordMp3ListAct target;

  @UiThread
  public RecordMp3ListAct_ViewBinding(RecordMp3ListAct target, View source) {
    this.target = target;

    // A missing id or a view of a different type makes binding fail immediately rather than
    // leaving a null field.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actRecordMp3RecyclerView = Utils.findRequiredViewAsType(source, R.id.act_record_mp3_recyclerView, "field 'actRecordMp3RecyclerView'", RecyclerView.class);
    target.actRecordListImgEmpty = Utils.findRequiredViewAsType(source, R.id.act_record_list_img_empty, "field 'actRecordListImgEmpty'", ImageView.class);
    target.actRecordListTvEmpty = Utils.findRequiredViewAsType(source, R.id.act_record_list_tv_empty, "field 'actRecordListTvEmpty'", TextView.class);
    target.recordSfl = Utils.findRequiredViewAsType(source, R.id.record_sfl, "field 'recordSfl'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordMp3ListAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target means a second unbind call throws instead of nulling the fields
    // again.
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actRecordMp3RecyclerView = null;
    target.actRecordListImgEmpty = null;
    target.actRecordListTvEmpty = null;
    target.recordSfl = null;
  }
}
