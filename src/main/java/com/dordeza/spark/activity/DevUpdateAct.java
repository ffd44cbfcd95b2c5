/*
 * Firmware update screen that drives DevUpdatePresenter and shows one of three states: updating,
 * failed or succeeded. If AppStateManager reports a connection, initData starts the update through
 * the presenter; otherwise it shows failure at once. onUpdating, onUpdateFailed and
 * onUpdateSucceeded draw the states. EventBus subscribers pass progress and end results to the
 * presenter, and turn Bluetooth-off or lost-connection events into failure. The firmwareUpdating
 * flag in AppConfigComponent is set true when an update starts, and reset to false on those
 * failures and in onDestroy.
 */
package com.dordeza.spark.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.f.a.i;
import com.dordeza.spark.R;
import com.dordeza.spark.contract.DevUpdateContract;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.component.AppStateManager;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.di.ActComponent;
import com.dordeza.spark.di.ActModule;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.constant.BleState;
import com.dordeza.spark.constant.ConnectState;
import com.dordeza.spark.event.BleStateEvent;
import com.dordeza.spark.event.ConnectStateEvent;
import com.dordeza.spark.event.Events;
import com.dordeza.spark.event.FirmwareUpdateEvents;
import com.dordeza.spark.presenter.DevUpdatePresenter;
import com.dordeza.spark.view.RoundProgressBar;

