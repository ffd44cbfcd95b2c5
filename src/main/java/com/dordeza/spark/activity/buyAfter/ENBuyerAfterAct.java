/*
 * Shows an after-sales service screen: initView inflates act_enafter and binds the two title
 * views, and initData sets the title text through TitleBarHelper.initTitle; no listeners are
 * registered.
 */
package com.dordeza.spark.activity.buyAfter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.utils.title.TitleBarHelper;

/**
 * @Class 购买设备 售后服务class
 */
public class ENBuyerAfterAct extends BaseAct {

    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind so the bound ids can be found.
        setContentView(R.layout.act_enafter);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        new TitleBarHelper().initTitle(this, titleTv, titleImg, getResString(R.string.left_buy_after));
    }

    @Override
    protected void setListeners() {

    }
}
