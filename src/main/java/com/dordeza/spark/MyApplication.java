/*
 * Sets up the application process when it starts. onCreate picks a storage root: the app's
 * external files directory if there is one, otherwise the external storage root. It stores that
 * root plus "/Spark" in AppConfigComponent, then runs the job manager, BLE manager, LitePal, crash
 * report and file logger setup, and starts a background media-scanner walk. The order matters
 * because the file logger, the scan thread and StorageInitializer all read the stored path. The
 * constructor sets the static instance, so getInstance works before onCreate runs.
 */
package com.dordeza.spark;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.HandlerThread;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.f.a.c_2;
import com.f.a.d_2;
import com.f.a.i;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.utils.LogFileWriter;
import com.dordeza.spark.utils.StorageInitializer;
import com.dordeza.spark.utils.file.FileUtils;
import com.dordeza.spark.utils.sdk.BleSdk;
import com.dordeza.spark.baseble.BleManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.logging.Logger;

import org.litepal.LitePal;

public class MyApplication extends MultiDexApplication {

    private final static Logger logger = Logger.getLogger(MyApplication.class.getName());


    private static MyApplication instance;

    /**
     * Only assigned in onCreate, so it is null until the application has been created.
     */
    public static Context appContext;

    public MyApplication() {
        instance = this;

    }


    @Override
    public void onCreate() {
        super.onCreate();
        //配置存储路径;
        String defaultStoragePath = Environment.getExternalStorageDirectory().getPath();
        // getExternalFilesDir can return null when external storage is unavailable; the external
        // storage root is then kept as the fallback.
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null) {
            defaultStoragePath = externalFilesDir.getAbsolutePath();
        }
        // For example, a files directory D becomes the path D/Spark. This must run before the init
        // calls below that read the stored path.
        AppConfigComponent.getInstance().getState().setStoragePath(defaultStoragePath+"/Spark");

        // 初始化一些信息;
        appContext = this;
        initJobManager();
        initBluetoothManager();
        initLitePal();
        initCrashReport();
        // The BLE SDK is only set up in debug builds.
        if (BuildFlags.DEBUG) {
            initBleSdk();
        }
        initFileLogger();
        scanStorageInBackground();
        File storage = new File(AppConfigComponent.getInstance().getState().getStoragePath());
        // The new StorageInitializer is not stored; only its construction with the context and the
        // storage directory happens here.
        new StorageInitializer(appContext,storage);
    }
    private void initLitePal() {
            LitePal.initialize(this);

    }

    private void initJobManager() {
            // Calls the lazy getter just to force the JobManager to be built during startup rather
            // than on first use.
            getJobManager();

    }
    private void initBleSdk() {
        BleSdk.getInstance().init(this);
        com.g.a.a_2.a(this);
    }
    /**
     * Stays null until the first getJobManager call builds it.
     */
    private JobManager jobManager;
    private void buildJobManager() {
        // The overridden logger methods format the text with String.format and log it under the
        // tag JOBS, as debug or as error. The boolean override returns true, and the c override
        // drops its message.
        Configuration.Builder builder = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    @Override
                    public void a(String text, Object... args) {
                        Log.d("JOBS", String.format(text, args));
                    }

                    @Override
                    public void a(Throwable t, String text, Object... args) {
                        Log.e("JOBS", String.format(text, args), t);
                    }

                    @Override
                    public void b(String text, Object... args) {
                        Log.e("JOBS", String.format(text, args));
                    }

                    @Override
                    public boolean a() {
                        return true;
                    }

                    @Override
                    public void c(final String text, final Object... args) {

                    }
                }).c(1)
                .b(5)
                .d(5)
                .a(30);

        jobManager = new JobManager(builder.a());
    }

    /**
     * The method is synchronized, so concurrent first callers cannot build two JobManagers.
     */
    public synchronized JobManager getJobManager() {
        if (jobManager == null) {
            buildJobManager();
        }
        return jobManager;
    }


    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Only the third argument differs between the two branches: true for debug builds, false
     * otherwise.
     */
    private void initCrashReport() {
        //crashreport初始化
        if(BuildFlags.DEBUG){
            CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",true);
        }else {
            CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false);
        }
    }

    /**
     * The builder's settings are applied before BleManager.getInstance().init runs. Retries and
     * reconnects are set to zero, and the MTU requested is 500.
     */
    private void initBluetoothManager() {
        //ble蓝牙
        BleManager.getBuilder()
                //蓝牙连接的超时时间
                .setConnectTimeout(5000)
                //蓝牙读写超时时间
                .setReadTimeout(5000)
                .setWriteTimeout(5000)
                .setRetryCount(0)
                .setReconnectCount(0)
                .setReconnectInterval(0)
                .setMtu(500)
                .setPriority(1)
        ;
        BleManager.getInstance().init(this);

    }

    private void initFileLogger() {
        i.a(new com.f.a.a_2());
        String logDir = AppConfigComponent.getInstance().getState().getStoragePath();
        // The parent directory is created before its log subdirectory.
        FileUtils.createDirectory(logDir);
        logDir = logDir+"/log";
        FileUtils.createDirectory(logDir);
        HandlerThread ht = new HandlerThread("AndroidFileLogger." + logDir);
        // The thread must be started first, because HandlerThread.getLooper returns null for a
        // thread that has not started.
        ht.start();
        LogFileWriter.Config config = new LogFileWriter.Config(ht.getLooper(),logDir,1024000);

        d_2 strategy = new d_2(config);
        com.f.a.b_2 loggerConfig = com.f.a.b_2.a().a("Spark").a(strategy).a();
        i.a(new c_2(loggerConfig));
    }


    private void scanMediaFile(String filePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Walks the tree depth first. It scans the path itself, then each child, and recurses into
     * child directories. A directory is therefore scanned once as a child and again as the root of
     * its own recursion. For example, with /a holding b.txt and subdirectory c holding d, the
     * scans are /a, /a/b.txt, /a/c, /a/c, /a/c/d. listFiles returns null for a plain file, so a
     * file path is scanned once and the walk returns.
     */
    public void scanDirectory(String path) {
        File f = new File(path);
        if(f.exists()){
            scanMediaFile(f.getAbsolutePath());
            File[] files = f.listFiles();
            if (files == null || files.length == 0) {
                System.out.println("文件夹是空的!");
                return;
            } else {
                for (File file : files) {
                    scanMediaFile(file.getAbsolutePath());
                    if (file.isDirectory()) {
                        System.out.println("文件夹:" + file.getAbsolutePath());
                        scanDirectory(file.getAbsolutePath());
                    } else {
                        System.out.println("文件:" + file.getAbsolutePath());
                    }
                }
            }
        }else {
            System.out.println("文件不存在!");
        }

    }

    //在后台线程扫描存储目录
    private void scanStorageInBackground() {
        // The recursive walk runs on its own thread so onCreate is not blocked. The storage path
        // is read when the thread runs.
        Runnable runnable =  () -> {
            scanDirectory(AppConfigComponent.getInstance().getState().getStoragePath());
        };
        new Thread(runnable).start();
    }
}
