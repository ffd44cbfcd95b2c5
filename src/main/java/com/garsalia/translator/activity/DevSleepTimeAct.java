/*
 * Lets the user pick the device sleep time from four fixed choices and sends the choice to the
 * device. initListeners uses the title helper created in initData, then fills a list with dividers
 * whose rows map, by position, to THREE, FIVE, TEN and FIFTEEN. Tapping a row sends that setting
 * through CommandSender and closes the screen.
 */
package com.garsalia.translator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.divider.DividerItemDecoration;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.base.MyBaseAct;
import com.garsalia.base.RecyclerAdapterHelper;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.translator.R;

import java.util.ArrayList;
import java.util.List;

public class DevSleepTimeAct extends MyBaseAct {


    @BindView(R.id.act_main_draw_heard_img)
    ImageView actMainDrawHeardImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.act_time_ry)
    RecyclerView actTimeRy;
    /**
     * Created in initData rather than initView; initListeners dereferences it, so initData must
     * run first.
     */
    private ExitPromptHelper titleHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_time;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        titleHelper = new ExitPromptHelper();
    }

    @Override
    protected void initListeners() {
        titleHelper.showExitPrompt(this, titleTv, actMainDrawHeardImg, getResString(R.string.setting));
        // The order of rows here sets the positions that saveSleepTime maps to sleep times, so the
        // two must change together.
        List<String> timeList = new ArrayList<>();
        timeList.add(getResString(R.string.time_3));
        timeList.add(getResString(R.string.time_5));
        timeList.add(getResString(R.string.time_10));
        timeList.add(getResString(R.string.time_15));
        RecyclerAdapterHelper.bindAdapterWithDecoration(this,
                new DividerItemDecoration(this, 1,
                        R.drawable.diver_main_title_language), actTimeRy, R.layout.item_setting_sleep_time, timeList,
                (holder, s, position) -> bindItem(holder, s, position));
    }

    private void bindItem(ViewHolder holder, String s, int position) {
        holder.setText(R.id.item_ble_instructions_tv, s);
        // Each bind installs a throttled listener with a 1000 ms window that captures this row's
        // position.
        ClickThrottle.setDebouncedClickListener(holder.getConvertView(), 1000L, view -> saveSleepTime(position, view));
    }

    private void saveSleepTime(int position, View view) {
        //0-3  1-5  2-10  3-15
        switch (position) {
            case 0:
                CommandSender.getInstance().setSleepTime(UserConfigInfo.DeviceSleepTimeEnum.THREE);
                break;
            case 1:
                CommandSender.getInstance().setSleepTime(UserConfigInfo.DeviceSleepTimeEnum.FIVE);
                break;
            case 2:
                CommandSender.getInstance().setSleepTime(UserConfigInfo.DeviceSleepTimeEnum.TEN);
                break;
            case 3:
                CommandSender.getInstance().setSleepTime(UserConfigInfo.DeviceSleepTimeEnum.FIFTEEN);
                break;
        }
        // finish runs for every position, including any outside 0 to 3, which send nothing.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
