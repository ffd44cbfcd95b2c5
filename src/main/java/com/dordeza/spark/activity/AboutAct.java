package com.dordeza.spark.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.contract.BaseContract;
import com.dordeza.spark.di.ActComponent;
import com.dordeza.spark.di.ActModule;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.event.firmware.FirmwareUpdateSuccessEvent;
import com.dordeza.spark.presenter.SettingItemPresenter;
import com.dordeza.spark.utils.ui.ImageHelper;
import com.dordeza.spark.utils.ui.StatusBarUtil;
import com.dordeza.spark.utils.ui.TitleBarHelper;
import com.dordeza.spark.view.SettingItemView;

import org.greenrobot.eventbus.EventBus;

/**
 * About screen showing the title bar, rounded logo, version item and privacy-policy item.
 */
public class AboutAct extends BaseAct implements BaseContract.View {
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.act_about_img)
    ImageView actAboutImg;

    SettingItemPresenter settingItemPresenter;
    @BindView(R.id.act_about_itemView_1)
    SettingItemView actAboutItemView1;
    @BindView(R.id.act_about_itemView_2)
    SettingItemView actAboutItemView2;

    TitleBarHelper titleBarHelper;
    ImageHelper imageHelper;

    @Override
    protected void initView() {
        setContentView(R.layout.acivity_about);
        ButterKnife.bind(this);
        // The light status bar flag needs API 23; older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor(this, R.color.colorWhite);
        }
    }

    @Override
    protected void initInjection() {
        // The presenter and helper fields have no @BindView and are filled only by this injection,
        // so initViewData relies on it having run.
        ActComponent.builder()
                .actModule(new ActModule(this))
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initViewData() {
        titleBarHelper.initTitle(this,titleTv,titleImg,"关于");
        // The logo is loaded with a corner value of 10.
        imageHelper.loadRoundedImage(this,10,R.mipmap.logo,actAboutImg);
        settingItemPresenter.initVersionItem(actAboutItemView1,this);
        settingItemPresenter.initPrivacyItem(actAboutItemView2,this);
        settingItemPresenter.showVersionName(actAboutItemView1,this);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @OnClick({R.id.act_about_img, R.id.act_about_itemView_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_about_img:
                EventBus.a().c(new FirmwareUpdateSuccessEvent());
                break;
            case R.id.act_about_itemView_2:
                Intent intent2 = new Intent(AboutAct.this,WebViewAct.class);
                // The "url" and "web" extras carry the page address and its title to WebViewAct.
                intent2.putExtra("url","http://www.company.example/privacy.html");
                intent2.putExtra("web","用户隐私政策");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }
}
