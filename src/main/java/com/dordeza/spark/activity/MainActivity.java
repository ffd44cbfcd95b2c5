/*
 * Runs the main translation screen: it builds the lists, drawer, refresh layout and language
 * label, then reacts to EventBus events from the Bluetooth device, the network, the language
 * screen and sharing, passing most work to the injected TranslatePresenter. Device details arrive
 * one piece per DeviceInfoEvent and collect in devBuilder until SN, firmware and resource are all
 * present, and only then is the device saved and checked. destroyType, set by ExitEvent, is handed
 * to presenter.release on destroy and blocks automatic reconnection. dispatchTouchEvent detects
 * two-finger pinches ahead of the child views and turns them into presenter zoom calls. Views and
 * the presenter are used from initView and initData onward, so both must be bound and injected
 * before any handler runs.
 */
package com.dordeza.spark.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cm.speech.sdk.OrionSDK;
import com.f.a.i;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dordeza.spark.AppSettings;
import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.adapter.SelectionManager;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.baseble.BluetoothLeManager;
import com.dordeza.spark.bean.KeyInfoBean;
import com.dordeza.spark.bean.UserConfigInfo;
import com.dordeza.spark.component.AccountComponent;
import com.dordeza.spark.component.AppStateManager;
import com.dordeza.spark.component.asr.AsrComponent;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.component.init.DelayedInit;
import com.dordeza.spark.component.player.PlayerComponent;
import com.dordeza.spark.component.sync.TranslateUploader;
import com.dordeza.spark.config.LanguageConfig;
import com.dordeza.spark.contract.MainContract;
import com.dordeza.spark.db.DBHelper;
import com.dordeza.spark.db.TranslateResultModel;
import com.dordeza.spark.di.ActComponent;
import com.dordeza.spark.di.ActModule;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.dto.DevDTO;
import com.dordeza.spark.enums.AudioQuality;
import com.dordeza.spark.enums.BleState;
import com.dordeza.spark.enums.ConnectState;
import com.dordeza.spark.enums.FontSize;
import com.dordeza.spark.event.BleConnectRequestEvent;
import com.dordeza.spark.event.BleStateEvent;
import com.dordeza.spark.event.ConnectStateEvent;
import com.dordeza.spark.event.FontSizeEvent;
import com.dordeza.spark.event.ListChangeEvent;
import com.dordeza.spark.event.ShareResultEvent;
import com.dordeza.spark.event.SyncUpdateEvent;
import com.dordeza.spark.event.main.AudioQualityEvent;
import com.dordeza.spark.event.main.BatteryEvent;
import com.dordeza.spark.event.main.BleDisconnectEvent;
import com.dordeza.spark.event.main.BleErrorEvent;
import com.dordeza.spark.event.main.DeviceInfoEvent;
import com.dordeza.spark.event.main.ExitEvent;
import com.dordeza.spark.event.main.FirmwareUpgradeSuccessEvent;
import com.dordeza.spark.event.main.ForegroundEvent;
import com.dordeza.spark.event.main.LanguageChangeEvent;
import com.dordeza.spark.event.main.NetworkChangedEvent;
import com.dordeza.spark.event.main.OnePixelEvent;
import com.dordeza.spark.event.main.RunStateEvent;
import com.dordeza.spark.event.main.TimestampEvent;
import com.dordeza.spark.event.main.TranslateResultEvent;
import com.dordeza.spark.event.main.UiChangeEvent;
import com.dordeza.spark.event.speech.ResetLanguageEvent;
import com.dordeza.spark.event.speech.RestartListeningEvent;
import com.dordeza.spark.presenter.TranslatePresenter;
import com.dordeza.spark.util.AudioSender;
import com.dordeza.spark.util.common.DensityUtil;
import com.dordeza.spark.util.common.ImageLoader;
import com.dordeza.spark.util.common.PermissionUtil;
import com.dordeza.spark.util.common.ServiceUtils;
import com.dordeza.spark.util.common.UiHelper;
import com.dordeza.spark.util.net.NetworkUtil;
import com.dordeza.spark.util.prefs.PreferenceHelper;
import com.dordeza.spark.util.ui.ActivityCollector;
import com.dordeza.spark.util.ui.ClickUtils;
import com.dordeza.spark.view.BatteryView;
import com.dordeza.spark.view.ToastUtil;

import io.a.g_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import javax.inject.Inject;

/**
 * 主Activity
 */

public class MainActivity extends BaseAct implements MainContract.OnDrawerListener {

    /**
     * Public and static so other classes can read it: initView sets it to initialActStatus (1) and
     * onStop sets it to savedActStatus (0).
     */
    public static int actStatus = 0;
    public static int savedActStatus = 0;
    public static int initialActStatus = 1;

