/*
 * Runs the scanning screen: it registers as the BleScanner's listener, plays a scan animation, and
 * reacts to scanner callbacks by connecting to the chosen device or showing dialogs. The
 * BluetoothLeService connection is stopped in onStart and started again in onStop, so it is paused
 * only while this screen is started. Release builds add clickable privacy and agreement links that
 * open WebViewAct; other builds hide both texts. Each dialog field keeps at most one visible
 * dialog of its kind.
 */
package com.garsalia.translator.blescan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.divider.TextSpanBuilder;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.ble.command.BleScanner;
import com.garsalia.commond.HttpLog;
import com.garsalia.commond.LogHelper;
import com.garsalia.server.BluetoothLeService;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.BleInstructionsAct;
import com.garsalia.translator.activity.WebViewAct;
import com.garsalia.ui.command.CommandDialog;

/**
 * The ScanListener callbacks below reach this fragment only after initListener has registered it
 * through setListener.
 */
public class BlueScanIngFragment extends BaseFragment implements BleScanner.ScanListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fg_blue_scan_ing;
    }


    private LottieAnimationView scanAnim;
    private TextView noConnectText;
    // 更多的设备
    private CommandDialog moreDevDialog;
    // 错误提示
    private CommandDialog errorDialog;


    private TextView policyText;
    private TextView loginHintText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initListener() {
        BleScanner.getInstance().setListener(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        scanAnim = view.findViewById(R.id.fg_scan_tv_animation);
        noConnectText = view.findViewById(R.id.fg_scan_tv_no_connect);
        policyText = view.findViewById(R.id.act_login_tv_2);
        loginHintText = view.findViewById(R.id.act_login_tv_1);
        if (AppFlags.releaseBuild) {
            // Release builds replace the hint with the English lead-in that precedes the agreement
            // links.
            loginHintText.setText("by proceeding，you agree to the");
        }
    }

    @Override
    protected void initData() {

        // The intro part plays once; when it ends, animListener takes over with a looping range.
        scanAnim.setAnimation("act_scan_ing.json");
        scanAnim.playAnimation();
        scanAnim.setRepeatCount(0);
        scanAnim.addAnimatorListener(animListener);
        ClickThrottle.setDebouncedClickListener(noConnectText, 1000, this::onNoConnectClick);

        if (AppFlags.releaseBuild) {
            showAgreementLinks();
        } else {
            policyText.setVisibility(View.GONE);
            loginHintText.setVisibility(View.GONE);
        }

    }


    private void onNoConnectClick(View view) {
        openActivity(BleInstructionsAct.class);
    }

    /**
     * After the one-shot intro ends, a ValueAnimator loops progress between 0.455 and 1 every 3000
     * ms, so only the tail of the animation repeats. For example, halfway through a cycle the
     * progress is 0.455 + 0.5 × 0.545 ≈ 0.73.
     */
    private AnimatorListenerAdapter animListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            final ValueAnimator animator = ValueAnimator.ofFloat(0.455f, 1f).setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(this::updateProgress);
            animator.start();
        }

        private void updateProgress(ValueAnimator valueAnimator) {
            // The loop writes to the outer field, so the field is checked before each update.
            if (scanAnim != null) {
                scanAnim.setProgress((Float) valueAnimator.getAnimatedValue());
            }
        }
    };

    private void showAgreementLinks() {
        // Builds span text with the two link labels in blue and the joining word in grey; applyTo
        // passes the tapped label to openAgreement.
        new TextSpanBuilder().newBuilder()
                .append("《Privacy Policy》", Color.parseColor("#007aff"))
                .append("and", Color.parseColor("#999999"))
                .append("《User Agreement》", Color.parseColor("#007aff"))
                .applyTo(policyText, this::openAgreement);
    }


    /**
     * Matches on the exact label text, so these strings must stay identical to those appended in
     * showAgreementLinks; any other text, such as "and", opens nothing.
     */
    private void openAgreement(String text) {
        Intent intent = new Intent(getContext(), WebViewAct.class);
        if (text.equals("《User Agreement》")) {
            // Passes the user_agreement string under "web" and the page address under "url" to
            // WebViewAct.
            intent.putExtra("web", getString(R.string.user_agreement));
            intent.putExtra("url", "https://docs.company.example/html/global/agreement_en.html");
            startActivity(intent);
        } else if (text.equals("《Privacy Policy》")) {
            intent.putExtra("web", getString(R.string.user_privacy));
            intent.putExtra("url", "https://docs.company.example/html/global/private_en.html");
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("[扫描蓝牙设备] fragment onStart ");
        // Stops the service's BLE connection while this screen is started; the matching start call
        // in onStop must stay paired with it.
        BluetoothLeService.stopBleConnect();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("[扫描蓝牙设备] fragment onStop ");
        BluetoothLeService.startBleConnect();
    }

    public static BlueScanIngFragment newInstance() {
        BlueScanIngFragment fragment = new BlueScanIngFragment();
        return fragment;
    }

    @Override
    public void onDeviceSwitched() {
        // Returns early while the previous too-many-devices dialog is still showing, so repeated
        // callbacks keep just one on screen.
        if (moreDevDialog != null && moreDevDialog.isShowing()) {
            return;
        }
        moreDevDialog = new CommandDialog(getActivity());
        moreDevDialog.builder();

        moreDevDialog.setMessage(getString(R.string.ble_scan_to_much_dev))
                .setSureButton(getString(R.string.ble_scan_again), BlueScanIngFragment::onMuchDevRetry)
                .show();
    }

    private static void onMuchDevRetry(View v) {
        // The retry button logs an analytics event and an HTTP error record, then stops the
        // service's BLE connection.
        LogHelper.logEvent("searchdevice_connect_device_morecount");
        HttpLog.getInstance().logError("BLE", HttpLog.HttpErrorEnum.BLE_MUCH_DEV);
        BluetoothLeService.stopBleConnect();
    }


    @Override
    public void onConnectReady(BluetoothLeDevice device) {
        Logger.info("[扫描蓝牙设备]准备去连接设备");
        // Hands the device picked by the scanner straight to BleConnectManager.
        BleConnectManager.getInstance().connect(device);
    }

    @Override
    public void onScanFailed() {
        // Debug and mock-data builds also show a tip with the raw status, before the regular
        // dialog.
        if (AppFlags.debugMode || AppFlags.mockData) {
            TipDialog.show(getContext(), " 蓝牙错误返回状态为 2");
        }
        // Applies the same single-dialog guard as onDeviceSwitched, here to errorDialog.
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        errorDialog = new CommandDialog(getActivity());
        errorDialog.builder();

        errorDialog.setMessage(getString(R.string.blue_scan_error_2))
                .setSureButton(getString(R.string.sure), BlueScanIngFragment::onErrorDialogOk)
                .show();
    }

    private static void onErrorDialogOk(View v) {

    }

}
