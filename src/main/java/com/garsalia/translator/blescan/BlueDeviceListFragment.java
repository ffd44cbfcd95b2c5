/*
 * Shows the devices currently held by the BleScanner singleton as a list, and offers a notice text
 * that hands control to the host. The list is read again in onStart, so each time the fragment
 * becomes visible it shows the scanner's list at that moment. initView must already have set the
 * view fields by then. Tapping the notice posts a CodeEvent with code 1 on the default EventBus,
 * and whatever subscriber handles it decides the reaction.
 */
package com.garsalia.translator.blescan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.base.RecyclerAdapterHelper;
import com.garsalia.ble.command.BleScanner;
import com.garsalia.event.UpgradeEvents.CodeEvent;
import com.garsalia.translator.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BlueDeviceListFragment extends BaseFragment {

    TextView notifyText;
    RecyclerView deviceList;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_blue_scan_dev_list;
    }

    @Override
    protected void initListener() {

    }

    /**
     * Holds the list reference returned by the scanner in onStart; the adapter is bound to this
     * same list object.
     */
    private List<BluetoothLeDevice> devices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        deviceList = view.findViewById(R.id.fg_scan_ry);
        notifyText = view.findViewById(R.id.fg_scan_tv_notify);

        // Debounced with a 1000 ms window, so taps within one second post at most one event.
        ClickThrottle.setDebouncedClickListener(notifyText, 1000, BlueDeviceListFragment::onNotifyClick);
    }

    private static void onNotifyClick(View v) {
        EventBus.getDefault().post(new CodeEvent(1));
    }


    @Override
    public void onStart() {
        super.onStart();
        Logger.info("[显示蓝牙列表] fragment onStart ");

        devices = BleScanner.getInstance().getDevices();
        Logger.info("[显示蓝牙列表] bluetoothList数量:" + devices.size());

        // Rebinds the adapter on every onStart, and bindDeviceItem fills each row from the device
        // at that position.
        RecyclerAdapterHelper.bindAdapter(
                getContext(),
                deviceList,
                R.layout.item_ble_dev,
                devices,
                BlueDeviceListFragment::bindDeviceItem);
    }

    private static void bindDeviceItem(ViewHolder holder, BluetoothLeDevice device, int position) {
        // Each row shows only the device name, placed in the item_ble_dev layout.
        holder.setText(R.id.item_ble_dev_name, device.getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("[显示蓝牙列表] fragment onStop ");
    }

    @Override
    protected void initData() {

    }

    public static BlueDeviceListFragment newInstance() {
        BlueDeviceListFragment fragment = new BlueDeviceListFragment();
        return fragment;
    }



}
