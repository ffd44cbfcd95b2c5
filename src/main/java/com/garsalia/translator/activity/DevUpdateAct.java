/*
 * Runs the device firmware-upgrade screen. A FirmwareUpdatePresenter is created in initView and
 * started in initListeners. EventBus subscribers pass step events to the BLE command session and
 * progress and result events to the presenter. The presenter calls back through the ScanView
 * methods, which swap the title, message, button label and cancel visibility. Connection-loss
 * events force the failed layout until upgradeDone is set, and the main button reads that flag to
 * choose between closing and retrying.
 */
package com.garsalia.translator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.garsalia.base.MyBaseAct;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.ble.config.EBleConnectionStatus;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.event.UpgradeEvent;
import com.garsalia.event.UpgradeEvents.ErrorEvent;
import com.garsalia.event.UpgradeEvents.StateEvent;
import com.garsalia.event.BleEvents.ConnectionStatusEvent;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.ScanContract;
import com.garsalia.translator.network.DevUpdateExtras;
import com.garsalia.translator.presenter.FirmwareUpdatePresenter;
import com.garsalia.ui.view.RoundProgressBar;
import com.garsalia.ui.view.UpdateView;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Firmware-upgrade screen. It shows three states: in progress (showUpdating), failed
 * (showUpdateFailed) and done (showUpdateDone). Its upgrade-status EventBus subscribers are
 * live only between initView and onDestroy.
 */
public class DevUpdateAct extends MyBaseAct implements ScanContract.ScanView {
    /**
     * Created in initView. initListeners, the retry branch of onButtonClick and the progress and
     * result subscribers all call it, so it must exist before any of them runs.
     */
    private FirmwareUpdatePresenter presenter;
    /**
     * 2 for firmware and resource, 1 for firmware only, 0 for resource only; set by the presenter.
     */
    private int updateType;


    /**
     * Filled by ButterKnife.bind in onCreate through DevUpdateAct_ViewBinding. Every lookup there
     * is required, so a missing id in activity_update makes the bind fail rather than leave a
     * field null.
     */
    @BindView(R.id.dev_update_tv_title)
    TextView devUpdateTvTitle;
    @BindView(R.id.dev_update_tv_msg)
    TextView devUpdateTvMsg;
    @BindView(R.id.dev_update_progressbar)
    UpdateView devUpdateProgressbar;
    @BindView(R.id.dev_update_btn)
    Button devUpdateBtn;
    @BindView(R.id.dev_update_tv_cancel)
    TextView devUpdateTvCancel;
    /**
     * Becomes true only in showUpdateDone and is never reset. It decides whether the main button
     * closes the screen or retries, and it stops later disconnects from replacing the success
     * screen with the error screen.
     */
    private boolean upgradeDone;


