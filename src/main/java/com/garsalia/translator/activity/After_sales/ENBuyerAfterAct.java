/*
 * Shows a static after-sales page. getLayoutId supplies the layout, onCreate binds the annotated
 * views with ButterKnife, and initView passes the title text and header image to ExitPromptHelper
 * together with the after-sales title string. The other init hooks are empty.
 */
package com.garsalia.translator.activity.After_sales;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsalia.base.MyBaseAct;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.translator.R;

public class ENBuyerAfterAct extends MyBaseAct {



    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.act_main_draw_heard_img)
    ImageView actMainDrawHeardImg;

    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;

    @BindView(R.id.act_tw_buyer_after_img)
    ImageView actTwBuyerAfterImg;

    @BindView(R.id.act_tw_buyer_after_tv_1)
    TextView actTwBuyerAfterTv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_after_en;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListeners() {

    }


    protected void initVars() {

    }

    @Override
    protected void initView() {

        // The helper receives the bound title view and header image directly, so this step relies
        // on ButterKnife having filled those fields before initView runs.
        new ExitPromptHelper().showExitPrompt(this, titleTv, actMainDrawHeardImg, getResString(R.string.left_buy_after));
    }
}
