/*
 * Shows the connected-device screen: battery state, device settings, firmware update prompts,
 * renaming and unbinding. SettingPresenter, built in initData, does the work and calls back into
 * the AppUpdateView methods here. initData therefore has to run before initListener, which asks
 * the presenter to refresh the battery, show the settings and check for updates. The BLE
 * dispatcher and DeviceComponent call onState, onBatteryLevelChanged and onResult, and each of
 * these hands control back to the presenter. Unbinding is reported outward through
 * OnDisConnectListener. A ready update package opens DevUpdateAct with the file paths in a Bundle.
 */
package com.garsalia.translator.device.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.timer.DelayTimer;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.network.NetworkMonitor;
import com.welnonix.lib_base.view.dialog.IosSheetDialog;
import com.welnonix.lib_base.view.dialog.LoadingDialog;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.welnonix.lib_base.view.ui.CenterTextView;
import com.garsalia.bean.GetAppVersionBean;
import com.garsalia.ble.command.BleCommandDispatcher;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.DevUpdateAct;
import com.garsalia.translator.contract.AppUpdateContract;
import com.garsalia.translator.network.FirmwarePresenter;
import com.garsalia.translator.presenter.SettingPresenter;
import com.garsalia.ui.command.CommandDialog;
import com.garsalia.ui.dialog.changename.ChangeNameDialog;

import java.io.File;

