/*
 * Supplies the About screen with three fixed rows, a version check and a log upload. The upload is
 * a chain of callbacks: the zip upload starts only from the ping listener's onStart, and the
 * server report starts only from the zip listener's onStart. Each onFinish reports failure
 * instead. The listener gets progress only for the zip upload, and on success it gets a four-digit
 * code.
 */
package com.garsalia.translator.network;

import android.content.pm.PackageManager;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.welnonix.lib_base.retrofit.api.SimpleCallback;
import com.dordeza.lib_base_command.download_upload.TransferProgressListener;
import com.garsalia.base.AppEnvironment;
import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.GetAppVersionBean;
import com.garsalia.commond.DownloadManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.dto.SettingItemDto;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.AboutAct;
import com.garsalia.translator.contract.VersionContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Repository for About activity: provides default about items, checks
 * remote app version and uploads ping logs to remote storage.
 */
public class AboutRepository  implements VersionContract.VersionCheckCallback {

    /**
     * Rows come in a fixed order: app version with a fixed version string, check update, then
     * ping. The last argument numbers the rows 0, 1 and 2.
     */
    public List<SettingItemDto> getAboutItems(AboutAct activity){
        List<SettingItemDto> list = new ArrayList<>();
        list.add(new SettingItemDto(activity.getResString(R.string.app_version),
                "1.2.7(6e90fa55)", 0, 0));
        list.add(new SettingItemDto(activity.getResString(R.string.check_update), "", 1,
                1));
        list.add(new SettingItemDto(activity.getResString(R.string.about_ping), "", 1,
                2));
        return list;
    }

    /**
     * Request remote app version info and return result to callback.
     */
    @Override
    public void checkApp(SimpleCallback<GetAppVersionBean> callback) {
        // Sends type=android and release 1.2.7 as parameters. The bean or the error goes straight
        // to the caller's callback.
        XRetrofit.getInstance().setHeaders(AppEnvironment.getHeaders()).setBaseUrl("https://api.service.example:5002").get(GetAppVersionBean.class, "v1/api/release/app/check/upgrade", new ResultCallback<GetAppVersionBean>() {

            @Override
            public void fillParams(Map<String, String> params) {
                params.put("type", "android");
                params.put("release", "1.2.7");
            }

            @Override
            public void onSuccess(GetAppVersionBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(Throwable e1) {
                callback.onError(e1);
            }
        });
    }


    /**
     * Reports whether READ_PHONE_STATE is granted at the moment of the call, checked against the
     * passed activity.
     */
    public boolean hasPhonePermission(AboutAct activity){
        return androidx.core.content.ContextCompat.checkSelfPermission(activity,"android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Uploads the ping file, then the zip file, then reports both names to the server.
     */
    public void uploadPingLog(String createTime,String zipName,String pingName,VersionCheckListener listener){
        // The ping file lives under the TTS root path in a ping folder and the zip under a zip
        // folder. Each upload uses the local file name as its remote name.
        String path = AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/ping/" + pingName;
        File file = new File(path);
        Logger.info("[log] ping 文件上传  path %s  file name %s", path, file.getName());
        DownloadManager.getInstance(MyApplication.appContext).uploadFile("uploads.service.example", file.getName(), file, new TransferProgressListener() {
            @Override
            public void onProgress(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onStart() {
                String zipPath = AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/zip/" + zipName;
                final File zipFile = new File(zipPath);
                Logger.info("[log] ping 文件上传 success  准备上传zip path  %s  , file name %s", zipPath, zipFile.getName());
                DownloadManager.getInstance(MyApplication.appContext).uploadFile("uploads.service.example", zipFile.getName(), zipFile, new TransferProgressListener() {
                    @Override
                    public void onProgress(int id, long bytesCurrent, long bytesTotal) {
                        // In release builds the fraction sent is scaled to a percent: 512 of 2048
                        // bytes gives 0.25, reported as 25.
                        if (AppFlags.releaseBuild) {
                            double progress = (double) bytesCurrent / bytesTotal;
                            listener.onProgress((int) (progress * 1.0 * 100.0));
                        } else {
                            int percent = (int) (bytesCurrent / bytesTotal) * 100;
                            listener.onProgress(percent);
                        }
                    }

                    @Override
                    public void onStart() {
                        Logger.info("[log] zip 文件上传 success");
                        // Both uploaded file names go to the server together, as one JSON array
                        // string in the path parameter.
                        List<String> list = new ArrayList<>();
                        list.add(file.getName());
                        list.add(zipFile.getName());
                        final JSONArray array = new JSONArray(list);
                        Logger.verbose(array.toString());
                        // Math.random() * 9000 stays below 9000, so the cast gives 0..8999 and the
                        // code is always four digits, 1000..9999. The same code is sent to the
                        // server and handed to listener.onSuccess.
                        final String code = String.valueOf((int) (Math.random() * 9000) + 1000);
                        XRetrofit.getInstance().setHeaders(AppEnvironment.getHeaders())
                                .setBaseUrl("https://api.service.example:5002")
                                .post(BaseHttpResponse.class, "v1/api/upload/log/app", new ResultCallback<BaseHttpResponse>() {
                                    @Override
                                    public void fillParams(Map<String, String> params) {
                                        params.put("path", array.toString());
                                        params.put("createTime", createTime);
                                        params.put("code", code);
                                        params.put("appType", "android");
                                        params.put("appVersion", "1.2.7");
                                    }

                                    @Override
                                    public void onSuccess(com.garsalia.bean.BaseHttpResponse baseHttpResponse) {
                                        listener.onSuccess(code);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Logger.info("[log] 接口请求失败 " + e.getMessage());
                                        listener.onFailure(new Throwable("接口请求失败"));
                                    }
                                });
                    }

                    @Override
                    public void onFinish() {
                        // onFinish is treated as a failed zip upload; the chain stops here and the
                        // server report is never sent.
                        Logger.info("[log] zip 文件上传 failed");
                        listener.onFailure(new Throwable("s3上传失败"));
                    }
                });
            }

            @Override
            public void onFinish() {
                Logger.info("[log] ping 文件上传 failed");
                listener.onFailure(new Throwable("s3上传失败"));
            }
        });

    }
}
