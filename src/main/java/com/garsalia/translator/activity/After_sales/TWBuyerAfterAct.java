/*
 * Shows the after-sales page with a button that phones a service line. initView creates the
 * ExitPromptHelper that initListeners later uses, so initView must run first. A click passes a
 * one-second debounce. If CALL_PHONE is missing, the click requests it with code 0; if it is
 * already granted, a confirm dialog opens and its sure button dials. onRequestPermissionsResult
 * dials at once when that request is granted.
 */
package com.garsalia.translator.activity.After_sales;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.garsalia.base.MyBaseAct;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.translator.R;
import com.garsalia.ui.command.CommandDialog;

public class TWBuyerAfterAct extends MyBaseAct {

    /**
     * Null until initView runs; initListeners dereferences it.
     */
    private ExitPromptHelper titleHelper;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.act_main_draw_heard_img)
    ImageView actMainDrawHeardImg;

    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;

    @BindView(R.id.act_tw_buyer_after_img)
    ImageView actTwBuyerAfterImg;

    @BindView(R.id.act_tw_buyer_after_tv)
    TextView actTwBuyerAfterTv;

    @BindView(R.id.act_tw_buyer_after_ll)
    LinearLayout actTwBuyerAfterLl;

    @BindView(R.id.act_tw_buyer_after_view)
    View actTwBuyerAfterView;

    @BindView(R.id.act_tw_buyer_after_tv_day)
    TextView actTwBuyerAfterTvDay;

    @BindView(R.id.act_tw_buyer_after_btn_call)
    Button actTwBuyerAfterBtnCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_after_tw;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListeners() {
        titleHelper.showExitPrompt(this, titleTv, actMainDrawHeardImg, getResString(R.string.left_buy_after));
        // A 1000 ms debounce window guards against repeated taps stacking dialogs or permission
        // requests.
        ClickThrottle.setDebouncedClickListener(actTwBuyerAfterBtnCall, 1000L, this::onCallButtonClick);
    }

    private void onCallButtonClick(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 must match the check in onRequestPermissionsResult. No confirm dialog
            // is shown on this path.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        } else {
            showCallDialog();
        }
    }

    private void showCallDialog() {
        CommandDialog commandDialog = new CommandDialog(this);
        // builder() runs before the chained setters, which is the order used for every
        // CommandDialog in these activities.
        commandDialog.builder();
        // The dialog text and the tel: URI in callServiceLine are separate literals, so a changed
        // number has to be edited in both places.
        commandDialog.setTitle("小鹿服務專線").setMessage("02-5550-1234")
                .setSureButton(getResString(R.string.sure), this::onDialogConfirm)
                .setNoButton(getResString(R.string.cancel), TWBuyerAfterAct::onDialogCancel).show();
    }

    private void onDialogConfirm(View view) {
        callServiceLine();
    }

    // Dials the service line directly
    @SuppressLint("MissingPermission")
    private void callServiceLine() {
        // ACTION_CALL places the call without the dialer's confirmation and needs CALL_PHONE. The
        // lint suppression holds because both callers reach this method only after the permission
        // check or a grant.
        Intent phoneIntent = new Intent("android.intent.action.CALL");
        phoneIntent.setData(Uri.parse("tel:" + "0255501234"));
        startActivity(phoneIntent);
    }



    /**
     * The cancel button adds no action of its own.
     */
    private static void onDialogCancel(View view) { }

    protected void initVars() {

    }

    @Override
    protected void initView() {

        titleHelper = new ExitPromptHelper();

    }

    protected void initExtras() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // A cancelled request can deliver empty arrays, so the length is checked before
            // grantResults[0] is read. A grant dials at once and skips the confirm dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callServiceLine();
            } else {
                // On denial a TipDialog is shown. A later tap on the button requests the
                // permission again.
                TipDialog.show(this, "请在设置中打开通话权限");
            }
        }
        // Other request codes go straight to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



}
