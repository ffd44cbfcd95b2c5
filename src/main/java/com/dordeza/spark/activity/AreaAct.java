/*
 * Shows a fixed vertical list of area names with their codes and sends the chosen code to
 * subscribers on the default EventBus. Tapping a row posts AreaSelected with that row's code and
 * closes the screen. The cancel image and the back key close it without posting anything. All
 * three exit paths use the same pair of exit animations.
 */
package com.dordeza.spark.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.AreaBean;
import com.dordeza.spark.event.EventMessages;
import com.dordeza.spark.util.ui.ViewClickUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 地区选择页面(语言)
 */
public class AreaAct extends BaseAct {

    @BindView(R.id.area_img_cancel)
    ImageView areaImgCancel;
    @BindView(R.id.area_recy)
    RecyclerView areaRecy;

    @Override
    protected void setLayout() {
        setContentView(R.layout.act_area_language);
        ButterKnife.bind(this);

    }

    @Override
    protected void initInject() {

    }

    @Override
    protected void initView() {
        initList();
        bindCancel();
    }

    private void bindCancel() {
        // Closes with the same animation as a row tap but posts no selection, so listeners keep
        // whatever code they had.
        ViewClickUtil.setOnClick(areaImgCancel, v -> {
            finish();
            overridePendingTransition(R.anim.area_language_anim_out, R.anim.area_language_anim_out_exit);
        });
    }

    private void initList() {
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        areaRecy.setLayoutManager(llm);
        // The adapter receives the list once, so the rows shown are exactly what buildAreas
        // returns at this point.
        CommonAdapter<AreaBean> commonAdapter = new CommonAdapter<AreaBean>(AreaAct.this, R.layout.item_area_language, buildAreas()) {
            @Override
            protected void convert(final ViewHolder holder, AreaBean areaBean, final int position) {
                holder.setText(R.id.item_area_tv_left, areaBean.getAreaName());
                holder.setText(R.id.item_area_tv_right, areaBean.getCode());
                // The listener is set inside convert, so a recycled row view gets a new listener
                // bound to its current item instead of the one it showed before.
                holder.getConvertView().setOnClickListener(v -> {
                    EventBus.getDefault().post(new EventMessages.AreaSelected(areaBean.getCode()));
                    finish();
                    overridePendingTransition(R.anim.area_language_anim_out, R.anim.area_language_anim_out_exit);
                });
            }
        };
        areaRecy.setAdapter(commonAdapter);
    }

    /**
     * Builds two entries in display order, with codes "+86" and "+886".
     */
    private List<AreaBean> buildAreas() {
        List<AreaBean> data = new ArrayList<>();
        AreaBean area1 = new AreaBean();
        area1.setAreaName("中国");
        area1.setCode("+86");
        data.add(area1);

        AreaBean area2 = new AreaBean();
        area2.setAreaName("中國臺灣");
        area2.setCode("+886");
        data.add(area2);

        return data;
    }


    /**
     * Replaces the default back handling only to apply the exit animation; no selection is posted.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.area_language_anim_out, R.anim.area_language_anim_out_exit);
    }
}
