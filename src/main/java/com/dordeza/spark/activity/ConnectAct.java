/*
 * Bluetooth connection instructions screen. initView inflates the layout and binds views, and
 * initInjector builds the component that supplies the title helper. initData then uses that helper
 * to set the title. Tapping act_connect_tv posts a ConnectFinishEvent on the default EventBus and
 * closes the screen.
 */
package com.dordeza.spark.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.di.ActComponent;
import com.dordeza.spark.di.ActModule;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.event.ConnectFinishEvent;
import com.dordeza.spark.util.ui.TitleBarHelper;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class ConnectAct extends BaseAct  {
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.act_connect_tv)
    TextView actConnectTv;
    @Inject
    TitleBarHelper presenter;


    @Override
    protected void initView() {
        setContentView(R.layout.act_connect);
        // bind has to follow setContentView, because the binding looks views up in the inflated
        // content.
        ButterKnife.bind(this);

    }


    @Override
    protected void initInjector() {
        ActComponent.builder().actModule(new ActModule())
                .activityModule(new ActivityModule(this)).build().inject(this);
    }

    @Override
    protected void initData() {
        presenter.initTitle(this,titleTv,titleImg,"蓝牙连接说明");
    }



    @OnClick(R.id.act_connect_tv)
    public void onViewClicked() {

        EventBus.getDefault().post(new ConnectFinishEvent());
        finish();

    }
}
