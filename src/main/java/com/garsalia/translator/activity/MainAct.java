/*
 * Runs the main translation screen. It wires a MainPresenter, an app update presenter, a firmware
 * presenter, the toolbar, bottom and drawer fragments and a refreshable result list. It then acts
 * as the listener for BLE audio packets, device info, ASR results, TTS audio and EventBus events.
 * Audio packets from the device go to the OVS ASR engine (onPackageData); the recognised result
 * (onFile) becomes a result model and a TTS request, and TTS audio (onData, onChunk) is played
 * back to the device and saved. A translate status kept in AppConfigComponent's TTS settings moves
 * through NONE, LISTENER, ASR, TTS, SEND and the retry states, and each callback reads it to tell
 * a normal run from a retry. The exitMode field decides in onDestroy whether leaving the screen
 * also disconnects BLE and ends the process.
 */
package com.garsalia.translator.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.timer.DelayTimer;
import com.welnonix.lib_base.click.ThreadHelper;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.locale.LocaleUtils;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.utils.ActivityStack;
import com.welnonix.lib_base.view.dialog.IosSheetDialog;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.welnonix.lib_base.view.ui.RecyclerViewEmptySupport;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dordeza.lib_base_command.callback.ProgressCallback;
import com.dordeza.lib_base_command.callback.TransferListener;
import com.dordeza.lib_ble.baseble.BleManager;
import com.dordeza.lib_camera.CameraHelper;
import com.garsalia.asr.AsrFactory;
import com.garsalia.base.MyBaseAct;
import com.garsalia.bean.GetAppVersionBean;
import com.garsalia.bean.MTResultBean;
import com.garsalia.bean.RecordTime;
import com.garsalia.ble.command.AudioSender;
import com.garsalia.ble.command.BleCommandDispatcher;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.ble.config.EBleConnectionStatus;
import com.garsalia.ble.receive.BleReceiveManager;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.commond.DownloadManager;
import com.garsalia.commond.HttpLog;
import com.garsalia.commond.LanguageInfo;
import com.garsalia.commond.ListPopup;
import com.garsalia.commond.LogHelper;
import com.garsalia.commond.PinchGestureDetector;
import com.garsalia.commond.RefreshHeaderConfig;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.dto.LanguageItemDto;
import com.garsalia.enums.EAIError;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.event.BleEvents.ConnectRequestEvent;
import com.garsalia.event.BleEvents.ConnectionStatusEvent;
import com.garsalia.event.BleEvents.NotifyEvent;
import com.garsalia.event.UpgradeEvents.ErrorEvent;
import com.garsalia.event.UpgradeEvents.PauseEvent;
import com.garsalia.event.UpgradeEvents.ResumeEvent;
import com.garsalia.event.UpgradeEvents.StartEvent;
import com.garsalia.lib_img.ImageLoader;
import com.garsalia.asr2.AsrEngine;
import com.garsalia.server.BluetoothLeService;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.login.LogInAct;
import com.garsalia.translator.activity.login.LoginInterAct;
import com.garsalia.translator.contract.TranslateContract;
import com.garsalia.translator.main.ui.MainBarDefFragment;
import com.garsalia.translator.main.ui.MainBarSelectFragment;
import com.garsalia.translator.main.ui.MainBottomFragment;
import com.garsalia.translator.main.ui.MainDrawFragment;
import com.garsalia.translator.network.AboutRepository;
import com.garsalia.translator.network.FirmwarePresenter;
import com.garsalia.translator.network.MainModel;
import com.garsalia.translator.presenter.AboutPresenter;
import com.garsalia.translator.presenter.MainPresenter;
import com.garsalia.translator.presenter.SettingPresenter;
import com.garsalia.translator.wxapi.WxApiHelper;
import com.garsalia.tts.TTSFactory;
import com.garsalia.ui.command.CommandDialog;
import com.garsalia.ui.popup.ErrorCorrectionDialog;
import com.garsalia.ui.popup.LanguageDialog;
import com.garsalia.ui.popup.LanguageOverDialog;
import com.garsalia.ui.popup.SinceLaunchDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: <App首页>
 */
