/*
 * Asks the user to grant the READ_PHONE_STATE permission. initView shows a SinceLaunchDialog whose
 * confirm button opens this package's permission settings and whose cancel button only closes it.
 * onResume checks the permission on each resume; when it is granted, onResume closes the dialog
 * and posts CodeEvent(5). onDestroy closes any dialog still referenced.
 */
package com.garsalia.translator.blescan;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.utils.PermissionSettingsOpener;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.R;
import com.garsalia.ui.popup.SinceLaunchDialog;

import org.greenrobot.eventbus.EventBus;

public class BlueNotifyPermissionFragment extends BaseFragment {

    private SinceLaunchDialog permissionDialog;

    public static BlueNotifyPermissionFragment newInstance() {
        BlueNotifyPermissionFragment fragment = new BlueNotifyPermissionFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_blue_notify_permission;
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
        // The dialog is made non-cancelable. The code closes it only from the cancel button, from
        // onResume() once permission is granted, or from onDestroy().
        permissionDialog = new SinceLaunchDialog(getActivity());
        // builder() runs before show() and the setters, so the message and buttons are set on a
        // dialog that is already showing.
        permissionDialog.builder();
        permissionDialog.show();
        permissionDialog.setDialogCancelable(false);
        permissionDialog.setMessage("请在“设置-应用权限管理”中开启“小豹翻译”" +
                "的" +
                "“获取手机信息”权限，以便正常使用。");
        permissionDialog.setSureButton("去设置", this::openAppSettings);
        permissionDialog.cancel(this::onCancelClick);
    }

    private void openAppSettings(View v) {
        // Opens the settings screen for this package. A new grant is picked up by the check in
        // onResume().
        PermissionSettingsOpener.openPermissionSettings(getActivity(), "com.garsalia.translator");
    }

    private void onCancelClick(View v) {
        // Only closes the dialog and posts nothing. The field stays set, so onDestroy() calls
        // dismissDialog() on it again.
        permissionDialog.dismissDialog();
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs when the fragment first appears, not only on return from settings. A
        // permission that is already granted therefore posts CodeEvent(5) at once, and every later
        // resume while granted posts it again.
        boolean hasPermission = hasPhoneStatePermission(getActivity());
        Logger.info("BlueNotifyPersmissionFragment onResume  permission %s", hasPermission);
        if (hasPermission) {
            if (permissionDialog != null) {
                permissionDialog.dismissDialog();
                // Nulled so that onDestroy() does not dismiss the same dialog a second time.
                permissionDialog = null;
            }
            // Posted whether or not a dialog was still open.
            EventBus.getDefault().post(new UpgradeEvents.CodeEvent(5));
        }
    }

    /**
     * 检查权限
     */
    private static boolean hasPhoneStatePermission(Activity activity) {
        int hasPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE);
        // Any other result, that is PERMISSION_DENIED, counts as not granted.
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionDialog != null) {
            permissionDialog.dismissDialog();
        }
    }

    @Override
    protected void initData() {

    }
}
