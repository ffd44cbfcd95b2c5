/*
 * Fetches a JSON list of splash-screen adverts for the given language, picks the entry whose start
 * time is current, and caches its image on local storage. A caller invokes start(), which queues
 * an intent. onHandleIntent runs on the IntentService worker thread and hands off to
 * loadSplashConfig to fetch the list. parseAdverts then selects an entry, and cacheAdvertImage
 * downloads the file or reuses a cached one. The splashUrl field is written by loadSplashConfig
 * and read by parseAdverts, and the result is passed on through the "devImg" and "devImg_url"
 * preferences.
 */
package com.garsalia.server;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.DownloadCallbacks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garsalia.bean.AdvertImageBean;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.translator.AppFlags;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class AdvertImgService extends IntentService {
    /**
     * Set in loadSplashConfig before the fetch; parseAdverts takes its host, so the image URL
     * points at the same host as the list.
     */
    private String splashUrl;

    public AdvertImgService() {
        // This describes what the background thread should be called.
        super("AdvertImgService");
    }

    /**
     * 启动服务，加载启动页广告
     *
     * @param context Application context
     */
    public static void start(Context context, String language) {
        // 这个方法可以在app的任何地方调用
        Intent intent = new Intent(context, AdvertImgService.class);
        // The action and extra key here must match the strings onHandleIntent checks, or the
        // intent does nothing.
        intent.setAction("com.example.servicedemo.Service.FOO");
        intent.putExtra("com.example.servicedemo.Service.PARAM1", language);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // A null intent or any other action is ignored.
            if ("com.example.servicedemo.Service.FOO".equals(action)) {
                final String language = intent.getStringExtra("com.example.servicedemo.Service.PARAM1");
                handleLoadAdvert(language);
            }
        }
    }

    /**
     * 业务代码，处理线程中的处理业务
     * 因为这个是在另一个线程中执行的，所以可以进行一系列耗时操作（IO操作，网络访问等等）
     */
    private void handleLoadAdvert(String language) {
        loadSplashConfig(language);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void loadSplashConfig(String language) {
        String lan;
        // Only the exact string "zh-TW" selects the "zh-tw" list; every other language, including
        // "zh-tw" itself, falls back to "zh-cn". A null language throws here.
        if (language.equals("zh-TW")) {
            lan = "zh-tw";
        } else {
            lan = "zh-cn";
        }
        // Flags are checked in order, so mockData wins over wxEnabled, which wins over
        // buglyReport; with none set, the same host as mockData is used.
        if (AppFlags.mockData) {
            splashUrl = "http://d.s3.translator.example/splash/" + lan + "/splash.json";
        } else if (AppFlags.wxEnabled) {
            splashUrl = "http://t.s3.translator.example/splash/" + lan + "/splash.json";
        } else if (AppFlags.buglyReport) {
            splashUrl = "http://p.s3.translator.example/splash/" + lan + "/splash.json";
        } else {
            splashUrl = "http://d.s3.translator.example/splash/" + lan + "/splash.json";
        }
        Logger.log("[启动页] baseUrl: " + splashUrl);

        // Failures are only logged, so a failed fetch leaves whatever advert was cached earlier in
        // preferences.
        XRetrofit.getInstance().fetch(splashUrl, new XRetrofit.ResultListener() {
            @Override
            public void onError() {
                Logger.log("[启动页]获取失败");
            }

            @Override
            public void onSuccess(String info) {
                Logger.log("[启动页]获取成功 info:" + info);
                parseAdverts(info);
            }
        });
    }

    private void parseAdverts(String info) {
        Gson gson = new Gson();
        List<AdvertImageBean> list = null;
        try {
            // Malformed JSON ends the method quietly, with nothing cached or cleared.
            list = gson.fromJson(info, new TypeToken<List<AdvertImageBean>>() {
            }.getType());

        } catch (Exception e) {
            return;
        }
        // 没有可用的广告配置
        if (list == null || list.isEmpty()) {
            return;
        }
        // 当前系统时间
        long curTime = System.currentTimeMillis();

        String imagePath = null;
        String time = null;
        // Defaults to the last entry for the case where every start time has passed.
        int chosen = list.size() - 1;
        // With entries in ascending start order, this finds the last entry that has already
        // started. Start values are seconds, decoded with Long.decode and scaled to milliseconds;
        // a value it cannot parse throws out of this method. Example with starts 100, 200 and 300
        // and now at 250 s: entries 0 and 1 have started and entry 2 has not, so entry 1 is
        // chosen. If even entry 0 lies in the future, it is still chosen.
        for (int i = 0; i < list.size(); i++) {
            if (Long.decode(list.get(i).getStart()) * 1000 <= curTime) {
                if (i == list.size() - 1) {
                    imagePath = list.get(i).getImage();
                    time = list.get(i).getStart();
                    break;
                }
            } else {
                chosen = i == 0 ? 0 : i - 1;
                if (i == 0) {
                    imagePath = list.get(0).getImage();
                    time = list.get(0).getStart();
                } else {
                    imagePath = list.get(i - 1).getImage();
                    time = list.get(i - 1).getStart();
                }
                Logger.log("[启动页] 需要显示的图片地址 :" + imagePath + " time: " + time);
                break;
            }
        }
        // imagePath is still null here only if the loop set a null image or ended without a break;
        // the last entry is then used. The relative image path is then prefixed with the list's
        // host.
        if (imagePath == null && list.size() > 0) {
            imagePath = list.get(list.size() - 1).getImage();
            imagePath = "http://" + extractHost(splashUrl) + "/" + imagePath;
            time = list.get(list.size() - 1).getStart();
        } else if (imagePath != null) {
            imagePath = "http://" + extractHost(splashUrl) + "/" + imagePath;
        }
        // The link comes from the chosen index, which can differ from the fallback image taken
        // above.
        cacheAdvertImage(imagePath, time, list.get(chosen).getGotoUrl());

    }

    private void cacheAdvertImage(String imagePath, String time, String url) {
        Logger.log("[启动页]imagePath : " + imagePath + "\n time:" + time + "\n intentUrl:" + url);
        // The start time becomes the file name, so each schedule entry maps to one cached file
        // that is downloaded only once.
        String localFileName = AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/advertising/" + time + ".png";
        File imageFile = new File(localFileName);
        // Rejects a time value that, once resolved, would name a file outside the advertising
        // folder.
        if (!isInsideFolder(new File(AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/advertising"), imageFile)) {
            Logger.log("[启动页]文件名无效 time:" + time);
            return;
        }
        // A cached file is reused by pointing the preferences at it, with no network call.
        if (imageFile.exists()) {
            Logger.log("[启动页]文件已存在");
            PrefsManager.getInstance().getPrefs().putString("devImg", localFileName);
            PrefsManager.getInstance().getPrefs().putString("devImg_url", url);
            return;
        }
        // 存储路径
        String localFilePath = AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/advertising";
        File file = new File(localFilePath);
        // mkdir creates only the last folder, so the root path must already exist.
        if (!file.exists()) {
            //如果文件夹不存在
            file.mkdir();
        }
        Logger.log("[启动页] 下载位置：" + localFilePath);
        //  下载文件
        XRetrofit.getInstance().setBaseUrl("https://prod.translator.example:5002").download(imagePath, localFilePath, time + ".png", new DownloadCallbacks.Callback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(Throwable e) {
                Logger.log("[启动页] 下载失败：" + e.getMessage());
            }

            @Override
            public void onSuccess(String path) {
                Logger.log("[启动页] 下载成功 path：" + path);
                PrefsManager.getInstance().getPrefs().putString("devImg", path);
                PrefsManager.getInstance().getPrefs().putString("devImg_url", url);
            }
        });
    }

    private boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator stops a sibling folder such as "advertising2" from matching
            // the prefix. Canonical paths resolve ".." first, and an I/O error counts as outside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 截取url的Host
     *
     * @param urlString 完整的Urlstring
     * @return urlstring的Host
     */
    private String extractHost(String urlString) {
        // Returns null when the URL cannot be parsed, after printing the stack trace.
        String host = null;
        try {
            URL url = new URL(urlString);
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }
}
