/*
 * Drives the About screen: it builds the settings list, checks the server for a newer release and
 * routes the user to a store or web page, and runs a network diagnostic through PingTask whose
 * progress appears in the activity's ping dialog. It can also zip the log folder to upload or
 * share it. init must run first, because it stores the activity that the ping callbacks, shareLog
 * and shareZip read. startDiagnostic sets logBuffer, startTime and logFileName, which the listener
 * callbacks, the zip name and the upload depend on. The two constructors fill different views, so
 * checkUpdate with showDialog true needs aboutView and with false needs updateView.
 */
package com.garsalia.translator.presenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welnonix.lib_base.base.BaseActivity;
import com.welnonix.lib_base.divider.DividerItemDecoration;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.network.NetworkMonitor;
import com.welnonix.lib_base.retrofit.api.SimpleCallback;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.utils.MarketUtils;
import com.garsalia.base.RecyclerAdapterHelper;
import com.garsalia.bean.AppConfigBean;
import com.garsalia.bean.GetAppVersionBean;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.SettingItemDto;
import com.garsalia.lib_ping.PingTask;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.AboutAct;
import com.garsalia.translator.activity.WebViewAct;
import com.garsalia.translator.contract.TranslateContract;
import com.garsalia.translator.contract.VersionContract;
import com.garsalia.translator.network.AboutRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 关于页面
 */
public class AboutPresenter implements PingTask.PingListener {
    /**
     * Set only by the VersionView constructor, so it stays null when the presenter is built with a
     * TranslateView.
     */
    private VersionContract.VersionView aboutView;
    private AboutRepository appRepository;
    /**
     * Set by init; every method that reads this field instead of taking an activity parameter
     * needs init to have run first.
     */
    private AboutAct activity;
    private List<SettingItemDto> items;
    private com.zhy.adapter.recyclerview.CommonAdapter adapter;
    /**
     * Replaced by each startDiagnostic and null before the first run; the PingListener and upload
     * callbacks append to it.
     */
    private StringBuffer logBuffer;
    private String logFileName;
    /**
     * Start time of the latest diagnostic, shared by the ping log name, the zip name and the
     * upload request; it stays 0 until a diagnostic starts.
     */
    private long startTime;
    /**
     * Set only by the TranslateView constructor; used when checkUpdate runs without the dialog.
     */
    private TranslateContract.TranslateView updateView;

    public StringBuffer getLogBuffer() {
        return logBuffer;
    }

    public AboutPresenter(VersionContract.VersionView aboutView, AboutRepository appRepository) {
        this.aboutView = aboutView;
        this.appRepository = appRepository;
    }

    public AboutPresenter(TranslateContract.TranslateView updateView, AboutRepository appRepository) {
        this.appRepository = appRepository;
        this.updateView = updateView;
    }

    /**
     * 关于页面初始化列表
     */
    public void init(AboutAct activity) {
        this.activity = activity;
        // The list is kept so the upload callback can later write the returned code into the tag 2
        // row and refresh only that position.
        items = appRepository.getAboutItems(activity);
        adapter = RecyclerAdapterHelper.bindAdapterWithDecoration(activity, new DividerItemDecoration(activity, RecyclerView.VERTICAL,
                R.drawable.diver_main_title_language), activity.getRecyclerView(), R.layout.view_btn_setting, items, (viewHolder, item, position) ->
                bindItem(activity, viewHolder, item, position));
    }

    /**
     * 绑定子项
     */
    private void bindItem(AboutAct act, com.zhy.adapter.delegate.ViewHolder viewHolder, SettingItemDto item, int position) {
        viewHolder.setText(R.id.view_tv_title, item.getTitle());
        // A null message is shown as empty text rather than passed to setText.
        viewHolder.setText(R.id.view_tv_mgs, item.getMsg() == null ? "" : item.getMsg());
        viewHolder.setVisible(R.id.view_img, item.getShowRightImg() != 0);
        viewHolder.setVisible(R.id.view_setting_view_red, false);
        // Tag 1 rows check for updates and tag 2 rows start the diagnostic; rows with any other
        // tag get no click listener. Both listeners ignore repeat taps within 1000 ms.
        if (item.getTag() == 1) {
            ClickThrottle.setDebouncedClickListener(viewHolder.getConvertView(), 1000L, (view) -> onUpdateClick(act, view));
        } else if (item.getTag() == 2) {
            ClickThrottle.setDebouncedClickListener(viewHolder.getConvertView(), 1000L, (view) -> onDiagnosticClick(act, view));
        }
    }

    /***
     * 点击版本更新
     */
    private void onUpdateClick(AboutAct act, View view) {
        // 再次检查新版本
        checkUpdate(act, true);
    }

