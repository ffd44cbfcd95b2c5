/*
 * Collects device information that arrives in chunks over EventBus, joins it and shows it as a
 * list with a title row. Each DataEvent packet has a three-byte header followed by a payload. A
 * zero second byte means more packets follow: the third byte is added to a running count that is
 * posted as a ProgressEvent. Any other second byte ends the message, so the buffered hex is
 * decoded to text, split on newlines and shown in a RecyclerView through a title delegate and an
 * item delegate.
 */
package com.dordeza.spark.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.logger.core.AppLogger;
import com.dordeza.spark.R;
import com.dordeza.spark.adapter.devinfo.DevInfoItemDelegate;
import com.dordeza.spark.adapter.devinfo.DevInfoTitleDelegate;
import com.dordeza.spark.adapter.devinfo.DevInfoViewType;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.DevInfoBean;
import com.dordeza.spark.event.EventMessages;
import com.dordeza.spark.utils.view.TitleBarHelper;
import com.dordeza.spark.utils.convert.BinaryConverter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevInfoAct extends BaseAct {

    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.devinfo_ry)
    RecyclerView recyclerView;

    /**
     * Hex text of the payloads received so far in the current message.
     */
    private StringBuffer dataBuffer;
    private int byteCount;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_devinfo);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so packets are delivered to
        // onMessageEvent between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        dataBuffer = new StringBuffer();
        // Reports zero progress before any packet has arrived.
        EventBus.getDefault().post(new EventMessages.ProgressEvent(0));
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper().setupTitle(this, titleTv, titleImg, mainTitle1, 0, getResString(R.string.dev_info));
    }


    /**
     * Builds a fresh adapter on every call, so each completed message replaces the list that was
     * shown before.
     */
    private void showInfoList(String[] splits) {
        List<DevInfoBean> infoBeans = new ArrayList<>();
        DevInfoBean titleBean = new DevInfoBean();
        titleBean.setType(DevInfoViewType.TITLE);
        infoBeans.add(titleBean);
        //构建列表内容
        for (int i = 0; i < splits.length - 1; i++) {
            DevInfoBean devInfoBean = new DevInfoBean();
            devInfoBean.setType(DevInfoViewType.ITEM);
            devInfoBean.setData(splits[i]);
            infoBeans.add(devInfoBean);
        }
        //构建列表
        LinearLayoutManager myManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(myManager);
        MultiItemTypeAdapter<DevInfoBean> adapter = new MultiItemTypeAdapter<DevInfoBean>(this, infoBeans);
        adapter.addItemViewDelegate(new DevInfoTitleDelegate());
        adapter.addItemViewDelegate(new DevInfoItemDelegate());
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.DataEvent event) {
        //获取数据
        byte[] bytes = event.getData();
        if (bytes == null) {
            AppLogger.log("【设备数据】info null");
            return;
        }
        String bytesStr = BinaryConverter.bytesToHexString(bytes);
        // Each packet needs at least three bytes, because indexes 1 and 2 are read.
        if (bytes[1] == 0) {
            byte bt = bytes[2];
            byteCount = byteCount + Integer.parseInt(String.valueOf(bt));
            // Skips six hex characters, which are the three header bytes at two characters each.
            dataBuffer.append(bytesStr, 6, bytesStr.length());
            EventBus.getDefault().post(new EventMessages.ProgressEvent(byteCount));
        } else {
            // Resets the count when a message ends, so the next transfer reports progress from
            // zero.
            byteCount = 0;
            dataBuffer.append(bytesStr, 6, bytesStr.length());
            String data = dataBuffer.toString();
            data = hexToString(data);
            AppLogger.log("【设备数据】str:" + data);
            showInfoList(data.split("\n"));
            // A new buffer keeps the next message from starting with this one's text.
            dataBuffer = new StringBuffer();

        }
    }


    private static String hexDigits = "0123456789abcdef";

    /**
     * Turns each pair of hex digits into one byte, so "4a" gives 4<<4|10 = 74, then builds a
     * String with the platform default charset. Only lowercase digits are found in hexDigits, and
     * the input length must be even because charAt(i + 1) is read.
     */
    public static String hexToString(String hex) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);
        //将每2位16进制整数组装成一个字节
        for (int i = 0; i < hex.length(); i += 2)
            baos.write((hexDigits.indexOf(hex.charAt(i)) << 4 | hexDigits.indexOf(hex.charAt(i + 1))));
        return new String(baos.toByteArray());

    }


}
