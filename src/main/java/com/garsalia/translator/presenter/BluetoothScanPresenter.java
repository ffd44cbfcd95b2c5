/*
 * Presents the Bluetooth scan screen. It loads the app configuration, chooses which of the
 * repository's tab fragments to show from the Bluetooth and device-binding state, and handles the
 * skip button and a permission result. attach must run before loadAppConfig's error path,
 * checkBluetoothState, showFragment and bindScanButton, because they read the activity, container
 * id and fragment list it stores. Permission outcomes are broadcast over EventBus as count events
 * rather than returned.
 */
package com.garsalia.translator.presenter;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.utils.AssetReader;
import com.google.gson.Gson;
import com.dordeza.lib_ble.baseble.BleManager;
import com.dordeza.lib_ble.baseble.core.DeviceMirror;
import com.dordeza.lib_des.DesCipher;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.bean.AppConfigBean;
import com.garsalia.bean.AppInfoBean;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.activity.BluetoothScanActivity;
import com.garsalia.translator.contract.AppConfigContract;
import com.garsalia.translator.network.ScanActivityRepository;

import java.util.List;

/**
 * 蓝牙扫描页面
 */
public class BluetoothScanPresenter {
    private AppConfigContract.AppConfigView view;
    private ScanActivityRepository repository;
    private List<Fragment> fragments;
    private BluetoothScanActivity activity;
    private int containerId;

    public BluetoothScanPresenter(ScanActivityRepository repository, AppConfigContract.AppConfigView view) {
        this.repository = repository;
        this.view = view;
    }

    /**
     * 加载应用配置
     */
    public void loadAppConfig(BluetoothScanActivity activity) {
        // The error path reads the activity stored by attach, not the method's parameter.
        repository.getAppConfig(new AppConfigContract.AppConfigPresenter.AppConfigCallback() {
            @Override
            public void onAppInfoLoaded(AppInfoBean data) {
                String configInfo = data.getResult();
                // 解码
                String decodeConfig = new DesCipher().decrypt(configInfo, "DES_KEY_PLACEHOLDER");
                saveAppConfig(decodeConfig);
            }

            @Override
            public void onAppInfoError(Throwable throwable) {
                Logger.log("[mainAct] 服务端配置获取失败" + throwable.getMessage());
                // On failure the last stored APP_CONFIG string is used, or the bundled
                // app_config.json asset when nothing is stored.
                String defValue = AssetReader.readAsset(activity, "app_config.json");
                String appConfig = PrefsManager.getInstance().getPrefs().getString("APP_CONFIG", defValue);
                saveAppConfig(appConfig);
            }
        });
    }

    /**
     * 保存应用配置
     */
    private void saveAppConfig(String appConfig) {
        Gson gson = new Gson();
        try {
            // The raw string is stored only after it parses, so a malformed payload leaves the
            // earlier stored config in place; parse errors are only logged.
            AppConfigBean result = gson.fromJson(appConfig, AppConfigBean.class);
            AppConfigComponent.getInstance().getConfig().setAppConfig(result);
            PrefsManager.getInstance().getPrefs().putString("APP_CONFIG", appConfig);
        } catch (Exception e) {
            Logger.log("[mainAct] 服务端配置解析异常:" + e.getMessage());
        }
    }

    /**
     * 绑定
     */
    public void attach(BluetoothScanActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        this.fragments = repository.getTabFragments(activity);
    }

    /**
     * 检查蓝牙状态
     */
    public void checkBluetoothState() {
        // With Bluetooth off, fragment 0 is shown. With Bluetooth on and no bound device, fragment
        // 1 is shown. With a bound device, the connect timeout is set to 5000 ms and fragment 4 is
        // shown.
        if (!BleManager.getInstance().isBluetoothEnabled()) { //如果系统蓝牙未开启
            showFragment(0);
        } else {
            UserConfigInfo userConfig = UserConfigComponent.getInstance().getUserConfig(); //获取用户的配置对象
            Logger.log("[扫描蓝牙设备]设备的mac 地址是: " + userConfig.getBindDeviceInfo()); //打印绑定设备的mac地址
            if (userConfig.getBindDeviceInfo().isEmpty()) {
                showFragment(1);
            } else {
                BleManager.getConfig().setConnectTimeout(5000);
                showFragment(4);
            }
        }
    }

    /**
     * 显示扫描蓝牙界面的碎片
     */
    public void showFragment(int status) {
        Logger.log("[扫描蓝牙设备]显示碎片的状态 status:" + status);
        // Status 3 and statuses 5 to 14 show the retry state; all other statuses show the empty
        // state.
        if (status == 3 || (status >= 5 && status <= 14)) { //如果碎片状态等于 3 或 状态大于等于5 且 状态 小于等于 14
            view.showRetry();
        }
        else {
            view.showEmpty();
        }
        FragmentTransaction beginTransaction = activity.getSupportFragmentManager().beginTransaction();
        // status indexes the fragment list directly, so the list must hold an entry for every
        // status used, up to 14.
        beginTransaction.replace(containerId, fragments.get(status));
        beginTransaction.commit();
    }

    /**
     * 检查系统支持性
     */
    public void checkSupport() {
        // A missing location permission only shows the dialog; nothing else is blocked here.
        boolean hasLocation = repository.hasLocationPermission();
        if (!hasLocation) {
            view.showLocationServiceDialog();
        }
    }

    /**
     * 绑定扫描按钮
     */
    public void bindScanButton() {
        ClickThrottle.setDebouncedClickListener(activity.getSkipView(), 1000L, (view) -> stopScan(view));
    }

    /**
     * 停止扫描
     */
    private void stopScan(View view) {
        // The stored address and mirror are cleared before disconnecting, then loading is hidden.
        BleConnectManager.getInstance().setDeviceAddress(null);
        BleConnectManager.getInstance().setDeviceMirror((DeviceMirror) null);
        BleConnectManager.getInstance().disconnect();
        this.view.hideLoading();
    }

    /**
     * 处理权限请求结果
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) { //如果权限请求码等于 123
            // Only request code 123 is handled, and an empty result counts as denied. The outcome
            // goes out as CountEvent 1 when granted and 2 when denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意读取手机信息权限
                Logger.log("同意读取手机信息权限");
                org.greenrobot.eventbus.EventBus.getDefault().post(new UpgradeEvents.CountEvent(1));
            } else {
                Logger.log("拒接读取手机信息权限");
                org.greenrobot.eventbus.EventBus.getDefault().post(new UpgradeEvents.CountEvent(2));
            }
        }
    }
}
