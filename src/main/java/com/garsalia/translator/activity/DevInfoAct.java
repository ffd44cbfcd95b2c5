/*
 * Fetches the device information text from the connected BLE device in chunks and shows it as a
 * two-column list. The activity registers as the 0x27 listener on BleCommandDispatcher and sends
 * the first request at offset 0. Each reply either asks for the next offset or completes the text.
 * receivedTotal and infoBuffer carry state across replies and are reset once the text is complete;
 * the listener is cleared in onDestroy.
 */
package com.garsalia.translator.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.log.Logger;
import com.dordeza.lib_ble.baseble.utils.HexUtil;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.base.MyBaseAct;
import com.garsalia.base.RecyclerAdapterHelper;
import com.garsalia.ble.command.BleCommandDispatcher;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.translator.R;

import java.util.ArrayList;
import java.util.List;

public class DevInfoAct extends MyBaseAct implements BleCommandDispatcher.OnCommandListener {
    @BindView(R.id.act_main_draw_heard_img)
    ImageView actMainDrawHeardImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.act_dev_info_ry)
    RecyclerView actDevInfoRy;
    private ExitPromptHelper titleHelper;
    /**
     * Running count that is sent back as the offset of the next request; it resets to 0 when the
     * last chunk arrives.
     */
    private int receivedTotal;
    /**
     * Collects the hex text of each chunk's payload until the last chunk arrives, and is then
     * replaced with an empty buffer.
     */
    private StringBuffer infoBuffer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_info;
    }

    @Override
    protected void initView() {
        titleHelper = new ExitPromptHelper();
        infoBuffer = new StringBuffer();
    }

    @Override
    protected void initListeners() {
        titleHelper.showExitPrompt(this, titleTv, actMainDrawHeardImg, getResString(R.string.dev_info));
        // The listener is set before the first request is sent, so that the reply has somewhere to
        // go.
        BleCommandDispatcher.getInstance().setOn0x27Listener(this);
        CommandSender.getInstance().requestDeviceInfo(0);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleCommandDispatcher.getInstance().setOn0x27Listener(null);
    }

    @Override
    public void onData(byte[] data) {

        String dataStr = HexUtil.encodeHexStr(data);
        // A data[1] of 0 means more chunks follow; any other value is treated as the last chunk.
        if (data[1] == 0) {
            // The byte data[2] is signed, so the amount added lies between -128 and 127. For
            // example, a value of 20 moves the next requested offset from 0 to 20.
            receivedTotal += Integer.parseInt(String.valueOf(data[2]));
            // Skips the first six hex characters, which is three bytes at two characters per byte,
            // and keeps only the payload.
            infoBuffer.append(dataStr, 6, dataStr.length());
            CommandSender.getInstance().requestDeviceInfo(receivedTotal);
        } else {
            receivedTotal = 0;
            infoBuffer.append(dataStr, 6, dataStr.length());
            // The hex text is decoded to a string only once, after every chunk has been joined.
            String result = HexUtil.hexToString(infoBuffer.toString());
            Logger.log("[devInfo] info " + result);
            String[] strings = result.split("\n");
            // A fresh buffer means a later request starts again from empty text.
            infoBuffer = new StringBuffer();
            showInfoList(strings);
        }
    }

    /**
     * Every segment except the last goes into the list, so "a:1\nb:2\nx" shows a:1 and b:2. Each
     * call binds a new adapter to the list.
     */
    private void showInfoList(String[] strings) {
        List<String> info = new ArrayList<>();
        //最后一段不加入列表
        for (int i = 0; i < strings.length - 1; i++) {
            info.add(strings[i]);
        }
        RecyclerAdapterHelper.bindAdapter(this, actDevInfoRy,
                R.layout.item_devinfo, info, (holder, s, position) -> bindInfoItem(holder, s, position));
    }

    /**
     * Splits a line on ':' into label and value, so "Ver:1.2" shows Ver and 1.2; any text after a
     * second colon is not shown.
     */
    private static void bindInfoItem(ViewHolder holder, String s, int position) {
        String[] split = s.split(":");
        holder.setText(R.id.tv1, split[0]);
        holder.setText(R.id.tv2, split[1]);
    }
}
