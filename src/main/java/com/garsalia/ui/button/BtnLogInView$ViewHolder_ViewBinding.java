/*
 * Looks up the login button's three child views by id and stores them in the holder's fields, then
 * clears them again on unbind. The constructor does every lookup at once, and a missing id or
 * wrong view type makes it throw.
 */
package com.garsalia.ui.button;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

public class BtnLogInView$ViewHolder_ViewBinding implements Unbinder {
    private BtnLogInView.ViewHolder target;

    public BtnLogInView$ViewHolder_ViewBinding(BtnLogInView.ViewHolder target, View source) {
        this.target = target;

        target.viewLoginBtnTv = Utils.findRequiredViewAsType(source, R.id.view_login_btn_tv, "field 'viewLoginBtnTv'", TextView.class);
        target.viewLoginBtnProgress = Utils.findRequiredViewAsType(source, R.id.view_login_btn_progress, "field 'viewLoginBtnProgress'", ProgressBar.class);
        target.viewLoginBtnLl = Utils.findRequiredViewAsType(source, R.id.view_login_btn_ll, "field 'viewLoginBtnLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BtnLogInView.ViewHolder target = this.target;
        // Clearing target before nulling the fields makes a second unbind throw instead of
        // silently repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewLoginBtnTv = null;
        target.viewLoginBtnProgress = null;
        target.viewLoginBtnLl = null;
    }
}