public class MyDevConnectFragment extends BaseFragment implements BleCommandDispatcher.OnConnectListener,
        BleCommandDispatcher.OnStateListener, DeviceComponent.DeviceInfoListener, AppUpdateContract.AppUpdateView {

    private View headerView ;
    private ConstraintLayout powerLayout;
    private TextView titleText;
    private TextView powerText;
    private CenterTextView powerMsgText;
    private ImageView powerImage ;
    private View bindButton;
    private RecyclerView deviceList;

    /**
     * Kept so onResult can dismiss the rename dialog once the result arrives; null until onCancel
     * first opens it.
     */
    private ChangeNameDialog renameDialog;
    /**
     * Both update dialogs are held in fields so that a second callback, arriving while one is
     * showing, returns early instead of stacking another dialog on top.
     */
    private CommandDialog newVersionDialog;
    private CommandDialog upToDateDialog;
    /**
     * onInstallStart creates this only when it is null. onInstallEnd dismisses and clears it when
     * it is showing, so the next install builds a new dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * Optional; set by the owner through setOnDisConnectListener and null-checked before the
     * unbind flow uses it.
     */
    private OnDisConnectListener disconnectListener;
    private SettingPresenter presenter;

    public static MyDevConnectFragment newInstance() {
        return new MyDevConnectFragment();
    }

    /**
     * Null until initView has run.
     */
    public RecyclerView getDeviceList(){
        return deviceList;
    }

    @Override
    protected void initData() {
        presenter = new SettingPresenter(this, new FirmwarePresenter());
        // Registers this fragment as a listener. onState, onBatteryLevelChanged and onResult reach it
        // through these registrations.
        BleCommandDispatcher.getInstance().setOn0x25Listener(this);
        DeviceComponent.getInstance().setOnDevInfoListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_my_dev_connect;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        headerView = view.findViewById(R.id.act_main_draw_heard_img);
        titleText = view.findViewById(R.id.title_tv);
        powerText = view.findViewById(R.id.dev_act_tv_power);
        powerLayout = view.findViewById(R.id.dev_ll_power);
        powerMsgText = view.findViewById(R.id.dev_act_tv_power_msg);
        deviceList = view.findViewById(R.id.fg_dev_connect_ry);
        powerImage = view.findViewById(R.id.dev_act_power_img);
        bindButton = view.findViewById(R.id.act_dev_btn_bing);
    }

    @Override
    protected void initListener() {
        // A header tap closes the host activity; the 1000 ms debounce keeps a double tap from
        // firing twice.
        ClickThrottle.setDebouncedClickListener(headerView, 1000L, view -> getActivity().finish());
        presenter.refreshBattery(this);
        presenter.showSettings(this);
        presenter.checkUpdate(false,this,null);
        ClickThrottle.setDebouncedClickListener(bindButton, 1000L, view -> showUnbindDialog());
    }

    /**
     * The sheet has a single red item. It sends enterPairMode at once, and 100 ms later it drops
     * the BLE link, overwrites the stored bound-device info with an empty string and notifies the
     * listener.
     */
    private void showUnbindDialog() {
        new IosSheetDialog(getActivity()).builder()
                .setBackground(R.drawable.view_dialog_sheet)
                .setTitle(getString(R.string.unbing_current_dev))
                .setCancelText(getString(R.string.cancel))
                .setCancelTextColor(Color.BLACK)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .showTitle()
                .setTitleColor(Color.GRAY)
                .setTitleSize(18)
                .addSheetItem(getString(R.string.unbing_connect), IosSheetDialog.SheetItemColor.Red, index -> {
                    Logger.info("[MyDevConnectFragment] 点击断开连接");
                    CommandSender.getInstance().enterPairMode();
                    final DelayTimer builder = new DelayTimer();
                    // disconnect and clear the bound device shortly after the command is sent
                    builder.delay(100L, (time) -> {
                        BleConnectManager.getInstance().disconnect();
                        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.BindDeviceInfo, "");
                        // Cancels the timer from inside its own callback once the unbind work is
                        // done.
                        builder.cancel();
                        if (disconnectListener != null) {
                            disconnectListener.onDisconnect();
                        }
                    });
                })
                .show();
    }

    public void setOnDisConnectListener(OnDisConnectListener listener) {
        this.disconnectListener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUpdateMessage(String message) {
        powerText.setText(message);
    }

    @Override
    public void onUpdateStart() {
        powerImage.setVisibility(View.GONE);
    }

    @Override
    public void onDeviceSnChanged(String device_sn) {

    }

    @Override
    public void onRetry() {
        powerImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDescription(String s){
        powerMsgText.setText(s);
    }

    @Override
    public void setDownloadProgress(int i){
        powerLayout.setBackgroundColor(i);
    }

    @Override
    public void onReady() {

    }

    /**
     * Opens the rename dialog. It also registers this fragment through setOn0x15Listener before
     * building the dialog, and onResult closes the dialog kept in renameDialog.
     */
    @Override
    public void onCancel() {
        BleCommandDispatcher.getInstance().setOn0x15Listener(this);
        renameDialog = new ChangeNameDialog(getActivity());
        renameDialog.builder().show();
        renameDialog.setTitleText(getString(R.string.change_dev_name))
                .setConfirmListener(newName -> {
                    renameDevice(newName);
                })
                .bindCancelClick();

        EditText input = renameDialog.getInput();
        // The length limit depends on the link: 26 characters in BLE mode and 18 otherwise, so a
        // 20-character name can be typed only in BLE mode.
        int maxLen = presenter.isBleMode() ? 26 : 18;
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    /**
     * Example: with releaseBuild on, any name that contains that phrase, even with other text
     * around it, is sent whole as "Lingo Device"; other names pass through unchanged.
     */
    private void renameDevice(String name) {
        String toSend;
        // replace the default Chinese device name when the flag is set
        if (AppFlags.releaseBuild && name.contains("翻译棒")) {
            toSend = "Lingo Device";
        } else {
            toSend = name;
        }

        presenter.renameDevice(this, toSend);
    }

    /**
     * Download URLs are only shown to the user, in a tip dialog through setVersionName.
     */
    @Override
    public void showDownloadUrl(String url) {
        setVersionName(url);
    }

    @Override
    public void setVersionName(String s){
        TipDialog.show(getActivity(),s);
    }

    /**
     * isForced selects the message and the second button. A forced prompt gets no cancel button,
     * only a no-op DEBUG button when mockData is set.
     */
    @Override
    public void onUpdateForced(GetAppVersionBean data,boolean isForced) {
        if (newVersionDialog != null && newVersionDialog.isShowing()) {
            return;
        }
        newVersionDialog = new CommandDialog(getActivity());
        newVersionDialog.builder();
        newVersionDialog.setTitle(getString(R.string.main_per_dev_need_update));
        if(isForced){
            newVersionDialog.setMessage(getString(R.string.main_per_dev_is_not_new_plaase_update_dev));
        }else {
            newVersionDialog.setMessage(getString(R.string.main_per_find_new_dev));
        }
        newVersionDialog.setSureButton(getString(R.string.main_per_update_now), view -> {
            // With no network, the tap only shows a tip and returns without starting the update.
            if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {
                TipDialog.show(getActivity(),getString(R.string.main_per_please_check_network));
                return;
            }
            // The final false separates this call from the reinstall path in onUpdateInfo, which
            // passes true.
            presenter.handleVersionResult(null, this, data, false);
        });
        if(isForced){
            if(AppFlags.mockData)
                newVersionDialog.setNoButton("DEBUG", MyDevConnectFragment::onDebugClick);
        }else {
            newVersionDialog.setNoButton(getString(R.string.cancel), MyDevConnectFragment::onCancelClick);
        }
        newVersionDialog.show();
    }


    /**
     * Shown when the device is already current. The message appends the device code, and
     * confirming runs the update again with true as the last argument.
     */
    @Override
    public void onUpdateInfo(GetAppVersionBean data) {
        if (upToDateDialog != null && upToDateDialog.isShowing()) {
            return;
        }
        upToDateDialog = new CommandDialog(getActivity());
        upToDateDialog.builder();
        upToDateDialog.setTitle(getString(R.string.main_per_dev_update));
        upToDateDialog.setMessage(getString(R.string.main_per_dev_is_new_now)+DeviceComponent.getInstance().getDeviceCode()+"\n"+getString(R.string.update_dev_again))
                .setSureButton(getString(R.string.sure), view -> presenter.handleVersionResult(null, this, data, true))
                .setNoButton(getString(R.string.cancel), MyDevConnectFragment::onDismissClick)
                .show();
    }


    @Override
    public void onInstallStart() {
        // Only one loading dialog exists at a time, so a repeated start while one exists does
        // nothing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(getActivity()).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setShowMessage(false).create();
            loadingDialog.show();
        }
    }

    @Override
    public void onInstallEnd() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onApkReady(File firmwareFile, File resourceFile) {

        // Each path is put in the bundle, under "firm" or "res", only when its file is non-null.
        Bundle bundle = new Bundle();
        if(firmwareFile != null)
            bundle.putString("firm",firmwareFile.getPath());
        if (resourceFile != null)
            bundle.putString("res",resourceFile.getPath());
        // a translation is still running: tell the user instead of starting the update
        if (AppConfigComponent.getInstance().getTtsSettings()
                .getTranslateStatus() != TranslateStatusEnum.TRANSLATE_NONE.getStatus()) {
            setVersionName(getString(R.string.now_has_try_data));
            return;
        }
        openActivity(DevUpdateAct.class,bundle);
        // The host activity is finished right after DevUpdateAct is opened.
        getActivity().finish();
    }

    @Override
    public void onState(int chargeState) {
        // The charge value is only logged. Like onBatteryLevelChanged, this handler asks the
        // presenter to refresh the battery display instead of using the value passed in.
        Logger.debug("[MyDev]充电状态："+ chargeState);
        presenter.refreshBattery(this);
    }

    @Override
    public void onBatteryLevelChanged(int battery) {
        presenter.refreshBattery(this);
    }

    @Override
    public void onResult(boolean success) {
        // Dismisses the rename dialog first, then lets the presenter report success or failure.
        if (renameDialog != null) {
            renameDialog.dismissDialog();
        }
        presenter.onRenameResult(this, success);
    }

    /**
     * Called after the unbind flow has disconnected the device and cleared the binding.
     */
    public interface OnDisConnectListener {
        void onDisconnect();
    }

    /**
     * These button handlers do nothing themselves.
     */
    private static void onDismissClick(View view) {}

    private static void onDebugClick(View view) {}

    private static void onCancelClick(View view) {}
}
