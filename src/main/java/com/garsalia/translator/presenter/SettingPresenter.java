/*
 * Drives the device settings screen: a battery indicator, a list of setting rows, device renaming
 * and the firmware update check and download. Each constructor stores only one of three listeners
 * (AppUpdateView, TranslateView or DownloadContract) and leaves the others null, and callbacks
 * report to whichever is set. showSettings must run before update results or rename results
 * arrive, because those mutate items and notify adapter. Renaming takes two steps: renameDevice
 * validates and sends the name through CommandSender, and onRenameResult applies it once success
 * is reported. handleVersionResult chains a device version query into a firmware download and
 * routes progress by whether a fragment, an activity or neither was passed.
 */
package com.garsalia.translator.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.divider.DividerItemDecoration;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.retrofit.api.SimpleCallback;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.garsalia.base.MyBaseAct;
import com.garsalia.base.RecyclerAdapterHelper;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.bean.DevVersionBean;
import com.garsalia.bean.GetAppVersionBean;
import com.garsalia.component.DeviceComponent;
import com.garsalia.dto.SettingItemDto;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.DevInfoAct;
import com.garsalia.translator.contract.AppUpdateContract.AppUpdatePresenter.InstallCallback;
import com.garsalia.translator.contract.AppUpdateContract.AppUpdatePresenter.UpdateCallback;
import com.garsalia.translator.contract.AppUpdateContract.AppUpdateView;
import com.garsalia.translator.contract.DownloadContract;
import com.garsalia.translator.contract.TranslateContract.TranslateView;
import com.garsalia.translator.device.fragment.MyDevConnectFragment;
import com.garsalia.translator.network.FirmwarePresenter;

import java.io.File;
import java.util.ArrayList;

public class SettingPresenter {

    /**
     * Supplies the setting rows, update checks and firmware downloads; isFirmwareSupported also
     * picks the rename byte limit.
     */
    private FirmwarePresenter updater;
    /**
     * Set only by the AppUpdateView constructor; refreshBattery, bindItem, renameDevice and the
     * fragment paths of handleVersionResult call it without a null check, so they need that
     * constructor.
     */
    private AppUpdateView settingView;
    /**
     * Set only by the TranslateView constructor; used on the activity paths of checkUpdate and
     * handleVersionResult.
     */
    private TranslateView downloadView;
    /**
     * Set only by the DownloadContract constructor; gets results when no fragment or activity is
     * passed, and its presence selects download type 2.
     */
    private DownloadContract updateListener;
    private CommonAdapter adapter;
    /**
     * Built by showSettings; onRenameResult treats index 0 as the device-name row, and checkUpdate
     * marks the first row with tag 4.
     */
    private ArrayList<SettingItemDto> items;
    /**
     * Name sent by the last renameDevice call, kept until onRenameResult reports whether it took
     * effect.
     */
    private String deviceName;

    public SettingPresenter(AppUpdateView settingView, FirmwarePresenter updater) {
        this.updater = updater;
        this.settingView = settingView;
    }

    public SettingPresenter(TranslateView mView, FirmwarePresenter updater) {
        this.updater = updater;
        this.downloadView = mView;
    }

    public SettingPresenter(DownloadContract mView, FirmwarePresenter updater) {
        this.updater = updater;
        this.updateListener = mView;
    }

