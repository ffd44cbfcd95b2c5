/*
 * Settings screen for the device and app: volume, text size, sleep time, breathing light, an
 * optional record-saving switch, cache clearing, a language entry and an exit action.
 * initListeners asks the device for its current values through CommandSender read calls, and the
 * listener overrides show them once they are reported. User changes go two ways. Device settings
 * are sent as CommandSender commands, and only while DeviceComponent reports a connection. App
 * settings are written through UserConfigComponent.updateValue. The bound view fields are filled
 * by ButterKnife.bind in onCreate.
 */
package com.garsalia.translator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.view.dialog.IosSheetDialog;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.garsalia.base.MyBaseAct;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.commond.FileUtils;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.enums.DevTypeEnum;
import com.garsalia.event.UpgradeEvents.ErrorEvent;
import com.garsalia.event.UpgradeEvents.PauseEvent;
import com.garsalia.event.BleEvents.ConnectRequestEvent;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;
import com.garsalia.ui.button.SettingItemView;
import com.garsalia.ui.command.CommandDialog;
import com.garsalia.ui.view.RangeMusicView;
import com.garsalia.ui.view.RangeTextView;
import com.garsalia.ui.view.SwitchItemView;
import com.garsalia.ui.view.SwitchOnlyItemView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SettingAct
        extends MyBaseAct
        implements DeviceComponent.VolumeListener {

    /**
     * Created in initView and used at the start of initListeners, so initView has to run first or
     * the title setup hits a null helper.
     */
    private ExitPromptHelper titleBarHelper;

    @BindView(R.id.act_main_draw_heard_img)
    ImageView actMainDrawHeardImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.login_cl)
    ConstraintLayout loginCl;
    @BindView(R.id.act_setting_rangmusic_music)
    RangeMusicView actSettingRangmusicMusic;
    @BindView(R.id.act_setting_rangmusic_text_size)
    RangeTextView actSettingRangmusicTextSize;
    @BindView(R.id.act_setting_sleep)
    SettingItemView actSettingSleep;
    @BindView(R.id.act_setting_item_lite)
    SwitchOnlyItemView actSettingItemLite;
    @BindView(R.id.act_setting_item_record)
    SwitchItemView actSettingItemRecord;
    @BindView(R.id.act_setting_clear)
    SettingItemView actSettingClear;
    @BindView(R.id.act_dev_btn_exit)
    TextView actDevBtnExit;
    @BindView(R.id.act_setting_language_setting)
    SettingItemView settingItemViewLanguage;
    @BindView(R.id.view_language_setting)
    View viewSetting;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleBarHelper = new ExitPromptHelper();
    }

    @Override
    protected void initListeners() {

        // Sets up the title bar with the settings caption, using the title text and head image
        // views.
        titleBarHelper.showExitPrompt(
                this,
                titleTv,
                actMainDrawHeardImg,
                getResString(R.string.setting)
        );
        actSettingRangmusicMusic.setProgressImages(
                R.mipmap.act_setting_music_left, R.mipmap.act_setting_music_right);
        actSettingRangmusicTextSize.setProgressImages(R.mipmap.act_setting_tvsize_left,
                R.mipmap.act_setting_tvsize_right);

        // Requests the device volume; the slider is refreshed in onVolumeChanged once
        // DeviceComponent calls the listener registered below.
        CommandSender.getInstance().readVolume();
        // Each pick on the volume slider goes through setVolume, which checks the connection
        // before sending.
        actSettingRangmusicMusic.setOnSelect(size -> {
            //选择音量大小
            setVolume(size);
        });

        DeviceComponent.getInstance().setOnModifyVolumeListener(this);
        // Requests the device sleep time, which is shown in onSleepTimeChanged as whole minutes.
        CommandSender.getInstance().readSleepTime();
        actSettingSleep.setTitle(getResString(R.string.dev_in_time_to_sleep_1));
        // Taps are debounced to one per 1000 ms, so a double tap cannot open the sleep screen
        // twice.
        ClickThrottle
                .setDebouncedClickListener(actSettingSleep, 1000L, this::openSleepSetting);

        // The slider starts from the stored user text size, not from any device value.
        Integer tvSizePercent = UserConfigComponent.getInstance().getUserConfig().getTextSize();
        actSettingRangmusicTextSize.setValue(tvSizePercent);
        actSettingRangmusicTextSize.setOnSelect(p -> {
            // 选择字体大小的回调
            applyTextSize(p);
        });

        // Requests the breathing light state; onBreathLightChanged sets the switch and stores the
        // value.
        CommandSender.getInstance().readBreathLight();
        actSettingItemLite.setTitle(getResString(R.string.light));
        actSettingItemLite.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 点击时候的回调，
            onLightSwitched(buttonView, isChecked);
        });

        actSettingClear.setTitle(getResString(R.string.main_per_clear_menery));
        ClickThrottle
                .setDebouncedClickListener(actSettingClear, 1000L, this::showClearCacheDialog);

        // Release builds hide the exit button; the debounced listener is still attached but a GONE
        // view takes no taps.
        if (AppFlags.releaseBuild) actDevBtnExit.setVisibility(View.GONE);
        ClickThrottle
                .setDebouncedClickListener(actDevBtnExit, 1000L, this::showExitDialog);
        // The language entry is the opposite of the exit button: it is shown only in release
        // builds, and otherwise it is hidden together with viewSetting.
        if (AppFlags.releaseBuild) {
            settingItemViewLanguage.setVisibility(View.VISIBLE);
            viewSetting.setVisibility(View.VISIBLE);
            settingItemViewLanguage.setTitle(getResString(R.string.language_setting));
            settingItemViewLanguage.setOnClickListener(this::openLanguageSetting);
        } else {
            settingItemViewLanguage.setVisibility(View.GONE);
            viewSetting.setVisibility(View.GONE);
        }


        //配置允许且上次使用的是录音设备时，显示保存记录的开关
        if (AppConfigComponent.getInstance().getConfig()
                .getAppConfig().getConfigKey().getRecord_show() == 1
                && PrefsManager
                .getInstance().getPrefs()
                .getInt("LAST_DEV_AREA",
                        DevTypeEnum.NONE.getType())
                == DevTypeEnum.TYPE_RECORD.getType()) {
            // A missing LAST_DEV_AREA entry reads as NONE's type, so the switch stays hidden until
            // a device area has been saved.
            actSettingItemRecord.setVisibility(View.VISIBLE);
            // The stored value is applied before the listener is attached, so restoring it cannot
            // call setRecordSaving and write it back.
            actSettingItemRecord.setCheckedImmediately(
                    UserConfigComponent.getInstance().getUserConfig().getMusicSaveService()
            );
            actSettingItemRecord.setOnCheckedChangeListener(SettingAct::setRecordSaving);
        } else {
            actSettingItemRecord.setVisibility(View.GONE);
        }
    }

    /**
     * When disconnected, shows a toast and snaps the slider back to 0 instead of sending;
     * otherwise passes the chosen level to the device unchanged.
     */
    private void setVolume(int size) {
        if (!DeviceComponent.getInstance().isConnected()) {
            showToast(getResString(R.string.dev_not_connect));
            actSettingRangmusicMusic.setValue(0);
        } else {
            Logger.info("[设置音量] size:" + size);
            CommandSender.getInstance().setVolume(size);
        }
    }

    /**
     * Opens DevSleepTimeAct only while connected; otherwise only shows a toast.
     */
    private void openSleepSetting(View view) {
        if (!DeviceComponent.getInstance().isConnected()) {
            showToast(getResString(R.string.dev_not_connect));
        } else {
            openActivity(DevSleepTimeAct.class);
        }
    }

    /**
     * Echoes the pick into the slider, then stores it only if it equals the type of Def, MIDDLE or
     * BIG. For example, a value equal to MIDDLE's type stores MIDDLE, while any other value leaves
     * the stored size unchanged. ConnectRequestEvent carrying the raw size is posted in every
     * case, matched or not.
     */
    private void applyTextSize(int size) {
        Logger.info("[设置字体] size:" + size);
        actSettingRangmusicTextSize.setValue(size);
        if (size == UserConfigInfo.TvSpEnum.Def.getType()) {
            UserConfigComponent.getInstance()
                    .updateValue(UserConfigComponent.Key.TextSize,
                            UserConfigInfo.TvSpEnum.Def.getType());
        } else if (size == UserConfigInfo.TvSpEnum.MIDDLE.getType()) {
            UserConfigComponent.getInstance()
                    .updateValue(UserConfigComponent.Key.TextSize,
                            UserConfigInfo.TvSpEnum.MIDDLE.getType());
        } else if (size == UserConfigInfo.TvSpEnum.BIG.getType()) {
            UserConfigComponent.getInstance()
                    .updateValue(UserConfigComponent.Key.TextSize,
                            UserConfigInfo.TvSpEnum.BIG.getType());
        }
        EventBus.getDefault().post(new ConnectRequestEvent(size));
    }

    /**
     * VolumeListener callback registered in initListeners; mirrors the reported level onto the
     * music slider.
     */
    @Override
    public void onVolumeChanged(int size) {
        actSettingRangmusicMusic.setValue(size);
    }

    /**
     * When disconnected, shows a toast and forces the switch off, so it never shows a state the
     * device did not receive. isOpenLight is not stored here; it is stored only in
     * onBreathLightChanged.
     */
    private void onLightSwitched(CompoundButton buttonView, boolean isChecked) {
        if (!DeviceComponent.getInstance().isConnected()) {
            showToast(getResString(R.string.dev_not_connect));
            actSettingItemLite.setSwitch(false);
        } else {
            CommandSender.getInstance().setBreathLight(isChecked);
        }
    }

    /**
     * The time arrives in seconds and is shown in whole minutes by integer division. For example,
     * 90 shows "1" followed by the minutes text, and anything under 60 shows 0.
     */
    @Override
    public void onSleepTimeChanged(int time) {
        Logger.info("[设置休眠时间] second:" + time);
        actSettingSleep.setMsg(String.valueOf(time / 60) + getResString(R.string.minutes));
    }

    /**
     * A tag of 0 means on: the switch is checked and isOpenLight is stored as true. Any other tag
     * unchecks the switch and stores false.
     */
    @Override
    public void onBreathLightChanged(int tag) {
        actSettingItemLite.setCheckedImmediately(tag == 0);
        UserConfigComponent.getInstance()
                .updateValue(UserConfigComponent.Key.isOpenLight, (tag == 0));
    }

    /**
     * Confirmation step: only the confirm button runs clearCache, and the cancel button is given
     * the no-op ignoreClick.
     */
    private void showClearCacheDialog(View view) {
        CommandDialog dialog = new CommandDialog(this);
        dialog.builder();
        dialog.setTitle(getResString(R.string.main_per_clear_menery));
        dialog.setMessage(getResString(R.string.main_per_clear_app_history))
                .setSureButton(getResString(R.string.main_per_clear), this::clearCache)
                .setNoButton(getResString(R.string.cancel), SettingAct::ignoreClick)
                .show();
    }

    private static void ignoreClick(final View view) {
    }

    /**
     * Deletes the folder given by a File built directly from the getDeviceSn string and removes
     * every stored translation through AreaCacheManager. It then confirms with a tip and posts
     * PauseEvent for other subscribers.
     */
    private void clearCache(View view) {
        FileUtils.deleteRecursively(new File(UserConfigComponent.getInstance().getDeviceSn()));
        AreaCacheManager.getInstance().deleteAllTranslate();
        TipDialog.show(this, getResString(R.string.clear_success));
        EventBus.getDefault().post(new PauseEvent());
    }

    /**
     * Sheet with one red exit item; the cancel button or a tap outside dismisses it without
     * exiting.
     */
    private void showExitDialog(View view) {
        new IosSheetDialog(this)
                .builder()
                .setBackground(R.drawable.view_dialog_sheet)
                .setTitle(getResString(R.string.settting_exit_app))
                .setCancelText(getResString(R.string.cancel))
                .setCancelTextColor(0xFF000000)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .showTitle()
                .setTitleColor(0xFF888888)
                .setTitleSize(18)
                .addSheetItem(
                        getResString(R.string.exit),
                        IosSheetDialog.SheetItemColor.Red,
                        this::exitApp)
                .show();
    }

    /**
     * The sheet index is ignored. Logs out, clears the PrefsManager store (including LAST_DEV_AREA
     * read above), posts ErrorEvent(1) and closes this screen.
     */
    private void exitApp(int which) {
        UserConfigComponent.getInstance().logout();
        PrefsManager.getInstance().getPrefs().clear();
        EventBus.getDefault().post(new ErrorEvent(1));
        finish();
    }

    /**
     * Unlike the other connection checks, this one shows a TipDialog with its own message instead
     * of a toast.
     */
    private void openLanguageSetting(View view) {
        if (!DeviceComponent.getInstance().isConnected()) {
            TipDialog.show(this, getResString(R.string.main_per_dev_is_not_connect));
        } else {
            openActivity(LanguageSetting.class);
        }
    }

    /**
     * Stores the record-saving choice directly, with no connection check, since it is an app
     * setting rather than a device command.
     */
    private static void setRecordSaving(CompoundButton btn, boolean isCheck) {
        UserConfigComponent.getInstance()
                .updateValue(UserConfigComponent.Key.musicSaveService,
                        isCheck);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate, once the activity is created, and fills every
        // @BindView field used by the listener setup.
        ButterKnife.bind(this);
    }
}