    @BindView(R.id.title_tv_phone)
    TextView tvTitle;
    @BindView(R.id.title_img)
    ImageView imgTitle;
    @BindView(R.id.main_ll_error)
    LinearLayout mainLl;
    @BindView(R.id.main_ll_one)
    LinearLayout mainLlOne;
    @BindView(R.id.main_view)
    View mainView;
    @BindView(R.id.main_ptr)
    SmartRefreshLayout mainPtr;
    @BindView(R.id.act_main_fl)
    FrameLayout actMainFl;
    @BindView(R.id.main_battery)
    BatteryView batteryView;
    @BindView(R.id.main_tv_language)
    TextView mainTvLanguage;
    @BindView(R.id.main_cards_ll)
    LinearLayout mainCardsLl;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.act_main_left_rey)
    RecyclerView actMainLeftRey;
    @BindView(R.id.act_main_rey)
    RecyclerView actMainRey;
    @BindView(R.id.main_img_share)
    ImageView mImgShare;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Filled by injectDependencies through ActComponent; nearly every handler below depends on it.
     */
    @Inject
    TranslatePresenter presenter;
    @Inject
    UiHelper helper;
    Handler handler;

    /**
     * Gesture mode: -1 when no finger is down, 4 during a two-finger gesture, 5 for a single
     * finger. The presenter reads it through getTouchMode.
     */
    public int touchMode = -1;
    /**
     * Stays -1 until an ExitEvent arrives. It then holds the exit type, which is passed to
     * presenter.release and stops reconnection on CONNECT_FAILED.
     */
    private int destroyType = -1;
    /**
     * Makes sure one two-finger gesture causes at most one zoomIn or zoomOut. It is reset on each
     * ACTION_POINTER_DOWN.
     */
    private boolean zoomTriggered = false;

    //缩放相关
    private double startSpan; //双指间距
    /**
     * Time of the last zoom in milliseconds, used for the 200 ms cooldown in dispatchTouchEvent.
     */
    private long lastZoomTime;//上次缩放时间
    /**
     * Width of the display in pixels. Half of it is the pinch distance needed to zoom.
     */
    private double screenWidth; //屏幕宽度

    private Gson gson;
    /**
     * True while the mainLlOne panel is showing, so onBackPressed closes the panel first. The
     * presenter sets it through setLlOneShown.
     */
    private Boolean llOneShown = false;
    private Boolean firstTouch = true;//首次touch事件
    /**
     * Collects SN, firmware, resource and error values across separate DeviceInfoEvents. The
     * FirmwareUpgradeSuccessEvent handler clears it.
     */
    private DevDTO.Builder devBuilder;//设备信息存储

    /**
     * When MainActivity is not the top activity, device save and check run once and then this flag
     * blocks them. onStart and the FirmwareUpgradeSuccessEvent handler turn it back on.
     */
    private boolean devCheckPending = true;//设备固件检测
    /**
     * Makes OrionSDK.init run only once per activity instance, although the language handler can
     * run many times.
     */
    private Boolean orionInited = false;//是否初始化过orion
    /**
     * Keeps DirectToBack from being posted twice in a row. Only the first-entry branch of the
     * ForegroundEvent handler sets it back to false.
     */
    boolean backgrounded = false;//默认在前台


    @Override
    @SuppressLint("CheckResult")
    protected void initView() {
        // Register with EventBus here, before any event can be posted to this activity; onDestroy
        // removes the registration.
        i.c("main  onCreate");
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        AsrComponent.init();

        g_2.a(2, TimeUnit.SECONDS)
                .b(l -> DelayedInit.start());

        // Marks the activity as created. onStop overwrites this with savedActStatus.
        actStatus = initialActStatus;
    }

    @Override
    protected void onStart() {
        super.onStart();
        i.c("main  onStart", "rbrooks");

        // Re-arms the one-time device check for each visible period, so DeviceInfoEvents received
        // while another activity is on top can trigger save and check once more.
        devCheckPending = true;

        presenter.bindActivity(this);
        presenter.setTitleView(tvTitle);
        // The font type comes from the "tv_sp" preference and falls back to FontSize.Def when it
        // has never been saved.
        presenter.setFontType(PreferenceHelper.getInstance(this).getInt("tv_sp", FontSize.Def.getType()));
        presenter.updateConnectState();
        presenter.requestDeviceInfo();
        presenter.updateState(false);

        presenter.refreshTranslateCache();
        presenter.loadLatestTranslation();

        // Flags the app config state as active while the activity is visible; onStop clears the
        // flag.
        AppConfigComponent.getInstance().getState().setActive(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        actStatus = savedActStatus;

        // The counterpart of setActive(true) in onStart, so the flag is true only between onStart
        // and onStop.
        AppConfigComponent.getInstance().getState().setActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        i.c("main  onDestroy  == start ");
        i.b("destory type is : " + destroyType);

        // Called before unregistering, with destroyType still -1 unless an ExitEvent set it, so
        // the presenter can tell a plain destroy from logout, unbind or back-exit.
        presenter.release(destroyType);
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void injectDependencies() {
        // Builds the activity's injection graph and fills the @Inject fields. The presenter is
        // unusable until this has run.
        ActComponent.builder()
                .actModule(new ActModule(this))
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initData() {
        gson = new Gson();
        // Loads the language arrow icon that later sits at the right of mainTvLanguage.
        loadLanguageIcon();

        devBuilder = new DevDTO.Builder();

        //选择语种
        String l1 = PreferenceHelper.getInstance(MyApplication.appContext).getString("language_1", "zh");
        // Takes the saved language pair, falling back to "zh" and "en". The handler is called
        // directly so the speech SDK gets set up without a posted event.
        String l2 = PreferenceHelper.getInstance(MyApplication.appContext).getString("language_2", "en");
        onMessageEvent(new LanguageChangeEvent(l1, l2));

        closeDrawer();

        presenter.initLanguageView(mainTvLanguage, gson);

        // On Android M and later, config loading is skipped only when both storage permissions are
        // missing. If just one is granted, config still loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                i.c("需要读写权限");
            } else {
                presenter.initConfig(this);
                presenter.loadKeyInfo();
                presenter.loadAppConfig();
            }
        } else {
            presenter.initConfig(this);
            presenter.loadKeyInfo();
            presenter.loadAppConfig();
        }

        // Components are set up and started whether or not the config was loaded above.
        presenter.initComponents(this);
        presenter.startComponents();

        presenter.setMainView(mainView);
        presenter.initDrawer(this, toolbar, drawerLayout);

        presenter.initLeftList(actMainLeftRey);
        presenter.initMainList(actMainRey);
        // The lists must be created by initLeftList and initMainList before their data is loaded.
        presenter.loadListData();

        presenter.initRefreshLayout((com.scwang.smartrefresh.layout.a.i) mainPtr);
        presenter.setRefreshListener(mainPtr);

        //监听放大缩小的事件
        screenWidth = getScreenWidth();
        presenter.setStartTime(System.currentTimeMillis());

        presenter.saveStartInfo();
        presenter.updateRedDot();

        presenter.refreshSessionList();

        //如果是普通版本 就不显示全语种
        if (AppSettings.normalVersion) {
            mainTvLanguage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads R.mipmap.main_language through ImageLoader and attaches it to the right of the
     * language label inside the load callback.
     */
    private void loadLanguageIcon() {

        ImageLoader.with(MyApplication.appContext)
                .j()
                .a(true)
                .b(R.mipmap.main_language)
                .a(new com.bumptech.glide.f.a.f_2<Drawable>() {
                    @Override
                    public void a(@NonNull Drawable drawable,
                                  @Nullable com.bumptech.glide.f.b.b_2<? super Drawable> transition) {
                        // setCompoundDrawables draws using the drawable's own bounds, so they must
                        // be set first. Left 0, top 2dp, right 10dp, bottom 10dp gives a 10dp by
                        // 8dp icon shifted 2dp down.
                        drawable.setBounds(0, DensityUtil.dp2px(MyApplication.appContext, 2),
                                DensityUtil.dp2px(MyApplication.appContext, 10), DensityUtil.dp2px(MyApplication.appContext, 10));
                        mainTvLanguage.setCompoundDrawables(null, null, drawable, null);
                    }
                });
    }

    /**
     * Intercepts touches before the child views to detect pinch-zoom. Two-finger events are
     * consumed, and for 200 ms after a zoom every event is consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The first event ever skips the cooldown check. lastZoomTime is still 0 at that point, so
        // the check would pass anyway.
        if (firstTouch) {
            firstTouch = false;
        }
        else {
            // Cooldown example: after a zoom at t=1000 ms, an event at 1150 ms (150 < 200) is
            // swallowed, and one at 1250 ms is handled normally.
            if (System.currentTimeMillis() - lastZoomTime < 200) { //200毫秒双指缩放冷却
                return true;
            }
        }

        switch (event.getActionMasked()) {

            // A first finger only reads the pointer count and then falls through to normal
            // dispatch at the end.
            case MotionEvent.ACTION_DOWN:
                Log.e("tag1", "ACTION_DOWN " + event.getPointerCount());
                int pointCount = event.getPointerCount();

                break;

            // Lifting the last finger resets the mode and dispatches directly, outside the try
            // block below.
            case MotionEvent.ACTION_UP:
                touchMode = -1;
                return super.dispatchTouchEvent(event);
            // When the event reports exactly two pointers, the starting span is stored and the
            // event is consumed, so children never see the second finger. With more than two
            // pointers it falls through to normal dispatch.
            case MotionEvent.ACTION_POINTER_DOWN:

                Log.e("tag1", "ACTION_POINTER_DOWN " + event.getPointerCount());

                zoomTriggered = false; //每次开始接受缩放轮询都重置触发标志位

                if (event.getPointerCount() == 1) {
                    touchMode = 5;
                    return false;
                } else if (event.getPointerCount() == 2) {
                    touchMode = 4;
                    //存起第一时间的两指距离
                    startSpan = spacing(event);
                    return true;
                }
                break;

            // A single-finger move keeps mode 4 if the gesture began with two fingers, and
            // otherwise becomes 5. Two-finger moves are always consumed.
            case MotionEvent.ACTION_MOVE:

                if (event.getPointerCount() == 1) {
                    if (touchMode == 4) {
                        touchMode = 4;
                    } else {
                        touchMode = 5;
                    }
                } else if (event.getPointerCount() == 2) {
                    touchMode = 4;
                    double currentSpan = spacing(event);
                    // Zooms in when the fingers spread by more than half the screen width.
                    // Example: width 1080 and startSpan 200 means currentSpan must go above 740.
                    if (currentSpan - startSpan > screenWidth / 2) {
                        //放大
                        if (!zoomTriggered) {
                            //防止多次出发放大
                            //重置放大时间
                            presenter.zoomIn();
                            lastZoomTime = System.currentTimeMillis();
                        }
                        zoomTriggered = true;
                    } else if (startSpan - currentSpan > screenWidth / 2) {
                        //缩小
                        if (!zoomTriggered) {
                            presenter.zoomOut();
                            lastZoomTime = System.currentTimeMillis();
                        }
                        zoomTriggered = true;
                    }

                    return true;
                }

                break;

            // In two-finger mode, lifting one finger is consumed so the remaining finger does not
            // start a touch in the children.
            case MotionEvent.ACTION_POINTER_UP:
                if (touchMode == 5) {

                } else if (touchMode == 4) {
                    //两指触摸下抬起一指，完全屏蔽onTouch 配合返回true
                    return true;
                }
                break;
        }
        // Any IllegalArgumentException from normal dispatch is caught here, and the event is then
        // reported as not handled (false).
        try {

            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            Log.e("ImageOriginPager-error", "IllegalArgumentException 错误被活捉了！");
        }

        return false;
    }

    /**
     * Handles clicks for every view listed in the annotation and branches on the view id.
     */
    @OnClick({R.id.title_btn_notify, R.id.main_ll_one_tv_one, R.id.main_ll_one_tv_two,
            R.id.main_ll_one_tv_three, R.id.main_img_back, R.id.title_img,
            R.id.main_tv_language, R.id.main_img_delete, R.id.main_cards_ll, R.id.main_img_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clears the bound device here, then posts ExitEvent(1). Its handler clears the device
            // again and opens BluetoothScanActivity.
            case R.id.main_cards_ll:
                i.c("点击了 main 界面的  蓝牙连接失败  ");
                unbindDevice((ExitEvent) null);
                EventBus.getDefault().post(new ExitEvent(1));
                break;
            case R.id.title_img://图标
                presenter.takePhoto();
                break;
            case R.id.main_tv_language:
                // The language screen is not opened while list items are being selected.
                if (SelectionManager.getInstance().isSelecting())
                    break;
                startActivity(new Intent(this, LanguageAct.class));
                break;

            case R.id.main_img_delete:
                presenter.deleteSelected();
                break;
            case R.id.main_img_back:

                // Hides the selection bar and leaves selection mode, the same steps that
                // onBackPressed and the share result handler take.
                mainLl.setVisibility(View.GONE);
                presenter.exitSelectMode();
                break;

            case R.id.main_ll_one_tv_one:
                llOneShown = false;
                presenter.stopTts();

                mainLlOne.setVisibility(View.GONE);
                break;

            case R.id.main_ll_one_tv_two:
                // Option two passes 2 and option three passes 1 to selectOption.
                presenter.selectOption(2);

                break;
            case R.id.main_ll_one_tv_three:
                presenter.selectOption(1);

                break;
            case R.id.title_btn_notify:
                presenter.toggleDrawer();
                break;


        }
    }

    /**
     * 应用前后台切换
     *
     * @param foregroundEvent 是否在前台
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForegroundEvent foregroundEvent) {

        // Reacts to the app moving between foreground and background. The "ISINTO" preference
        // makes BackToDirect fire only until it is set; logout clears all preferences, which lets
        // it fire again.
        if (foregroundEvent.isForeground()) {
            if (!PreferenceHelper.getInstance(MyApplication.appContext).getBoolean("ISINTO", false)) {
                backgrounded = false;
                PreferenceHelper.getInstance(MyApplication.appContext).putBoolean("ISINTO", true);
                i.b("main 用户第一次进入 ");
                EventBus.getDefault().post(new RunStateEvent(RunStateEvent.State.BackToDirect));
            }
        } else {
            // This is posted only if no DirectToBack is already outstanding. Once "ISINTO" is set,
            // returning to the foreground no longer clears backgrounded, so later trips to the
            // background post nothing from this instance.
            if (!backgrounded) {
                backgrounded = true;
                i.b("main 用户第一次退出 ");
                EventBus.getDefault().post(new RunStateEvent(RunStateEvent.State.DirectToBack));
            }
        }
    }

    /**
     * 一像素 广播
     *
     * @param broadcast 一像素  广播
     */
    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnePixelEvent broadcast) {
        i.c("一像素 广播 " + broadcast.isStarted());
        PreferenceHelper.getInstance(MyApplication.appContext).getBoolean("saveService", false);

        // A stop notice returns here. Only a start notice is treated as the app going to the
        // background, the same as a background ForegroundEvent.
        if (!broadcast.isStarted()) { //恢复
            return;
        }

        if (!backgrounded) {
            backgrounded = true;
            i.b("main 用户第一次退出 ");
            EventBus.getDefault().post(new RunStateEvent(RunStateEvent.State.DirectToBack));
        }
    }


    //语言界面返回主界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent language) {

        // Runs from initData with the saved pair and again whenever the language screen posts a
        // change. It sets up the speech SDK host, the title language label and the recognition
        // range.
        i.c("语种： " + language.getLanguageOne() + "  " + language.getLanguageTwo());

        String text = presenter.getLanguageText();
        // The whole SDK setup is skipped when the presenter's language text contains a colon.
        if (!text.contains(":")) {
            i.c("语种初始化 ");

            if (!orionInited) {
                OrionSDK.init(MyApplication.appContext);
                orionInited = true;
            }

            final String hostUrl = AppConfigComponent.getInstance().getConfig().getZM_OVSASR_SERVERURL();
            i.c("语种初始化hostUrl: " + hostUrl);

            // If setting the host fails, the error is caught so the language label and range are
            // still applied.
            try {
                OrionSDK.setHostUrl(hostUrl);
            } catch (Exception e) {
                i.b("初始化ovs的sdk发生错误 : " + e.getMessage());
            }

            KeyInfoBean.ZMSUPPORTLANGUAGEBean langConf = LanguageConfig.getSupportLanguage();
            // When several support entries share language two, the last one wins the label.
            for (KeyInfoBean.ZMSUPPORTLANGUAGEBean.SupportLanguageBean conf : langConf.getSupport_language()) {
                if (conf.getLanguage_two().equals(language.getLanguageTwo())) {
                    mainTvLanguage.setText(conf.getNavbar());
                }
            }
            // 1 and 2 are the defaults for a language that has no asr entry. Example: "zh" with
            // key "3" and "en" with key "7" gives the range {3, 7}. A key that is not numeric
            // makes parseInt throw NumberFormatException, which is not caught here.
            int one = 1;
            int two = 2;
            for (KeyInfoBean.ZMSUPPORTLANGUAGEBean.AsrBean asrBean : langConf.getAsr()) {
                if (language.getLanguageOne().equals(asrBean.getLanguage())) {
                    one = Integer.parseInt(asrBean.getOvs().getAsr_key());
                }
                if (language.getLanguageTwo().equals(asrBean.getLanguage())) {
                    two = Integer.parseInt(asrBean.getOvs().getAsr_key());
                }
            }
            i.c("one : " + one + "  two: " + two);

            OrionSDK.setLanguageRange(new int[]{one, two});
        } else {
            i.c("init ovs error");
        }

    }


    /**
     * 蓝牙的状态
     * 蓝牙开关打开关闭的时候通知 service 去断开连接和连接
     *
     * @param event BleState  蓝牙开关状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleStateEvent event) throws IOException {

        // Bluetooth switched off turns off auto-connect and clears the collected device info by
        // reusing the firmware-upgrade handler. Switched on requests a connection to the bound
        // address.
        if (BleState.CLOSE.getCode() == event.getState()) {
            i.c("main act blue close to connect");

            AppStateManager.getInstance().setAutoConnect(false);

            presenter.updateConnectState();
            onMessageEvent(new FirmwareUpgradeSuccessEvent());

        } else if (BleState.OPEN.getCode() == event.getState()) {
            i.c("main act blue open to connect");
            //取蓝牙地址进行连接
            String address = AccountComponent.getInstance().getUserConfig().getBindDeviceInfo();
            BleConnectRequestEvent bleConnectRequestEvent =
                    new BleConnectRequestEvent(8, address, null);
            EventBus.getDefault().post(bleConnectRequestEvent);
        }
    }

    /**
     * 界面刷新
     *
     * @param uiChangeTime 界面变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(UiChangeEvent uiChangeTime) {
        // MAIN_ORDERED queues the call on the main thread even when the event is posted from it,
        // so the refresh never runs inside the poster's call.
        presenter.refreshUi();
    }

    /**
     * 翻译后的会话 更新
     *
     * @param translateEvent 翻译结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(TranslateResultEvent translateEvent) {
        // Loads the stored translation whose time matches the event and gives it to the presenter.
        TranslateResultModel model = DBHelper.create().getModelByTime(translateEvent.getTime());
        i.c("------model : " + model.toString());
        presenter.updateTranslateResult(model);
    }


    /**
     * 获取设备的sn 固件信息   拼装设备传进行对比
     *
     * @param event 设备信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceInfoEvent event) {
        i.c("获取设备信息 " + event.getType() + "   value :  " + event.getValue());
        // Each event fills one builder field, so several events are needed before anything
        // happens. Example: SN, then FIRMWARE, then RESOURCE; only the third one passes the null
        // checks below.
        switch (event.getType()) {
            case SN:
                devBuilder.mDevSn(event.getValue());
                break;
            case FIRMWARE:
                devBuilder.mDevFirmware(event.getValue());
                break;
            case RESOURCE:
                devBuilder.mDecRes(event.getValue());
                break;
            case ERROR:
                devBuilder.mError(event.getValue());
                break;

        }

        DevDTO build = devBuilder.build();
        i.c("build: " + build);

        // Resource, firmware and SN must all be present. ERROR is stored but never blocks.
        if (build.getMDecRes() == null) {
            return;
        }
        if (build.getMDevFirmware() == null) return;
        if (build.getMDevSn() == null) return;

        i.c("  presenter.updateDev();" + devBuilder.build().toString() + "   ACT_STATUS " + actStatus);
        List<Activity> activities = ActivityCollector.getInstance().getActivities();
        // The last entry in ActivityCollector counts as the top activity. When this screen is on
        // top, every complete event saves, checks and refreshes the cache.
        if (activities.get(activities.size() - 1) instanceof MainActivity) {

            i.c("小红点 请求网络: main act");
            presenter.saveDevice(build);
            presenter.checkResource(build);

            presenter.refreshTranslateCache();

        } else {
            //非主界面时只请求一次，直到标志被重置
            if (!devCheckPending) return;
            i.c("小红点 请求网络: other act");
            presenter.saveDevice(build);
            presenter.checkResource(build);

            devCheckPending = false;
        }
    }

    /**
     * 设备连接状态
     *
     * @param connectStateEvent  连接状态
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStateEvent connectStateEvent) throws IOException {
        i.c("main 设备的连接状态: " + connectStateEvent.getState());
        // Success refreshes the connection state and asks for device info, which comes back as
        // DeviceInfoEvents. The connect sound plays only when AppSettings.connectSound is set.
        if (connectStateEvent.getState() == ConnectState.CONNECT_SUCCESS) {
            //是否播放连接提示音
            if (AppSettings.connectSound) {

                f.d_2.a(getResources().openRawResource(R.raw.device_connect_success))
                        .b(f.h.a_2.b()).a((f.c.b_2<InputStream>) inputStream -> {
                    // The connect-success raw resource stream is handed to AudioSender from the
                    // callback.
                    AudioSender.getInstance().send(inputStream);
                });
            }
            i.c("main 设备的连接状态 连接成功");
            presenter.updateConnectState();
            presenter.requestDeviceInfo();
            presenter.updateRedDot();

        } else if (ConnectState.CONNECT_REFUSED == connectStateEvent.getState()) {
            i.c("main 设备的连接状态 但是设备被被人绑定了");
        } else if (ConnectState.CONNECT_FAILED == connectStateEvent.getState()) {
            presenter.updateConnectState();

            // Reconnection happens only while destroyType is still -1. Once any ExitEvent (logout,
            // unbind, back-exit) has arrived, a failed connection is left alone.
            if (destroyType == -1) connectBoundDevice();

        } else if (ConnectState.CONNECT_DISMISS == connectStateEvent.getState()) {
            i.c("main 设备的连接状态 连接丢失");
            presenter.updateConnectState();
            // A lost connection clears the collected SN, firmware and resource, so the next
            // connection must report all three again.
            onMessageEvent(new FirmwareUpgradeSuccessEvent());
        }
    }


    /**
     * 连接绑定的设备
     */
    @SuppressLint("CheckResult")
    private void connectBoundDevice() {

        // Does nothing when Bluetooth is off or no device address is stored. unbindDevice empties
        // the address, which stops reconnection after an unbind.
        if (!BluetoothLeManager.getInstance().isBluetoothOpen())
            return;

        UserConfigInfo userInfo = AccountComponent.getInstance().getUserConfig();

        //防止 蓝牙接口返回空
        if (TextUtils.isEmpty(userInfo.getBindDeviceInfo())) {
            return;
        }

        // Uses the same request code 8 as the Bluetooth-on path.
        BleConnectRequestEvent bleConnectRequestEvent =
                new BleConnectRequestEvent(8, userInfo.getBindDeviceInfo(), null);
        EventBus.getDefault().post(bleConnectRequestEvent);


    }


    /**
     * 固件升级成功回调
     *
     * @param verSuccessEvent 升级成功  新建立连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FirmwareUpgradeSuccessEvent verSuccessEvent) throws IOException {
        i.c("固件升级成功  这是在主界面   清除固件信息");
        // Also used by the Bluetooth-off and connection-lost paths. The error field is not reset.
        devCheckPending = true;

        devBuilder.mDecRes(null).mDevFirmware(null).mDevSn(null);
    }


    /**
     * 退出提示
     *
     * @param exitConfirmEvent  退出个绑定销毁
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExitEvent exitConfirmEvent) throws IOException {

        // Stored first so the reconnect check and onDestroy see the exit type. Types 0 to 3 are
        // handled; any other value is only stored.
        this.destroyType = exitConfirmEvent.getType();
        i.c("main: destory: " + this.destroyType);
        // Logout clears every preference, including "ISINTO" and the language pair, before the
        // login screen opens.
        if (exitConfirmEvent.getType() == 0) {
            //清空偏好设置
            PreferenceHelper.getInstance(MyApplication.appContext).clear();
            i.c("退出登录");
            AccountComponent.getInstance().logout();
            finish();
            startActivity(new Intent(MainActivity.this, LogInAct.class));
        } else if (exitConfirmEvent.getType() == 1) {

            unbindDevice(exitConfirmEvent);

            i.c("绑定新设备  intent ---> bleScan");

            startActivity(new Intent(MainActivity.this, BluetoothScanActivity.class));
            finish();
            i.c("intent to scan ");
        } else if (exitConfirmEvent.getType() == 2) {
            unbindDevice(exitConfirmEvent);

            i.c("超级绑定 intent ---> bleScan");
            // Type 2 finishes before it starts the scan screen and passes IS_SUPPER=true. Type 1
            // does the same two steps in the reverse order.
            finish();
            Intent intent = new Intent(MainActivity.this, BluetoothScanActivity.class);
            intent.putExtra("IS_SUPPER", true);
            startActivity(intent);

        } else if (exitConfirmEvent.getType() == 3) {
            i.c("点击back 退出");
            finish();
        }
    }

    /**
     * Disconnects and saves the user config with an empty bound address, which makes
     * connectBoundDevice return early from then on. The event argument is not read.
     */
    private void unbindDevice(ExitEvent exitConfirmEvent) {

        AppStateManager.getInstance().disconnect();

        UserConfigInfo userConfigInfo = AccountComponent.getInstance().getUserConfig();
        userConfigInfo.setBindDeviceInfo("");
        AccountComponent.getInstance().saveUserConfig(userConfigInfo);

        i.c("BluetoothLeService: isRun   " + ServiceUtils.isServiceRunning("com.dordeza.spark.service.BluetoothLeService"));
    }


    /**
     * 时间戳相关事件
     *
     * @param timestampEvent 时间戳
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimestampEvent timestampEvent) {
        // Same lookup by time as the translation-result handler, but the result goes to
        // updateByTimestamp.
        TranslateResultModel model = DBHelper.create().getModelByTime(timestampEvent.getTime());
        i.c("-2-----model : " + model.toString());

        presenter.updateByTimestamp(model);
    }

    /**
     * 调整字号
     *
     * @param event 调整字号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontSizeEvent event) {
        i.c("TyStatusEvent");
        // Every font-size event calls zoomOut; the event's contents are not read.
        presenter.zoomOut();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListChangeEvent event) {

        // Passes the event's value straight to the presenter.
        presenter.onListChanged(event.getValue());

    }

    /**
     * 电池监听
     *
     * @param batteryEvent 电量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BatteryEvent batteryEvent) {

        // Makes the battery visible again even if showCards had hidden it.
        batteryView.setVisibility(View.VISIBLE);
        batteryView.setPower(batteryEvent.getPower());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AudioQualityEvent event) {
        i.c("main 获取音频质量" + event.getQuality());
        // Any quality code other than COMMON is stored as HEIGHT. Only the object returned by
        // getUserConfig is changed; saveUserConfig is not called here.
        if (event.getQuality() == AudioQuality.COMMON.getCode()) {
            AccountComponent.getInstance().getUserConfig().setAudioQuality(AudioQuality.COMMON.getCode());
        } else {
            AccountComponent.getInstance().getUserConfig().setAudioQuality(AudioQuality.HEIGHT.getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RestartListeningEvent event) {
        OrionSDK.restartListening();
    }

    /**
     * 设置orionSDK 语种为初始的语种
     *
     * @param event 语种
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(ResetLanguageEvent event) {
        i.c("重新初始化ovs " + event.toString());
        // Returns when either side of the language pair is missing. Keys are parsed with
        // Integer.valueOf, which throws on a non-numeric key.
        if (event.getFrom() == null || event.getTo() == null) {
            return;
        }
        final Integer one = Integer.valueOf(event.getFrom().getAsr().getOvs().getAsr_key());
        final Integer two = Integer.valueOf(event.getTo().getAsr().getOvs().getAsr_key());
        i.c("one : " + one + " two  " + two);
        // run() is called directly, so this executes at once on the main thread that delivered the
        // event. No new thread is started.
        new Runnable() {
            @Override
            public void run() {
                i.c("call here ! one : " + one + " two  " + two + ", range is " + event.isMixed());
                // Mixed mode calls fromLanguage(0, 0), while the fixed mode passes the two keys.
                // Both modes set the range to {one, two}.
                if (event.isMixed()) { //设置成混合模式
                    OrionSDK.fromLanguage(0, 0);
                    OrionSDK.setLanguageRange(new int[]{one, two});
                } else {
                    OrionSDK.fromLanguage(one, two);
                    OrionSDK.setLanguageRange(new int[]{one, two});
                }
            }
        }.run();

    }

    /**
     * 网络状态
     *
     * @param networkChangedEvent 网络状态
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(NetworkChangedEvent networkChangedEvent) {

        // A BACKGROUND subscriber is kept off the main thread, so the network check and upload do
        // not block the UI.
        int connected = NetworkUtil.getNetworkType(MyApplication.appContext);

        //仅在 WIFI 下执行
        if (connected == ConnectivityManager.TYPE_WIFI) {
            new TranslateUploader().upload();
        }

    }


    /**
     * 更新数据
     *
     * @param event 同步更新事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(SyncUpdateEvent event) {
        i.c("同步更新事件");
        // Runs off the main thread like the network handler and passes the activity's handler
        // field to the presenter.
        presenter.syncUpdate(event, handler);
    }


    //分享返回翻译列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShareResultEvent shareEvent) {
        // Codes 0, -2 and -4 each show a message. Any other code shows nothing but still goes
        // through the cleanup below.
        int state = shareEvent.getCode();
        switch (state) {
            case 0:
                ToastUtil.show(this, "分享成功");
                break;
            case -2:
                ToastUtil.show(this, "取消分享");
                break;
            case -4:
                ToastUtil.show(this, "分享失败");
                break;

        }

        // The zip/log.zip file under the app root path is deleted after any share result, if it
        // exists.
        String zipPath = AppConfigComponent.getInstance().getState().getRootPath() + File.separator + "zip/log.zip";
        File zip = new File(zipPath);

        i.c("zip:" + zip.isFile());
        if (zip.isFile()) {
            zip.delete();
        }

        //分享返回退出
        mainLl.setVisibility(View.GONE);
        presenter.exitSelectMode();

    }

    /**
     * 蓝牙断开事件
     *
     * @param event 蓝牙断开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleDisconnectEvent event) {
        // The confirm callback posts ExitEvent(1), which unbinds and opens the scan screen. The
        // cancel callback does nothing.
        new b.a.a.b_2(this).a().b("蓝牙断开连接，请重新连接").
                a("确定", view -> EventBus.getDefault().post(new ExitEvent(1)))
                .b("取消", view -> {
                }).d();

    }

    /**
     * 蓝牙异常事件
     *
     * @param scanErrorEvent 蓝牙异常
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleErrorEvent scanErrorEvent) {
        // Only a confirm callback is given, and it also posts ExitEvent(1).
        new b.a.a.b_2(this).a().b("蓝牙异常，请重启蓝牙再尝试连接").a("确定", view -> EventBus.getDefault().post(new ExitEvent(1))).d();

    }

    @Override
    public void bindShareClick() {

        // ClickUtils.setSingleClick wraps the share action for the share icon.
        ClickUtils.setSingleClick(mImgShare, view -> presenter.share());

    }


    @Override
    public int getTouchMode() {
        // Lets the presenter check whether a one-finger or two-finger gesture is in progress.
        return this.touchMode;
    }

    @Override
    public FragmentManager getFragManager() {
        return getSupportFragmentManager();
    }

    @Override
    public FrameLayout getMainFrame() {
        return actMainFl;
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return mainPtr;
    }

    @Override
    public LinearLayout getErrorLayout() {
        return mainLl;
    }

    @Override
    public LinearLayout getLlOneLayout() {
        return mainLlOne;
    }

    @Override
    public ImageView getTitleImage() {
        return imgTitle;
    }

    @Override
    public UiHelper getHelper() {
        return helper;
    }

    /**
     * The device cards and the battery indicator are never shown together; hideCards reverses
     * this.
     */
    @Override
    public void showCards() {
        batteryView.setVisibility(View.INVISIBLE);
        mainCardsLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCards() {
        batteryView.setVisibility(View.VISIBLE);
        mainCardsLl.setVisibility(View.GONE);
    }

    @Override
    public void showSelectDeleteTip() {

        ToastUtil.show(this, "请选择需要删除的数据");

    }

    /**
     * Only closes the drawer if it is open on the start side.
     */
    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public DevDTO getDevDto() {
        // Builds a fresh DTO from the current builder. Fields that have not arrived yet, or that
        // were cleared by a firmware upgrade, are null.
        return devBuilder.build();
    }

    @Override
    public void setLlOneShown(boolean shown) {
        this.llOneShown = shown;
    }


    @Override
    public void showPermissionDialog() {

        // The button calls PermissionUtil.goToSettings so the user can grant storage access.
        new b.a.a.b_2(this).a()
                .a(false)
                .c(false)
                .b("需要读写权限，开启后可正常使用语音翻译功能。")
                .a("现在开启权限", view -> PermissionUtil.goToSettings(MainActivity.this))
                .d();
    }

    /**
     * Back press priority: leave selection mode, then close the options panel and stop TTS, then
     * close the drawer, and only then count toward exit.
     */
    @Override
    public void onBackPressed() {

        if (SelectionManager.getInstance().isSelecting()) {
            presenter.exitSelectMode();
            mainLl.setVisibility(View.GONE);
            return;
        }

        if (llOneShown) {
            mainLlOne.setVisibility(View.GONE);
            llOneShown = false;
            presenter.stopTts();
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        //两秒内再次按返回键退出程序
        long curTime = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms. Example: a press at 10000 stores the time and
        // shows a hint; a press at 11500 (1500 < 2000) stops playback and posts ExitEvent(3); a
        // press at 12500 would only show the hint again.
        if (curTime - lastBackPressTime < 2000) {
            //退出应用的时候停止播放
            PlayerComponent.getInstance().stop();
            //彻底退出应用
            EventBus.getDefault().post(new ExitEvent(3));
        } else {
            ToastUtil.show(this, "再次点击退出应用");
            lastBackPressTime = curTime;
        }
    }

    /**
     * Starts at 0, so the first back press always falls outside the 2000 ms window.
     */
    private Long lastBackPressTime = 0L;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the presenter without calling super.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Only request code 0, the photo permission, is handled. An empty result array counts as
        // refused.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户点击 给权限
                i.b("用户点击 给权限");
                // Retries the photo action once permission is granted.
                presenter.takePhoto();
            } else {
                //用户拒绝授权
                i.b("用户拒绝权限");
                ToastUtil.show(this, "为了您的正常过使用，请开启拍照权限");
            }
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1, for example offsets of 300 and 400 give
     * 500. It is only called when the event has two pointers.
     */
    private double spacing(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));

        return Math.sqrt(x * x + y * y);
    }

    /**
     * Width in pixels of the default display, read once in initData. It is returned as a double so
     * it divides cleanly in the pinch thresholds.
     */
    private double getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


}