    // 电池
    public void refreshBattery(MyDevConnectFragment fragment) {
        // Later matches override earlier ones: level <= 10 or above sets the base text and colour,
        // charging state 1 then overrides, and level 100 overrides again. Example: level 100 while
        // charging ends with the power_is_ok text and its colour.
        int deviceBatter = DeviceComponent.getInstance().getBatteryLevel();
        Context dragmentContext = fragment.getContext();
        // A fragment without a context updates nothing.
        if (dragmentContext == null) return;
        settingView.onUpdateMessage(String.valueOf(deviceBatter));

        settingView.onUpdateStart();
        if (deviceBatter <= 10) {
            String powerNot = fragment.getString(R.string.power_is_not_supper);
            settingView.showDescription(powerNot);
            settingView.setDownloadProgress(Color.parseColor("#E77A00"));
        } else {
            String powerNot = fragment.getString(R.string.power_now);
            settingView.showDescription(powerNot);
            settingView.setDownloadProgress(Color.parseColor("#1775CB"));
        }

        int chargeState = DeviceComponent.getInstance().getChargeState();
        if (chargeState == 1) {
            settingView.onRetry();
            String powerOK = fragment.getString(R.string.main_per_charging);
            settingView.showDescription(powerOK);
            settingView.setDownloadProgress(Color.parseColor("#1CA771"));
        }
        if (deviceBatter == 100) {
            settingView.onUpdateStart();
            String powerOK = fragment.getString(R.string.power_is_ok);
            settingView.showDescription(powerOK);
            settingView.setDownloadProgress(Color.parseColor("#0AA505"));
        }
    }


    /**
     * 设置界面
     */
    public void showSettings(MyDevConnectFragment fragment) {
        // items and adapter are kept so checkUpdate and onRenameResult can change single rows
        // later.
        items = updater.buildInfoItems(fragment);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(fragment.getContext(), LinearLayoutManager.VERTICAL,
                        R.drawable.diver_main_title_language);
        this.adapter = RecyclerAdapterHelper.bindAdapterWithDecoration
                (fragment.getContext(), dividerItemDecoration, fragment.getDeviceList(),
                        R.layout.view_btn_setting, items, (holder, item, position) -> {
                            bindItem(fragment, holder, item, position);
                        });
    }

    private void bindItem(MyDevConnectFragment fragment, com.zhy.adapter.delegate.ViewHolder holder, SettingItemDto item, int position) {
        holder.setText(R.id.view_tv_title, item.getTitle());
        // A null message is shown as an empty string.
        String messageStr = item.getMsg() == null ? "" : item.getMsg();
        holder.setText(R.id.view_tv_mgs, messageStr);
        boolean b = item.getShowRightImg() != 0;
        holder.setVisible(R.id.view_img, b);
        // The red dot is hidden on every bind and only a tag 4 row may show it again, because
        // holders are reused between rows.
        holder.setVisible(R.id.view_setting_view_red, false);

        if (item.getTag() == 4) {
            boolean rd = item.getRed() != 0;
            holder.setVisible(R.id.view_setting_view_red, rd);
            float cardHegit = fragment.getContext().getResources().getDimension(R.dimen.dp_44);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, (int) cardHegit);
            // setMargins takes pixels, so this 20 is not scaled by density, unlike the dp_44
            // height.
            layoutParams.setMargins(0, 20, 0, 0);
            holder.getConvertView().setLayoutParams(layoutParams);

        }

        // Device info
        if (item.getTag() == 1) {
            // The device-info row opens DevInfoAct through ClickThrottle's throttle listener,
            // configured with 2 * 1000 and 5, instead of a plain click.
            ClickThrottle.setThrottleClickListener(holder.getConvertView(), 2 * 1000, 5, (v) -> {
                Logger.log("[click  SN] \u57282S \u5185 \u70b9\u51fb 5\u6b21 \u89e6\u53d1\u4e8b\u4ef6");
                fragment.openActivity(DevInfoAct.class);
            });
        }