import io.a.g_2;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevUpdateAct extends BaseAct implements DevUpdateContract.DevUpdateView {
    @BindView(R.id.dev_update_tv_title)
    TextView devUpdateTvTitle;
    @BindView(R.id.dev_update_tv_msg)
    TextView devUpdateTvMsg;
    @BindView(R.id.dev_update_progressbar)
    RoundProgressBar devUpdateProgressbar;
    @BindView(R.id.dev_update_btn)
    Button devUpdateBtn;
    @BindView(R.id.dev_update_img)
    ImageView devUpdateImg;
    @BindView(R.id.dev_update_tv_cancel)
    TextView devUpdateTvCancel;

    @Inject
    DevUpdatePresenter presenter;
    /**
     * Created only on the connected path of initData. onDestroy clears its queue, so a pending
     * delayed start cannot run after the screen is gone.
     */
    private Handler handler;
    /**
     * Decides what the main button does: true makes the next click close the screen, false makes
     * it try the update again.
     */
    private Boolean updateSucceeded = false;
    /**
     * Set only in onUpdateSucceeded and never reset. Once true, the disconnect and Bluetooth-off
     * handlers stop showing failure. A failed run leaves it false, so those handlers can redraw
     * the failure view again.
     */
    private Boolean updateFinished = false;

    @Override
    protected void initView() {
        setContentView(R.layout.act_devupdate);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; the subscriber methods below receive no
        // events outside that span.
        EventBus.getDefault().register(this);
        i.b("DevUpdateAct: onCreate");
    }


    @Override
    protected void initData() {
        if (AppStateManager.getInstance().isConnected()) {

            // Marks an update as running ahead of the delayed start; onDestroy and the disconnect
            // handlers set it back to false.
            AppConfigComponent.getInstance().getFirmwareUpdating().setValue(true);
            presenter.bindViews(devUpdateTvTitle, devUpdateTvMsg, devUpdateProgressbar, devUpdateBtn);
            handler = new Handler();
            // The presenter gets the views first, and startUpdate is posted to run 1000 ms later
            // on the handler's looper.
            handler.postDelayed(() -> presenter.startUpdate(DevUpdateAct.this, devUpdateProgressbar), 1000);
            return;
        }
        // Not connected: nothing is started, and the failure state is shown so the button offers a
        // retry.
        onUpdateFailed();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (!isFinishing()) {
            finish();
        }
        i.b("DevUpdateAct: onDestroy");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        // Clears the running flag on every exit, including after a successful update.
        AppConfigComponent.getInstance().getFirmwareUpdating().setValue(false);
    }

    @Override
    protected void initInjector() {
        ActComponent.builder().actModule(new ActModule(this))
                .activityModule(new ActivityModule(this)).build().inject(this);
    }


    @OnClick({R.id.dev_update_btn, R.id.dev_update_tv_cancel})
    public void onViewClicked(View view) {
        // The update button and the cancel text share this handler and are told apart by view id.
        switch (view.getId()) {
            case R.id.dev_update_btn:
                handleButtonClick();
                break;
            case R.id.dev_update_tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 处理升级按钮点击
     */
    @SuppressLint("CheckResult")
    private void handleButtonClick() {
        //升级成功
        if (updateSucceeded) {
            i.b("DevUpdateAct: finish");
            finish();
            return;
        }

        //设备未连接：先显示升级中，1秒后提示失败
        if (!AppStateManager.getInstance().isConnected()) {
            // The updating state is shown first. The failure view comes only from the lambda at
            // the end of the chain built with 1 and TimeUnit.SECONDS.
            onUpdating();
            g_2.a(1, TimeUnit.SECONDS)
                    .a(io.a.a.b.a_2.a())
                    .b(l -> onUpdateFailed());
            //设备已连接，开始升级
        } else {
            AppConfigComponent.getInstance().getFirmwareUpdating().setValue(true);
            // Hides cancel, icon and button so the user cannot leave or restart during this run;
            // onUpdateSucceeded or onUpdateFailed shows the button again.
            devUpdateTvCancel.setVisibility(View.GONE);
            devUpdateImg.setVisibility(View.GONE);
            devUpdateBtn.setVisibility(View.GONE);
            // Same sequence as initData, but started immediately instead of after 1000 ms.
            presenter.bindViews(devUpdateTvTitle, devUpdateTvMsg, devUpdateProgressbar, devUpdateBtn);
            presenter.startUpdate(this, devUpdateProgressbar);
        }
    }


    /**
     * 更新进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FirmwareUpdateEvents.FirmwareProgressEvent event) {
        // The MAIN thread mode means the presenter updates its bound views on the UI thread.
        presenter.updateProgress(event.getProgress());
    }


    /**
     * 接受 升级结束事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FirmwareUpdateEvents.FirmwareUpdateEndEvent event) {
        i.b("升级结束事件: " + event.getResult());
        //判断固件升级的结果 做出提示
        presenter.handleUpdateResult(event.getResult());
    }

    /**
     * 接受蓝牙关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleStateEvent event) {
        // Acts only when the state equals the CLOSE code and differs from the OPEN code; every
        // other state is ignored.
        if (BleState.OPEN.getCode().intValue() != event.getState()
                && BleState.CLOSE.getCode().intValue() == event.getState()) {
            i.c("dev  update  ble close ");
            AppConfigComponent.getInstance().getFirmwareUpdating().setValue(false);
            //升级未完成时提示失败
            if (!updateFinished) {
                onUpdateFailed();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onMessageEvent(ConnectStateEvent event) {
        i.b("Dev 设备的连接状态: " + event.getState());
        // Success and refused states are only logged. Failed and dismissed both clear the updating
        // flag and, unless the update already succeeded, show failure.
        if (event.getState() == ConnectState.CONNECT_SUCCESS) {
            i.b("DevUpdateAct 设备的连接状态 连接成功");
        } else if (ConnectState.CONNECT_REFUSED == event.getState()) {
            i.b("DevUpdateAct 设备的连接状态 但是设备被被人绑定了");
        } else if (ConnectState.CONNECT_FAILED == event.getState()) {
            i.b("DevUpdateAct 设备的连接状态 连接设备失败");
            AppConfigComponent.getInstance().getFirmwareUpdating().setValue(false);

            //升级未完成时提示失败
            if (!updateFinished) {
                onUpdateFailed();
            }
        } else if (ConnectState.CONNECT_DISMISS == event.getState()) {
            i.b("DevUpdateAct 设备的连接状态 连接丢失");
            AppConfigComponent.getInstance().getFirmwareUpdating().setValue(false);
            //升级未完成时提示失败
            if (!updateFinished) {
                onUpdateFailed();
            }
        }
    }


    @Override
    public void onUpdateSucceeded() {
        // Confirm mode: with updateSucceeded true, the next button click closes the screen instead
        // of retrying.
        devUpdateBtn.setText("确定");
        devUpdateTvCancel.setVisibility(View.GONE);
        updateSucceeded = true;
        devUpdateImg.setVisibility(View.VISIBLE);
        devUpdateImg.setImageResource(R.mipmap.update_success);
        updateFinished = true;
        i.b("固件升级成功");
        devUpdateTvTitle.setText("固件升级成功");
        devUpdateTvMsg.setText("请点击确定按钮返回APP");
        devUpdateBtn.setVisibility(View.VISIBLE);
        // Two different success events are posted, FirmwareUpdateSuccessEvent and
        // Events.FirmwareUpdatedEvent, so subscribers to either type are told.
        EventBus.getDefault().post(new FirmwareUpdateEvents.FirmwareUpdateSuccessEvent());
        // Success passes STATE_BLUE to the progress bar, while onUpdateFailed passes
        // STATE_PROGRESS.
        devUpdateProgressbar.setTextIsDisplayable(RoundProgressBar.STATE_BLUE);
        i.b("发送更新成功事件到主界面");
        EventBus.getDefault().post(new Events.FirmwareUpdatedEvent());
    }

    @Override
    public void onUpdateFailed() {
        // Retry mode: updateSucceeded false sends the next click back through handleButtonClick's
        // connection check, and the cancel text becomes the way out.
        devUpdateBtn.setText("重试");
        devUpdateTvCancel.setVisibility(View.VISIBLE);
        updateSucceeded = false;
        devUpdateImg.setVisibility(View.VISIBLE);
        devUpdateImg.setImageResource(R.mipmap.update_error);
        i.b("固件升级失败");
        devUpdateTvTitle.setText("固件升级失败");
        devUpdateTvMsg.setText("请重试或者取消升级");
        devUpdateBtn.setVisibility(View.VISIBLE);
        devUpdateProgressbar.setTextIsDisplayable(RoundProgressBar.STATE_PROGRESS);
    }

    @Override
    public void onUpdating() {
        // The button is INVISIBLE rather than GONE, so it keeps its layout space while hidden;
        // progress starts again from 0.
        devUpdateTvCancel.setVisibility(View.GONE);
        devUpdateImg.setVisibility(View.GONE);
        i.b("固件升级中");
        devUpdateTvTitle.setText("固件升级中...");
        devUpdateTvMsg.setText("请勿将翻译机远离手机");
        devUpdateBtn.setVisibility(View.INVISIBLE);
        devUpdateProgressbar.setProgress(0);
    }

    @Override
    public void onBackPressed() {
        // disable the system back key
    }
}
