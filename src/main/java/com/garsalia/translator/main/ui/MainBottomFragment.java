/*
 * Shows the main screen's bottom actions, delete and share, and forwards debounced taps on either
 * one to an optional OnMainBottomListener; taps made while no listener is set are ignored.
 */
package com.garsalia.translator.main.ui;

import android.os.Bundle;
import android.view.View;

import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;

public class MainBottomFragment extends BaseFragment {

    private View deleteView;
    private View shareView;
    private OnMainBottomListener onMainBottomListener;

    public static MainBottomFragment newInstance() {
        return new MainBottomFragment();
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View v, Bundle state) {
        deleteView = v.findViewById(R.id.main_img_delete);
        shareView = v.findViewById(R.id.main_img_share);
        // Release builds hide the share control; its click listener is still attached in
        // initListener, but a GONE view receives no taps, so onShare is then never reached from
        // here.
        if (AppFlags.releaseBuild) {
            shareView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        ClickThrottle.setDebouncedClickListener(deleteView, 1000, this::onDeleteClick);
        ClickThrottle.setDebouncedClickListener(shareView, 1000, this::onShareClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_main_buttom;
    }

    private void onDeleteClick(View v) {
        if (onMainBottomListener != null) {
            onMainBottomListener.onDelete();
        }
    }

    private void onShareClick(View v) {
        if (onMainBottomListener != null) {
            onMainBottomListener.onShare();
        }
    }

    /**
     * Can be set before or after the views are bound, since the listener is read only at click
     * time.
     */
    public void setOnMainBottomFragmentListener(OnMainBottomListener listener) {
        this.onMainBottomListener = listener;
    }

    public interface OnMainBottomListener {
        void onDelete();

        void onShare();
    }
}
