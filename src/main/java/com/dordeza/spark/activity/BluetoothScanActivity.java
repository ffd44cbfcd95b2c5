/*
 * Shows the Bluetooth scan screen as the ScanContract.View that ScanPresenter drives. The
 * presenter calls the view methods to switch between the Bluetooth-off, scanning and scan-finished
 * layouts, to animate, and to go to MainActivity. Lifecycle order: initView inflates, binds and
 * hands the activity to EventBus.a().a. onStart starts the presenter and the scan. onStop cancels
 * the pulse animation and hands ScanStateEvent(false, false) to EventBus. onDestroy passes the
 * activity to EventBus.a().b. The @Subscribe handlers run on the main thread and turn connection
 * results, scan results, adapter on/off changes and restart requests into presenter calls. The
 * presenter reads and writes connectedFlag through its getter and setter.
 */
package com.dordeza.spark.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.f.a.i;
import com.dordeza.spark.BuildFlags;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.contract.ScanContract;
import com.dordeza.spark.di.ActComponent;
import com.dordeza.spark.di.ActModule;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.event.BleStateEvent;
import com.dordeza.spark.event.ConnectFinishEvent;
import com.dordeza.spark.event.ConnectStateEvent;
import com.dordeza.spark.event.scan.ScanErrorEvent;
import com.dordeza.spark.event.scan.ScanRestartEvent;
import com.dordeza.spark.event.scan.ScanResultEvent;
import com.dordeza.spark.event.scan.ScanStartEvent;
import com.dordeza.spark.event.scan.ScanStateEvent;
import com.dordeza.spark.presenter.ScanPresenter;
import com.dordeza.spark.state.BleState;
import com.dordeza.spark.state.ConnectState;
import com.dordeza.spark.utils.AudioSender;
import com.dordeza.spark.utils.ui.ImageHelper;
import com.dordeza.spark.utils.ui.PermissionHelper;

import f.d_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙扫描入口
 */

