/*
 * Downloads the splash screen description for a language and caches the chosen splash image on
 * disk. start builds an intent that onHandleIntent accepts only with the matching action, and
 * passes the language to fetchSplashInfo, which picks an environment URL and queues an
 * asynchronous OkHttp request. The response callback parses a JSON list of ImageBean entries,
 * picks one image by comparing start times to the current clock, and hands it to cacheSplashImage.
 * cacheSplashImage reuses or downloads the file and records its path and click-through URL in
 * preferences under "devImg" and "devImg_url". Results reach the rest of the app only through
 * those preferences.
 */
package com.dordeza.spark.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.logger.core.AppLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordeza.spark.MyApplication;
import com.dordeza.spark.bean.ImageBean;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.env.EnvConfig;
import com.dordeza.spark.util.image.ImageLoader;
import com.dordeza.spark.util.prefs.PrefsHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 功能：获取并缓存启动页图片
 */
public class MyIntentService extends IntentService {

    /**
     * The name passed to the superclass names the worker thread IntentService uses to run
     * onHandleIntent.
     */
    public MyIntentService() {
        super("MyIntentService");
    }

    /**
     * The language is later compared with "zh-TW" by calling equals on it, so passing null makes
     * fetchSplashInfo throw NullPointerException on the worker thread.
     */
    public static void start(Context context,String language) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, language);
        context.startService(intent);
    }

    /**
     * The action and extra key are private, so only intents built by start are acted on; an intent
     * with any other action is ignored.
     */
    private static final String ACTION_FOO = "com.example.servicedemo.Service.FOO";
    private static final String EXTRA_PARAM1 = "com.example.servicedemo.Service.PARAM1";

    /**
     * This runs on the IntentService worker thread. Because fetchSplashInfo only enqueues the
     * request, this returns before the download finishes, and the service can stop while the
     * callback is still pending.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.e("TAG", "onHandleIntent");
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                handleAction(param1);
            }
        }
    }

    private void handleAction(String param) {
        fetchSplashInfo(param);
    }

    @Override
    public void onCreate() {
        Log.e("TAG", "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.e("TAG", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e("TAG", "onDestroy");
        super.onDestroy();
    }

    /**
     * 功能：获取启动页信息
     */
    private void fetchSplashInfo(String language) {
        //区分简繁体
        String lang = "zh-cn";
        // Any value other than exactly "zh-TW", such as "zh-tw" or "zh-HK", falls back to the
        // "zh-cn" path segment.
        if (language.equals("zh-TW")){
            lang = "zh-tw";
        }
        //连接服务器获取启动页图片地址 和 信息依赖
        String baseUrl;
        // The literal 3 is compared against each EnvConfig constant in turn, so the first constant
        // equal to it picks the host; if none match, the dev host is used.
        if (3 == EnvConfig.ENV_DEV) {
            baseUrl = "http://d.assets.example/splash/"+lang+"/splash.json";
        } else if (3 == EnvConfig.ENV_TEST) {
            baseUrl = "http://t.assets.example/splash/"+lang+"/splash.json";
        } else if (3 == EnvConfig.ENV_PROD) {
            baseUrl = "http://p.assets.example/splash/"+lang+"/splash.json";
        } else {
            //默认是dev
            baseUrl = "http://d.assets.example/splash/"+lang+"/splash.json";
        }
        AppLogger.log("【获取启动页】baseUrl ==? " + baseUrl);
        // This effectively final copy lets the anonymous Callback read the URL later to derive the
        // image host.
        String finalBaseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(baseUrl).build();
        Call call = client.newCall(request);
        // enqueue runs these callbacks on OkHttp's dispatcher thread, not on this service's worker
        // thread, so all parsing, downloading and copying below happens there.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.log("【获取启动页】intent  error " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        AppLogger.log("【获取启动页】body == null ");
                        return;
                    }
                    //简单的string
                    String text = response.body().string();
                    AppLogger.log("【获取启动页】intent  success " + text);
                    //做判断 有图片就加载图片  所有马上用gson解析吧 生成bean
                    Gson gson = new Gson();
                    List<ImageBean> imageBeans = null;
                    try {
                        // Any parse error ends processing without touching the cached image or the
                        // preferences.
                        imageBeans = gson.fromJson(text, new TypeToken<List<ImageBean>>(){}.getType());
                    } catch (Exception e) {
                        AppLogger.log("【GSON 转换异常】");
                        return;
                    }
                    //没有启动页数据
                    if (imageBeans == null || imageBeans.isEmpty()) {
                        return;
                    }
                    //获取当前毫秒值 并解析服务器获取来的bean对象
                    long l = System.currentTimeMillis();
                    String imgUrl = null;
                    String imgName = null;
                    // Entries are expected in ascending start order, with start in seconds and
                    // converted to milliseconds here. The first entry whose start is in the future
                    // stops the loop, and the entry before it is chosen. With starts 100, 200, 300
                    // and now at 250000 ms, i=0 and i=1 are past and i=2 is not, so entry 1 (start
                    // "200") is used. A start that Long.decode cannot parse throws
                    // NumberFormatException out of onResponse.
                    for (int i = 0; i < imageBeans.size(); i++) {
                        AppLogger.log("【获取启动页】 " + Long.decode(imageBeans.get(i).getStart()) * 1000 + " millis  " + l);
                        AppLogger.log("【获取启动页】 " + (Long.decode(imageBeans.get(i).getStart()) * 1000 > l));
                        // When even the first entry is in the future, for example now at 50000 ms
                        // with the starts above, entry 0 is still chosen.
                        if (Long.decode(imageBeans.get(i).getStart()) * 1000 > l) {
                            if (i == 0) {
                                //当时间最少的，即在第一天的时候
                                imgUrl = imageBeans.get(0).getImage();
                                imgName = imageBeans.get(0).getStart();
                            } else {
                                //非第一天，即再后面的天内，显示前面天的图片
                                imgUrl = imageBeans.get(i - 1).getImage();
                                imgName = imageBeans.get(i - 1).getStart();
                            }
                            AppLogger.log("【获取启动页】需要显示的图片地址 :" + imgUrl + " time: " + imgName);
                            break;
                        }
                    }
                    //如果没有解析出区间的图片地址，则进行兜底处理，直接显示在最后一个图片即可
                    if (imgUrl == null && imageBeans.size() > 0) {
                        // This branch runs when every start is already past, for example now at
                        // 400000 ms, so the last entry is used.
                        imgUrl = imageBeans.get(imageBeans.size() - 1).getImage();
                        // Image paths in the JSON are relative. They are resolved against the host
                        // of the JSON URL, always over http and without any port.
                        imgUrl = "http://" + getHost2(finalBaseUrl) + "/" + imgUrl;
                        AppLogger.log("【获取启动页】img 1   " + imgUrl);
                        imgName = imageBeans.get(imageBeans.size() - 1).getStart();
                    } else if (imgUrl != null) {
                        //传递完整图片地址 ，正常的链接地址
                        imgUrl = "http://" + getHost2(finalBaseUrl) + "/" + imgUrl;
                        AppLogger.log("【获取启动页】img  2  " + imgUrl);
                    }
                    //启动页点击跳转Url
                    String gotoUrl = imageBeans.get(imageBeans.size() - 1).getGotoUrl();
                    // The click-through URL always comes from the last entry, whichever image was
                    // chosen. imgName, the chosen start string, becomes the cache file name.
                    cacheSplashImage(imgUrl, imgName, gotoUrl);
                } else {
                    AppLogger.log("【获取启动页】error " + response.toString());
                }
            }
        });
    }

    /**
     * 功能：缓存图片至本地
     */
    private void cacheSplashImage(String imgUrl, String imgName, String gotoUrl) {
        //图片缓存至缓存目录的advertising路径中，文件名以开始时间命名
        String pathName = AppConfigComponent.getInstance().getConfig().getCacheDir() + "/advertising/" + imgName + ".png";
        // The file is named after the start value, so a new download happens only when the chosen
        // start changes. A new image published under the same start keeps using the old file.
        File file = new File(pathName);
        if (file.exists()) {
            //本地已存在图片，不需要再次获取，直接显示该图片即可
            //设置存入preference的键值对
            AppLogger.log("【获取启动页】文件已存在");
            PrefsHelper.get(MyApplication.context).put("devImg", pathName);
            PrefsHelper.get(MyApplication.context).put("devImg_url", gotoUrl);
        } else {
            //开始下载图片
            try {
                //下载原尺寸图片至本地
                File file1 = ImageLoader
                        .with(MyApplication.context)
                        .load(imgUrl)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
                String dir = AppConfigComponent.getInstance().getConfig().getCacheDir() + "/advertising";
                File file2 = new File(dir);
                if (!file2.exists()) {
                    // mkdir creates only the advertising folder, so the cache directory itself
                    // must already exist for the copy to succeed.
                    file2.mkdir();
                }
                //将文件copy到cache目录中
                copyFile(file1, new File(pathName));
                // copyFile reports no failure to its caller, so these keys are set whenever the
                // loader returned a file.
                PrefsHelper.get(MyApplication.context).put("devImg", pathName);
                PrefsHelper.get(MyApplication.context).put("devImg_url", gotoUrl);
            } catch (InterruptedException | ExecutionException e) {
                // Only these two exceptions are caught here. When either occurs, the preferences
                // keep their previous values.
                AppLogger.log("【获取启动页】 error  " + e.getMessage());
            }
        }
    }

    /**
     * 说明:文件复制
     */
    public void copyFile(File oldFile, File newFile) {
        // The copy goes through a 1024-byte buffer until read signals end of stream. Both streams
        // are closed in finally. Any exception is printed and swallowed, which can leave a partial
        // target file.
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(oldFile);
            fileOutputStream = new FileOutputStream(newFile);
            byte[] bytes = new byte[1024];
            int length;
            while ((length = fileInputStream.read(bytes)) > 0) {
                fileOutputStream.write(bytes, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能：获取url的host，解析失败时返回null
     */
    private String getHost2(String url) {
        String host;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            host = null;
        }
        return host;
    }
}
