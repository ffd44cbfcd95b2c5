/*
 * Runs the Bluetooth device scan flow, with BluetoothScanPresenter holding the logic and this
 * activity acting as its view and as an EventBus subscriber. initView registers on the bus, builds
 * the presenter and resets the BleManager config. initListeners starts BluetoothLeService and
 * drives the presenter's setup and checks. CodeEvent codes go to presenter.showFragment,
 * connection results become further CodeEvents or cleanup, and CancelEvent moves on to MainAct.
 * The activity unregisters in onDestroy and ignores the back key.
 */
package com.garsalia.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.log.Logger;
import com.dordeza.lib_ble.baseble.BleManager;
import com.garsalia.base.MyBaseAct;
import com.garsalia.ble.config.EBleConnectionStatus;
import com.garsalia.commond.HttpLog;
import com.garsalia.commond.LogHelper;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.event.BleEvents.ConnectionStatusEvent;
import com.garsalia.event.BleEvents.MtuEvent;
import com.garsalia.event.UpgradeEvents.CancelEvent;
import com.garsalia.event.UpgradeEvents.CodeEvent;
import com.garsalia.server.BluetoothLeService;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.AppConfigContract;
import com.garsalia.translator.network.ScanActivityRepository;
import com.garsalia.translator.presenter.BluetoothScanPresenter;
import com.garsalia.ui.command.CommandDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BluetoothScanActivity extends MyBaseAct implements AppConfigContract.AppConfigView {
    @BindView(R.id.act_scan_tv_skip)
    TextView actScanTvSkip;

    @BindView(R.id.act_scan_frame)
    FrameLayout actScanFrame;
    /**
     * Kept so that showLocationServiceDialog can tell whether a dialog is already on screen and
     * avoid stacking a second one.
     */
    private CommandDialog gpsDialog;
    private BluetoothScanPresenter presenter;

    /**
     * Returns the bound skip view, which is null until ButterKnife.bind has run in onCreate.
     */
    public TextView getSkipView() {
        return actScanTvSkip;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blue_scan;
    }

    @Override
    protected void initView() {
        Logger.log("[扫描界面] onCreate ");
        // This registration pairs with the unregister in onDestroy. Every subscriber below
        // dereferences presenter, which is assigned on the next line of this same method.
        EventBus.getDefault().register(this);
        presenter = new BluetoothScanPresenter(new ScanActivityRepository(), this);
        Logger.log("[扫描界面] 蓝牙相关配置修改 ");
        BleManager.getInstance().setConfig(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initListeners() {
        startService(new Intent(this, BluetoothLeService.class));
        presenter.loadAppConfig(this);
        // The presenter is given this activity and the act_scan_frame container id before the
        // state, support and scan-button steps that follow.
        presenter.attach(this, R.id.act_scan_frame);
        presenter.checkBluetoothState();
        presenter.checkSupport();
        presenter.bindScanButton();
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MtuEvent event) {
        // An MTU value of 0 or 1 re-runs the Bluetooth state check; any other value is ignored.
        if (event.getMtu() == 0) {
            presenter.checkBluetoothState();
        } else if (event.getMtu() == 1) {
            presenter.checkBluetoothState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeEvent status) {
        Logger.log("[扫描界面] 需要显示碎片的状态 status: " + status.getCode());
        // The code is passed on unchanged. This class posts 1 on failure and 3 on success, and
        // BleInstructionsAct posts 2.
        presenter.showFragment(status.getCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionStatusEvent connectionEvent) {

        EBleConnectionStatus status = connectionEvent.getStatus();
        Logger.log("[扫描界面] ble 连接状态 status: " + connectionEvent.getStatus());
        // Any status other than the three cases below only produces the log line above.
        switch (status) {
            case CONNECT_SUCCESS:
                // Success is turned back into CodeEvent 3, which this class's own CodeEvent
                // subscriber then hands to presenter.showFragment.
                EventBus.getDefault().post(new CodeEvent(3));
                break;
            case CONNECT_FAILED:
                // Failure shows code 1 the same way. It then resets the BleManager config to 0, as
                // initView does, reports BLE_CONNECT_ERROR and stops the connection.
                EventBus.getDefault().post(new CodeEvent(1));
                LogHelper.logEvent("searchdevice_connect_device_timeover");
                BleManager.getInstance().setConfig(0);
                HttpLog.getInstance().logError("BLE", HttpLog.HttpErrorEnum.BLE_CONNECT_ERROR);
                BluetoothLeService.stopBleConnect();
                break;
            case CONNECT_REFUSED:
                // A refused connection posts no CodeEvent. It resets the config, reports
                // BLE_REFUSED, overwrites the stored BindDeviceInfo so the old device is
                // forgotten, and stops the connection.
                LogHelper.logEvent("searchdevice_bind_device_failure");
                BleManager.getInstance().setConfig(0);
                HttpLog.getInstance().logError("BLE", HttpLog.HttpErrorEnum.BLE_REFUSED);
                Logger.log("[扫描蓝牙设备] fragment 清除之前的mac 地址");
                UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.BindDeviceInfo, "");
                BluetoothLeService.stopBleConnect();
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CancelEvent status) {
        // A cancel takes the same path as hideLoading: it opens MainAct and closes this screen.
        hideLoading();
    }

    @Override
    public void showLocationServiceDialog() {
        // Returns early while an earlier dialog is still showing, so repeated calls show at most
        // one dialog.
        if (gpsDialog != null && gpsDialog.isShowing()) return;
        gpsDialog = new CommandDialog(this);
        gpsDialog.builder();
        gpsDialog.setMessage(getResString(R.string.ble_need_gps))
                .setSureButton(getResString(R.string.sure), view -> openLocationSettings(view)).show();
    }

    private void openLocationSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location settings screen with request code 0.
        startActivityForResult(intent, 0);
    }

    @Override
    public void hideLoading() {
        // Despite its name, this leaves the scan flow: it opens MainAct and finishes this
        // activity.
        openActivity(MainAct.class);
        finish();
    }

    @Override
    public void showEmpty() {
        // showEmpty reveals the skip view. showRetry below hides it with INVISIBLE, which keeps
        // its space in the layout.
        actScanTvSkip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRetry() {
        actScanTvSkip.setVisibility(View.INVISIBLE);
    }



    @Override
    public void onRequestPermissionsResult(int key, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(key, permissions, grantResults);
        // The presenter receives the permission result after the base class has handled it.
        presenter.onPermissionResult(key, permissions, grantResults);

    }

    /**
     * The back key is consumed with no action, so it never closes the scan screen.
     */
    @Override
    public void onBackPressed() {
        //不要调用 super.onBackPressed();
    }
}
