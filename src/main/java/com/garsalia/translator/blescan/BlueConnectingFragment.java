/*
 * Shown while the app connects to the bound BLE device. initView only finds the Lottie view, which
 * initData relies on. initData starts a looping connect animation and passes the bound device info
 * from the user config to BleConnectManager as the address.
 */
package com.garsalia.translator.blescan;

import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.log.Logger;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.translator.R;

/**
 * <pre>
 *     desc   : 绑定了设备, 正在蓝牙连接中
 * </pre>
 */
public class BlueConnectingFragment extends BaseFragment {

    private LottieAnimationView animationView;

    public static BlueConnectingFragment newInstance() {
        BlueConnectingFragment fragment = new BlueConnectingFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_blue_connet_ing;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("[蓝牙连接中] fragment onCreate ");
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        animationView = rootView.findViewById(R.id.fg_scan_tv_animation);
    }

    @Override
    protected void initData() {
        // 开始执行蓝牙连接动画
        animationView.setAnimation("act_scan_connect_ing.json");
        // INFINITE makes the clip repeat with no end; nothing in this fragment stops it.
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.playAnimation();
        // 开始执行连接蓝牙
        UserConfigInfo userConfig = UserConfigComponent.getInstance().getUserConfig();
        Logger.info("[蓝牙连接中] 设备的mac 地址是: " + userConfig.getBindDeviceInfo());
        // The value logged above as the MAC address is the one connected to; the result of the
        // connection is not handled in this class.
        BleConnectManager.getInstance().connectAddress(userConfig.getBindDeviceInfo());
    }
}