public class BluetoothScanActivity extends BaseAct implements ScanContract.View {
    /**
     * Request code passed to requestEnableBluetooth; onActivityResult restarts the scan only when
     * this code comes back.
     */
    private int requestCode = 4;
    @BindView(R.id.act_blue_img_blue_not_support)
    ImageView actBlueImgBlueNotSupport;
    @BindView(R.id.button)
    Button button;

    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.imageButton)
    ImageView imageButton;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.act_scan_cl)
    ConstraintLayout actScanCl;
    @BindView(R.id.textView_notify)
    TextView textViewNotify;

    @BindView(R.id.scanning_progress)
    View scanningProgress;

    /**
     * Nothing in this class assigns it directly; initInjection's inject(this) call is the only
     * point where the activity is handed to the component. It is used from initViewData onward.
     */
    ScanPresenter scanPresenter;
    ImageHelper glideHelper;
    /**
     * Created by startScanAnimation and cancelled and cleared in onStop.
     */
    private AnimatorSet scanAnimatorSet;

    /**
     * Created by showRotatingIcon and cancelled and cleared in onDestroy.
     */
    private RotateAnimation rotateAnimation;
    @BindView(R.id.scanning_progress_layout)
    FrameLayout scanningProgressLayout;
    @BindView(R.id.textView4)
    TextView textView4;

    /**
     * Reset to false on every ConnectStateEvent, written through setConnectedFlag, and saved in
     * onSaveInstanceState.
     */
    private Boolean connectedFlag = false;


    @Override
    protected void initView() {
        i.c("scan onCreate ");
        // The layout must be set before ButterKnife.bind, so that the @BindView ids can be found.
        setContentView(R.layout.acivity_bluetooth_scan);
        ButterKnife.bind(this);
        EventBus.a().a(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        i.c("scan onStart ");
        // start runs before startScan, on every return to the foreground.
        scanPresenter.start();
        scanPresenter.startScan(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        i.c("scan onResume ");
    }

    @Override
    protected void onPause() {
        i.c("scan onPause ");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        i.c("scan onRestart ");

    }

    @Override
    protected void onStop() {
        i.c("scan onStop ");
        // The null check covers a stop before any scan animation has started. The infinitely
        // repeating set only ends when it is cancelled here.
        if (scanAnimatorSet != null) {
            scanAnimatorSet.cancel();
            scanAnimatorSet = null;
        }
        // The pair (false, false) is the same one sent when the adapter closes; (true, false) is
        // the pair used to resume.
        EventBus.a().c(new ScanStateEvent(false, false));
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        i.c("scan onSaveInstanceState");
        // Only connectedFlag is written, under the key shown.
        outState.putBoolean("0X00", connectedFlag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        i.c("scan onRestoreInstanceState");
    }

    @Override
    protected void onDestroy() {
        i.c("scan onDestroy ");
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        // Removes the two image views from the root layout and drops the layout reference. The
        // null checks cover views that were never bound.
        if (actScanCl != null) {
            if (imageButton != null) {
                actScanCl.removeView(imageButton);
            }
            if (actBlueImgBlueNotSupport != null) {
                actScanCl.removeView(actBlueImgBlueNotSupport);
            }
            actScanCl = null;
        }
        EventBus.a().b(this);
        super.onDestroy();

    }

    @Override
    protected void initInjection() {


        ActComponent.builder()
                .actModule(new ActModule(this))
                .activityModule(new ActivityModule(this))
                .build()
                .inject(BluetoothScanActivity.this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void initViewData() {
        scanPresenter.attach(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The parameter hides the field, and this branch matches permission results with code 0,
        // not code 4. An empty grantResults array, which comes from an interrupted request, takes
        // the denial path.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户点击了定位权限
                i.b("用户点击 定位权限", new Object[0]);
                scanPresenter.startScan(this);

            } else {
                //用户拒绝了定位权限
                i.b("用户拒绝定位权限", new Object[0]);
                // On denial, the dialog's confirm button sends the user to the app settings
                // through PermissionHelper.
                new b.a.a.b_2(this)
                        .a()
                        .b("为了您的正常使用,需要您的定位权限")
                        .a("确定", v -> {
                            PermissionHelper.openAppSettings(this);
                        })
                        .d();
            }
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void shrinkScanningProgress() {
        // Scales the progress view to 30 percent on both axes.
        scanningProgress.setScaleX(0.3f);
        scanningProgress.setScaleY(0.3f);
    }

    @Override
    public void startScanAnimation() {
        // Animates scaleX and scaleY together from 0.5 to 1, reversing forever. The set's 1000 ms
        // duration applies to both children, so the view pulses from 0.5 to 1 and back every 2
        // seconds with accelerate-decelerate easing.
        scanAnimatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(scanningProgress, "scaleX", 0.5f, 1f);
        objectAnimator1.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(scanningProgress, "scaleY", 0.5f, 1f);
        objectAnimator2.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator2.setRepeatCount(ObjectAnimator.INFINITE);

        scanAnimatorSet.setDuration(1000);
        scanAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        scanAnimatorSet.play(objectAnimator1).with(objectAnimator2);
        scanAnimatorSet.start();

    }

    @Override
    public void navigateToMain(boolean isFirstConnect) {
        // Finishes before starting MainActivity and always puts false under the "0X01" extra. The
        // textView3 click puts true there instead.
        finish();
        Intent intent = new Intent(BluetoothScanActivity.this, MainActivity.class);
        intent.putExtra("0X01", false);
        startActivity(intent);
    }

    /**
     * Bluetooth-off layout: it shows the not-supported image, the textView4 action and the enable
     * button, and hides the progress, the device list and the notify text.
     */
    @Override
    public void showBluetoothDisabled() {
        textView.setText(getResources().getString(R.string.blue_not_start));
        textView2.setText(getResources().getString(R.string.please_touch_blue_setting));
        actBlueImgBlueNotSupport.setVisibility(View.VISIBLE);
        scanningProgressLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        textViewNotify.setVisibility(View.INVISIBLE);
        textView4.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Scanning layout: it shows the progress frame and textView4, and hides the image, the list,
     * the notify text and the enable button.
     */
    @Override
    public void showScanningState() {
        textView.setText(getResources().getString(R.string.blue_searching));
        textView2.setText(getResources().getString(R.string.please_long_click_dev));
        actBlueImgBlueNotSupport.setVisibility(View.INVISIBLE);
        scanningProgressLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        textViewNotify.setVisibility(View.INVISIBLE);
        textView4.setVisibility(View.VISIBLE);
        button.setVisibility(View.INVISIBLE);
    }


    @Override
    public void resetScanHint() {
        textView2.setText("");
        button.setVisibility(View.INVISIBLE);
        textViewNotify.setVisibility(View.INVISIBLE);
    }

    /**
     * Scan-finished layout: it shows the device list and the notify text, and hides the progress
     * frame. It leaves the image, textView4 and the button as they were.
     */
    @Override
    public void showScanFinished() {
        textView.setText(getResources().getString(R.string.blue_scan_finish));
        textView2.setText(getResources().getString(R.string.scan_blue_please_select));
        textViewNotify.setVisibility(View.VISIBLE);
        scanningProgressLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideScanningProgress() {
        scanningProgress.setVisibility(View.GONE);
    }

    @Override
    public void showRotatingIcon() {
        // Spins the image button once around its centre, from 0 to 360 degrees in 500 ms.
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        imageButton.setAnimation(rotateAnimation);
        rotateAnimation.start();
        d_2.a(500L, TimeUnit.MILLISECONDS)
                .a(f.a.b.a_2.a())
                .a((f.c.b_2<Long>) aLong -> {
                    // Skips the image load once the activity's fragment manager is destroyed, so
                    // no image is loaded into a screen that has been torn down.
                    if (!getFragmentManager().isDestroyed()) {
                        glideHelper.loadImage(BluetoothScanActivity.this, R.mipmap.blue_sure, imageButton);
                    }
                });
    }

    @Override
    public void setConnectedFlag(boolean connectedFlag) {
        this.connectedFlag = connectedFlag;
    }

    @Override
    public boolean getConnectedFlag() {
        return connectedFlag;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for the enable request restarts the scan, whatever the resultCode, so a
        // refusal also rescans.
        if (requestCode == this.requestCode) {
            scanPresenter.startScan(this);
        }
    }

    @OnClick({R.id.textView4, R.id.textView3, R.id.button, R.id.textView_notify})
    public void onViewClicked(View view) {
        // textView4 hands ScanStartEvent to EventBus and opens ConnectAct. textView3 opens
        // MainActivity with true under the "0X01" extra and finishes. The button asks the
        // presenter to enable Bluetooth. textView_notify clears the connected state and scans
        // again.
        switch (view.getId()) {
            case R.id.textView4:
                EventBus.a().c(new ScanStartEvent());
                startActivity(new Intent(this, ConnectAct.class));
                break;
            case R.id.textView3:
                Intent intent = new Intent(BluetoothScanActivity.this, MainActivity.class);
                intent.putExtra("0X01", true);
                startActivity(intent);
                finish();
                break;
            case R.id.button:
                scanPresenter.requestEnableBluetooth(this, requestCode);
                break;
            case R.id.textView_notify:
                scanPresenter.setConnected(false);
                scanPresenter.startScan(this);
            default:
                break;
        }
    }

    /**
     * 扫描事件错误
     *
     * @param event 蓝牙错误信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanErrorEvent event) {
        i.c("scan  界面  errorCode == 2");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectFinishEvent event) {
        //目前设置为，蓝牙连接建立后，一定要去读取设备列表
        i.c("获取设备列表");
        // Marks the connection as set up before reading the device list, which is read after every
        // ConnectFinishEvent.
        scanPresenter.setConnected(true);
        scanPresenter.readDeviceList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void
    onMessageEvent(ConnectStateEvent event) throws IOException {
        //蓝牙连接的状态
        i.c(" blue 蓝牙连接状态 : " + event.getState());
        // Cleared before the branch, so every connection state, including success, leaves the flag
        // false.
        connectedFlag = false;
        if (event.getState() == ConnectState.CONNECT_SUCCESS) {
            if (BuildFlags.ENABLE_SOUND) {
                // The success sound plays only when ENABLE_SOUND is set. The raw resource stream
                // goes through the d_2 chain to AudioSender.play.
                d_2.a(getResources().openRawResource(R.raw.device_connect_success)).b(f.h.a_2.b())
                        .a((f.c.b_2<InputStream>) stream -> {
                            AudioSender.getInstance().play(stream);
                        });
            }
            // The device is saved before the presenter is told that the connection succeeded.
            scanPresenter.saveDevice(event.getDevice());
            scanPresenter.onDeviceConnected();
        } else if (ConnectState.CONNECT_REFUSED == event.getState()) {
            i.c("blue 蓝牙连接状态 : 但是设备被被人绑定了 ");
            textView2.setText(getResources().getString(R.string.please_long_click_dev));
            scanPresenter.restartScan();
        } else if ((ConnectState.CONNECT_FAILED == event.getState())) {
            i.c("blue 蓝牙连接状态 : 设备就没有连接上 ");
            textView2.setText(getResources().getString(R.string.please_long_click_dev));
            scanPresenter.restartScan();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanResultEvent event) {
        // A null device list hands ScanStateEvent(false, false) to EventBus instead of updating
        // the list. Any non-null list, even an empty one, goes to the presenter.
        if (event.getDevices() == null) {
            EventBus.a().c(new ScanStateEvent(false, false));
        } else {
            scanPresenter.setDevices(event.getDevices());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleStateEvent event) {
        // The event state is compared as an int with the codes of BleState.CLOSE and
        // BleState.OPEN. CLOSE shows the Bluetooth-off layout, clears the presenter's devices with
        // null and sends (false, false). OPEN shows the scanning layout and sends (true, false).
        // Any other code is ignored.
        if (BleState.CLOSE.getCode().intValue() == event.getState()) {
            showBluetoothDisabled();
            scanPresenter.setDevices((List) null);
            EventBus.a().c(new ScanStateEvent(false, false));
        } else if (BleState.OPEN.getCode().intValue() == event.getState()) {
            i.c("蓝牙连接状态: open");
            showScanningState();
            EventBus.a().c(new ScanStateEvent(true, false));

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanRestartEvent event) {
        // Shown when several devices are found. The text asks the user to move away from other
        // devices, and its search-again button hands ScanStateEvent(true, false) to EventBus.
        new b.a.a.b_2(this)
                .a()
                .a(false)
                .c(false)
                .b("搜索到多台设备，请远离其他设备干扰")
                .a("重新搜索", v -> {
                    EventBus.a().c(new ScanStateEvent(true, false));
                })
                .d();
    }

    /**
     * super is not called, so the back key neither finishes this screen nor leaves it.
     */
    @Override
    public void onBackPressed() {
        // 扫描界面不响应返回键
    }
}
