/*
 * Lets the user pick one of four sleep-time options. A click on any of the four text views passes
 * a SleepTimeEvent, carrying the code of the matching DeviceSleepTimeEnum constant (THREE, FIVE,
 * TEN or FIFTEEN), to the default EventBus through c, and then closes the screen. The choice
 * itself is not stored in this class.
 */
package com.dordeza.spark.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.UserConfigInfo;
import com.dordeza.spark.event.EventMessages;
import com.dordeza.spark.utils.title.TitleBarHelper;

import org.greenrobot.eventbus.EventBus;

public class TimeAct extends BaseAct {

    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.act_time_1)
    TextView actTime1;
    @BindView(R.id.act_time_2)
    TextView actTime2;
    @BindView(R.id.act_time_3)
    TextView actTime3;
    @BindView(R.id.act_time_4)
    TextView actTime4;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;

    @Override
    protected void initView() {
        setContentView(R.layout.act_time);
        ButterKnife.bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {
        // The title bar is set up here, while initData is left empty.
        new TitleBarHelper().initTitleBar(this, titleTv, titleImg, mainTitle1, 1, getResString(R.string.setting));
    }

    @OnClick({R.id.act_time_1, R.id.act_time_2, R.id.act_time_3, R.id.act_time_4})
    public void onViewClicked(View view) {
        // Only the four ids listed in @OnClick reach this method through the binding, so the
        // switch needs no default case.
        switch (view.getId()) {
            case R.id.act_time_1:
                EventBus.getDefault().c(new EventMessages.SleepTimeEvent(UserConfigInfo.DeviceSleepTimeEnum.THREE.getCode()));
                break;
            case R.id.act_time_2:
                EventBus.getDefault().c(new EventMessages.SleepTimeEvent(UserConfigInfo.DeviceSleepTimeEnum.FIVE.getCode()));
                break;
            case R.id.act_time_3:
                EventBus.getDefault().c(new EventMessages.SleepTimeEvent(UserConfigInfo.DeviceSleepTimeEnum.TEN.getCode()));
                break;
            case R.id.act_time_4:
                EventBus.getDefault().c(new EventMessages.SleepTimeEvent(UserConfigInfo.DeviceSleepTimeEnum.FIFTEEN.getCode()));
                break;
        }
        // finish runs after every click, once the event has been handed off, so a single tap both
        // selects and closes.
        finish();
    }

}
