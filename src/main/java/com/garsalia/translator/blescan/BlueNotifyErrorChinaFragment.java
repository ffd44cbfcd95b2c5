/*
 * Error screen without animation. Its button posts CodeEvent(5) with no connection check, and its
 * second view opens a KefuDialog that closes through its own confirm button.
 */
package com.garsalia.translator.blescan;

import android.os.Bundle;
import android.view.View;

import com.welnonix.lib_base.base.BaseFragment;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.R;
import com.garsalia.ui.dialog.kefu.KefuDialog;

import org.greenrobot.eventbus.EventBus;

public class BlueNotifyErrorChinaFragment extends BaseFragment {


    public static BlueNotifyErrorChinaFragment newInstance() {
        BlueNotifyErrorChinaFragment fragment = new BlueNotifyErrorChinaFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_blue_notify_error_china;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        rootView.findViewById(R.id.scan_notify_error_btn).setOnClickListener(v ->{
            // Each tap posts a new event, so repeated taps post it repeatedly.
            EventBus.getDefault().post(new UpgradeEvents.CodeEvent(5));
        });

        rootView.findViewById(R.id.scan_notify_error_tv_kefu).setOnClickListener(v -> {
            // A new dialog is built on every tap. Its confirm listener is set after show() and
            // dismisses that same instance.
            final KefuDialog dialog = new KefuDialog(getActivity());
            dialog.builder().show();
            dialog.setSure(v1 -> dialog.dismissDialog());
        });
    }

    @Override
    protected void initData() {

    }
}
