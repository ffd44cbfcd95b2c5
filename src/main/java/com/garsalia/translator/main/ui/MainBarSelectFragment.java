/*
 * Shows the main toolbar's selection mode: a cancel control forwarded to an optional listener, and
 * a text reporting how many items are selected.
 */
package com.garsalia.translator.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.garsalia.translator.R;

public class MainBarSelectFragment extends BaseFragment {

    private View cancelView;
    private TextView selectView;
    private OnMainBarCancelListener cancelListener;

    public static MainBarSelectFragment newInstance() {
        return new MainBarSelectFragment();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View v, Bundle state) {
        cancelView = v.findViewById(R.id.ft_main_toolbar_tv_cancel);
        selectView = v.findViewById(R.id.ft_main_toolbar_tv_select);
    }

    @Override
    protected void initListener() {
        ClickThrottle.setDebouncedClickListener(cancelView, 1000, this::onCancelClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_main_bar_select;
    }

    /**
     * Taps arrive at most once per 1000 ms and are dropped while no listener has been set.
     */
    private void onCancelClick(View v) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }

    }

    /**
     * Fills the main_act_select format with the count as text, so 3 becomes "3" in its
     * placeholder; it needs initView to have bound selectView first.
     */
    public void setSelectCount(int count) {
        String content = String.format(getString(R.string.main_act_select), String.valueOf(count));
        selectView.setText(content);
    }

    public void setOnMainBarCancelListener(OnMainBarCancelListener listener) {
        this.cancelListener = listener;
    }


    public interface OnMainBarCancelListener {
        void onCancel();
    }
}
