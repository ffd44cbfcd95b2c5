/*
 * Backs the main drawer. buildMenuItems turns device state, a stored preference and remote config
 * flags into the ordered list of menu entries; the other methods fetch data on demand and report
 * back through callbacks. getImg downloads the avatar into a per-device folder, getAfterSalesUrl
 * and getWalletData call two token endpoints, and uploadImage posts a picked image as multipart
 * form data. Nothing is cached between calls: every method reads the singletons for login result,
 * config and device state at the moment it runs, so those must be loaded first. Network results
 * reach the caller only through the callbacks.
 */
package com.garsalia.translator.network;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.dordeza.lib_base_command.download_upload.TransferProgressListener;
import com.garsalia.base.AppEnvironment;
import com.garsalia.bean.AppConfigBean;
import com.garsalia.bean.BuyerAfterBean;
import com.garsalia.bean.DrawRyItemBean;
import com.garsalia.bean.ImageBean;
import com.garsalia.commond.DownloadManager;
import com.garsalia.commond.FileUtils;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.enums.DevTypeEnum;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.AfterSalesContract;
import com.garsalia.translator.main.ui.MainDrawFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the drawer menu and loads the avatar, the after-sales link and the wallet link for the
 * main drawer.
 */
public class MainDrawRepository implements AfterSalesContract.AfterSalesPresenter {

    /**
     * getImg returns nothing itself; the caller hears about the download only through the listener
     * below. The path it receives is the same relative path the file was created with.
     */
    @Override
    public void getImg(ImageLoadCallback callback) {
        // Requires a stored login result. With no one logged in, this chain has no result to read
        // the image and bucket from.
        String url = UserConfigComponent.getInstance().getLoginResult().getResult().getImage();
        String bucket = UserConfigComponent.getInstance().getLoginResult().getResult().getBucket();
        // This is a relative path of the form "<deviceSn>/img/<millis>.jpeg". The millisecond name
        // gives each call a new file, so earlier downloads are kept.
        String dir = UserConfigComponent
                .getInstance()
                .getDeviceSn()
                + "/img/" + System.currentTimeMillis() + ".jpeg";
        File file = new File(dir);
        FileUtils.ensureParentDir(file);
        Logger.info("[MainDrawFragment]加载头像 img:" + url + " bucket:" + bucket + " pathname:" + dir);
        // The bucket and image key from the login result, together with the target file, are all
        // the download needs.
        DownloadManager.getInstance(MyApplication.appContext).downloadFile(bucket, url, file, new TransferProgressListener() {
            @Override
            public void onStart() {
                Logger.info("[MainDrawFragment] 下载头像成功 path:" + dir);
                // dir is the relative path, not an absolute one.
                callback.onImageLoaded(dir);
            }

            @Override
            public void onFinish() {
                Logger.info("[MainDrawFragment] 下载头像失败");
                callback.onImageStart();
            }

            // Progress updates are dropped, so the callback hears only about the start and the
            // finish.
            @Override
            public void onProgress(int progress, long speed, long duration) {

            }
        });
    }

    /**
     * Builds the drawer entries in a fixed display order, and fragment is used only to look up
     * strings. Each optional entry that is off is skipped, so the list shrinks rather than leaving
     * gaps. Example: with a device connected and the wallet, repair and lab flags all off, the
     * list holds tags 0, 2, 5 and 6 at indices 0 to 3.
     */
    public List<DrawRyItemBean> buildMenuItems(MainDrawFragment fragment) {

        // This is read once and reused for the wallet, repair and lab checks below. The config
        // chain must already be loaded.
        AppConfigBean.ConfigKeyBean configKeyBean = AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey();

        // Tags 0 to 7 identify each entry, not its position. Entries 1, 3, 4 and 7 may be missing,
        // so a list index can differ from the tag.
        List<DrawRyItemBean> items = new ArrayList<>();
        items.add(new DrawRyItemBean.Builder()
                .tag(0)
                .title(fragment.getResString(R.string.main_left_title_my_dev))
                .res(R.mipmap.fg_draw_left_my_dev).build());


        //设备是否链接
        boolean pokeOnline = DeviceComponent
                .getInstance()
                .isConnected();

        // When nothing was ever stored, this falls back to NONE, so the record entry stays hidden
        // on a first run.
        int lastDev = PrefsManager.getInstance().getPrefs().getInt("LAST_DEV_AREA", DevTypeEnum.NONE.getType());
        // Compares the stored code with the record type's code; any other stored type hides the
        // record entry.
        boolean lastRecordDev = lastDev == DevTypeEnum.TYPE_RECORD.getType();

        // The record entry appears only while no device is connected and the last device used was
        // the record type.
        if (!pokeOnline && lastRecordDev) {
            items.add(new DrawRyItemBean.Builder()
                    .tag(1)
                    .title(fragment.getResString(R.string.record))
                    .res(R.mipmap.fg_draw_left_record).build());
        }


        // Settings, help and about (tags 2, 5 and 6) are always present whatever the config says.
        items.add(new DrawRyItemBean.Builder()
                .tag(2)
                .title(fragment.getResString(R.string.setting))
                .res(R.mipmap.fg_draw_left_setting).build());

        // The wallet appears only when openWallet is exactly 1 and the TTS status is not 1. Any
        // other openWallet value hides it.
        if (configKeyBean.getOpenWallet() == 1 && AppConfigComponent.getInstance().getTtsSettings().getLoginType() != 1) {
            items.add(new DrawRyItemBean.Builder()
                    .tag(3)
                    .title(fragment.getResString(R.string.wallet))
                    .res(R.mipmap.fg_draw_left_wallet).build());
        }


        // Same gate as the wallet, using openRepair: exactly 1, with a TTS status other than 1.
        if (configKeyBean.getOpenRepair() == 1 && AppConfigComponent.getInstance().getTtsSettings().getLoginType() != 1) {
            items.add(new DrawRyItemBean.Builder()
                    .tag(4)
                    .title(fragment.getResString(R.string.left_buy_after))
                    .res(R.mipmap.fg_draw_left_maintenance).build());
        }

        items.add(new DrawRyItemBean.Builder()
                .tag(5)
                .title(fragment.getResString(R.string.help_and_task))
                .res(R.mipmap.fg_draw_left_help).build());

        items.add(new DrawRyItemBean.Builder()
                .tag(6)
                .title(fragment.getResString(R.string.left_abuot))
                .res(R.mipmap.fg_draw_left_about).build());

        // The lab entry depends only on openLaboratoty, with no login-type check. A value of 1
        // shows it; any other value hides it.
        if (configKeyBean.getOpenLaboratoty() == 1) {
            items.add(new DrawRyItemBean.Builder()
                    .tag(7)
                    .title(fragment.getResString(R.string.left_laboratory))
                    .res(R.mipmap.fg_draw_left_laboratory).build());
        }

        // The debug flags are only logged beside the lab decision; they do not change which
        // entries are built.
        Logger.info("[MainDrawFragmentModel] 是否打开实验室 isDev %s, isDebug %s, isOpen %s",
                AppFlags.mockData,
                AppFlags.debugMode,
                configKeyBean.getOpenLaboratoty() == 1
        );

        // A new list is built on every call, so the caller may change it freely.
        return items;
    }


