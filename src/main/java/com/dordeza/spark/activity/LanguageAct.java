/*
 * Language selection screen. Once the layout is bound and the component has injected a title
 * helper and LanguageListPresenter, initData sets the title and hands the RecyclerView to the list
 * presenter to fill. On Android M and above it also lays content out under the status bar, with
 * dark status-bar icons and a white status-bar color.
 */
package com.dordeza.spark.activity;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.contract.LanguageContract;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.di.ActComponent;
import com.dordeza.spark.di.ActModule;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.presenter.LanguageListPresenter;
import com.dordeza.spark.util.ui.StatusBarUtil;
import com.dordeza.spark.util.ui.TitleBarHelper;

import javax.inject.Inject;

public class LanguageAct extends BaseAct implements LanguageContract.LanguageView{
    @Inject
    TitleBarHelper presenter;
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @Inject
    LanguageListPresenter listPresenter;

    @BindView(R.id.act_lan_ry)
    RecyclerView actLanRy;





    @Override
    protected void initView() {
        setContentView(R.layout.acivity_language);
        ButterKnife.bind(this);


    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void initInjector() {
        ActComponent.builder().actModule(new ActModule(this))
                .activityModule(new ActivityModule(this)).build().inject(this);
    }

    @Override
    protected void initData() {
        presenter.initTitle(LanguageAct.this, titleTv, titleImg, "语言环境选择");
        //获取数据
        listPresenter.initList(this,actLanRy);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so the status-bar styling is
        // skipped on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor(this, R.color.colorWhite);
        }
    }

}
