/*
 * Shows the device screen with a connected or a not-connected fragment in act_my_dev_fl. The first
 * choice follows DeviceComponent.isConnected in initListeners. After that the fragment swaps on
 * EventBus ConnectionStatusEvent and on the connected fragment's disconnect callback. The
 * connected fragment is kept in bleFragment, and this activity is set as its OnDisConnectListener
 * each time it is shown.
 */
package com.garsalia.translator.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.log.Logger;
import com.garsalia.base.MyBaseAct;
import com.garsalia.ble.config.EBleConnectionStatus;
import com.garsalia.component.DeviceComponent;
import com.garsalia.event.BleEvents.ConnectionStatusEvent;
import com.garsalia.translator.R;
import com.garsalia.translator.device.fragment.MyDevConnectFragment;
import com.garsalia.translator.device.fragment.MyDevNoConnectFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的翻译棒.
 */
public class MyDevAct extends MyBaseAct implements MyDevConnectFragment.OnDisConnectListener {

    /**
     * Kept so a CONNECT_SUCCESS reuses the same connected fragment; a new not-connected fragment
     * is made on each swap.
     */
    private MyDevConnectFragment bleFragment;

    @BindView(R.id.act_my_dev_fl)
    FrameLayout actMyDevFl;

    @Override
    protected void initView() {
    }

    @Override
    protected void initListeners() {
        if (DeviceComponent.getInstance().isConnected()) {
            bleFragment = MyDevConnectFragment.newInstance();
            replaceFragment(bleFragment, R.id.act_my_dev_fl);
            // Registers this activity so the fragment's disconnect leads to onDisconnect.
            if (null != bleFragment)
                bleFragment.setOnDisConnectListener(this);
        } else {
            replaceFragment(MyDevNoConnectFragment.newInstance(), R.id.act_my_dev_fl);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mydev;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
        // Registration is needed for onMessageEvent to receive connection status events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionStatusEvent event) {
        EBleConnectionStatus status = event.getStatus();
        Logger.log("[我的翻译棒] ble 连接状态 status: " + event.getStatus());
        // Dismissed, failed and refused all show the not-connected fragment; any other status
        // leaves the screen as it is.
        switch (status) {
            case CONNECT_DISMISS:
            case CONNECT_FAILED:
            case CONNECT_REFUSED:
                replaceFragment(MyDevNoConnectFragment.newInstance(), R.id.act_my_dev_fl);
                break;
            case CONNECT_SUCCESS:
                // Created only if initListeners found no connection.
                if (null == bleFragment)
                    bleFragment = MyDevConnectFragment.newInstance();
                replaceFragment(bleFragment, R.id.act_my_dev_fl);
                if (null != bleFragment)
                    bleFragment.setOnDisConnectListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDisconnect() {
        // Called from the connected fragment; it shows a new not-connected fragment without
        // waiting for a status event.
        replaceFragment(MyDevNoConnectFragment.newInstance(), R.id.act_my_dev_fl);
    }
}
