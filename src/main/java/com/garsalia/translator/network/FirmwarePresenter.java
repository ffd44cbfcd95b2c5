/*
 * Checks whether the connected device needs a firmware or resource update, then downloads the
 * needed files. checkUpdate derives a manufacturer and project from the device SN, asks the
 * release service for supported app releases, and reports up to date, optional or forced through
 * UpdateCallback. queryDeviceVersion takes the first release from that result and fetches the
 * device's firmware and resource release. handleVersionResult compares these with the device code
 * and model and starts one or two downloads under the SN directory's dev folder. Progress goes
 * back through InstallCallback, where onInstallPrepare signals both a finished download and
 * unusable version data or file names.
 */
package com.garsalia.translator.network;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.welnonix.lib_base.retrofit.api.SimpleCallback;
import com.dordeza.lib_base_command.download_upload.TransferProgressListener;
import com.garsalia.base.AppEnvironment;
import com.garsalia.bean.DevVersionBean;
import com.garsalia.bean.GetAppVersionBean;
import com.garsalia.commond.DownloadManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.SettingItemDto;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.AppUpdateContract.AppUpdatePresenter;
import com.garsalia.translator.contract.AppUpdateContract.AppUpdatePresenter.InstallCallback;
import com.garsalia.translator.contract.AppUpdateContract.AppUpdatePresenter.UpdateCallback;
import com.garsalia.translator.device.fragment.MyDevConnectFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirmwarePresenter implements AppUpdatePresenter {

    /**
     * Builds five rows for the device info screen, with the fourth constructor argument running 0
     * to 4 in row order. The device-version row shows the device code and the resource-version row
     * shows the device model. These are the same two values handleVersionResult compares against
     * the server's firmware and resource releases.
     */
    public ArrayList<SettingItemDto> buildInfoItems(MyDevConnectFragment fragment) {
        ArrayList<SettingItemDto> tmp = new ArrayList<>();
        tmp.add(new SettingItemDto(fragment.getString(R.string.dev_name), DeviceComponent.getInstance().getDeviceName(), 1, 0));//设备名称
        tmp.add(new SettingItemDto(fragment.getString(R.string.dev_dev_sn), DeviceComponent.getInstance().getDeviceSn(), 0, 1));//设备sn
        tmp.add(new SettingItemDto(fragment.getString(R.string.dev_version), DeviceComponent.getInstance().getDeviceCode(), 0, 2));//设备版本号
        tmp.add(new SettingItemDto(fragment.getString(R.string.res_version), DeviceComponent.getInstance().getDeviceModel(), 0, 3));//资源版本号
        tmp.add(new SettingItemDto(fragment.getString(R.string.main_per_dev_update), null, 1, 4, 0));// 设备固件升级 && 资源更新
        return tmp;
    }

    /**
     * 检查固件升级
     */
    @Override
    public void checkUpdate(UpdateCallback callback) {
        String sn = DeviceComponent.getInstance().getDeviceSn();
        // A missing or empty SN returns without calling any callback, so the caller gets no result
        // for this check.
        if (sn == null || sn.isEmpty()) return;
        // The manufacturer is the first two SN characters. For ZY the project is characters 2–6
        // plus 11–12, and for LX it is characters 2–4 plus 11–12, so these SNs must be at least 13
        // characters long. A B0 prefix is sent as DORDEZA with characters 0–3 plus 5. Any other
        // prefix keeps its two characters and leaves project null.
        String manufacturer = sn.substring(0, 2);
        String project = null;
        if (manufacturer.equals("ZY")) {
            project = sn.substring(2, 7) + sn.substring(11, 13);
        } else if (manufacturer.equals("LX")) {
            project = sn.substring(2, 5) + sn.substring(11, 13);
        } else if (manufacturer.equals("B0")) {
            manufacturer = "DORDEZA";
            project = sn.substring(0, 4) + sn.substring(5, 6);
        }
        Logger.log("[检查固件升级] 类型 %s, project : %s", manufacturer, project);
        // Effectively final copies, so the anonymous callback below can read them.
        String finalManufacturer = manufacturer;
        String finalProject = project;
        XRetrofit.getInstance().setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.translator.example:5002")
                .get(GetAppVersionBean.class, "v1/api/release/app", new ResultCallback<GetAppVersionBean>() {
                    @Override
                    public void fillParams(Map<String, String> map) {
                        map.put("manufacturer", finalManufacturer);
                        map.put("project", finalProject);
                        // The release and type parameters are fixed values, not read from the
                        // device; only manufacturer and project vary with the SN.
                        map.put("release", "1.2.7");
                        map.put("type", "android");
                    }

                    @Override
                    public void onSuccess(GetAppVersionBean model) {

                        // A missing result or an empty release list is treated as nothing to
                        // update and is reported as check success.
                        if (model.getResult() == null) {
                            Logger.log("[检查固件升级] 返回结果为null ");
                            callback.onCheckSuccess(model);
                            return;
                        }

                        List<GetAppVersionBean.ResultBean.AppSupportReleaseBean> s = model.getResult().getAppSupportRelease();
                        if (s.size() == 0) {
                            Logger.log("[检查固件升级] 返回size为null ");
                            callback.onCheckSuccess(model);
                            return;
                        }

                        // The local version is the model and code joined by a dash; for example,
                        // model R2 and code 1.3.1A give R2-1.3.1A. It must match the first list
                        // entry's latest string exactly, and that first entry is taken as the
                        // current release.
                        String lastVersion = DeviceComponent.getInstance().getDeviceModel() + "-" + DeviceComponent.getInstance().getDeviceCode();
                        String serverVersion = s.get(0).getLatest();

                        Logger.log("[检查固件升级] lastVersion :%s , serverVersion:%s , isSame: %s", lastVersion, serverVersion, lastVersion.equals(serverVersion));
                        if (!lastVersion.equals(serverVersion)) {
                            boolean hasLastVersion = false;
                            // Optional while the device's own version is still among the supported
                            // releases; forced once it is not.
                            for (GetAppVersionBean.ResultBean.AppSupportReleaseBean item : s) {
                                if (item.getLatest().equals(lastVersion)) {
                                    Logger.log("[检查固件升级] lastVersion in service 非强制升级");
                                    callback.onCheckForced(model, false);
                                    hasLastVersion = true;
                                    break;
                                }
                            }
                            if (!hasLastVersion) {
                                Logger.log("[检查固件升级] lastVersion not in service 强制升级");
                                callback.onCheckForced(model, true);
                            }
                        } else {
                            callback.onCheckSuccess(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 暂时无法更新版本
                        Logger.log("[检查固件升级] 失败 " + e.getMessage());
                        // Network or parsing failures reach the caller only through onCheckError.
                        callback.onCheckError(e);
                    }
                });


    }

    /**
     * 版本号第二段(十六进制) >= 3 且第三段 >= 26 时可升级
     */
    public boolean isFirmwareSupported() {
        String deviceCode = DeviceComponent.getInstance().getDeviceCode();
        if (deviceCode == null) return false;
        // Both checked segments are parsed as hexadecimal. Code 1.3.1A gives 3 and 26, so it
        // returns true, while 1.3.19 gives 3 and 25, so it returns false. A null code, a code with
        // fewer than two dot-separated parts, or a non-hex second part returns false.
        String[] temp = deviceCode.split("\\.");
        int ret;
        try {
            ret = Integer.valueOf(temp[1], 16);
        } catch (Throwable e) {
            return false;
        }

        return ret >= 3 && Integer.valueOf(temp[2], 16) >= 26;
    }

    /**
     * 请求固件版本信息
     */
    public void queryDeviceVersion(GetAppVersionBean model, SimpleCallback<DevVersionBean> callback) {

        GetAppVersionBean.ResultBean.AppSupportReleaseBean appRelease;
        try {
            // Uses the first supported release from the check result. A null result or an empty
            // list fails here and goes to callback.onError without any request being made.
            appRelease = model.getResult().getAppSupportRelease().get(0);
        } catch (Throwable e) {
            callback.onError(e);
            return;
        }

        String url = "v1/api/release/device";
        XRetrofit.getInstance().setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://api.translator.example:5002")
                .get(DevVersionBean.class, url, new ResultCallback<DevVersionBean>() {

                    @Override
                    public void fillParams(Map<String, String> map) {
                        // Manufacturer, project and release come from the server's release entry,
                        // not from the SN parsing in checkUpdate.
                        map.put("manufacturer", appRelease.getManufacturer());
                        map.put("project", appRelease.getProject());
                        map.put("release", appRelease.getLatest());
                        // Region is sent only when AppFlags.releaseBuild is set, and it comes from
                        // the current TTS language.
                        if (AppFlags.releaseBuild) {
                            String currentLanguage = AppConfigComponent.getInstance().getTtsSettings().getCurrentLanguage();
                            Logger.log("[固件资源升级] currentLanguage %s", currentLanguage);
                            map.put("region", currentLanguage);
                        }
                    }

                    @Override
                    public void onSuccess(DevVersionBean model) {
                        callback.onSuccess(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * 根据类型和版本差异下载固件和资源
     */
    public void handleVersionResult(int type, DevVersionBean model, InstallCallback callback) {
        try {
            // 获取服务版本
            String serviceFirm = model.getResult().getFirmware().getRelease();
            // The server firmware release is compared with the device code, and the server
            // resource release with the device model.
            String currentFirm = DeviceComponent.getInstance().getDeviceCode();

            String serviceRelease = model.getResult().getResource().getRelease();
            String currentRes = DeviceComponent.getInstance().getDeviceModel();

            Logger.log("[固件更新] firm %s, currentFirm %s, release %s, res %s", serviceFirm, currentFirm, serviceRelease, currentRes);
            // 组合更新
            if (type == 0) {
                downloadFirmwareAndResource(model, callback);
            } else if (type == 2) {
                // Type 2 downloads only the resource when either the firmware or the resource
                // already matches, and downloads both only when neither matches.
                if (serviceFirm.equals(currentFirm) || serviceRelease.equals(currentRes)) {
                    downloadResource(model, callback);
                } else {
                    downloadFirmwareAndResource(model, callback);
                }
            } else {
                Logger.log("[固件更新] firm %s, currentFirm %s, release %s, res %s", serviceFirm, currentFirm, serviceRelease, currentRes);
                // When both versions match, nothing is downloaded and no callback is called.
                if (serviceFirm.equals(currentFirm) && serviceRelease.equals(currentRes)) {
                    // 固件和资源版本都一样
                } else if (serviceFirm.equals(currentFirm)) {
                    // 只需要更新资源
                    downloadResource(model, callback);
                } else if (serviceRelease.equals(currentRes)) {
                    // 只需要更新固件
                    downloadFirmware(model, callback);
                } else {
                    // 都需要更新
                    downloadFirmwareAndResource(model, callback);
                }
            }
        } catch (Throwable e) {
            // A missing firmware or resource section throws above and lands here, so the caller
            // still receives onInstallPrepare.
            Logger.log("[固件更新] error %s", e.getMessage());
            callback.onInstallPrepare();
        }
    }

    private void downloadResource(DevVersionBean result, InstallCallback callback) {
        // The SN from the user config doubles as the base directory, so files go to
        // SN/dev/objectName.
        String savePath = UserConfigComponent.getInstance().getDeviceSn();
        String objectName = result.getResult().getResource().getFile();
        File file = resolveDevFile(savePath, objectName);
        // A name that resolves outside the dev folder is rejected and reported as onInstallPrepare
        // without any download.
        if (file == null) {
            Logger.log("[固件更新] invalid file name %s", objectName);
            callback.onInstallPrepare();
            return;
        }
        // Any earlier copy is removed before the download writes the file again.
        if (file.exists()) file.delete();
        DownloadManager.getInstance(MyApplication.appContext).downloadFile(result.getResult().getBucket(), objectName, file, new TransferProgressListener() {

            @Override
            public void onStart() {
                // The resource goes in the second argument and the firmware slot is null. The file
                // is reported from the download's onStart, and onInstallPrepare follows from
                // onFinish.
                callback.onInstallFiles(null, file);
            }

            @Override
            public void onFinish() {
                callback.onInstallPrepare();
            }

            @Override
            public void onProgress(int percent, long currentBytes, long totalBytes) {
            }
        });
    }

    private void downloadFirmware(DevVersionBean result, InstallCallback callback) {

        String savePath = UserConfigComponent.getInstance().getDeviceSn();
        String objectName = result.getResult().getFirmware().getFile();

        File file = resolveDevFile(savePath, objectName);
        if (file == null) {
            Logger.log("[固件更新] invalid file name %s", objectName);
            callback.onInstallPrepare();
            return;
        }
        if (file.exists()) file.delete();
        DownloadManager.getInstance(MyApplication.appContext).downloadFile(result.getResult().getBucket(), objectName, file, new TransferProgressListener() {

            @Override
            public void onStart() {
                // For a firmware-only download, the file goes in the first argument and the
                // resource slot is null.
                callback.onInstallFiles(file, null);
            }

            @Override
            public void onFinish() {
                callback.onInstallPrepare();
            }

            @Override
            public void onProgress(int percent, long currentBytes, long totalBytes) {
            }
        });
    }

    /**
     * The resource download is started from the firmware download's onStart, and onInstallFiles
     * with both files is sent from the resource download's onStart. Each download's onFinish calls
     * onInstallPrepare, so the caller can receive it twice. If the resource name is rejected,
     * onInstallPrepare is sent at once while the firmware download carries on.
     */
    private void downloadFirmwareAndResource(DevVersionBean result, InstallCallback callback) {
        // 下载固件
        String savePathFirm = UserConfigComponent.getInstance().getDeviceSn();
        String objectNameFirm = result.getResult().getFirmware().getFile();
        File fileFirm = resolveDevFile(savePathFirm, objectNameFirm);
        if (fileFirm == null) {
            Logger.log("[固件更新] invalid file name %s", objectNameFirm);
            callback.onInstallPrepare();
            return;
        }
        if (fileFirm.exists()) fileFirm.delete();
        DownloadManager.getInstance(MyApplication.appContext).downloadFile(result.getResult().getBucket(), objectNameFirm, fileFirm, new TransferProgressListener() {

            @Override
            public void onStart() {
                // 下载资源
                String savePath = UserConfigComponent.getInstance().getDeviceSn();
                String objectName = result.getResult().getResource().getFile();
                File fileRes = resolveDevFile(savePath, objectName);
                if (fileRes == null) {
                    Logger.log("[固件更新] invalid file name %s", objectName);
                    callback.onInstallPrepare();
                    return;
                }
                if (fileRes.exists()) fileRes.delete();
                DownloadManager.getInstance(MyApplication.appContext).downloadFile(result.getResult().getBucket(), objectName, fileRes, new TransferProgressListener() {

                    @Override
                    public void onStart() {
                        callback.onInstallFiles(fileFirm, fileRes);
                    }

                    @Override
                    public void onFinish() {
                        callback.onInstallPrepare();
                    }

                    @Override
                    public void onProgress(int percent, long currentBytes, long totalBytes) {
                    }
                });
            }

            @Override
            public void onFinish() {
                callback.onInstallPrepare();
            }

            @Override
            public void onProgress(int percent, long currentBytes, long totalBytes) {
            }
        });
    }

    /**
     * Builds SN/dev/objectName and keeps it only if its canonical path lies under the canonical
     * dev folder plus a separator. A name such as ../../x.bin canonicalizes outside and returns
     * null. The trailing separator stops ../devX/a, which becomes SN/devX/a, from passing the
     * prefix check. An IOException while canonicalizing also returns null.
     */
    private File resolveDevFile(String savePath, String objectName) {
        File dir = new File(savePath + "/dev");
        File file = new File(savePath + "/dev/" + objectName);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base)) return null;
        } catch (IOException e) {
            return null;
        }
        return file;
    }

}
