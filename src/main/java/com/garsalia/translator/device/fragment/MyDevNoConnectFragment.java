/*
 * Shows the no-device screen. ExitPromptHelper, built in initData, sets up the title and header in
 * initListener. The button resets DeviceComponent and overwrites the stored binding with an empty
 * string. It then posts an UpgradeEvents.ErrorEvent carrying 0 on the default EventBus and
 * finishes the host activity.
 */
package com.garsalia.translator.device.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.garsalia.commond.FontConfig;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.R;

import org.greenrobot.eventbus.EventBus;

public class MyDevNoConnectFragment extends BaseFragment {

    private ImageView headerImage;
    private Button noConnectButton;
    private TextView titleText;


    private ExitPromptHelper titleBar;

    public static MyDevNoConnectFragment newInstance() {
        return new MyDevNoConnectFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fg_my_dev_no_connect;
    }


    @Override
    protected void initData() {
        titleBar = new ExitPromptHelper();
    }



    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        headerImage = view.findViewById(R.id.act_main_draw_heard_img);
        titleText = view.findViewById(R.id.title_tv);
        noConnectButton = view.findViewById(R.id.dev_act_no_btn);
    }

    @Override
    protected void initListener() {

        // Uses the helper created in initData, so initData must run before initListener.
        titleBar.showExitPrompt(getActivity(), titleText, headerImage, getString(R.string.main_left_title_my_dev));
        // The 1000 ms debounce keeps a double tap from running the reset and posting the event
        // twice.
        ClickThrottle.setDebouncedClickListener(noConnectButton, 1000L, v -> {
            DeviceComponent.getInstance().reset();
            UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.BindDeviceInfo,"");
            EventBus.getDefault().post(new UpgradeEvents.ErrorEvent(0));
            getActivity().finish();
        });
        // setTextSize(float) is in sp, so small-font (non-Chinese) screens get 12sp text.
        if(FontConfig.getInstance().isSmallFont()) noConnectButton.setTextSize(12.0F);
    }


}