    /**
     * Fetches the after-sales token as a BuyerAfterBean. It passes success or failure straight to
     * the callback, with no change to the data.
     */
    @Override
    public void getAfterSalesUrl(AfterSalesCallback callback) {
        // No query parameters are sent. The relative path has no leading slash, so it resolves
        // under the base URL path.
        XRetrofit.getInstance()
                .setBaseUrl(AppEnvironment.getBaseUrl())
                .setBaseUrl("https://api.service.example:5002")
                .get(BuyerAfterBean.class, "v1/api/user/cmcm/token", new ResultCallback<BuyerAfterBean>() {
                    @Override
                    public void onSuccess(BuyerAfterBean data) {
                        callback.onAfterSales(data);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onAfterSalesError(throwable);
                    }

                    // Left empty, so the request carries no extra parameters.
                    @Override
                    public void fillParams(Map<String, String> maps) {

                    }
                });
    }

    /**
     * This reports through the same onAfterSales and onAfterSalesError methods as
     * getAfterSalesUrl. The callback method alone does not tell which request answered.
     */
    @Override
    public void getWalletData(AfterSalesCallback callback) {
        // Same request shape as getAfterSalesUrl. Only the path differs, ending in split instead
        // of token.
        XRetrofit.getInstance()
                .setBaseUrl(AppEnvironment.getBaseUrl())
                .setBaseUrl("https://api.service.example:5002")
                .get(BuyerAfterBean.class, "v1/api/user/cmcm/split", new ResultCallback<BuyerAfterBean>() {
                    @Override
                    public void onSuccess(BuyerAfterBean data) {
                        callback.onAfterSales(data);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onAfterSalesError(throwable);
                    }

                    @Override
                    public void fillParams(Map<String, String> maps) {

                    }
                });
    }


    /**
     * Below API 23 the camera permission is granted at install time.
     */
    public boolean hasCameraPermission(FragmentActivity host) {
        // Only checks the permission and never asks for it, so a false result leaves the request
        // to the caller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Check camera permission
        return ContextCompat.checkSelfPermission(host, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * The file at path is sent as the form field "image" under its own file name. The path is not
     * checked for existence here.
     */
    public void uploadImage(String path, ImageCallback callback) {

        // RequestBody.create with a File reads the file only when the request body is written. A
        // missing or unreadable file therefore shows up later as a failure on the callback, not as
        // an exception here.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

        // enqueue runs the call asynchronously. uploadImage returns at once, and the result
        // arrives only through the callback.
        XRetrofit.getInstance().setBaseUrl(AppEnvironment.getBaseUrl()).request("https://api.service.example:5002", ApiService.class)
                .uploadAvatar(body).enqueue(new Callback<ImageBean>() {
                    // Retrofit calls onResponse for every HTTP reply, error statuses included.
                    // Error statuses and transport failures reach onImageError.
                    @Override
                    public void onResponse(Call<ImageBean> call, Response<ImageBean> response) {
                        if (!response.isSuccessful()) {
                            callback.onImageError(new IllegalStateException("HTTP " + response.code()));
                            return;
                        }
                        // On a 2xx reply the body is passed on unchecked. Retrofit gives null for
                        // an empty body, so onImage can receive null.
                        callback.onImage(response.body());
                    }

                    @Override
                    public void onFailure(Call<ImageBean> call, Throwable t) {
                        callback.onImageError(t);
                    }
                });
    }
}