    /**
     * 点击网络测试
     */
    private void onDiagnosticClick(AboutAct act, View view) {
        startDiagnostic(act);
    }

    /**
     * 开始诊断
     */
    public void startDiagnostic(AboutAct activity) {
        // Without a network the run stops with a message before any permission is requested.
        if (!NetworkMonitor.isNetworkAvailable(activity)) {
            aboutView.showMessage(activity.getResString(R.string.please_check_network));
            return;
        }
        // 申请权限
        boolean hasPermission = appRepository.hasPhonePermission(activity);
        if (!hasPermission) {
            // The request uses code 0 and returns at once, so nothing here continues after the
            // user grants it; the diagnostic starts only on a later call.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            return;
        }
        if (logBuffer != null) {
            logBuffer = null;
        }
        // A fresh buffer each run keeps text from an earlier diagnostic out of this one.
        logBuffer = new StringBuffer();
        aboutView.hideLoading();
        activity.getPingDialog().show();
        AppConfigBean.ConfigKeyBean config = AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey();
        ArrayList<String> listUrl = new ArrayList<>();

        listUrl.add(config.getOvsASRUrl());
        listUrl.add(config.getOvsASRUrl());
        listUrl.add(config.getMsTTSToken());
        listUrl.add(config.getMsTTSUrl());
        startTime = System.currentTimeMillis();
        // The name takes the form userId_startTime_diagnostic_android.txt, and the file is written
        // under the ping folder of the TTS root path. The same logFileName is sent later with the
        // upload.
        logFileName = UserConfigComponent.getInstance().getLoginResult().getResult().getUserId() + "_" + startTime + "_diagnostic_android.txt";
        // This presenter is the listener, so PingTask reports back through onProgress, onError and
        // onFinished below.
        PingTask.getInstance().start(activity, listUrl, AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/ping", logFileName, this);
    }

    /**
     * 检查更新
     *
     * @param activity   activity
     * @param showDialog true 显示加载框 false 不显示
     */
    public void checkUpdate(AboutAct activity, boolean showDialog) {
        if (showDialog) {
            activity.showLoading(false);
        }
        appRepository.checkApp(new SimpleCallback<GetAppVersionBean>() {
            @Override
            public void onSuccess(GetAppVersionBean data) {
                if (showDialog) {
                    activity.hideLoading();
                }
                // 判断是否要更新
                String newVersion = data.getResult().getRelease().replace(".", "");
                String version = "1.2.7".replace(".", "");
                Logger.log("【APP版本更新】当前版本 " + version + " newVersion " + newVersion);
                // An update is offered only when the server release is strictly newer than the
                // built-in string 1.2.7; an equal or older release leads to the already-newest
                // branch.
                if (compareVersion(data.getResult().getRelease(), "1.2.7") > 0) {
                    // 获取渠道号
                    String channelId = com.meituan.android.walle.WalleChannelReader.getChannel(MyApplication.appContext);
                    if (showDialog) {
                        Logger.log("【APP版本更新】当前渠道 " + channelId);
                        // If there is no channel or no download URL, the user-started check falls
                        // back to MarketUtils.yybPackage and a fixed store page.
                        if (channelId == null || TextUtils.isEmpty(data.getResult().getDownloadUrl())) {
                            aboutView.onVersionResult(data.getResult().isMustUpgrade(), MarketUtils.yybPackage, "http://android.myapp.com/myapp/detail.htm?apkName=com.garsalia.translator");
                        } else {
                            aboutView.onVersionResult(data.getResult().isMustUpgrade(), MarketUtils.getMarketPackage(channelId), data.getResult().getDownloadUrl());
                        }
                    } else {
                        // Unlike the dialog branch, this one falls back only when the channel is
                        // null; an empty download URL is passed through unchanged.
                        updateView.onTranslateInfo(data.getResult().isMustUpgrade(), channelId == null ? MarketUtils.yybPackage
                                : MarketUtils.getMarketPackage(channelId), channelId == null ? "http://android.myapp.com/myapp/detail.htm?apkName=com.garsalia.translator"
                                : data.getResult().getDownloadUrl(), newVersion, data);
                    }

                } else {
                    if (showDialog) {
                        aboutView.showAlreadyNewest();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Errors are reported only for a user-started check; a silent check fails without
                // any message.
                if (showDialog) {
                    activity.hideLoading();
                    aboutView.showMessage(activity.getResString(R.string.main_model_dev_check_error));
                }
            }
        });
    }

    private static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String ra = i < pa.length ? pa[i].replaceAll("^\\D*(\\d*).*$", "$1").replaceFirst("^0+", "") : "";
            String rb = i < pb.length ? pb[i].replaceAll("^\\D*(\\d*).*$", "$1").replaceFirst("^0+", "") : "";
            if (ra.length() != rb.length()) {
                return ra.length() - rb.length();
            }
            int c = ra.compareTo(rb);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 打开应用商店
     *
     * @param activity    页面
     * @param marketPkg   包名
     * @param downloadUrl 地址
     */
    public void openMarket(BaseActivity activity, String marketPkg, String downloadUrl) {
        // If the chosen store app is installed, this app's details open inside that store. If it
        // is not installed, or starting the store throws, WebViewAct opens with downloadUrl and
        // the app name as extras.
        if (MarketUtils.isPackageInstalled(MyApplication.appContext, marketPkg)) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.setPackage(marketPkg);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Intent intent1 = new Intent(activity, WebViewAct.class);
                intent1.putExtra("url", downloadUrl);
                intent1.putExtra("web", activity.getResString(R.string.app_name));
                activity.startActivity(intent1);
            }
        } else {
            Intent intent = new Intent(activity, WebViewAct.class);
            intent.putExtra("url", downloadUrl);
            intent.putExtra("web", activity.getResString(R.string.app_name));
            activity.startActivity(intent);
        }
    }

    /**
     * 上传日志
     */
    public void uploadLog(AboutAct activity) {
        // 先加密成zip
        zip((success, fileName) -> sendDiagnostic(activity, success, fileName));
    }

    /**
     * 上传日志到服务器
     */
    private void sendDiagnostic(AboutAct activity, boolean success, String fileName) {
        // This runs after zipping whether or not it succeeded, so the upload is attempted either
        // way with the bare zip file name.
        Logger.log("【网络检测】加密成功了么？ " + success);
        // startTime and logFileName come from the latest startDiagnostic, so this is meant to run
        // after a diagnostic.
        appRepository.uploadPingLog(String.valueOf(startTime), fileName, logFileName, new VersionContract.VersionCheckCallback.VersionCheckListener() {
            @Override
            public void onProgress(int progress) {
                activity.getPingDialog().setProgress(progress);
            }

            @Override
            public void onSuccess(String codeMgs) {
                // The success text and the returned code are appended after the existing ping log,
                // and the dialog then shows its finish button.
                logBuffer.append(activity.getResString(R.string.send_success)).append("\n").append(activity.getResString(R.string.shibie_code) + codeMgs);
                activity.getPingDialog().setMessage(logBuffer.toString());
                activity.getPingDialog().showOverButton();
                // 更新识别码
                for (int i = 0; i < items.size(); i++) {
                    SettingItemDto dto = items.get(i);
                    if (dto.getTag() == 2) {
                        dto.setMsg(codeMgs);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure only the error text is appended; the dialog still switches to its
                // finish button so the user can close it.
                logBuffer.append(activity.getResString(R.string.send_error));
                activity.getPingDialog().setMessage(logBuffer.toString());
                activity.getPingDialog().showOverButton();
            }
        });
    }

    /**
     * 创建zip
     */
    private void zip(ZipCallback callback) {
        // The zip folder is created before the archive is written into it.
        File path = new File(AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/zip");
        if (!path.exists()) {
            path.mkdirs();
        }
        String outPath = AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/zip/";
        // The archive name reuses startTime, so a zip made before any diagnostic carries 0 in its
        // name.
        String zipFileName = UserConfigComponent.getInstance().getLoginResult().getResult().getUserId() + "_" + startTime + "_log_android.zip";
        String outPutPath = outPath + zipFileName;
        // 加密
        com.leo618.zip.ZipManager.zip(AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/log", outPutPath, "ZIP_PASSWORD_PLACEHOLDER", new com.leo618.zip.IZipCallback() {
            @Override
            public void onStart() {
                Logger.log("【网络检测】加密开始 "); //zip开始
            }

            @Override
            public void onProgress(int progress) {
                Logger.log("【网络检测】加密进度 " + progress); //zip进度
            }

            @Override
            public void onFinish(boolean success) {
                // Only the file name is passed on; callers rebuild the full path from the zip
                // folder.
                callback.onZip(success, zipFileName);
            }
        });
    }

    /**
     * Receives the zip result as a success flag plus the archive file name, not its full path.
     */
    public interface ZipCallback {
        void onZip(boolean success, String fileName);
    }

    /**
     * 分享文件
     */
    public void shareLog() {
        // The loading view stays up until shareZip hides it, whether zipping succeeded or not.
        activity.showLoading(false);
        File path = new File(AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/zip");
        if (!path.exists()) {
            path.mkdirs();
        }
        zip((success, fileName) -> shareZip(success, fileName));
    }

    /**
     * 分享zip
     */
    private void shareZip(boolean success, String fileName) {
        // 加密
        Logger.log("[share log]加密成功了么？ " + success); //true 表示加密成功， false 表示加密失败
        activity.hideLoading();
        if (success) {
            Intent share = new Intent();
            String filePath = AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/zip/";
            String outPutPath = filePath + fileName;
            Uri uri;
            File file = new File(outPutPath);
            // From Android N on, file Uris cannot be shared with other apps. The file therefore
            // goes through the FileProvider authority packageName.provider with read and write
            // grants, while older versions use a plain file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("application/zip");
            activity.startActivity(Intent.createChooser(share, activity.getResString(R.string.share_log)));
        } else {
            aboutView.showMessage(activity.getResString(R.string.share_error));
        }
    }

    /**
     * 打开文档协议
     */
    public void openAgreement(AboutAct activity, String title) {
        // The title is matched against localized strings: the user agreement opens as type 0, the
        // privacy policy as type 1, and any other title does nothing. Flags are checked in order
        // (releaseBuild, then mockData, then wxEnabled or buglyReport), the first true one wins,
        // and isTaiwan picks the _tw page. If no flag is set, no page opens.
        if (title.equals(activity.getResString(R.string.login_user))) {
            if (AppFlags.releaseBuild) {
                aboutView.openLegalPage(0, "https://mall.partner.example/html/global/agreement_en.html");
            } else if (AppFlags.mockData) {
                if (activity.isTaiwan()) {
                    aboutView.openLegalPage(0, "https://s3.cn-north-1.amazonaws.com.cn/d.docs.example/user_agreement_tw.html");
                } else {
                    aboutView.openLegalPage(0, "https://s3.cn-north-1.amazonaws.com.cn/d.docs.example/user_agreement.html");
                }
            } else if (AppFlags.wxEnabled || AppFlags.buglyReport) {
                if (activity.isTaiwan()) {
                    aboutView.openLegalPage(0, "http://p.docs.example/user_agreement_tw.html");
                } else {
                    aboutView.openLegalPage(0, "http://p.docs.example/user_agreement.html");
                }
            }
        } else if (title.equals(activity.getResString(R.string.login_privacy))) {
            // Same flag order and Taiwan choice as above, reported with type 1.
            if (AppFlags.releaseBuild) {
                aboutView.openLegalPage(1, "https://mall.partner.example/html/global/private_en.html");
            } else if (AppFlags.mockData) {
                if (activity.isTaiwan()) {
                    aboutView.openLegalPage(1, "https://s3.cn-north-1.amazonaws.com.cn/d.docs.example/zm_privacy_tw.html");
                } else {
                    aboutView.openLegalPage(1, "https://s3.cn-north-1.amazonaws.com.cn/d.docs.example/zm_privacy.html");
                }
            } else if (AppFlags.wxEnabled || AppFlags.buglyReport) {
                if (activity.isTaiwan()) {
                    aboutView.openLegalPage(1, "http://p.docs.example/zm_privacy_tw.html");
                } else {
                    aboutView.openLegalPage(1, "http://p.docs.example/zm_privacy.html");
                }
            }
        }
    }

    @Override
    public void onProgress(int currentSize, int allSize) {
        // 显示进度
        Logger.log("[ping] progress size: %s ,AllSize: %s", currentSize, allSize);
        // Each progress event clears the buffer and restarts it with the progress line, so only
        // titles received since the last progress event remain.
        logBuffer.setLength(0);
        logBuffer.append(activity.getResString(R.string.ping_progress)).append(currentSize + "/" + allSize).append("\n");
    }

    @Override
    public void onStart() {
        Logger.log("[ping] onSaveToFileError");
    }

    @Override
    public void onLog(String log) {
        Logger.log("[ping] onLogUpdate log " + log);
    }

    @Override
    public void onError(String title) {
        // 日志更新
        Logger.log("[ping] onLogTitle title " + title);
        // Titles are appended and the whole buffer is pushed to the dialog; progress text reaches
        // the dialog only when a title arrives.
        logBuffer.append(title).append("\n");
        activity.getPingDialog().setMessage(logBuffer.toString());
    }

    @Override
    public void onFinished() {
        Logger.log("[ping]  onPingFinish ");
        // At the end the dialog switches to its ping layout; uploading is a separate step through
        // uploadLog.
        activity.getPingDialog().showPingLayout();
    }

    @Override
    public String getLocalIp() {
        // These getters hand PingTask localized strings from the activity's resources, so they
        // also need init to have set activity.
        return activity.getResString(R.string.ping_finish);
    }

    @Override
    public String getCarrier() {
        return activity.getResString(R.string.ping_ing);
    }

    @Override
    public String getNetworkType() {
        return activity.getResString(R.string.traceroute);
    }

    @Override
    public String getAppVersion() {
        return activity.getResString(R.string.ping_ym);
    }
}
