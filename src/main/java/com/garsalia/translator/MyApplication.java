/*
 * Sets up app-wide services at startup and reacts to system events raised by its base class.
 * initApp runs a fixed sequence (storage root, analytics, optional wx registration, LitePal, crash
 * reporting, BLE, cached server configs, language, crash logging), and later steps read what
 * earlier ones stored in AppConfigComponent and UserConfigComponent. The overridden hooks supply
 * log settings, timeouts and which listeners are enabled. The event handlers update the shared TTS
 * settings, post EventBus events, or start and stop a looping notice sound when the screen lock
 * changes.
 */
package com.garsalia.translator;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.MediaPlayer;

import com.welnonix.lib_base.base.BaseApplication;
import com.welnonix.lib_base.locale.LocaleUtils;
import com.welnonix.lib_base.log.LogConfig;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.utils.AssetReader;
import com.welnonix.lib_base.utils.CrashHandler2;
import com.google.gson.Gson;
import com.meituan.android.walle.WalleChannelReader;
import com.dordeza.lib_ble.baseble.BleManager;
import com.garsalia.bean.AppConfigBean;
import com.garsalia.bean.main.NewAppConfig;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.event.BleEvents.MtuEvent;
import com.garsalia.event.BleEvents.NotifyEvent;
import com.garsalia.lib_mtalog.MtaManager;
import com.garsalia.translator.wxapi.WxApiHelper;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class MyApplication extends BaseApplication {

    /**
     * Set at the start of initApp and used as the Context for MediaPlayer.create in
     * playNoticeSound.
     */
    public static Context appContext ;
    /**
     * Built in createLogConfig as <storage>/Spark/log, the same folder initLogger derives from the
     * Spark root path; it is null until that hook runs.
     */
    private String sparkLogPath;
    /**
     * Null whenever no notice sound is playing, because stopNoticeSound releases and clears it.
     */
    private MediaPlayer noticePlayer;

    /**
     * The order of steps matters: initSparkDirectory stores the root path that initLogger reads,
     * and setupAppLanguage calls LocaleUtils.init before initLanguage queries LocaleUtils.
     * loadAppConfig also supplies the record_mandatory value that onScreenLockChanged reads.
     */
    @Override
    protected void initApp() {
        //项目的上下文
        appContext = this;
        //存储根路径
        initSparkDirectory();
        //初始化腾讯Mta
        initMtalog();
        //初始化微信API
        if(!AppFlags.releaseBuild){
            WxApiHelper.register(this, "YOUR_WX_APP_ID");
        }
        //Litepal数据库
        LitePal.initialize(this);
        //初始化Bugly
        initBugly();
        //init 蓝牙
        initBle();
        //*****首次获取app的配置文件
        loadAppConfig();
        //加载新版的appconfig
        loadNewAppConfig();
        //佔位用的
        onInitPlaceholder();
        //开启分包模式
        initMultiDex();
        // app 语种的选择
        setupAppLanguage();
        // 设置手机的Language
        initLanguage();
        //初始化日志工具
        initLogger();
    }

    /**
     * Crash logs go to <root>/log, so this must run after initSparkDirectory; with the paths
     * shown, it is the same folder as sparkLogPath.
     */
    private void initLogger() {
        CrashHandler2.getInstance().init(this, AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/log");
    }

    /**
     * Skipped in debug mode, otherwise run when releaseBuild or buglyReport is set, so with the
     * current flags it initialises. Reports are tagged with the Walle channel, or with "TEST" when
     * none is found.
     */
    private void initBugly() {
        if (AppFlags.debugMode) {
            return;
        }
        if (AppFlags.releaseBuild || AppFlags.buglyReport) {
            String channelId = WalleChannelReader.getChannel(this);
            if (channelId != null) {
                com.dordeza.lib_bugly.BuglyManager.init(this, "1.2.7", "YOUR_BUGLY_APP_ID", "com.garsalia.translator", channelId, AppFlags.debugMode);
            } else {
                com.dordeza.lib_bugly.BuglyManager.init(this, "1.2.7", "YOUR_BUGLY_APP_ID", "com.garsalia.translator", "TEST", AppFlags.debugMode);
            }

        }
    }

    /**
     * Syncs the stored source language with the phone locale and sets voice mode 1 on each write.
     * Locale es_MX stores "es-mx" on every launch. Any other locale stores only its language code,
     * and only when it differs: system "en" over a stored "zh" becomes "en", while a stored "en"
     * is left alone.
     */
    private void initLanguage() {

        Locale locale = LocaleUtils.getSystemLocale(this);
        String fromLocale = UserConfigComponent.getInstance().getUserConfig().getFromLanguage();
        Logger.info("[设置手机的BASE language] 手机设置成的语言 %s, 当前设置的base %s ", (locale.getLanguage() + locale.getCountry()), fromLocale);
        if (locale.getLanguage().toLowerCase().equals("es") && locale.getCountry().toLowerCase().equals("mx")) {
            Logger.info("[设置手机的BASE language]  设置墨西哥");
            UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.fromLanguage, (locale.getLanguage().toLowerCase() + "-" + locale.getCountry().toLowerCase()));
            AppConfigComponent.getInstance().getTtsSettings().setVoiceMode(1);
        } else {
            if (!locale.getLanguage().equals(fromLocale)) {
                UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.fromLanguage, locale.getLanguage());
                AppConfigComponent.getInstance().getTtsSettings().setVoiceMode(1);
            }
        }

    }

    /**
     * Picks the LocaleUtils language type. Non-release builds re-apply a stored type of 1 or 2,
     * and turn 0 into 2 for zh_TW or 1 for anything else; any other stored type is left untouched.
     */
    private void setupAppLanguage() {
        // 初始化语言配置
        LocaleUtils.init(this);
        Locale locale = LocaleUtils.getSystemLocale(this);
        Logger.info("[本机的语言]   %s - %s",locale.getLanguage(), locale.getCountry());
        Logger.info("[选择的语言] %s ",LocaleUtils.getLocale(this));
        if (!AppFlags.releaseBuild) {
            if (LocaleUtils.getLanguageType(this) == 2) {
                LocaleUtils.setLanguageType(this, 2);
            } else if (LocaleUtils.getLanguageType(this) == 1) {
                LocaleUtils.setLanguageType(this, 1);
            } else if (LocaleUtils.getLanguageType(this) == 0) {
                if (locale.getLanguage().toLowerCase().equals("zh") && locale.getCountry().toLowerCase().equals("tw")) {
                    LocaleUtils.setLanguageType(this, 2);
                } else {
                    LocaleUtils.setLanguageType(this, 1);
                }
            }
        } else {
            // Locale normalises case, so the key looks like "ko-KR" and matches the case-sensitive
            // switch below.
            String key = (locale.getLanguage() + "-" + locale.getCountry());
            Logger.info("是我们支持的语种 " + key);
            // Only an unset type (0) is mapped, so an earlier choice persists. Unlisted locales
            // such as "fr-FR" fall back to 3, as "en-US" does.
            if (LocaleUtils.getLanguageType(this) == 0) {

                switch (key) {
                    case "zh-CN":
                        LocaleUtils.setLanguageType(this, 1);
                        break;
                    case "en-US":
                        LocaleUtils.setLanguageType(this, 3);
                        break;
                    //韩语
                    case "ko-KR":
                        LocaleUtils.setLanguageType(this, 4);
                        break;
                    case "th-TH":
                        LocaleUtils.setLanguageType(this, 5);
                        break;
                    case "ja-JP":
                        LocaleUtils.setLanguageType(this, 6);
                        break;
                    case "es-ES":
                        LocaleUtils.setLanguageType(this, 7);
                        break;
                    case "es-MX":
                        LocaleUtils.setLanguageType(this, 8);
                        break;
                    default:
                        LocaleUtils.setLanguageType(this, 3);
                        break;
                }
            }
        }
    }


    @Override
    protected boolean isNetworkListenerEnabled() {
        return true;
    }

    @Override
    protected LogConfig createLogConfig() {
        LogConfig config = new LogConfig();
        config.setEnabled(true);
        config.setFolderName("logs");
        config.setMaxFileCount(5);
        config.setMaxFileSize(5);
        sparkLogPath = getStoragePath() + File.separator + "Spark" + File.separator + "log";
        config.setPath(sparkLogPath);


        return config;
    }

    @Override
    protected boolean isBluetoothListenerEnabled() {
        return true;
    }

    @Override
    protected int getConnectTimeout() {
        return 10;
    }

    @Override
    protected int getReadTimeout() {
        return 10;
    }

    @Override
    protected int getWriteTimeout() {
        return 10;
    }

    @Override
    protected void onForegroundChanged(boolean isBackground) {
        AppConfigComponent.getInstance().getTtsSettings().setAppForeground(!isBackground);
    }

    /**
     * Wi-Fi wins when both links are up: "1" for Wi-Fi, "0" for mobile only and "-1" for neither.
     * The value is stored before the NotifyEvent is posted.
     */
    @Override
    protected void onNetworkChanged(boolean isMobileConn, boolean isWifiConn) {
        Logger.info("[网络变化] isMobileConn " + isMobileConn + " isWifiConn：" + isWifiConn);
        if (isWifiConn) {
            AppConfigComponent.getInstance().getTtsSettings().setNetworkType("1");
        } else if (isMobileConn) {
            AppConfigComponent.getInstance().getTtsSettings().setNetworkType("0");
        } else {
            AppConfigComponent.getInstance().getTtsSettings().setNetworkType("-1");
        }
        EventBus.getDefault().post(new NotifyEvent(getNetworkState()));

    }

    /**
     * Any status besides on, off and turning off, such as STATE_TURNING_ON, is posted as its raw
     * BluetoothAdapter constant.
     */
    @Override
    protected void onBluetoothStateChanged(int status) {

        Logger.info("[蓝牙广播变化] status " + status);
        // Posted as the codes the subscribers read: 1 on, 0 off (the scan screen checks again),
        // 4 turning off (BluetoothLeService drops the link while it still stands).
        EventBus.getDefault().post(new MtuEvent(status == BluetoothAdapter.STATE_ON ? 1
                : status == BluetoothAdapter.STATE_OFF ? 0 : status == BluetoothAdapter.STATE_TURNING_OFF ? 4 : status));
    }


    /**
     * With record_mandatory 0, the sound plays only while the screen is locked, the notice setting
     * is on and a translation recording is running, and stops otherwise. With 1, it restarts on
     * every change, lock or unlock. Any other value leaves the player as it is.
     */
    @Override
    protected void onScreenLockChanged(boolean isBLock) {
        Boolean noticeState = UserConfigComponent.getInstance().getUserConfig().getMusicSaveService();
        boolean isRecord = AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() == TranslateStatusEnum.TRANSLATE_RECORD.getStatus();
        int mustNotic = AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().getRecord_mandatory();
        Logger.info("[锁屏状态] isBack %s  是否打开无声音乐 %s ,是否正在录音 %s , 是否强制 %s", isBLock, noticeState, isRecord, (mustNotic == 0 ? "不强制" : "强制"));
        if (mustNotic == 0) {
            if (isBLock && noticeState && isRecord) {
                playNoticeSound();
            } else {
                stopNoticeSound();
            }
        } else if (mustNotic == 1) {
            playNoticeSound();
        }
    }


    /**
     * stopNoticeSound clears the field first, so the null check always passes and each call builds
     * a fresh looping player, restarting the sound from the beginning.
     */
    private void playNoticeSound() {
        stopNoticeSound();
        if (noticePlayer == null) {
            noticePlayer = MediaPlayer.create(appContext, R.raw.no_notice);
            noticePlayer.setLooping(true);
        }
        noticePlayer.start();
    }

    /**
     * The field is cleared after release so that a later play creates a new player; repeated calls
     * do nothing once it is null.
     */
    private void stopNoticeSound() {
        if (noticePlayer != null) {
            noticePlayer.stop();
            noticePlayer.release();
            noticePlayer = null;
        }
    }

    @Override
    protected boolean isScreenListenerEnabled() {
        return true;
    }

    @Override
    protected int getSoundRes() {
        return R.raw.dordeza;
    }

    private void initSparkDirectory() {
        AppConfigComponent.getInstance().getTtsSettings().setRootPath(getStoragePath()+"/Spark");
    }


    //初始化MTA
    private void initMtalog() {
        String channelId = WalleChannelReader.getChannel(this);
        if (channelId != null) {
            MtaManager.getInstance(this).init(this, true, "YOUR_MTA_APP_KEY", channelId);
        } else {
            MtaManager.getInstance(this).init(this, true, "YOUR_MTA_APP_KEY", "TEST");
        }
    }


    //************************服务端配置文件********************************************************
    private static final String APP_CONFIG = "APP_CONFIG";
    private static final String APP_CONFIG_BEIJING = "APP_CONFIG_BEIJING";

    /**
     * Restores the newer config, defaulting to {"disabled": true} when nothing is cached. On
     * success the same text is written back, so the first launch persists that default; a Gson
     * error is only logged.
     */
    private void loadNewAppConfig(){
        String defaultConfig= "{\"disabled\": true}";
        //从磁盘读取旧配置
        String oldConfigString = PrefsManager.getInstance().getPrefs().getString(APP_CONFIG_BEIJING, defaultConfig);

        Gson gson = new Gson();
        try {
            NewAppConfig appConfigNew = gson.fromJson(oldConfigString, NewAppConfig.class);
            AppConfigComponent.getInstance().getConfig().setNewAppConfig(appConfigNew);
            //数据同时写回本地
            PrefsManager.getInstance().getPrefs().putString(APP_CONFIG_BEIJING, oldConfigString);

        } catch (Exception e) {
            Logger.info("[myAPP] new config 服务端配置解析异常:"+e.getMessage());

        }

    }
    /*
     * 加载配置文件：
     * 1、如果磁盘有，读磁盘
     * 2、如果找不到用assets下的应急
     * */
    private void loadAppConfig() {
        //从磁盘读取旧配置
        String oldConfigString = PrefsManager.getInstance().getPrefs().getString(APP_CONFIG, AssetReader.readAsset(this, "app_config.json"));
        // The asset fallback above is read on every call, whether or not a value is cached,
        // because Java evaluates getString's arguments before the call.
        Gson gson = new Gson();
        try {
            // On success the parsed text is saved under APP_CONFIG, so an asset fallback becomes
            // the cache. A parse failure sets nothing, writes nothing and is only logged.
            AppConfigBean appConfigBean = gson.fromJson(oldConfigString, AppConfigBean.class);
            AppConfigComponent.getInstance().getConfig().setAppConfig(appConfigBean);
            //数据同时写回本地
            PrefsManager.getInstance().getPrefs().putString(APP_CONFIG, oldConfigString);

        } catch (Exception e) {
            Logger.info("[myAPP] 服务端配置解析异常:"+e.getMessage());
        }
    }


    // #############-------------------其他--------------------------##############################

    private void initMultiDex() {
        androidx.multidex.MultiDex.install(this);
    }


    /*
     * 初始化蓝牙
     * */
    private void initBle() {
        // Allows one connection at a time, with zero connect and operation retries; this
        // configuration is set before init() is called.
        BleManager.getConfig()
                .setScanTimeout(5000)
                .setConnectTimeout(10000)
                .setOperateTimeout(5000)
                .setConnectRetryCount(0)
                .setConnectRetryInterval(0)
                .setOperateRetryCount(0)
                .setOperateRetryInterval(500)
                .setMaxConnectCount(1);
        //init
        BleManager.getInstance().init(this);
        //从本地取出上次连接过的设备的address
        String address = UserConfigComponent.getInstance().getUserConfig().getBindDeviceInfo();
        // Hands the library the address bound on an earlier run; nothing here connects to it.
        BleManager.getInstance().setLastDeviceAddress(address);
    }


    /*
     * 占位函数
     * */
    private void onInitPlaceholder() {
        // nothing

    }

}