public class MainAct extends MyBaseAct implements TransferListener,
        ProgressCallback,
        BleReceiveManager.BleDataStatusListener,
        BleCommandDispatcher.OnSleepListener,
        BleCommandDispatcher.OnStateListener,
        PinchGestureDetector.OnPinchListener,
        DeviceComponent.DeviceInfoListener,
        TranslateContract.TranslateView,
        MainBarDefFragment.MainBarListener,
        MainBarSelectFragment.OnMainBarCancelListener,
        MainBottomFragment.OnMainBottomListener {

    /**
     * Each getter below returns its field as it stands, so a caller gets null until initView has
     * created the object or view binding has filled the view.
     */
    public DrawerLayout getActMainDraw() {
        return actMainDraw;
    }


    public RecyclerViewEmptySupport getRyMain() {
        return ryMain;
    }

    public ConstraintLayout getActMainEmptyCl() {
        return actMainEmptyCl;
    }

    public Gson getGson() {
        return gson;
    }

    public ImageLoader getImageHelper() {
        return imageHelper;
    }

    public AboutPresenter getUpdateDownloader() {
        return updateDownloader;
    }

    public GetAppVersionBean getAppVersion() {
        return appVersion;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Left empty: all setup of this screen runs in initView and initListeners.
     */
    @Override
    protected void initData() {

    }

    /**
     * Created once in initView with this activity as its view. Nearly every callback below
     * delegates to it, so it must exist before initListeners, onStart or any BLE, ASR or TTS
     * callback runs.
     */
    private MainPresenter mainPresenter;
    private Gson gson;
    /**
     * Holds the open language picker so showTranslateLoading and the "go to buy" button of the
     * language-over dialog can dismiss it. onLanguageClick replaces it with a new dialog each
     * time, and showTranslateLoading sets it back to null.
     */
    private LanguageDialog languageDialog;
    /**
     * Bottom action bar for multi-select, added into act_main_bottom by initListeners; its
     * container is only visible while select mode is on.
     */
    private MainBottomFragment bottomFragment;


    private ImageLoader imageHelper;
    /**
     * App version presenter: initListeners starts checkUpdate on it, and showUpdateDialog uses
     * openMarket on it.
     */
    private AboutPresenter updateDownloader;
    /**
     * Last app version bean handed to onTranslateInfo; it stays null until that callback has run.
     */
    private GetAppVersionBean appVersion;

    @BindView(R.id.act_main_ry)
    RecyclerViewEmptySupport ryMain;

    /**
     * Red banner at the top whose text and clickability are set by updateRedTitle; a click reaches
     * goBluetoothScan at most once per 1000 ms.
     */
    @BindView(R.id.act_main_red_title_ll)
    LinearLayout actMainRedTitleLl;

    /**
     * Shown by showEmptyList and hidden by exitSelectMode, so it is visible only while the list is
     * in multi-select mode.
     */
    @BindView(R.id.act_main_bottom)
    FrameLayout frameLayoutBottom;

    @BindView(R.id.act_main_draw)
    DrawerLayout actMainDraw;

    @BindView(R.id.act_main_empty_cl)
    ConstraintLayout actMainEmptyCl;

    /**
     * Firmware presenter: onReady starts its check, and the update dialog's confirm button passes
     * the version bean back to handleVersionResult.
     */
    private SettingPresenter upgradeHelper;

    @BindView(R.id.act_main_ptr)
    SmartRefreshLayout actMainPtr;

    /**
     * Non-null while a firmware update dialog is pending. Every button of that dialog clears it
     * again, so a later check can show a new dialog without stacking two.
     */
    private CommandDialog updateDialog;

    /**
     * Set once and never cleared, so setSelectMode shows its dialog at most once for each instance
     * of this activity.
     */
    private SinceLaunchDialog confirmDialog;
    /**
     * Kept so refreshList can skip building a second bind dialog while one is still showing.
     */
    private CommandDialog bindDialog;

    @BindView(R.id.act_main_toolbar)
    FrameLayout actMainToolbar;

    /**
     * 退出方式 为0时 界面销毁会断开BLE并结束整个程序
     */
    private int exitMode;
    @BindView(R.id.act_main_red_title_tv)
    TextView actMainRedTitleTv;

    /**
     * Only builds the presenters, Gson and the image loader and touches no views. initListeners
     * and onStart call into mainPresenter, so this has to run before them.
     */
    @Override
    protected void initView() {
        Logger.log("[mainAct] onCreate");

        mainPresenter = new MainPresenter(new MainModel(), this);
        updateDownloader = new AboutPresenter(this, new AboutRepository());
        upgradeHelper = new SettingPresenter(this, new FirmwarePresenter());
        gson = new Gson();
        imageHelper = new ImageLoader(this);
    }

    /**
     * A single pointer follows the normal dispatch. With two or more pointers the whole event goes
     * only to the pinch detector, so the list and other child views never see multi-touch events;
     * the detector reports back through onZoomIn and onZoomOut.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            return super.dispatchTouchEvent(event);
        }
        return PinchGestureDetector.getInstance().onTouchEvent(event);
    }


    /**
     * The order of steps matters: the BLE receive mode and the translate status are reset before
     * any listener is attached. Every BLE, ASR and TTS callback branches on the translate status,
     * so a value left from an earlier session would otherwise send the first callbacks into a
     * retry branch.
     */
    @Override
    protected void initListeners() {
        Logger.log("[mainAct]蓝牙相关配置修改");
        BleManager.getConfig().setReceiveMode(0);
        //重置 上次结果
        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());

        // This activity becomes the listener for BLE data status, device info and the charging and
        // sleep commands. onStart repeats the same calls.
        BleReceiveManager.getInstance().setOnBleDataStatusListener(this);

        // 设备信息
        DeviceComponent.getInstance().setOnDevInfoListener(this);
        // 充电状态
        BleCommandDispatcher.getInstance().setOn0x25Listener(this);
        //自适应 适配全面屏手机
        setMargins(actMainToolbar, 0, 0, getStatusBarHeight(), 0);

        // The presenter gets this activity before it creates fragments, the refresh layout, the
        // OVS SDK settings and the list adapter. showEmptyView runs before setupAdapter, so an
        // empty view is in place before the adapter is attached.
        mainPresenter.bindActivity(this);
        // Fragment 0 is the default bar and 1 is the select bar, used by showEmptyList and
        // exitSelectMode.
        mainPresenter.showFragment(0, R.id.act_main_toolbar);
        // The drawer content fragment goes into act_main_draw_fg; setPlaying, onRecordRedShow and
        // ResumeEvent reach it later through mainPresenter.getMicFragment.
        mainPresenter.showMicFragment(this, R.id.act_main_draw_fg);
        MainBarDefFragment.setMainBarDefListener(this);
        // The refresh header is configured on the layout before the presenter attaches its refresh
        // handling to it.
        RefreshHeaderConfig.initRefreshLayout(this, actMainPtr);
        mainPresenter.setupRefresh(actMainPtr);
        mainPresenter.configOvsUrl();
        mainPresenter.initSdkListener();
        mainPresenter.configOvsLanguage();
        mainPresenter.showEmptyView();
        mainPresenter.setupAdapter();


        // Device info is requested only after DeviceComponent's listener points at this activity,
        // so the reply can reach onDeviceSnChanged and onReady here.
        CommandSender.getInstance().readDeviceInfo();
        BleCommandDispatcher.getInstance().setOn0x24Listener(this);
        // The 1000 ms debounce keeps a double tap on the red banner from running goBluetoothScan
        // twice, which would disconnect and open the scan screen twice.
        ClickThrottle.setDebouncedClickListener(actMainRedTitleLl, 1000, MainAct.this::goBluetoothScan);
        // The bottom fragment is added with an asynchronous commit. Its listener is set on the
        // instance right away, so it is in place before the fragment's views exist.
        bottomFragment = MainBottomFragment.newInstance();
        addFragment(bottomFragment, R.id.act_main_bottom);
        bottomFragment.setOnMainBottomFragmentListener(this);

        mainPresenter.loadLanguageTips(this);

        // Starts the app version check with no explicit callback argument and the false flag,
        // while the screen sets itself up.
        updateDownloader.checkUpdate(null, false);
        mainPresenter.onResumeAct(this);
        mainPresenter.loadLanguageUsage(this);

        PinchGestureDetector.getInstance().setListener(this);

        mainPresenter.showLaunchTips(this);
        // 初始化TTS
        TTSFactory.getInstance().setType(TTSFactory.SupportType.Bing);
        // The TTS type is set to SupportType.Bing before startTts, which gets the support entry
        // that LanguageInfo finds for the saved target language; the token refresh follows once
        // TTS has been started.
        String currentTo = UserConfigComponent.getInstance().getUserConfig().getToLanguage();
        TTSFactory.getInstance().startTts(LanguageInfo.getInstance().findSupportByName(currentTo), null);
        // 刷新Token
        TTSFactory.getInstance().refreshBingToken();
    }

    /**
     * Adds the fragment with no back stack entry, so the back key never removes it; the
     * transaction runs asynchronously after commit.
     */
    private void addFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * exitMode 1 keeps onDestroy from disconnecting a second time and from ending the process. The
     * BLE link is dropped here first, and the activity is finished before the scan screen is
     * opened, so this screen is not left under it.
     */
    private void goBluetoothScan(View view) {
        exitMode = 1;
        // 先停止 在进入绑定页面
        BleManager.getInstance().disconnect();
        // 需要销毁当前的activity
        finish();
        openActivity(BluetoothScanActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Runs each time the screen becomes visible. It checks the device and BLE state, makes this
     * activity the BLE data, device info and charging listener again, and sends a breath light
     * read to the device.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mainPresenter.checkDeviceState();
        mainPresenter.updateBleState(true);
        Logger.log("[main界面] onStart");
        BleReceiveManager.getInstance().setOnBleDataStatusListener(this);
        DeviceComponent.getInstance().setOnDevInfoListener(this);
        // 监听充电状态
        BleCommandDispatcher.getInstance().setOn0x25Listener(this);
        CommandSender.getInstance().readBreathLight();
    }


    /**
     * 当前界面销毁
     */
    @Override
    protected void onDestroy() {
        // The BLE service is stopped on every destroy. exitMode stays 0 unless goBluetoothScan or
        // an ErrorEvent with code 0, 1 or 3 changed it, so finishing through a double back press
        // or the language restart dialog also disconnects BLE, finishes every activity on the
        // stack and ends the process with System.exit(1); nothing after that call runs.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, BluetoothLeService.class));
        if (exitMode == 0) {
            BleManager.getInstance().disconnect();
            ActivityStack.getInstance().finishAll();
            // 直接关闭程序
            System.exit(1);
        }
    }


    /**
     * Looks through the language items for the first one whose target equals the saved target
     * language, shows its title in the toolbar and reconfigures the OVS language. If no item
     * matches, neither the title nor the language changes.
     */
    @Override
    public void onDrawFirstSetTitle() {
        Logger.log("main act onDrawFirstSetTitle");
        ArrayList<LanguageItemDto> languageItemDtoList = LanguageInfo.getInstance().getLanguageItems(this);
        String toLanguage = UserConfigComponent.getInstance().getUserConfig().getToLanguage();
        for (LanguageItemDto data : languageItemDtoList) {
            if (data.getTo().equals(toLanguage)) {
                Logger.log("main act onDrawFirstSetTitle title %s", data.getTitle());
                MainBarDefFragment.setTitle(data.getTitle());
                // 切换TTS
                mainPresenter.configOvsLanguage();
                break;
            }
        }
    }

    /**
     * Opens the drawer from the left edge.
     */
    @Override
    public void onToolbarImgClick() {
        actMainDraw.openDrawer(Gravity.LEFT);
    }

    /**
     * A new picker is built on every click. A selected pair goes to mainPresenter.selectLanguage,
     * and a single language opens BuyLanguageAct with the "language" extra unless the login type
     * is 1, in which case only a login tip is shown and the picker stays open. The list is filled
     * after the listener is set, so every item already has a handler.
     */
    @Override
    public void onLanguageClick() {
        Logger.log("[main界面] 点击选择语种 当前语种 from is  %s , to is %s ", UserConfigComponent.getInstance().getUserConfig().getFromLanguage(), UserConfigComponent.getInstance().getUserConfig().getToLanguage());
        if (languageDialog != null) {
            languageDialog = null;
        }

        languageDialog = new LanguageDialog(this);
        languageDialog.builder();
        languageDialog.show();
        languageDialog.setOnLanguageItemClick(new LanguageDialog.OnLanguageItemClickListener() {
            @Override
            public void onLanguagePairSelected(String languageFrom,
                                               String languageTo,
                                               String distSelect) {
                mainPresenter.selectLanguage(languageFrom, languageTo, distSelect);
            }

            @Override
            public void onLanguageSelected(String language) {
                if (AppConfigComponent.getInstance().getTtsSettings().getLoginType() == 1) {
                    showMessage(getResString(R.string.you_is_youke_please_login));
                    return;
                }
                languageDialog.dismissDialog();
                Bundle bundle = new Bundle();
                bundle.putString("language", language);
                openActivity(BuyLanguageAct.class, bundle);
            }
        });
        languageDialog.setupLanguageList();
    }

    /**
     * Reloads the drawer list when the recording red dot is to be shown.
     */
    @Override
    public void onRecordRedShow() {
        mainPresenter.getMicFragment().loadDrawerList();
    }

    /**
     * 0 hides the banner. 1 shows the BLE not connected text and makes the banner clickable,
     * leading to goBluetoothScan. 2 shows a network text, which differs between release and other
     * builds, and makes the banner not clickable. Any other value leaves the banner as it is.
     */
    public void updateRedTitle(int state) {
        switch (state) {
            case 0:
                actMainRedTitleLl.setVisibility(View.GONE);
                break;
            case 1:
                actMainRedTitleLl.setClickable(true);
                actMainRedTitleLl.setVisibility(View.VISIBLE);
                actMainRedTitleTv.setText(getResString(R.string.main_title_ble_not_connect));
                break;
            case 2:
                actMainRedTitleLl.setClickable(false);
                actMainRedTitleLl.setVisibility(View.VISIBLE);
                if (AppFlags.releaseBuild) {
                    actMainRedTitleTv.setText(getResString(R.string.main_title_network_not_inter));
                } else {
                    actMainRedTitleTv.setText(getResString(R.string.main_title_network_not));
                }
                break;

        }
    }

    /**
     * Every permission result is handed to the presenter, which owns the permission requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mainPresenter.onPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 展示提示
     *
     * @param content 内容
     */
    public void showMessage(String content) {
        // Every tip on this screen goes through TipDialog here.
        TipDialog.show(this, content);
    }


    /**
     * The dialog text tells the user the app switches to traditional Chinese when isBingVersion is
     * true and to simplified Chinese otherwise, and asks for a restart. The language tip flag is
     * set to 1 before the dialog is shown. Confirming sets the locale type, shows loading, and
     * after 1000 ms calls prepareRestart, sets the locale type again with the numeric value 2 or 1
     * and finishes; exitMode is still 0 at that point, so onDestroy ends the process.
     */
    @Override
    public void setRecording(boolean isBingVersion) {
        String tipContent = isBingVersion ? "检测到台湾版翻译棒，将为您切换到繁体中文版，请重启APP" : "檢測到標準版翻譯棒，將為您切換到簡體中文版，請重啟APP";
        CommandDialog dialog = new CommandDialog(this);
        AppConfigComponent.getInstance().getTtsSettings().setLanguageTip(1);

        dialog.builder();
        dialog.setMessage(tipContent)
                .setSureButton(getResString(R.string.sure), view -> {
                    LocaleUtils.setLanguageType(this,
                            isBingVersion ? LocaleUtils.TRADITIONAL : LocaleUtils.SIMPLIFIED);
                    showLoading(false);
                    new DelayTimer().delay(1000, time -> {
                        prepareRestart();
                        LocaleUtils.setLanguageType(this,
                                isBingVersion ? 2 : 1);
                        finish();
                    });
                });
        if (AppFlags.mockData) {
            dialog.setNoButton("DEBUG", view -> {
            });
        }
        dialog.show();

    }

    /**
     * Dismisses the language picker once a translation starts and drops the reference, so a later
     * dismiss does nothing.
     */
    @Override
    public void showTranslateLoading() {
        if (languageDialog != null) {
            languageDialog.dismissDialog();
        }
        languageDialog = null;
    }


    /**
     * The menu order copy, delete, change, select sets the index: which is 0 to 3 in that order
     * and goes unchanged to handleItemClick.
     */
    @Override
    public void onItemPlay(TranslateResultModel model, int position) {
        String[] items = {getResString(R.string.pop_copy), getResString(R.string.pop_delete), getResString(R.string.pop_change), getResString(R.string.pop_select)};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setItems(items, (dialog, which) -> {
            mainPresenter.handleItemClick(model, position, which);
        });
        listDialog.show();
    }

    /**
     * 点击弹出操作菜单
     *
     * @param view 控件
     */
    @Override
    public void onItemClick(View view, TranslateResultModel model, int position) {
        // Same four entries in the same order as onItemPlay, so the popup index means the same
        // action to handleItemClick.
        List<String> s = Arrays.asList(getResString(R.string.pop_copy),
                getResString(R.string.pop_delete),
                getResString(R.string.pop_change),
                getResString(R.string.pop_select));
        new ListPopup(this)
                .show(view, s, new ListPopup.OnItemListener() {
                    @Override
                    public void onItemClick(View view, int contentViewId, int which) {
                        mainPresenter.handleItemClick(model, position, which);
                    }

                    @Override
                    public boolean onShow(View contentView, View itemView,
                                          int index) {
                        return true;
                    }
                });
    }

    /**
     * A single red delete entry; choosing it leads to onDeleteItemConfirmed, and cancel or a tap
     * outside closes the sheet with no change.
     */
    @Override
    public void updateItem(int position, TranslateResultModel model) {
        new IosSheetDialog(this).builder()
                .setBackground(R.drawable.view_dialog_sheet)
                .setTitle(getResString(R.string.delete_asr))
                .setCancelText(getResString(R.string.cancel))
                .setCancelTextColor(Color.BLACK)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .showTitle()
                .setTitleColor(Color.GRAY)
                .setTitleSize(18)
                .addSheetItem(getResString(R.string.main_button_delete),
                        IosSheetDialog.SheetItemColor.Red,
                        which -> onDeleteItemConfirmed(model, position, which))
                .show();
    }

    /**
     * The sheet index is ignored: the sheet has one entry, so any selection deletes the model at
     * the given position.
     */
    private void onDeleteItemConfirmed(TranslateResultModel model, int position, int which) {
        mainPresenter.deleteItem(model, position);
    }

    /**
     * Every activity result is handed to CameraHelper, which handles the photo screen's return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 接受拍照界面返回的结果
        Logger.log("[mainAct] requestCode %s  resultCode %s", requestCode, resultCode);
        CameraHelper.with(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the error correction dialog, and the language value the user picks goes with the item
     * to mainPresenter.correctLanguage.
     */
    @Override
    public void onItemDelete(TranslateResultModel model, int position) {
        new ErrorCorrectionDialog()
                .show(this,
                        languageEnumEnum ->
                                onLanguageCorrected(model, position, languageEnumEnum));
    }

    private void onLanguageCorrected(TranslateResultModel model, int position, int languageEnumEnum) {
        mainPresenter.correctLanguage(languageEnumEnum, model, position);
    }


    /**
     * Initialises the OVS ASR again and makes this activity the ASR and TTS listener, the same
     * three steps that close onReceiveStart.
     */
    @Override
    public void hideTranslateLoading() {
        AsrFactory.getInstance().initAsr(AsrFactory.SupportType.OVS);
        AsrEngine.getInstance().setOnAsrOvsListener(this);
        TTSFactory.getInstance().setTTSListener(this);
    }

    /**
     * 进入多选模式
     */
    @Override
    public void showEmptyList() {
        // Fragment index 1 replaces the default toolbar with the select bar, and the bottom action
        // frame is shown. The cancel listener is attached only if the presenter returns the select
        // fragment, since it may not be created yet.
        frameLayoutBottom.setVisibility(View.VISIBLE);
        mainPresenter.showFragment(1, R.id.act_main_toolbar);
        MainBarSelectFragment listFragment = mainPresenter.getListFragment();
        if (listFragment != null) {
            listFragment.setOnMainBarCancelListener(this);
        }
    }

    /**
     * Reverses showEmptyList. Callers clear the adapter's selection first (onBackPressed and
     * onCancel) so the list and the bars stay in step.
     */
    public void exitSelectMode() {
        frameLayoutBottom.setVisibility(View.GONE);
        mainPresenter.showFragment(0, R.id.act_main_toolbar);
    }

    /**
     * 底部按钮点击
     *
     * @param result 批量操作结果
     * @param key    主键
     */
    @Override
    public void onBatchStatus(String result, int size, ConcurrentHashMap<Long, Boolean> key) {
        // The count is put into the asr_info text; for size 3 the title is that text with "3"
        // filled in. Confirming sends the selected-key map and the result string to deleteRecords.
        String delAsk = String.format(getResString(R.string.asr_info), String.valueOf(size));
        new IosSheetDialog(this)
                .builder()
                .setBackground(R.drawable.view_dialog_sheet)
                .setTitle(delAsk)
                .setCancelText(getResString(R.string.cancel))
                .setCancelTextColor(Color.BLACK)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .showTitle()
                .setTitleColor(Color.GRAY)
                .setTitleSize(18)
                .addSheetItem(getResString(R.string.main_button_delete),
                        IosSheetDialog.SheetItemColor.Red,
                        which -> onDeleteRecordsConfirmed(key, result, which))
                .show();
    }

    /**
     * The sheet index is ignored because only one delete entry exists.
     */
    private void onDeleteRecordsConfirmed(ConcurrentHashMap key, String result, int which) {
        mainPresenter.deleteRecords(key, result);
    }

    @Override
    public void onSourceText(String lastContent) {
        // Both share entries send the same title, description, app logo and text; only the target
        // of the share differs.
        new IosSheetDialog(this)
                .builder()
                .setBackground(R.drawable.view_dialog_sheet)
                .setTitle(getResString(R.string.share_to_weichat))
                .setCancelText(getResString(R.string.cancel))
                .setCancelTextColor(Color.BLACK)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .showTitle()
                .setTitleColor(Color.GRAY)
                .setTitleSize(18)
                .addSheetItem(getResString(R.string.share_to_on),
                        IosSheetDialog.SheetItemColor.Blue,
                        which -> shareToTimeline(lastContent, which))
                .addSheetItem(getResString(R.string.share_to_friend),
                        IosSheetDialog.SheetItemColor.Blue,
                        which -> shareToFriend(lastContent, which))
                .show();
    }

    private void shareToTimeline(String lastContent, int which) {
        // 分享到朋友圈
        WxApiHelper.shareToTimeline(this,
                getResString(R.string.share_come_from) + getResources().getString(R.string.app_name) + getResString(R.string.share_comr_from_last),
                getResString(R.string.listener_by_me), R.mipmap.logo, lastContent);
    }

    private void shareToFriend(String lastContent, int which) {
        // 分享到朋友
        WxApiHelper.shareToSession(this,
                getResString(R.string.share_come_from) + getResources().getString(R.string.app_name) + getResString(R.string.share_comr_from_last),
                getResString(R.string.listener_by_me), R.mipmap.logo, lastContent);
    }


    @Override
    public void onTranslateInfo(Boolean isNew, String msg, String localUrl, String replanceUrl, GetAppVersionBean bean) {
        // Called only when a newer version exists: the flag has the next translation add the
        // update row to the feed (MainPresenter.addStatusToMain), which opens the store with the
        // version kept here. Only a forced update asks at once.
        AppConfigComponent.getInstance().getTtsSettings().setFeedbackFlag(1);
        appVersion = bean;
        if (isNew) {
            showUpdateDialog(localUrl, msg);
        }

    }

    /**
     * The second argument is the store package from onTranslateInfo; openMarket takes it before
     * the download URL.
     */
    public void showUpdateDialog(String downloadUrl, String packageName) {
        // A download URL and a store package go to openMarket in that order. Outside mock data
        // builds the dialog has only the update button, so the user cannot dismiss it by choice.
        CommandDialog dialog = new CommandDialog(this);
        dialog.builder();
        dialog.setMessage(getResString(R.string.find_new_app_version_please_update))
                .setTitle(getResString(R.string.app_update))
                .setSureButton(getResString(R.string.main_per_update_now), view -> updateDownloader.openMarket(this, packageName, downloadUrl));

        if (AppFlags.mockData) {
            dialog.setNoButton("DEBUG", view -> {
            });
        }

        dialog.show();
    }

    /**
     * Shows the language-over dialog with the ISO code formatted into its title. Buying needs a
     * connected device: without one only a tip appears. Otherwise the picker is closed and
     * BuyLanguageAct opens with packageName as the "language" extra. In release builds the second
     * button reopens the language picker, in other builds it only cancels.
     */
    @Override
    public void onTextResult(String isoCode, String packageName, boolean isReleaseBuild) {
        LanguageOverDialog dialog = new LanguageOverDialog(this);
        dialog.builder();
        dialog.show();
        dialog.setTitle(String.format(getResString(R.string.language_over), isoCode));

        dialog.setConfirmButton(getResString(R.string.go_to_buy), view -> {
            dialog.dismissDialog();
            if (!DeviceComponent.getInstance().isConnected()) {
                showMessage(getResString(R.string.please_connect_dev));
                return;
            }
            if (languageDialog != null) {
                languageDialog.dismissDialog();
            }
            Bundle bundle = new Bundle();
            bundle.putString("language", packageName);
            openActivity(BuyLanguageAct.class, bundle);
        });
        if (isReleaseBuild) {
            dialog.setCancelButton(getResString(R.string.select_language), view -> {
                dialog.dismissDialog();
                onLanguageClick();
            });
        } else {
            dialog.setCancelButton(getResString(R.string.cancel), view -> {
                dialog.dismissDialog();
            });
        }
    }

    /**
     * The red dot in the default toolbar follows isShow, but the drawer list is reloaded only when
     * isShow is true. Each fragment is skipped if the presenter has not created it.
     */
    @Override
    public void setPlaying(boolean isShow) {
        MainBarDefFragment settingFragmentbar = mainPresenter.getSettingFragment();
        if (settingFragmentbar != null) {
            settingFragmentbar.updateRedDot(isShow);
        }
        MainDrawFragment drawFragment = mainPresenter.getMicFragment();
        if (drawFragment != null && isShow) {
            drawFragment.loadDrawerList();
        }
    }


    /**
     * Returns at once while an earlier firmware dialog is pending. An optional update gets a "not
     * now" button; a mandatory one gets a button only in mock data builds. Confirming clears the
     * field before passing the bean to handleVersionResult with a null second argument.
     */
    @Override
    public void onUpdateChecked(GetAppVersionBean bean, boolean isMandatory) {
        Logger.log("[mainAct] 固件需要升级 isMandatory %s", isMandatory);
        if (updateDialog != null) return;
        updateDialog = new CommandDialog(this);
        updateDialog.builder();
        updateDialog.setTitle(getResString(R.string.main_per_dev_need_update));
        updateDialog.setMessage(getResString(isMandatory ? R.string.main_per_dev_is_not_new_plaase_update_dev : R.string.main_per_find_new_dev));
        if (!isMandatory) {
            updateDialog.setNoButton(getResString(R.string.main_per_not_update_dev), view -> updateDialog = null);
        } else {
            if (AppFlags.mockData) {
                updateDialog.setNoButton("DEBUG", view -> updateDialog = null);
            }
        }
        updateDialog.setSureButton(getResString(R.string.main_per_update_now), view -> {
            updateDialog = null;
            upgradeHelper.handleVersionResult(MainAct.this, null, bean, false);
        }).show();
    }

    /**
     * Only the files that exist go into the bundle, under "firm" and "res". The update screen
     * opens only while the translate status is NONE; during any listening, translating, playing or
     * sending step the user gets a tip instead.
     */
    @Override
    public void onFileReady(File firmFile, File resFile) {
        Bundle bundle = new Bundle();
        if (firmFile != null) {
            bundle.putString("firm", firmFile.getPath());
        }

        if (resFile != null) {
            bundle.putString("res", resFile.getPath());
        }
        if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() != TranslateStatusEnum.TRANSLATE_NONE.getStatus()) {
            showMessage(getResString(R.string.now_has_try_data));
        } else {
            openActivity(DevUpdateAct.class, bundle);
        }
    }

    /**
     * 展示 SinceLaunchDialog
     *
     * @param isAgree 是否同意
     */
    @Override
    public void setSelectMode(boolean isAgree) {
        // isAgree only sets whether the checkbox is visible. Both buttons save the user's choice
        // from the dialog, and only confirm then opens the setting instructions.
        if (confirmDialog != null) return;
        confirmDialog = new SinceLaunchDialog(this);
        confirmDialog.builder();
        confirmDialog.show();
        confirmDialog.setCheckVisible(isAgree);
        confirmDialog.sure(view -> {
            mainPresenter.saveLaunchChoice(confirmDialog);
            mainPresenter.openSettingInstructions();
        });

        confirmDialog.cancel(view -> mainPresenter.saveLaunchChoice(confirmDialog));
    }

    // 绑定对话框
    @Override
    public void refreshList() {
        // Skips when a bind dialog is already showing. The stored bound device info is cleared
        // before the dialog appears. Confirming posts ErrorEvent code 2, which this activity
        // receives and which only finishes the screen.
        if (bindDialog != null && bindDialog.isShowing()) return;
        UserConfigComponent.getInstance()
                .updateValue(UserConfigComponent.Key.BindDeviceInfo, "");
        bindDialog = new CommandDialog(this);
        bindDialog.builder();
        bindDialog.setMessage(getResString(R.string.ble_bae_inter))
                .setSureButton(getResString(R.string.sure), view -> EventBus.getDefault().post(new ErrorEvent(2)))
                .show();
    }

    /**
     * A connect request event sets the text size with argument 2, while the pinch gestures use 0
     * and 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ConnectRequestEvent event) {
        mainPresenter.changeTextSize(2);
    }

    /**
     * Applies the OVS language again, then the presenter's language settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final StartEvent event) {

        mainPresenter.configOvsLanguage();

        mainPresenter.reapplyLanguage();


    }

    /**
     * Clears the presenter's result list and refreshes the adapter, so the screen shows an empty
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PauseEvent event) {
        mainPresenter.getMainData().clear();
        mainPresenter.getResultAdapter().notifyDataSetChanged();
    }

    /**
     * Codes 0 and 1 disconnect BLE, set exitMode 2 so the process survives, and open either the
     * scan screen (code 0) or a login screen (code 1), chosen by build type. Those cases, and code
     * 2, reach the finish after the switch. Code 3 sets exitMode 3, opens the splash screen and
     * returns before that finish. Any other code returns with no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ErrorEvent event) {
        switch (event.getCode()) {
            case 0:
            case 1:
                BleManager.getInstance().disconnect();
                exitMode = 2;
                finish();
                if (AppFlags.releaseBuild) {
                    openActivity(event.getCode() == 0 ?
                            BluetoothScanActivity.class :
                            LoginInterAct.class);
                } else {
                    openActivity(event.getCode() == 0 ?
                            BluetoothScanActivity.class :
                            LogInAct.class);
                }
                break;
            case 2:
                break;
            case 3:
                exitMode = 3;
                finish();
                openActivity(SplashAct.class);
                return;
            default:
                return;
        }

        finish();
    }

    /**
     * Hides the toolbar red dot and reloads the phone info in the drawer; each step runs only if
     * its fragment exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ResumeEvent event) {
        MainBarDefFragment settingFragmentbar = mainPresenter.getSettingFragment();
        if (settingFragmentbar != null) {
            settingFragmentbar.hideRedDot();
        }
        MainDrawFragment drawFragment = mainPresenter.getMicFragment();
        if (drawFragment != null) {
            drawFragment.loadPhone();
        }

    }

    /**
     * A notify event re-checks the device state and the presenter's config.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final NotifyEvent event) {
        mainPresenter.checkDeviceState();
        mainPresenter.checkConfig();
    }


    /**
     * ble 连接状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ConnectionStatusEvent event) {
        // Every status first hides the mic fragment and re-checks the device state. A success
        // updates the BLE state with false. A failure or a dismiss hides the mic fragment again
        // and runs the disconnect handling. Any other status stops after the first two steps.
        EBleConnectionStatus status = event.getStatus();
        Logger.log("[main界面] ble 连接状态 status: " + event.getStatus());
        mainPresenter.hideMicFragment();
        mainPresenter.checkDeviceState();
        switch (status) {
            case CONNECT_SUCCESS:
                mainPresenter.updateBleState(false);
                break;
            case CONNECT_FAILED:
            case CONNECT_DISMISS:
                mainPresenter.hideMicFragment();
                mainPresenter.handleBleDisconnect();
                break;

        }
    }

    /**
     * 接受状态回调
     */
    @Override
    public void onSessionCancelled() {
        // A tap during SEND only resets the status to NONE. Any other status except NONE is
        // ignored. In NONE the last model without feedback is replayed, but only within 30 s of
        // the last click time that onSendComplete stored.
        Logger.log("[main界面] ble 点按处理 当前状态 %s", AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus());

        if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() == TranslateStatusEnum.TRANSLATE_SEND.getStatus() ) {
            AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
            return;
        }
        if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() != TranslateStatusEnum.TRANSLATE_NONE.getStatus() ){
            return;
        }
        TranslateResultModel model = AreaCacheManager.getInstance().findLastUnfeedback();
        if (model == null) {
            Logger.log("[main界面] ble 点按处理 model == null");
            return;
        } else {
            Logger.log("[main界面] ble 点按处理 model %s", model.toString());
        }
        // With a stored click time of 100000 ms, a tap at 125000 ms replays (125000 is not above
        // 130000), while a tap at 131000 ms is dropped.
        if (System.currentTimeMillis() > (model.getLastClickTime() + 30 * 1000)) {
            Logger.log("[main界面] ble 点按处理 time over 30 S");
            return;
        }
        LogHelper.logEvent("translator_click_replay");
        Logger.log("[main界面] ble 点按处理 start play");
        AudioSender.getInstance().playFile(model.getResourcePath());
    }

    @Override
    public void onReceiveStart() {
        Logger.log("[main界面] ble 聆听中");
        if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() == TranslateStatusEnum.TRANSLATE_RETRY.getStatus()) {
            Logger.log("[ble cmd] 当前有数据 正在重试 ");
            // Presenter work is posted to the main thread, since this BLE callback is not assumed
            // to run there.
            ThreadHelper.main(MainAct.this::stopBleRetry);
        }
        //清空下载器队列
        DownloadManager.getInstance(MyApplication.appContext).cancelAll();
        // 清空work队列
        ThreadHelper.clearWork();
        //重置 上次结果
        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
        // 停止播放
        TTSFactory.getInstance().releaseBing();
        // 标记当前是连续对话 进行聆听
        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_LISTENER.getStatus());

        ThreadHelper.main(MainAct.this::resumeAfterRetry);
        AsrFactory.getInstance().initAsr(AsrFactory.SupportType.OVS);
        AsrEngine.getInstance().setOnAsrOvsListener(MainAct.this);
        TTSFactory.getInstance().setTTSListener(MainAct.this);

    }

    private void stopBleRetry() {
        mainPresenter.resetFeedback();
    }

    private void resumeAfterRetry() {
        mainPresenter.addStatusListener();
    }

    @Override
    public void onPackageEnd() {
        Logger.log("[main界面] ble 翻译中");
        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_ASR.getStatus());
        ThreadHelper.main(MainAct.this::showTranslatingState);
    }

    private void showTranslatingState() {
        mainPresenter.updateListenerStatus();
    }


    /**
     * Marks SEND, which onSessionCancelled checks so that a tap during sending only clears the
     * state.
     */
    @Override
    public void onSendProgress() {
        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_SEND.getStatus());
        Logger.log("[main界面] ble  数据发送中...");
    }

    @Override
    public void onSendComplete() {
        Logger.log("[main界面] ble  数据发送完成");
        //重置 上次结果
        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
        TranslateResultModel model = AreaCacheManager.getInstance().findLastUnfeedback();
        if (model != null) {
            model.setLastClickTime(System.currentTimeMillis());
            model.save();
        } else {
            Logger.log("数据发送完成 记录 上次的时间  发现 model == null");
        }
    }

    @Override
    public void onPackageData(int index, byte[] data, boolean isFinish) {
        Logger.log("[main界面] ble 给SDK 的数据 index is  %s , data length is %s , isFinish: %s", index, data.length, isFinish);
        AsrFactory.getInstance().sendAudio(AsrFactory.SupportType.OVS, data, isFinish, index);
    }

    @Override
    public void onPackageTimed(int index, byte[] data, long timeStamp) {
        // 保存Data
        ThreadHelper.io(data, bytes -> {
            try {
                mainPresenter.saveAudioChunk(index, data, true, timeStamp);
            } catch (IOException e) {
                Logger.log("[main界面] save src 失败");
            }
        });

    }


    @Override
    public void onRecordTimeUpdated(RecordTime recordTime) {
        Logger.log("[main界面] save RecordTime %s", recordTime.toString());
    }


    /**
     * ovs 语音转文字成功
     */
    @Override
    public void onFile(String sid, String json, String result, String destName) {
        // userTime is the time from the last BLE package to now: a package at 3800 ms and a result
        // at 5000 ms give 1200 ms, which is stored as the ASR completion time. The status is read
        // before parsing, so a RETRY stays RETRY and any other status becomes TTS before the TTS
        // request is prepared.
        long userTime = System.currentTimeMillis() - BleReceiveManager.getInstance().getTimeRecord().getLast_package();
        int translateStatus = AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus();
        Logger.log("[main界面] ✅✅✅ovs 识别成功 sid is %s , mtResult is %s , srcText is %s, userTime %s, asrStatus %s",
                sid, json, result, userTime, translateStatus);
        BleReceiveManager.getInstance()
                .getTimeRecord()
                .setAsr_completed(userTime);

        MTResultBean mtResultBean = gson.fromJson(json, MTResultBean.class);
        mainPresenter.fillResultModel(sid, mtResultBean, result);
        AppConfigComponent.getInstance().getTtsSettings()
                .setTranslateStatus(translateStatus == TranslateStatusEnum.TRANSLATE_RETRY.getStatus() ?
                        TranslateStatusEnum.TRANSLATE_RETRY.getStatus() :
                        TranslateStatusEnum.TRANSLATE_TTS.getStatus());
        mainPresenter.prepareTts(gson, mtResultBean, destName);

    }

    @Override
    public void onStatus(int errorCode, String sid) {

        // The status is read before it is reset to NONE. A RETRY only shows a tip and resets
        // feedback on the main thread, with no error upload, log or sound. A normal run uploads
        // the error, adds the status row, logs the error and plays the device resource that
        // EAIError.convert picks for the code.
        int translateStatus = AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus();
        Logger.log("[main界面] ❌❌❌ovs 识别错误 code is %s , sid is %s,translateStatus : %s", errorCode, sid, translateStatus);
        // 结束本次识别
        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
        if (translateStatus == TranslateStatusEnum.TRANSLATE_RETRY.getStatus()) {
            ThreadHelper.main(MainAct.this::onAsrRetryError);
            return;
        } else {
            mainPresenter.uploadErrorData(errorCode);
        }
        ThreadHelper.main(MainAct.this::resetAfterAsrError);
        //记录ovs识别失败
        HttpLog.getInstance().logAsrError("ASR", errorCode, sid);
        //播报识别失败文件
        AudioSender.getInstance().playResource(EAIError.convert(errorCode));
    }

    private void onAsrRetryError() {
        showMessage(getResString(R.string.main_per_try_asr_error));
        mainPresenter.resetFeedback();
    }

    private void resetAfterAsrError() {
        mainPresenter.addStatusToMain();
    }

    @Override
    public void onProgress(int type, int errorCode) {
        // TTS failure. Type 0 is OVS, any other type is logged as the other engine. TTS_RETRY
        // shows a tip and plays the TTS error sound. RETRY shows a tip and resets feedback without
        // a sound. Only a normal run adds the status row, plays the error sound and sends a remark
        // log for the engine type.
        int translateStatus = AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus();
        Logger.log("[main界面] ❌❌❌tts error  type is %s , errorCode is %s, translateStatus is %s", (type == 0 ? "ovs" : "bing"), errorCode, translateStatus);
        //异常后重置状态
        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
        if (translateStatus == TranslateStatusEnum.TRANSLATE_TTS_RETRY.getStatus()) {
            ThreadHelper.main(MainAct.this::showTtsError);
            AudioSender.getInstance().playResource(EAIError.TTS_ERROR);
            return;
        } else if (translateStatus == TranslateStatusEnum.TRANSLATE_RETRY.getStatus()) {
            ThreadHelper.main(MainAct.this::onTtsRetryError);
            return;
        }

        ThreadHelper.main(MainAct.this::resetAfterTtsError);
        AudioSender.getInstance().playResource(EAIError.TTS_ERROR);
        if (type == 0) {
            HttpLog.getInstance().logRemark("TTS", HttpLog.HttpErrorEnum.TTS_OVS_ERROR, String.valueOf(errorCode));
        } else {
            HttpLog.getInstance().logRemark("TTS", HttpLog.HttpErrorEnum.TTS_BING_ERROR, String.valueOf(errorCode));
        }
    }

    private void showTtsError() {
        showMessage(getResString(R.string.tts_try_error));
    }

    private void onTtsRetryError() {
        showMessage(getResString(R.string.tts_try_error));
        mainPresenter.resetFeedback();
    }

    private void resetAfterTtsError() {
        mainPresenter.addStatusToMain();
    }

    @Override
    public void onData(byte[] dst, int index, int type) {
        // TTS success. The type becomes a log label only: 0, 1 and 2 are named, any other type is
        // logged as null. The audio is always played with its index. A retry skips the status row,
        // and a RETRY also resets feedback. Only a normal run adds the status row and reloads the
        // file ASR usage.
        int translateStatus = AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus();
        String typeStr = null;
        if (type == 0) {
            typeStr = "ovs";
        } else if (type == 1) {
            typeStr = "bing";
        } else if (type == 2) {
            typeStr = "local";
        }
        Logger.log("[main界面] ✅✅✅tts success byte.length is %s , index is %s , type is %s, translateStatus : %s", dst.length, index, typeStr, translateStatus);

        if (translateStatus == TranslateStatusEnum.TRANSLATE_TTS_RETRY.getStatus()) {
            AudioSender.getInstance().play(dst, index);
            return;
        } else if (translateStatus == TranslateStatusEnum.TRANSLATE_RETRY.getStatus()) {
            ThreadHelper.main(MainAct.this::onTtsRetrySuccess);
            AudioSender.getInstance().play(dst, index);
            return;
        }

        ThreadHelper.main(MainAct.this::resetAfterTtsSuccess);
        ThreadHelper.main(MainAct.this::resumeSpeaking);
        AudioSender.getInstance().play(dst, index);

    }

    private void onTtsRetrySuccess() {
        mainPresenter.resetFeedback();
    }

    private void resetAfterTtsSuccess() {
        mainPresenter.addStatusToMain();
    }

    private void resumeSpeaking() {
        mainPresenter.loadFileAsrUsage();
    }

    @Override
    public void onChunk(byte[] data, int index, int type) {
        // The output file is named by the timestamp of the current translate result, read when the
        // chunk arrives. Chunks are saved on the IO thread with the false flag, and a failed write
        // is only logged.
        Long destName = BleReceiveManager.getInstance().getTranslateResult().getTimestamp();
        String typeStr = null;
        if (type == 0) {
            typeStr = "ovs";
        } else if (type == 1) {
            typeStr = "bing";
        } else if (type == 2) {
            typeStr = "local";
        }
        Logger.log("[main界面] 保存 dest 文件  type is %s , data.length is %s, index is %s， dest name is %s", typeStr, data.length, index, destName);
        ThreadHelper.io(data, bytes -> {
            try {
                mainPresenter.saveAudioChunk(index, data, false, destName.longValue());
            } catch (IOException e) {
                Logger.log("[main界面] save dest 失败");
            }
        });

    }

    @Override
    public void onSpeed(Long ttsCompleteSpeed, Long urlToByteSpeed, Long byteToBase64Speed, int type) {
        Logger.log("[main界面] tts use time  type is %s , tts_complete 耗时 %s，g722 耗时 %s, pcm 耗时 %s", type, ttsCompleteSpeed, urlToByteSpeed, byteToBase64Speed);
        mainPresenter.saveUseTime(ttsCompleteSpeed, urlToByteSpeed, byteToBase64Speed, type);

    }

    @Override
    public void onDeviceSnChanged(String userInfo) {
        mainPresenter.checkDeviceArea(userInfo);
        mainPresenter.uploadUserInfo(userInfo);
        mainPresenter.loadAsrUsage(userInfo, 0);
        mainPresenter.fetchAppConfig(userInfo);
    }

    @Override
    public void onBatteryLevelChanged(int batteryLevel) {
        mainPresenter.hideMicFragment();
    }

    @Override
    public void onReady() {
        mainPresenter.uploadBindingInfo();
        // Once the device is ready, binding info is uploaded and a firmware check starts, which
        // may lead to onUpdateChecked.
        upgradeHelper.checkUpdate(false, null, this);
    }

    @Override
    public void onState(int state) {
        Logger.log("[main界面] 充电状态变化：" + state);
        mainPresenter.hideMicFragment();
    }

    /**
     * Time of the last back press that showed the exit tip. It starts at 0, so the first press
     * always shows the tip.
     */
    private Long lastBackTime = 0L;

    /**
     * Back first leaves select mode, clearing the selection, then closes an open drawer. Otherwise
     * two presses less than 2000 ms apart finish the screen: presses at 10000 and 11500 ms finish
     * it, while 10000 and 12500 ms show the tip again and restart the window. exitMode is still 0
     * then, so onDestroy ends the process.
     */
    @Override
    public void onBackPressed() {
        //编辑模式是，先退出编辑模式
        if (mainPresenter.getTranslateAdapter().getSelectMode()) {
            mainPresenter.getTranslateAdapter().setSelectMode(false);
            mainPresenter.getTranslateAdapter().getSelectedItems().clear();
            mainPresenter.getResultAdapter().notifyDataSetChanged();
            exitSelectMode();
        } else if (actMainDraw.isDrawerOpen(GravityCompat.START)) {
            actMainDraw.closeDrawer(GravityCompat.START);
        } else {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastBackTime < 2000) {
                finish();
            } else {
                showMessage(getResString(R.string.main_act_click_to_back));
                lastBackTime = nowTime;
            }
        }
    }


    // ===================== Select Actions =====================
    @Override
    public void onCancel() {
        // Same steps as the select-mode branch of onBackPressed: leave select mode, clear the
        // selection, redraw and restore the default toolbar.
        mainPresenter.getTranslateAdapter().setSelectMode(false);
        mainPresenter.getTranslateAdapter().getSelectedItems().clear();
        mainPresenter.getResultAdapter().notifyDataSetChanged();
        exitSelectMode();
    }

    @Override
    public void onDelete() {
        // Deleting or sharing the selected rows is left to the presenter.
        mainPresenter.deleteSelected();
    }

    @Override
    public void onShare() {
        mainPresenter.shareSelected();
    }

    @Override
    public void onTrigger() {
        // When the device reports it is about to sleep and the app is in the foreground, a breath
        // light read is sent, which the log calls waking the device; in the background nothing is
        // sent.
        Boolean isTop = AppConfigComponent.getInstance().getTtsSettings().isAppForeground();
        Logger.log("[mainAct] 即将休眠 isTop %s ", isTop);
        if (isTop) {
            Logger.log("[mainAct] 即将休眠  准备唤醒设备");
            CommandSender.getInstance().readBreathLight();
        }
    }


    @Override
    public void onZoomIn() {
        // Pinch out uses text size argument 0 and pinch in uses 1; both come from the pinch
        // detector that dispatchTouchEvent feeds.
        Logger.log("[mainAct] 手势放大 ");
        mainPresenter.changeTextSize(0);
    }

    @Override
    public void onZoomOut() {
        Logger.log("[mainAct] 手势缩小 ");
        mainPresenter.changeTextSize(1);
    }
}
