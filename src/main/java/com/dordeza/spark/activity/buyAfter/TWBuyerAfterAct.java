/*
 * Shows an after-sales service screen with a button that calls a customer-service line. The button
 * first checks the CALL_PHONE permission: if it is missing, it requests it with request code 0 and
 * stops; if it is held, it shows a confirm dialog whose positive button places the call. When the
 * result for code 0 comes back granted, the call is placed straight away without the dialog;
 * otherwise a toast asks the user to enable the permission in settings.
 */
package com.dordeza.spark.activity.buyAfter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.utils.helper.ClickUtil;
import com.dordeza.spark.utils.title.TitleBarHelper;
import com.dordeza.spark.view.ToastUtil;
import com.dordeza.spark.view.dialog.CommondAlertDialog;

/**
 * @Class 购买设备 售后服务class
 */
public class TWBuyerAfterAct extends BaseAct
{

    @BindView(R.id.title_img)
    ImageView       titleImg;
    @BindView(R.id.title_tv)
    TextView        titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.act_tw_buyer_after_img)
    ImageView        actTwBuyerAfterImg;
    @BindView(R.id.act_tw_buyer_after_tv)
    TextView         actTwBuyerAfterTv;
    @BindView(R.id.act_tw_buyer_after_ll)
    LinearLayout     actTwBuyerAfterLl;

    @Override
    protected void initView()
    {
        setContentView(R.layout.act_twafter);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData()
    {


        new TitleBarHelper().initTitle(this, titleTv, titleImg, getResString(R.string.left_buy_after));

        //拨打客服热线电话
        ClickUtil.setOnClick(findViewById(R.id.act_tw_buyer_after_btn_call), view -> {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                // Stop here; the permission answer arrives later in onRequestPermissionsResult.
                return;
            }
            showCallDialog();

        });

    }

    private void showCallDialog()
    {
        //是否拨打电话
        new CommondAlertDialog().init(this).builder().setTitle("藍鯨服務專線").setMsg("02-5555-0100").setPositiveButton(getResString(R.string.sure), view -> {
            callCustomerService();
        }).setNegativeButton("取消", view -> {

        }).show();
    }

    /**
     * The lint check is suppressed because both callers reach this method only when CALL_PHONE is
     * held: the dialog appears only after the check passes, and the permission callback calls it
     * only on a grant.
     */
    @SuppressLint("MissingPermission")
    private void callCustomerService()
    {
        // ACTION_CALL dials at once rather than opening the dialer, which is why CALL_PHONE is
        // needed.
        Intent phoneintent = new Intent("android.intent.action.CALL");
        phoneintent.setData(Uri.parse("tel:" + "0255550100"));
        //启动
        startActivity(phoneintent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode) {
            case 0:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callCustomerService();

                } else {
                    ToastUtil.show(this, "请在设置中打开通话权限");
                }
                break;
        }

        // The superclass still receives every result, including codes other than 0.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setListeners()
    {

    }
}
