/*
 * Fetches the remote app config and builds the pages of the Bluetooth scan screen. getTabFragments
 * also stores the activity that hasLocationPermission checks against, so getTabFragments has to be
 * called before hasLocationPermission.
 */
package com.garsalia.translator.network;

import androidx.fragment.app.Fragment;

import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.welnonix.lib_base.util.PermissionUtils;
import com.garsalia.base.AppEnvironment;
import com.garsalia.bean.AppInfoBean;
import com.garsalia.translator.activity.BluetoothScanActivity;
import com.garsalia.translator.contract.AppConfigContract;
import com.garsalia.translator.blescan.BlueActivatedFragment;
import com.garsalia.translator.blescan.BlueConnectingFragment;
import com.garsalia.translator.blescan.BlueDeviceListFragment;
import com.garsalia.translator.blescan.BlueNotifyAlertFragment;
import com.garsalia.translator.blescan.BlueNotifyChinaFragment;
import com.garsalia.translator.blescan.BlueNotifyChinaFragment2;
import com.garsalia.translator.blescan.BlueNotifyErrorChinaFragment;
import com.garsalia.translator.blescan.BlueNotifyErrorFragment;
import com.garsalia.translator.blescan.BlueNotifyLockedFragment;
import com.garsalia.translator.blescan.BlueNotifyPermissionFragment;
import com.garsalia.translator.blescan.BlueNotifySuccessFragment;
import com.garsalia.translator.blescan.BlueScanCloseFragment;
import com.garsalia.translator.blescan.BlueScanIngFragment;
import com.garsalia.translator.blescan.BlueScanSuccessFragment;
import com.garsalia.translator.blescan.BlueScanSuccessFragment2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScanActivityRepository implements AppConfigContract.AppConfigPresenter {


    /**
     * Set only by getTabFragments; null before that call.
     */
    private BluetoothScanActivity scanActivity;

    @Override
    public void getAppConfig(AppConfigCallback callback) {
        // Sends the same type and release parameters as the app version check. Success and error
        // go straight to the callback.
        XRetrofit.getInstance().setHeaders(AppEnvironment.getHeaders()).setBaseUrl("https://api.service.example:5002").get(AppInfoBean.class, "v1/api/app/config", new ResultCallback<AppInfoBean>() {

            @Override
            public void fillParams(Map<String, String> params) {
                params.put("type","android");
                params.put("release", "1.2.7");
            }

            @Override
            public void onSuccess(AppInfoBean bean) {
                callback.onAppInfoLoaded(bean);

            }

            @Override
            public void onError(Throwable e1) {
                callback.onAppInfoError(e1);
            }
        });
    }



    /**
     * Returns fifteen new fragments on each call, in a fixed order from BlueScanCloseFragment at
     * position 0 to BlueNotifySuccessFragment at 14. Inserting or reordering a page shifts the
     * position of every page after it.
     */
    public List<Fragment> getTabFragments(BluetoothScanActivity activity){
        this.scanActivity = activity;
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(BlueScanCloseFragment.newInstance());
        fragments.add(BlueScanIngFragment.newInstance());
        fragments.add(BlueDeviceListFragment.newInstance());
        fragments.add(BlueScanSuccessFragment2.newInstance());
        fragments.add(BlueConnectingFragment.newInstance());
        fragments.add(BlueScanSuccessFragment.newInstance());
        fragments.add(BlueNotifyErrorFragment.newInstance());
        fragments.add(BlueNotifyChinaFragment.newInstance());
        fragments.add(BlueNotifyChinaFragment2.newInstance());
        fragments.add(BlueNotifyPermissionFragment.newInstance());
        fragments.add(BlueActivatedFragment.newInstance());
        fragments.add(BlueNotifyLockedFragment.newInstance());
        fragments.add(BlueNotifyAlertFragment.newInstance());
        fragments.add(BlueNotifyErrorChinaFragment.newInstance());
        fragments.add(BlueNotifySuccessFragment.newInstance());
        return fragments;
    }

    public boolean hasLocationPermission() {
        // Checks against the activity stored by getTabFragments.
        return PermissionUtils.hasLocationPermission(scanActivity);
    }
}
