/*
 * Shows a fixed list of five Bluetooth connection instructions and a connect button. initListeners
 * uses the title helper created in initView, fills the RecyclerView from getInstructions through
 * bindItem, and wires the button. A tap on the button posts CodeEvent 2 on the EventBus and closes
 * this screen, so whatever listens for CodeEvent decides what happens next.
 */
package com.garsalia.translator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.base.MyBaseAct;
import com.garsalia.base.RecyclerAdapterHelper;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.commond.LogHelper;
import com.garsalia.event.UpgradeEvents.CodeEvent;
import com.garsalia.translator.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

//连接蓝牙说明界面
public class BleInstructionsAct extends MyBaseAct {


    @BindView(R.id.act_main_draw_heard_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.act_connect_tv)
    TextView actConnectTv;
    @BindView(R.id.act_ble_instruction_ry)
    RecyclerView actBleInstructionRy;
    /**
     * Created in initView and used in initListeners to set the title text and image; it stays null
     * until initView has run.
     */
    private ExitPromptHelper titleHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_instruction;
    }

    @Override
    protected void initView() {
        titleHelper = new ExitPromptHelper();
    }

    @Override
    protected void initListeners() {
        titleHelper.showExitPrompt(this, titleTv, titleImg, getResString(R.string.ble_connect_info));
        // Each row shows one instruction string; the row index matches the order in which
        // getInstructions adds the strings.
        RecyclerAdapterHelper.bindAdapter(this, actBleInstructionRy, R.layout.item_ble_intructon,
                getInstructions(), (holder, s, position) -> bindItem(holder, s, position));
        // Taps are throttled with a 1000 ms window, so a fast double tap posts the event and calls
        // finish once rather than twice.
        ClickThrottle.setDebouncedClickListener(actConnectTv, 1000L, view -> onConnectClick(view));
    }

    private static void bindItem(ViewHolder holder, String s, int position) {
        holder.setText(R.id.item_ble_instructions_tv, s);
    }

    private void onConnectClick(View view) {
        LogHelper.logEvent("searchdevice_click_show_devices");
        // BluetoothScanActivity subscribes to CodeEvent and passes this code 2 unchanged to its
        // presenter's showFragment; finishing right after returns the user to that screen.
        EventBus.getDefault().post(new CodeEvent(2));
        finish();

    }


    @Override
    protected void initData() {
    }

    /**
     * Builds a new list on every call, always in the fixed order act_ble_1 to act_ble_5, so the
     * list always has exactly five entries.
     */
    private List<String> getInstructions() {
        List<String> instructions = new ArrayList<>();
        instructions.add(getResString(R.string.act_ble_1));
        instructions.add(getResString(R.string.act_ble_2));
        instructions.add(getResString(R.string.act_ble_3));
        instructions.add(getResString(R.string.act_ble_4));
        instructions.add(getResString(R.string.act_ble_5));
        return instructions;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
