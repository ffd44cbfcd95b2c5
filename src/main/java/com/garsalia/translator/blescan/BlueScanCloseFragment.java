/*
 * Shows the screen for when Bluetooth is off, with one button that sends the platform request to
 * enable the Bluetooth adapter. The listener is attached in initData, which relies on initView
 * having already looked up the button.
 */
package com.garsalia.translator.blescan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.garsalia.translator.R;

public class BlueScanCloseFragment extends BaseFragment {


    private Button settingButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_blue_scan_close;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        settingButton = view.findViewById(R.id.fg_scan_btn_setting);
    }

    @Override
    protected void initData() {
        // Debounced to a 1000 ms window, so taps within one second start at most one request.
        ClickThrottle.setDebouncedClickListener(settingButton, 1000, this::onSettingClick);
    }

    private void onSettingClick(View v){
        // The action string is the platform's Bluetooth enable request, so the system asks the
        // user to turn Bluetooth on.
        startActivity(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"));
    }

    public static BlueScanCloseFragment newInstance() {
        BlueScanCloseFragment fragment = new BlueScanCloseFragment();
        return fragment;
    }



}
