/*
 * Shows a developer settings list whose eight rows come from buildLaboratoryRows. Each row's tag
 * picks both its layout in bindItem and its action in onItemClick. Switch rows write a single
 * user-config key. Sheet rows require a connected device and send commands through CommandSender.
 * The activity is also the dispatcher's audio-quality listener, and onAudioQuality rewrites the
 * tag-3 row's message and refreshes only that row.
 */
package com.garsalia.translator.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.view.dialog.IosSheetDialog;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.dordeza.lib_bugly.BuglyHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.base.MyBaseAct;
import com.garsalia.base.RecyclerAdapterHelper;
import com.garsalia.bean.LaboratoryBean;
import com.garsalia.ble.command.BleCommandDispatcher;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.translator.R;

import java.util.ArrayList;
import java.util.List;

public class LaboratoryAct extends MyBaseAct implements BleCommandDispatcher.OnAudioQualityListener {
    private ExitPromptHelper titleBar;

    @BindView(R.id.act_main_draw_heard_img)
    ImageView actMainDrawHeardImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;

    /**
     * Built once in initListeners and shared with the adapter. onAudioQuality edits an entry in
     * place, so it relies on this list already existing.
     */
    private List<LaboratoryBean> laboratoryList;

    @BindView(R.id.act_time_ry)
    RecyclerView actTimeRy;
    /**
     * Kept so that onAudioQuality can call notifyItemChanged for a single row.
     */
    private CommonAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_time;
    }

    @Override
    protected void initView() {
        titleBar = new ExitPromptHelper();

        // Sends clearBuzzer to the device every time the screen is created.
        CommandSender.getInstance().clearBuzzer();

        // Registers this activity, so audio-quality reports arrive in onAudioQuality.
        BleCommandDispatcher.getInstance().setOn0x17Listener(this);
    }

    @Override
    protected void initListeners() {
        titleBar.showExitPrompt(this, titleTv, actMainDrawHeardImg, "实验室");

        laboratoryList = buildLaboratoryRows();
        adapter = RecyclerAdapterHelper.bindAdapter(this, actTimeRy, R.layout.item_laboratory_switch, laboratoryList, this::bindItem);

    }

    private void bindItem(ViewHolder viewHolder, LaboratoryBean data, int pos) {
        viewHolder.setText(R.id.view_switch_tv_title, data.getTitle());
        SwitchButton pulseSwitch = viewHolder.getView(R.id.view_switch_button);

        // Every row gets the debounced click. Rows whose tag has no case in onItemClick do nothing
        // when tapped.
        ClickThrottle.setDebouncedClickListener(viewHolder.getConvertView(), 1000L, v -> {
            onItemClick(data, v);
        });

        // The tag, not the position, selects the layout, so rows can be reordered in
        // buildLaboratoryRows without touching this switch.
        switch (data.getTag()) {
            case 0:
                // The ASR row has no switch; it acts only through its click, which opens AsrAct.
                viewHolder.setVisible(R.id.view_switch_button, false);

                break;
            case 1:
                // The listener is attached after the initial state is set, so setting that state
                // here does not call the new listener.
                pulseSwitch.setCheckedImmediately(UserConfigComponent.getInstance().getUserConfig().getH2Enabled());
                pulseSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                    onH2Checked(compoundButton, b);
                });
                break;

            case 2:
                pulseSwitch.setCheckedImmediately(UserConfigComponent.getInstance().getUserConfig().getNoise());
                viewHolder.setVisible(R.id.view_switch_tv_msg, false);

                pulseSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                    onNoiseChecked(compoundButton, b);
                });
                break;

            case 3:
                viewHolder.setVisible(R.id.view_switch_button, false);
                viewHolder.setVisible(R.id.view_switch_tv_msg, true);
                // The message starts as the empty string given in buildLaboratoryRows and is
                // replaced when onAudioQuality reports a quality.
                viewHolder.setText(R.id.view_switch_tv_msg, data.getMsg());

                break;

            case 4:
                pulseSwitch.setCheckedImmediately(UserConfigComponent.getInstance().getUserConfig().getMusicSaveService());
                pulseSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                    onMusicSaveChecked(compoundButton, b);
                });
                viewHolder.setVisible(R.id.view_switch_tv_msg, false);
                break;

            case 5:
                viewHolder.setVisible(R.id.view_switch_button, false);
                viewHolder.setVisible(R.id.view_switch_tv_msg, true);

                // Speed 0 shows "20", 1 shows "40" and 2 shows "80". Any other value leaves the
                // message text unchanged. This is the same mapping the sheet in onItemClick uses
                // for setWorkMode.
                int transferSpeed = AppConfigComponent.getInstance().getTtsSettings().getTransferSpeed();
                if (transferSpeed == 0) {
                    viewHolder.setText(R.id.view_switch_tv_msg, "20");
                } else if (transferSpeed == 1) {
                    viewHolder.setText(R.id.view_switch_tv_msg, "40");
                } else if (transferSpeed == 2) {
                    viewHolder.setText(R.id.view_switch_tv_msg, "80");
                }

                break;
            case 6:
                pulseSwitch.setCheckedImmediately(UserConfigComponent.getInstance().getUserConfig().getRecordUiNew());
                pulseSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                    onRecordUiChecked(compoundButton, b);
                });
                viewHolder.setVisible(R.id.view_switch_tv_msg, false);
                break;

            case 7:
                // Falls into default, which only breaks, so this row just hides both widgets.
                viewHolder.setVisible(R.id.view_switch_button, false);
                viewHolder.setVisible(R.id.view_switch_tv_msg, false);

            default:
                break;
        }

    }

    private void onItemClick(LaboratoryBean data, View v) {

        switch (data.getTag()) {
            case 0:
                openActivity(AsrAct.class);
                break;

            case 3:
                // Both sheet rows check the connection first, because their choices are sent
                // straight to the device.
                if (!DeviceComponent.getInstance().isConnected()) {
                    TipDialog.show(this, "请连接设备");
                    return;
                }

                new IosSheetDialog(this)
                        .builder()
                        .setBackground(R.drawable.view_dialog_sheet)
                        .setTitle("播放清晰度")
                        .setTitleColor(Color.BLACK)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .showTitle()
                        .setCancelTextColor(Color.GRAY)
                        .setItemTextSize(18)
                        .addSheetItem(UserConfigInfo.AudioQualityType.K08.getMsg(), IosSheetDialog.SheetItemColor.Blue,
                                LaboratoryAct::selectAudioQuality08)
                        .addSheetItem(UserConfigInfo.AudioQualityType.K16.getMsg(), IosSheetDialog.SheetItemColor.Blue,
                                LaboratoryAct::selectAudioQuality16)
                        .show();

                break;

            case 5:
                if (!DeviceComponent.getInstance().isConnected()) {
                    TipDialog.show(this, "请连接设备");
                    return;
                }

                new IosSheetDialog(this)
                        .builder()
                        .setBackground(R.drawable.view_dialog_sheet)
                        .setTitle("请选择传输")
                        .setTitleColor(Color.BLACK)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .showTitle().setCancelTextColor(Color.GRAY)
                        .setItemTextSize(18)
                        .addSheetItem("20", IosSheetDialog.SheetItemColor.Blue,
                                LaboratoryAct::setTransferSpeed20)
                        .addSheetItem("40", IosSheetDialog.SheetItemColor.Blue,
                                LaboratoryAct::setTransferSpeed40)
                        .addSheetItem("80", IosSheetDialog.SheetItemColor.Blue,
                                LaboratoryAct::setTransferSpeed80)
                        .show();
                break;

            case 7:
                // Raises a test Java crash through BuglyHelper.
                BuglyHelper.testJavaCrash();
                break;
            default:
                break;

        }
    }

    /**
     * The sheet passes the tapped position, but each entry has its own handler, so the position is
     * ignored.
     */
    private static void selectAudioQuality08(int position) {
        CommandSender.getInstance().setBuzzer(false);
    }

    private static void selectAudioQuality16(int position) {
        CommandSender.getInstance().setBuzzer(true);
    }

    private static void setTransferSpeed20(int position) {
        CommandSender.getInstance().setWorkMode(0);

    }

    private static void setTransferSpeed40(int position) {
        CommandSender.getInstance().setWorkMode(1);

    }

    private static void setTransferSpeed80(int position) {
        CommandSender.getInstance().setWorkMode(2);
    }


    /**
     * Each switch handler writes only its own user-config key with the new checked state and
     * ignores the button argument.
     */
    private static void onH2Checked(CompoundButton compoundButton, boolean b) {
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.H2, b);
    }

    private static void onNoiseChecked(CompoundButton compoundButton, boolean b) {
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.noise, b);

    }

    private static void onMusicSaveChecked(CompoundButton compoundButton, boolean b) {
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.musicSaveService, b);

    }

    private static void onRecordUiChecked(CompoundButton compoundButton, boolean b) {
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.recordUIINew, b);


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
    }

    /**
     * Tags run from 0 to 7 in list order, so tag 3 sits at index 3. Only that row uses the
     * three-argument constructor, which gives it an empty message.
     */
    private List<LaboratoryBean> buildLaboratoryRows() {
        ArrayList<LaboratoryBean> list = new ArrayList<>();
        list.add(new LaboratoryBean(0, "asr环境选择"));
        list.add(new LaboratoryBean(1, "打开H2"));
        list.add(new LaboratoryBean(2, "降噪"));
        list.add(new LaboratoryBean(3, "播放清晰度", ""));
        list.add(new LaboratoryBean(4, "无声音乐"));
        list.add(new LaboratoryBean(5, "传输速度"));
        list.add(new LaboratoryBean(6, "打开新版录音UI"));
        list.add(new LaboratoryBean(7, "生成一条CRASH"));
        return list;
    }


    /**
     * Scans for the first row tagged 3, stores the quality text as its message and notifies just
     * that index. With the current list that is index 3, so only row 3 is rebound.
     */
    @Override
    public void onAudioQuality(UserConfigInfo.AudioQualityType audioQuality) {
        Logger.info("[实验室] 播放清晰度 %s", audioQuality.getMsg());
        // find the audio quality entry and refresh it
        for (int i = 0; i < laboratoryList.size(); i++) {
            LaboratoryBean laboratoryBean = laboratoryList.get(i);
            if (laboratoryBean.getTag() == 3) {
                laboratoryBean.setMsg(audioQuality.getMsg());
                Logger.info("[实验室] laboratoryBean %s, index %s", laboratoryBean.toString(), i);
                adapter.notifyItemChanged(i);
                break;
            }
        }


    }
}
