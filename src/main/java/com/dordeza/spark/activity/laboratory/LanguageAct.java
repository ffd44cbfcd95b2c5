/*
 * Shows a language selection list. initView sets the layout and binds the views, init builds a
 * dependency component that injects the title helper and the list presenter, and setupViews uses
 * both to set the title and fill the RecyclerView. setupViews therefore needs the injection from
 * init to have run first, or both injected fields are still null.
 */
package com.dordeza.spark.activity.laboratory;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.contract.LanguageContract;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.di.ActivityModule2;
import com.dordeza.spark.di.ComponentBuilder;
import com.dordeza.spark.di.LanguageAdapter;
import com.dordeza.spark.presenter.LanguagePresenter;
import com.dordeza.spark.util.view.StatusBarUtil;
import com.dordeza.spark.util.view.TitleBarHelper;

public class LanguageAct extends BaseAct implements LanguageContract.View {
    @BindView(R.id.act_lan_ry)
    RecyclerView actLanRy;
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @Inject
    TitleBarHelper titlePresenter;
    @Inject
    LanguagePresenter listPresenter;
    LanguageAdapter adapter;

    public LanguageAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.acivity_language);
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
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void init() {
        // Both modules receive this activity, and inject fills the Inject-annotated fields.
        ComponentBuilder.builder().activityModule(new ActivityModule(this)).activityModule2(new ActivityModule2(this)).build().inject(this);

    }

    @Override
    protected void setupViews() {
        titlePresenter.setup(this, titleTv, titleImg, "语言环境选择");
        listPresenter.initList(this, actLanRy);
        // The light status bar flag exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // Asks for dark status bar icons to suit the white bar, and lets the layout extend
            // under the status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            StatusBarUtil.setColor(this, R.color.colorWhite);//设置状态栏颜色
        }
    }

}