    /**
     * Hands the progress view to outside callers. Inside this class it is only reset to 0 in
     * showUpdating and switched between display states.
     */
    public UpdateView getProgressbar() {
        return devUpdateProgressbar;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    protected void initView() {
        // Matched by the unregister in onDestroy. greenrobot EventBus throws if the same
        // subscriber registers twice, so this call belongs only in code that runs once per
        // instance.
        EventBus.getDefault().register(this);
        presenter = new FirmwareUpdatePresenter(this, new DevUpdateExtras());
    }

    @Override
    protected void initListeners() {
        // Starts the first upgrade attempt as soon as the listeners are wired. onButtonClick
        // reuses the same call for a retry.
        presenter.start(this);
        // The 1000 ms debounce keeps a double tap from finishing twice or from starting two
        // attempts.
        ClickThrottle.setDebouncedClickListener(devUpdateTvCancel, 1000L, this::onCancelClick);
        ClickThrottle.setDebouncedClickListener(devUpdateBtn, 1000L, this::onButtonClick);
    }

    /**
     * Always finishes. When the language-setting state is 1 it also posts ErrorEvent(2)
     * afterwards; any other state only finishes.
     */
    private void onCancelClick(View view) {
        if (AppConfigComponent.getInstance().getTtsSettings().getLanguageSettingState() == 1) {
            finish();
            EventBus.getDefault().post(new ErrorEvent(2));
        } else {
            finish();
        }
    }

    /**
     * The button label follows upgradeDone. After success it reads "sure" and behaves like cancel.
     * Otherwise it reads "try again" and restarts the presenter.
     */
    private void onButtonClick(View view) {
        if (upgradeDone) {
            if (AppConfigComponent.getInstance().getTtsSettings().getLanguageSettingState() == 1) {
                finish();
                EventBus.getDefault().post(new ErrorEvent(2));
            } else {
                finish();
            }
        } else {
            // A retry needs a live device connection. Without one, a tip dialog is shown and the
            // presenter is not restarted.
            if (!DeviceComponent.getInstance().isConnected()) {
                TipDialog.show(this, getResString(R.string.dev_not_connect));
            } else {
                presenter.start(this);
            }

        }

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends delivery of upgrade and connection events. Without it the bus would keep the
        // destroyed activity and call showUpdateFailed on dead views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fills the @BindView fields; they stay null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    public void showUpdateFailed() {
        // upgradeDone stays false here, so the "try again" label leads onButtonClick into its
        // retry branch.
        devUpdateBtn.setText(getResString(R.string.try_again));
        devUpdateTvCancel.setVisibility(View.VISIBLE);
        devUpdateTvTitle.setText(getResString(R.string.dev_update_error));
        devUpdateTvMsg.setText(getResString(R.string.dev_please_try_agein));
        devUpdateBtn.setVisibility(View.VISIBLE);
        devUpdateProgressbar.setTextIsDisplayable(RoundProgressBar.STATE_PROGRESS);
    }

    @Override
    public void showUpdating() {
        devUpdateTvCancel.setVisibility(View.INVISIBLE);
        devUpdateTvTitle.setText(getResString(R.string.dev_update_update_ing));
        devUpdateTvMsg.setText(getResString(R.string.dev_please_dont_leave_phone));
        devUpdateBtn.setVisibility(View.INVISIBLE);
        // Resets to 0 on every attempt, so a retry does not begin at the last attempt's value.
        devUpdateProgressbar.setProgress(0);
    }

    @Override
    public void showUpdateDone() {
        // Set first, so any disconnect event that arrives afterwards no longer switches to the
        // failed layout.
        upgradeDone = true;
        devUpdateBtn.setText(getResString(R.string.sure));
        devUpdateTvCancel.setVisibility(View.INVISIBLE);
        devUpdateTvTitle.setText(getResString(R.string.dev_update_success));
        devUpdateTvMsg.setText(getResString(R.string.dev_please_back_app));
        devUpdateBtn.setVisibility(View.VISIBLE);

        // Tells the BLE command session that the upgrade finished. StateEvent(true) is then posted
        // for other subscribers.
        BleConnectManager.getInstance().getCommandSession().onUpgradeComplete();

        devUpdateProgressbar.setTextIsDisplayable(RoundProgressBar.STATE_BLUE);
        EventBus.getDefault().post(new StateEvent(true));
    }


    /**
     * Left empty, so the back key does nothing. The screen closes only through the cancel label or
     * the main button.
     */
    @Override
    public void onBackPressed() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpgradeEvent.Step event) throws IOException {
        // Step events are dropped when no command session exists; otherwise the session handles
        // them on the main thread.
        if (BleConnectManager.getInstance().getCommandSession() != null) {
            BleConnectManager.getInstance().getCommandSession().handleStep(event);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionStatusEvent event) {
        EBleConnectionStatus disconnectType = event.getStatus();
        Logger.info("[固件升级] ble 连接状态 status: " + event.getStatus());
        // Only refused, failed and dismissed connections count as failures; every other status is
        // just logged.
        switch (disconnectType) {
            case CONNECT_REFUSED:
            case CONNECT_FAILED:
            case CONNECT_DISMISS:
                if (!upgradeDone) {
                    showUpdateFailed();
                }
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpgradeEvent.UpgradeProgressEvent event) {
        Logger.info("[固件升级] file %s   进度   %s", event.getFile(), event.getProgress());
        // The progress value goes to the presenter unchanged.
        presenter.onProgress(event.getProgress());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpgradeEvent.ResultEvent event) {
        Logger.debug("[固件升级]升级结束事件 %s  error %s", event.isSuccess(), event.getMessage());
        // Passes the success flag and message to the presenter.
        presenter.onDownloadResult(event.isSuccess(), event.getMessage());
    }
}