        //  change thename
        if (item.getTag() == 0) {
            ClickThrottle.setDebouncedClickListener(holder.getConvertView(), 1000, v -> {
                settingView.onCancel();
            });
        }
        // device update
        if (item.getTag() == 4) {
            ClickThrottle.setDebouncedClickListener(holder.getConvertView(), 1000, (v) -> {
                // Tapping the update row runs a check with uu true and no activity, so settingView
                // shows progress and the result.
                checkUpdate(true, fragment, null);
            });
        }
    }

    /**
     * uu gates every settingView update; fragment and activity choose which extra targets hear the
     * result; updateListener is told whenever it is set.
     */
    public void checkUpdate(boolean uu, MyDevConnectFragment fragment, MyBaseAct activity) {
        if (uu)
            if (settingView != null) settingView.onInstallStart();
        updater.checkUpdate(new UpdateCallback() {
            @Override
            public void onCheckSuccess(GetAppVersionBean getAppVersionBean) {
                if (uu)
                    if (settingView != null) {
                        settingView.onInstallEnd();
                        settingView.onUpdateInfo(getAppVersionBean);
                    }
                if (updateListener != null) updateListener.onVersionChecked(getAppVersionBean);
            }

            @Override
            public void onCheckForced(GetAppVersionBean getAppVersionBean, boolean forceted) {

                // With a fragment, the first tag-4 row is marked red and only its position is
                // rebound; items and adapter must already exist from showSettings.
                if (fragment != null) {
                    // 显示红点
                    int i = 0;
                    for (SettingItemDto item : items) {
                        if (item.getTag() == 4) {
                            item.setRed(1);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                        i++;
                    }
                }

                // Activity callers are told through downloadView, which only the TranslateView
                // constructor sets.
                if (activity != null)
                    downloadView.onUpdateChecked(getAppVersionBean, forceted);

                if (uu)
                    if (settingView != null) {
                        settingView.onInstallEnd();
                        settingView.onUpdateForced(getAppVersionBean, forceted);
                    }

                if (updateListener != null) updateListener.onVersionForced(getAppVersionBean, forceted);


            }

            @Override
            public void onCheckError(Throwable e) {


                if (uu)
                    if (settingView != null) {
                        settingView.onInstallEnd();
                        // This path reads fragment.getString, so a check with uu true and
                        // settingView set needs a non-null fragment.
                        settingView.setVersionName(fragment.getString(R.string.main_per_please_check_network));
                    }

                if (updateListener != null) updateListener.onDownloadError(e);

            }

        });
    }


    public void renameDevice(MyDevConnectFragment fragment, String newName) {
        // Blank or whitespace-only names are rejected before anything is sent.
        if (newName.trim().isEmpty()) {
            settingView.showDownloadUrl(fragment.getString(R.string.dev_name_is_empty));
            return;
        }

        boolean ble = updater.isFirmwareSupported();
        if (ble) {

            // Limits count encoded bytes, not characters: getBytes uses the default charset, UTF-8
            // on Android, so nine CJK characters take 27 bytes and exceed 26.
            if (newName.getBytes().length > 26) {
                settingView.showDownloadUrl(fragment.getString(R.string.ble_name_to_much));
                return;
            }

        } else {
            // Without firmware support the limit drops to 18 bytes.
            if (newName.getBytes().length > 18) {
                settingView.showDownloadUrl(fragment.getString(R.string.dev_name_is_tolong));
                return;
            }
        }

        // Stored before sending so onRenameResult can apply it when the result arrives; the same
        // firmware flag goes with the command.
        this.deviceName = newName;
        CommandSender.getInstance().setDeviceName(newName, ble);
    }

    public void onRenameResult(MyDevConnectFragment fragment, boolean success) {

        Logger.log("[\u84dd\u7259\u540d\u79f0\u4fee\u6539] fragment is success %s  name %s", success, deviceName);
        // Success saves the name in DeviceComponent and shows it on row 0; failure leaves the
        // current name in place and shows an error.
        if (success) {
            DeviceComponent.getInstance().setDeviceName(deviceName);
            items.get(0).setMsg(deviceName);
            adapter.notifyItemChanged(0);
        } else {
            settingView.showDownloadUrl(fragment.getString(R.string.change_name_error));
        }
    }

    public boolean isBleMode() {
        return updater.isFirmwareSupported();
    }

    public void handleVersionResult(MyBaseAct activity, MyDevConnectFragment fragment, GetAppVersionBean getAppVersionBean, boolean uu) {

        // Routing throughout is fragment first, then activity, then updateListener; a fragment
        // caller uses settingView and an activity caller uses its own loading and downloadView.
        if (fragment != null) {
            settingView.onInstallStart();
        } else if (activity != null) {
            activity.showLoading(false);
        }

        // A missing bean or a missing result both end with the same error and stop before the
        // device query.
        if (getAppVersionBean == null) {
            if (fragment != null) {
                settingView.onInstallEnd();
                settingView.showDownloadUrl(fragment.getString(R.string.dev_download_error_please_tey_again));
            } else if (activity != null) {
                activity.hideLoading();
                downloadView.showToast(activity.getResString(R.string.dev_download_error_please_tey_again));
            } else {
                if (updateListener != null) updateListener.onFirmwareDownloadFailed();
            }

            return;
        }

        if (getAppVersionBean.getResult() == null) {
            if (fragment != null) {
                settingView.onInstallEnd();
                settingView.showDownloadUrl(fragment.getString(R.string.dev_download_error_please_tey_again));
            } else if (activity != null) {
                activity.hideLoading();
                downloadView.showToast(activity.getResString(R.string.dev_download_error_please_tey_again));
            } else {
                if (updateListener != null) updateListener.onFirmwareDownloadFailed();
            }

            return;
        }

        updater.queryDeviceVersion(getAppVersionBean, new SimpleCallback<DevVersionBean>() {
            @Override
            public void onSuccess(DevVersionBean devVersionBean) {

                // Download type: 2 when a DownloadContract listener exists, else 0 for uu true and
                // 1 for uu false; for example a check with uu false on a presenter without that
                // listener passes 1.
                int i = updateListener != null ? 2 : (uu ? 0 : 1);
                Logger.log("[\u4e0b\u8f7d\u56fa\u4ef6\u4fe1\u606f] getDevVersion success \u51c6\u5907\u53bb\u4e0b\u8f7d\u4e86 , type %s, getAppVersionBean %s", i, new Gson().toJson(devVersionBean));
                updater.handleVersionResult(i, devVersionBean, new InstallCallback() {
                    @Override
                    public void onInstallFiles(File firmFile, File resFile) {
                        Logger.log("[\u4e0b\u8f7d\u56fa\u4ef6\u4fe1\u606f] downFormS3 onSuccess ");
                        // Loading ends before the files are passed on; either file may be null,
                        // which the log records as "null".
                        if (fragment != null) {
                            settingView.onInstallEnd();
                        } else if (activity != null) {
                            activity.hideLoading();
                        }

                        Logger.log("[\u4e0b\u8f7d\u56fa\u4ef6\u4fe1\u606f] firm %s, res %s", firmFile == null ? "null" : firmFile.getPath(), resFile == null ? "null" : resFile.getPath());
                        if (fragment != null) {
                            settingView.onApkReady(firmFile, resFile);
                        } else if (activity != null) {
                            downloadView.onFileReady(firmFile, resFile);
                        } else {
                            if (updateListener != null) updateListener.onFileCopied(firmFile, resFile);
                        }
                    }

                    @Override
                    public void onInstallPrepare() {
                        // onInstallPrepare is handled as a download failure and reports the same
                        // error through the same routing.
                        Logger.log("[\u4e0b\u8f7d\u56fa\u4ef6\u4fe1\u606f] downFormS3 onFailed ");
                        if (fragment != null) {
                            settingView.onInstallEnd();
                            settingView.showDownloadUrl(fragment.getString(R.string.dev_download_error_please_tey_again));
                        } else if (activity != null) {
                            activity.hideLoading();
                            downloadView.showToast(activity.getResString(R.string.dev_download_error_please_tey_again));
                        } else {
                            if (updateListener != null) updateListener.onFirmwareDownloadFailed();
                        }

                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // A failed version query reports the same error as the other failure paths.
                Logger.log("[\u4e0b\u8f7d\u56fa\u4ef6\u4fe1\u606f] getDevVersion onFailed ");
                if (fragment != null) {
                    settingView.onInstallEnd();
                    settingView.showDownloadUrl(fragment.getString(R.string.dev_download_error_please_tey_again));
                } else if (activity != null) {
                    activity.hideLoading();
                    downloadView.showToast(activity.getResString(R.string.dev_download_error_please_tey_again));
                } else {
                    if (updateListener != null) updateListener.onFirmwareDownloadFailed();
                }

            }
        });
    }

}
