/*
 * Presenter for the main translation screen. It owns the row list behind the RecyclerView, which
 * holds translation results, status placeholders (listening, loading, error) and tip, promotion
 * and update rows, and it registers the item delegates that draw them. It appends incoming audio
 * chunks to per-user files and saves or uploads the finished result. It also picks a TTS engine
 * and replays stored audio for recognition retries, and it handles deletion, sharing, usage and
 * expiry prompts and config fetching. Most flows read or write two shared objects: the current
 * result held by BleReceiveManager and the translate status in AppConfigComponent's TTS settings.
 * Callers must run bindActivity and then setupAdapter before any list method, because those
 * methods use the activity, resultAdapter and layoutManager.
 */
package com.garsalia.translator.presenter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.garsalia.adapter.main.ErrorItemDelegate;
import com.garsalia.adapter.main.LanguageItemDelegate;
import com.garsalia.adapter.main.ListenerItemDelegate;
import com.garsalia.adapter.main.LoadingItemDelegate;
import com.garsalia.adapter.main.MainAppUpdateDelegate;
import com.garsalia.adapter.main.MainItemTypes;
import com.garsalia.adapter.main.TipsItemDelegate;
import com.garsalia.adapter.main.TranslateItemDelegate;
import com.garsalia.adapter.main.YcyItemDelegate;
import com.garsalia.asr.AsrFactory;
import com.garsalia.ble.command.AudioSender;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.ble.receive.BleReceiveManager;
import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.MTResultBean;
import com.garsalia.bean.PermissUrlBean;
import com.garsalia.bean.RecordTime;
import com.garsalia.bean.ShareResult;
import com.garsalia.bean.UploadResultTranslateBean;
import com.garsalia.bean.main.ASRBean;
import com.garsalia.bean.main.CheckSnBean;
import com.garsalia.bean.main.NewAppConfig;
import com.garsalia.bean.main.OverDueBean;
import com.garsalia.bean.main.TTsParamsBean;
import com.garsalia.bean.main.TipsAllBean;
import com.garsalia.asr2.AsrEngine;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.commond.DownloadManager;
import com.garsalia.commond.FileUtils;
import com.garsalia.commond.LanguageInfo;
import com.garsalia.commond.LogHelper;
import com.garsalia.commond.PrefsManager;
import com.garsalia.commond.TextConverter;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.SNArea;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.dto.LanguageItemDto;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.enums.DevTypeEnum;
import com.garsalia.enums.EAIError;
import com.garsalia.enums.EngineEnum;
import com.garsalia.enums.FeedbackEnum;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.enums.ZMDialogMessageType;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.BuyLanguageAct;
import com.garsalia.translator.activity.MainAct;
import com.garsalia.translator.activity.WebViewAct;
import com.garsalia.translator.contract.TranslateContract;
import com.garsalia.translator.main.ui.MainBarDefFragment;
import com.garsalia.translator.main.ui.MainBarSelectFragment;
import com.garsalia.translator.main.ui.MainDrawFragment;
import com.garsalia.translator.network.MainModel;
import com.garsalia.tts.TTSFactory;
import com.garsalia.ui.popup.SinceLaunchDialog;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.network.NetworkMonitor;
import com.welnonix.lib_base.retrofit.api.SimpleCallback;
import com.welnonix.lib_base.retrofit.error.ErrorHandler;
import com.welnonix.lib_base.task.ListLooper;
import com.welnonix.lib_base.utils.MarketUtils;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.dordeza.lib_base_command.download_upload.TransferProgressListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the listener for several adapter delegates, so taps in translate, language-tip, tips and
 * app-update rows all come back here and change mainData through resultAdapter.
 */
public class MainPresenter implements MainAppUpdateDelegate.AppUpdateListener, LanguageItemDelegate.LanguageItemListener,
        TipsItemDelegate.TipsItemListener, TranslateItemDelegate.TranslateItemListener, TranslateItemDelegate.TranslateItemLongClickListener {

    /**
     * Backing list for resultAdapter and translateAdapter; rows are appended at the end for live
     * results and inserted at index 0 for older history, so the newest row is always last.
     */
    private List<TranslateResultModel> mainData;
    private com.zhy.adapter.MultiItemTypeAdapter resultAdapter;
    private TranslateItemDelegate translateAdapter;

    private LinearLayoutManager layoutManager;

    private TranslateContract.TranslateView view;

    private MainAct activity;
    private MainModel model;

    private ListenerItemDelegate loadingAdapter;
    private MainBarSelectFragment listFragment;
    private MainBarDefFragment settingFragment;
    private MainDrawFragment micFragment;

    /**
     * Monitor for the three status-row methods, so listener, loading and result transitions on the
     * last row don't interleave.
     */
    private final Object lock = new Object[]{};
    /**
     * Row index saved by retryAsr so that resetFeedback can later clear the loading state of the
     * same row.
     */
    private int retryPosition;
    /**
     * Relative path ("month/startTime.src" or ".dest") chosen by the first chunk of a stream and
     * reused for later chunks of that stream.
     */
    private String audioPath;

    /**
     * Only stores collaborators; the activity, adapters and fragments stay null until
     * bindActivity, setupAdapter and the show methods run.
     */
    public MainPresenter(MainModel model, TranslateContract.TranslateView view) {
        this.mainData = new ArrayList<>();
        this.model = model;
        this.view = view;
    }

    public List<TranslateResultModel> getMainData() {
        return mainData;
    }

    public com.zhy.adapter.MultiItemTypeAdapter getResultAdapter() {
        return resultAdapter;
    }

    public TranslateItemDelegate getTranslateAdapter() {
        return translateAdapter;
    }

    public MainBarSelectFragment getListFragment() {
        return listFragment;
    }

    public MainBarDefFragment getSettingFragment() {
        return settingFragment;
    }

    public MainDrawFragment getMicFragment() {
        return micFragment;
    }

    /**
     * 绑定act
     */
    public void bindActivity(MainAct act) {

        // The per-user folder is root path plus "/" plus user id, e.g. "<root>/42"; it is stored
        // through setDeviceSn, and every later audio path in this class is resolved against
        // UserConfigComponent's getDeviceSn.
        this.activity = act;
        String userPath = AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/" + UserConfigComponent.getInstance().getLoginResult().getResult().getUserId();
        UserConfigComponent.getInstance().setDeviceSn(userPath);
        Logger.info("[main界面]设置用户文件路径 path:" + userPath);
        FileUtils.ensureDir(userPath);

    }

    /**
     * 展示fragment
     */
    public void showFragment(int type, int layoutId) {
        // Type 0 puts a fresh settings bar fragment and type 1 a fresh list bar fragment into
        // layoutId, replacing the fields that getSettingFragment and getListFragment return; any
        // other type commits an empty transaction.
        androidx.fragment.app.FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

        if (type == 0) {
            settingFragment = MainBarDefFragment.newInstance();
            fragmentTransaction.replace(layoutId, settingFragment);
        } else if (type == 1) {
            listFragment = MainBarSelectFragment.newInstance();
            fragmentTransaction.replace(layoutId, listFragment);
        }

        fragmentTransaction.commit();
    }

    /**
     * 展示mic 相机相关 fragment
     */
    public void showMicFragment(MainAct act, int layoutId) {
        // Creates a new drawer fragment on each call, so micFragment always refers to the last one
        // shown.
        androidx.fragment.app.FragmentTransaction fragmentTransaction = act.getSupportFragmentManager().beginTransaction();
        micFragment = MainDrawFragment.newInstance();
        fragmentTransaction.replace(layoutId, micFragment);
        fragmentTransaction.commit();
    }

    /**
     * 检查连接蓝牙状况
     */
    public void checkDeviceState() {

        // Banner codes: 1 means not connected, 2 means connected with no network, and 0 hides the
        // banner. They go to MainAct directly, as TranslateView's setProgress is Activity's final
        // method of that name.
        if (DeviceComponent.getInstance().isConnected()) {
            if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {
                activity.updateRedTitle(2);
            } else {
                activity.updateRedTitle(0);
            }
        } else {
            activity.updateRedTitle(1);
        }
    }

    /**
     * 更新蓝牙连接状态
     */
    public void updateBleState(boolean isBleDisconnected) {
        // The battery is read whether or not the link dropped; device info is requested only while
        // connected.
        CommandSender.getInstance().readBattery();
        if (isBleDisconnected) {
            return;
        }

        CommandSender.getInstance().readDeviceInfo();

    }

    /**
     * 配置OVS url
     */
    public void configOvsUrl() {
        // Hands the ASR URL from the cached app config to the engine session; the config must
        // already be loaded or the getter chain fails.
        String url = AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().getOvsASRUrl();
        Logger.info("[mainPresenter]配置OVS url:" + url);
        AsrEngine.getInstance().setSession(url);

    }

    /**
     * 配置语种
     */
    public void configOvsLanguage() {
        // Reads the saved languages, maps each to the model's numeric code and passes them as
        // [from, to]; callers such as selectLanguage must save new languages before calling this.
        String from = UserConfigComponent.getInstance().getUserConfig().getFromLanguage();
        String to = UserConfigComponent.getInstance().getUserConfig().getToLanguage();
        Logger.info("[mainPresenter]配置OVS 语种 fromLanguage:" + from + " toLanguage:" + to);
        int fromType = model.getLanguageCode(from);
        int toType = model.getLanguageCode(to);
        Logger.info("[mainPresenter]配置OVS 语种 fromType:" + fromType + " toType:" + toType);
        AsrEngine.getInstance().setIds(new int[]{fromType, toType});
    }

    /**
     * 保存音频片段
     */
    public void saveAudioChunk(int index, byte[] buffer, boolean isSrc, long startTime) throws IOException {

        // A new path is picked for the first source chunk (index 0) and for every destination
        // chunk; since the path comes from month and startTime, chunks with the same startTime
        // land in the same file.
        if (index == 0 || isSrc == false) {
            Integer month = model.getMonthIndex(startTime);
            FileUtils.ensureDir(UserConfigComponent.getInstance().getDeviceSn() + "/" + month.toString());
            // Example: month 5 and startTime 1700 with isSrc true give "5/1700.src", stored as the
            // result's src path; destination audio goes to the resource path instead.
            audioPath = String.format(Locale.CHINA, "%d/%d.%s", month, startTime, isSrc ? "src" : "dest");
            Logger.info("[mainPresenter]保存音频 %s 文件 path is %s", isSrc ? "src" : "dest", audioPath);
            if (isSrc) {
                BleReceiveManager.getInstance().getTranslateResult().setSrcPath(audioPath);
            } else {
                BleReceiveManager.getInstance().getTranslateResult().setResourcePath(audioPath);
            }
        }

        // The file is opened in append mode, so each chunk is added after earlier ones; the stream
        // is closed in finally even when the write throws.
        File pcmFile = new File(UserConfigComponent.getInstance().getDeviceSn(), "/" + audioPath);
        DataOutputStream out = new DataOutputStream(new FileOutputStream(pcmFile, true));
        try {
            out.write(buffer);
        } finally {
            out.close();
        }
        TranslateResultModel translateResultByAsr;

        // Persistence happens only for a destination chunk with a negative index, which marks the
        // end of the synthesized audio; source chunks and normal indexes return here.
        if (isSrc || index >= 0) {
            //目标语音（tts合成）数据流完成后，此条翻译数据存储到数据库里(本机以及上传到服务器)
            return;
        }

        translateResultByAsr = BleReceiveManager.getInstance().getTranslateResult();

        if (translateResultByAsr == null) {
            return;
        }

        // Release builds only save the row locally; other builds upload first and save only in the
        // success callback, after copying the server's src, dest and bucket keys into the row.
        if (AppFlags.releaseBuild) {
            translateResultByAsr.save();
        } else {
            model.uploadTranslateResult(activity, EAIError.OK.code, translateResultByAsr, new TranslateContract.TranslatePresenter.TranslateUploadCallback() {
                @Override
                public void onUploadSuccess(UploadResultTranslateBean resultBean) {

                    try {
                        translateResultByAsr.setSrc(resultBean.getResult().getSrc());
                        translateResultByAsr.setDest(resultBean.getResult().getDest());
                        translateResultByAsr.setBucket(resultBean.getResult().getBucket());
                        boolean isSave = translateResultByAsr.save();

                        TranslateResultModel resultModel = AreaCacheManager.getInstance().findByUid(translateResultByAsr.getUid());
                        // Reads the row back from the cache by uid to log what was actually
                        // stored.
                        Logger.info("[mainPresenter] 是否保存成功 %s, 保存下来的数据 after upload %s", isSave, resultModel == null ? " data is null " : resultModel.toString());
                    } catch (Throwable throwable) {
                        Logger.info("[mainPresenter] 上传数据失败：1 " + throwable.getMessage());
                    }
                }

                @Override
                public void onUploadError(Throwable throwable) {
                    Logger.info("[mainPresenter] 上传数据失败：" + throwable.getMessage());
                }
            });
        }
    }

    /**
     * 处理tts合成的数据流
     *
     * @param mtResultBean 翻译结果
     */
    public void playTts(MTResultBean mtResultBean) {
        // A cached audio file for the current result selects the Local engine; otherwise language
        // type 1 uses Bing in release builds and OVS in the others, and every other language uses
        // Bing.
        Integer toLanguage = mtResultBean.getTo_type();
        String audioFile = TTSFactory.getInstance().findCachedAudio(BleReceiveManager.getInstance().getTranslateResult());
        Logger.info("[tts] 查看本地是否有相同的音频文件 %s", audioFile);
        if (audioFile != null) {
            TTSFactory.getInstance().setType(TTSFactory.SupportType.Local);
        } else {
            if (toLanguage == 1) {
                if (AppFlags.releaseBuild) {
                    //国际版
                    TTSFactory.getInstance().setType(TTSFactory.SupportType.Bing);
                } else {
                    //国内版
                    TTSFactory.getInstance().setType(TTSFactory.SupportType.OVS);
                }
            } else {
                //从云端获取
                TTSFactory.getInstance().setType(TTSFactory.SupportType.Bing);
            }
        }

        // The cached path is passed even when null, so startTts receives either a file to play or
        // nothing and the chosen engine synthesizes.
        TTSFactory.getInstance().startTts(LanguageInfo.getInstance().findSupportByAsr(toLanguage), audioFile);

        TTSFactory.getInstance().speak(mtResultBean.getTrans_nbest());
    }

    /**
     * 处理tts合成的数据流
     *
     * @param mtResultBean 翻译结果
     */
    public void prepareTts(Gson gson, MTResultBean mtResultBean, String params) {

        Logger.info("国际版tts prepare");

        // Without server TTS params this falls back to playTts, which chooses the engine from the
        // target language alone.
        if (params == null) {
            playTts(mtResultBean);
            return;
        }

        try {

            TTsParamsBean ttsParams = gson.fromJson(params, TTsParamsBean.class);

            String audioFile = TTSFactory.getInstance().findCachedAudio(BleReceiveManager.getInstance().getTranslateResult());
            Logger.info("[tts] 查看本地是否有相同的音频文件 %s", audioFile);
            if (audioFile != null) {
                TTSFactory.getInstance().setType(TTSFactory.SupportType.Local);
            } else {
                // ttsType maps "ms" to Bing, "orion" to OVS and "orion_sdk" to OVS_SDK; any other
                // or missing value uses Bing, and a cached file still wins over all of them.
                if (ttsParams.getTtsType() != null) {
                    if (ttsParams.getTtsType().equals("ms")) {
                        TTSFactory.getInstance().setType(TTSFactory.SupportType.Bing);
                    } else if (ttsParams.getTtsType().equals("orion")) {
                        TTSFactory.getInstance().setType(TTSFactory.SupportType.OVS);
                    } else if (ttsParams.getTtsType().equals("orion_sdk")) {
                        TTSFactory.getInstance().setType(TTSFactory.SupportType.OVS_SDK);
                    } else {
                        TTSFactory.getInstance().setType(TTSFactory.SupportType.Bing);
                    }


                } else {
                    //从云端获取
                    TTSFactory.getInstance().setType(TTSFactory.SupportType.Bing);
                }
            }
            // The parsed params are stored in the TTS settings before startTts, so the engine can
            // read them while starting.
            AppConfigComponent.getInstance().getTtsSettings().setTtsParams(ttsParams);
            Integer toLanguage = mtResultBean.getTo_type();
            TTSFactory.getInstance().startTts(LanguageInfo.getInstance().findSupportByAsr(toLanguage), audioFile);

            TTSFactory.getInstance().speak(mtResultBean.getTrans_nbest());

        } catch (Throwable throwable) {
            // Any failure, including malformed JSON, repeats the whole choice through playTts, so
            // one of the two paths always reaches speak.
            playTts(mtResultBean);
        }
    }

    /**
     * Only pull-to-refresh is handled; load-more is left empty. A refresh fetches older records
     * given the current mainData.
     */
    public void setupRefresh(SmartRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {

                Logger.info("[mainPresenter] 下拉刷新");

                model.loadTranslateResults(activity.getGson(), mainData, new TranslateContract.TranslatePresenter.TranslateListCallback() {
                    @Override
                    public void onListStart() {
                        // onListStart means there is nothing older: the user sees the no-more-data
                        // message and the spinner stops.
                        view.showToast(activity.getResString(R.string.main_per_not_has_more_data));
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onListLoaded(ArrayList<TranslateResultModel> translate) {

                        // Each loaded item is inserted at index 0 and saved, so the received order
                        // is reversed: [a, b, c] ends up as [c, b, a, ...old rows].
                        for (int i = 0; i < translate.size(); i++) {
                            TranslateResultModel model = translate.get(i);
                            mainData.add(0, model);
                            model.save();
                        }

                        refreshLayout.finishRefresh();


                        // The scroll to position 10 is requested before the data change is
                        // announced, so the view lands near where the user was rather than at the
                        // top of the inserted history.
                        layoutManager.scrollToPositionWithOffset(10, 0);
                        resultAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onListError(Throwable throwable) {

                        ErrorHandler.handle(throwable, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onServerMessage(String msg) {
                                // In Taiwan mode server messages go through TextConverter before
                                // display; every error branch also finishes the refresh so the
                                // spinner stops.
                                if (activity.isTaiwan()) {
                                    view.showToast(TextConverter.convert(msg));
                                } else {
                                    view.showToast(msg);
                                }
                                refreshLayout.finishRefresh();
                            }

                            @Override
                            public void onNetworkError() {
                                view.showToast(activity.getResString(R.string.please_check_network_2));
                                refreshLayout.finishRefresh();
                            }

                            @Override
                            public void onParseError() {
                                view.showToast(activity.getResString(R.string.please_check_network_2));
                                refreshLayout.finishRefresh();
                            }

                            @Override
                            public void onUnknownError() {
                                view.showToast(activity.getResString(R.string.please_check_network_2));
                                refreshLayout.finishRefresh();
                            }
                        });
                    }
                });

            }
        });

    }

    public void setupAdapter() {

        // Must run after bindActivity, since the layout manager and adapter are built on the
        // activity and its RecyclerView.
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        activity.getRyMain().setLayoutManager(layoutManager);

        resultAdapter = new com.zhy.adapter.MultiItemTypeAdapter(activity, mainData);

        // The adapter chooses a delegate per row from its type, so each row kind added to mainData
        // needs its delegate registered here.
        MainAppUpdateDelegate appUpdateDelegate = new MainAppUpdateDelegate();
        resultAdapter.addItemViewDelegate(appUpdateDelegate);
        resultAdapter.addItemViewDelegate(new ErrorItemDelegate(activity));
        LanguageItemDelegate languageAdapter = new LanguageItemDelegate(activity);
        resultAdapter.addItemViewDelegate(languageAdapter);
        resultAdapter.addItemViewDelegate(new YcyItemDelegate());
        TipsItemDelegate tipsItemDelegate = new TipsItemDelegate();
        resultAdapter.addItemViewDelegate(tipsItemDelegate);
        resultAdapter.addItemViewDelegate(new LoadingItemDelegate());
        loadingAdapter = new ListenerItemDelegate();
        resultAdapter.addItemViewDelegate(loadingAdapter);

        // The translate delegate gets the same mainData list, so the selection state it keeps
        // refers to rows of that list.
        translateAdapter = new TranslateItemDelegate(activity, mainData);
        resultAdapter.addItemViewDelegate(translateAdapter);

        activity.getRyMain().setAdapter(resultAdapter);
        // Listeners are attached after the adapter is set; the delegates report taps, long
        // presses, tip actions and update clicks back to this presenter.
        translateAdapter.setOnTranslateItemClickListener(this);
        translateAdapter.setOnTranslateItemLongClickListener(this);
        languageAdapter.setOnMainLanguageItemClickListener(this);
        appUpdateDelegate.setOnMainAppUpdateListener(this);
        tipsItemDelegate.setOnMainTipsListener(this);
    }

    public void showEmptyView() {
        activity.getRyMain().setEmptyView(activity.getActMainEmptyCl());
    }

    public void saveUseTime(Long startTime, Long endTime, Long presentTime, int index) {

        // Records timing into the shared RecordTime: index 0 stores startTime, 1 stores endTime, 2
        // stores presentTime, and any other index does nothing.
        RecordTime timeRecode = BleReceiveManager.getInstance().getTimeRecord();


        switch (index) {
            case 0:
                timeRecode.setTts_completed(startTime);
                break;
            case 1:
                timeRecode.setTts_getg722(endTime);
                // Only case 1 serializes the record into the current result, so times set after a
                // case-1 call reach the result only on the next case-1 call.
                String recodeTime = activity.getGson().toJson(timeRecode);
                BleReceiveManager.getInstance().getTranslateResult().setRecordTime(recodeTime);
                System.out.println("[mainPresenter] saveUseTime after set:" + BleReceiveManager.getInstance().getTranslateResult().getRecordTime());
                break;
            case 2:
                timeRecode.setTts_getpcm(presentTime);
                break;
            default:
                break;
        }


    }

    /**
     * 填充用户数据结构体数据，后续存库或者上传到服务器使用
     */
    public void fillResultModel(String sid, MTResultBean mTresult, String srcResultString) {

        TranslateResultModel translateResultByAsr;

        // Fills the shared result object in place with the session id, language names resolved
        // from the numeric types, source and translated text, OK error code and the OVS engine;
        // saveAudioChunk later persists this same object.
        translateResultByAsr = BleReceiveManager.getInstance().getTranslateResult();
        translateResultByAsr.setSid(sid);
        translateResultByAsr.setError(EAIError.OK.code);
        translateResultByAsr.setFromLanguage(model.getLanguageNameByCode(mTresult.getFrom_type()));
        translateResultByAsr.setToLanguage(model.getLanguageNameByCode(mTresult.getTo_type()));
        translateResultByAsr.setSrcString(srcResultString);
        translateResultByAsr.setDestString(mTresult.getTrans_nbest());
        translateResultByAsr.setEngine(EngineEnum.OVS.getCode());
    }

    /**
     * 添加录音动画
     */
    public void addStatusListener() {
        // Shows a listening row at the bottom, reusing the last row when it is already a status
        // row, so repeated recordings don't stack placeholders.
        synchronized (lock) {

            TranslateResultModel resultModel;
            Logger.info("[mainPresenter] addStatusListener main.size is %s", mainData.size());
            // An empty list gets a single new listener row and a full refresh.
            if (mainData.size() == 0) {
                resultModel = new TranslateResultModel();
                resultModel.setFeedback(FeedbackEnum.STATUS_LISTENER.getStatus());
                mainData.add(resultModel);
                resultAdapter.notifyDataSetChanged();
                return;
            }
            Logger.info("[mainPresenter] addStatusListener mainData.size is %s， index %s", mainData.size(), mainData.size() - 1);
            resultModel = mainData.get(mainData.size() - 1);
            int type = MainItemTypes.resolveType(resultModel);
            Logger.info("[mainPresenter] addStatusListener type is %s， resultModel %s", type, resultModel == null ? "resultModel is null" : resultModel.toString());
            // Error, loading or listener rows are switched to listener in place and refreshed; a
            // translate or tip row is kept and a new listener row is appended.
            if (type == MainItemTypes.typeError || type == MainItemTypes.typeLoading || type == MainItemTypes.typeListener) {

                if (resultModel == null) {
                    resultModel = new TranslateResultModel();
                }
                resultModel.setFeedback(FeedbackEnum.STATUS_LISTENER.getStatus());
                resultAdapter.notifyItemChanged(mainData.size() - 1);
                //滚动到最底部
                activity.getRyMain().scrollToItem(mainData.size() - 1);
            } else {

                TranslateResultModel resultModel1 = new TranslateResultModel();
                resultModel1.setFeedback(FeedbackEnum.STATUS_LISTENER.getStatus());
                mainData.add(resultModel1);
                resultAdapter.notifyItemInserted(mainData.size() - 1);
                //滚动到最底部
                activity.getRyMain().scrollToItem(mainData.size() - 1);
            }
        }
    }

    /**
     * 更新等待处理动画
     */
    public void updateListenerStatus() {
        // Turns the trailing listener row into a loading row once recording ends; an empty list
        // just resets the translate status to none.
        synchronized (lock) {

            if (mainData.size() == 0) {
                Logger.info("[mainPresenter] addStatusListener mainData size ==0");
                AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
                return;
            }

            TranslateResultModel resultModel = mainData.get(mainData.size() - 1);
            Logger.info("[mainPresenter] addStatusListener resultModel status is TYPE_LISTENER ?  %s", MainItemTypes.resolveType(resultModel) == MainItemTypes.typeListener);

            if (MainItemTypes.resolveType(resultModel) == MainItemTypes.typeListener) {

                // The listener animation is stopped before the row type changes, so the loading
                // view doesn't inherit a running progress.
                loadingAdapter.stopProgress();
                resultModel.setFeedback(FeedbackEnum.STATUS_LOADING.getStatus());
                resultAdapter.notifyItemChanged(mainData.size() - 1);
                //滚动到最底部
                activity.getRyMain().scrollToItem(mainData.size() - 1);
            } else {
                Logger.info("[mainPresenter] addStatusListener resultModel status is  ?  %s", resultModel.getFeedback());
            }
        }
    }

    /*
     * 添加录音 为拿到数据 依然在加载状态 可以重新加载 并且update 最后一条数据
     * */
    public void addStatusToMain() {
        // Replaces a trailing loading row with the finished result; it only acts when the last row
        // resolves to the loading type, and an empty list resets the status to none.
        synchronized (lock) {

            if (mainData.size() == 0) {
                Logger.info("[mainPresenter] addStatusToMain mainData size ==0");
                AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
                return;
            }

            TranslateResultModel resultModel = mainData.get(mainData.size() - 1);
            int type = MainItemTypes.resolveType(resultModel);

            if (type != MainItemTypes.typeLoading) {
                return;
            }

            mainData.remove(mainData.size() - 1);
            // With no shared result, an error row stands in, so the placeholder is never left
            // spinning.
            resultModel = BleReceiveManager.getInstance().getTranslateResult();

            if (resultModel == null) {
                resultModel = new TranslateResultModel();
                resultModel.setError(EAIError.ERROR.code);
            }
            mainData.add(resultModel);
            resultAdapter.notifyItemChanged(mainData.size() - 1);

            int dataType = MainItemTypes.resolveType(resultModel);
            if (dataType == MainItemTypes.typeTranslate) {

                // The one-time tips row is added after the first translated result, and the Tips
                // flag is then set so it never appears again.
                if (!UserConfigComponent.getInstance().getUserConfig().getTips()) {

                    TranslateResultModel tipsModel = new TranslateResultModel();
                    tipsModel.setFeedback(FeedbackEnum.STATUS_TIPS.getStatus());
                    tipsModel.setUid(UUID.randomUUID().toString());
                    tipsModel.setTimestamp(System.currentTimeMillis());
                    tipsModel.setUser(UserConfigComponent.getInstance().getLoginResult().getResult().getUserId());
                    tipsModel.setMessageType(ZMDialogMessageType.ZMDialogMessageTypeAudio.ordinal());
                    tipsModel.setError(EAIError.OK.code);
                    // setUid runs twice, so the second random id is the one saved.
                    tipsModel.setUid(UUID.randomUUID().toString());
                    tipsModel.setVersion(2);

                    mainData.add(tipsModel);

                    tipsModel.save();

                    UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.Tips, true);
                }


                // An update row (STATUS_UPLOAD) is added only when flag 1 is set and no such row is
                // cached. The flag is cleared only when the row is actually created.
                if (AppConfigComponent.getInstance().getTtsSettings().getFeedbackFlag() == 1) {
                    // findLastUpdateRow returning a row means one already exists, so the flag
                    // stays 1 and this check repeats on later results.
                    TranslateResultModel tipsModel = AreaCacheManager.getInstance().findLastUpdateRow();
                    if (tipsModel == null) {
                        //发起反馈
                        tipsModel = new TranslateResultModel();
                        tipsModel.setFeedback(FeedbackEnum.STATUS_UPLOAD.getStatus());
                        tipsModel.setUid(UUID.randomUUID().toString());
                        tipsModel.setTimestamp(System.currentTimeMillis());
                        tipsModel.setUser(UserConfigComponent.getInstance().getLoginResult().getResult().getUserId());
                        tipsModel.setMessageType(ZMDialogMessageType.ZMDialogMessageTypeAudio.ordinal());
                        tipsModel.setError(EAIError.OK.code);
                        tipsModel.setUid(UUID.randomUUID().toString());
                        tipsModel.setVersion(2);
                        mainData.add(tipsModel);
                        tipsModel.save();
                        AppConfigComponent.getInstance().getTtsSettings().setFeedbackFlag(0);
                    }
                }
            }

            //滚动到最底部
            activity.getRyMain().scrollToItem(mainData.size() - 1);

        }
    }

    /**
     * 获取设备区域
     *
     * @param sn 设备sn
     */
    public void checkDeviceArea(String sn) {
        System.out.println("[mainPresenter] 获取设备区域 START");
        // Release builds skip the server lookup: the device is always set to the record type and
        // playing is enabled.
        if (AppFlags.releaseBuild) {
            Logger.info("[mainPresenter] 国际版强制打开录音功能");
            DeviceComponent.getInstance().setDeviceType(DevTypeEnum.TYPE_RECORD.getType());
            view.setPlaying(true);
            return;
        }

        model.checkSnRegion(sn, new TranslateContract.TranslatePresenter.CheckSnCallback() {
            @Override
            public void onSnChecked(CheckSnBean snBean) {

                // Region and system language are lower-cased here before comparison, e.g. "zh-TW"
                // becomes "zh-tw".
                String systemLanguage = activity.getLanguageTag().toLowerCase();
                String area = snBean.getResult().getRegion().toLowerCase();
                int isRecodeDev = snBean.getResult().getFeatures();

                Logger.info("[mainPresenter] 获取设备区域 by service success sn :  %s, area : %s , 是否是录音版设备: %s , 系统语言 : %s", sn, area, isRecodeDev == 0 ? "不是" : "是", systemLanguage);

                SNArea snArea = AreaCacheManager.getInstance().getArea(sn);
                // A first lookup caches region, sn and record flag; later lookups update only the
                // region, so the cached record flag keeps its first value.
                if (snArea == null) {
                    snArea = new SNArea();
                    snArea.setArea(snBean.getResult().getRegion());
                    snArea.setSn(sn);
                    snArea.setRecordDev(isRecodeDev);
                    snArea.save();
                } else {
                    snArea.setArea(snBean.getResult().getRegion());
                    snArea.save();
                }

                applyDeviceRegion(systemLanguage, area, isRecodeDev, "[mainPresenter]by service 当前设备是录音版设备 将状态改成录音版本");
            }

            @Override
            public void onSnError(Throwable throwable) {
                Logger.info("[mainPresenter] 获取设备区域  error sn is  %s, error is %s", sn, throwable.getMessage());

                // Offline fallback uses the cached region; with no cache for this sn nothing is
                // applied. The cached region is compared as stored, without lower-casing.
                SNArea snArea = AreaCacheManager.getInstance().getArea(sn);
                if (snArea == null) {
                    return;
                }
                String systemLanguage = activity.getLanguageTag().toLowerCase();
                String area = snArea.getArea();
                int isRecodeDev = snArea.getRecordDev();

                Logger.info("[mainPresenter] 获取设备区域 by sql success sn is  %s, area is %s , 是否是录音版设备 %s, , 系统语言 is %s", sn, area, isRecodeDev == 0 ? "不是" : "是", systemLanguage);
                applyDeviceRegion(systemLanguage, area, isRecodeDev, "[mainPresenter]by sql  当前设备是录音版设备 将状态改成录音版本");

            }
        });
    }

    private void applyDeviceRegion(String systemLanguage, String area, int isRecodeDev, String msg) {
        // The language-version tip (setRecording) is shown only when the device region differs
        // from the system language: true offers traditional Chinese, false simplified.
        if (!area.equals(systemLanguage)) {
            if (area.equals("zh-tw")) {
                view.setRecording(true);
            } else {
                view.setRecording(false);
            }
        }

        // The Taiwan check runs after the record check, so a Taiwan device that also records ends
        // with type TAIWAN. For example, area "zh-tw" with features 1 sets RECORD, then TAIWAN,
        // then setPlaying(true).
        if (isRecodeDev == 1) {
            DeviceComponent.getInstance().setDeviceType(DevTypeEnum.TYPE_RECORD.getType());
            Logger.info(msg);
        }

        if (area.equals("zh-tw")) {
            DeviceComponent.getInstance().setDeviceType(DevTypeEnum.TYPE_TAIWAN.getType());
            Logger.info("[mainPresenter]by service 当前设备是台湾设备 将状态改成台湾设备");
        }
        view.setPlaying(isRecodeDev == 1);
    }

    /**
     * 查找指定的语种 恢复
     */
    public void selectLanguage(String title, String from, String to) {
        boolean isConnected = DeviceComponent.getInstance().isConnected();
        Logger.info("[mainPresenter] 点击选择语种  选择的语种: %s, from: %s , to: %s , isConnect: %s", title, from, to, isConnected);
        // The language dialog is closed (showTranslateLoading) before the connection check. When
        // not connected, the saved languages and ASR configuration stay unchanged.
        view.showTranslateLoading();
        if (!isConnected) {
            TipDialog.show(activity, activity.getResString(R.string.please_connect_dev));
            return;
        }
        // Title and both languages are saved before configOvsLanguage, which reads them back from
        // the user config.
        MainBarDefFragment.setTitle(title);
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.fromLanguage, from);
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.toLanguage, to);
        configOvsLanguage();
    }

    /**
     * hidemic fragment
     */
    public void hideMicFragment() {
        // Refreshes the drawer fragment's user info if one was shown; nothing else is hidden here.
        if (micFragment != null) {
            micFragment.loadUserInfo();
        }
    }

    /**
     * 本地播放 或者拷贝播放内容
     */
    public void handleItemClick(TranslateResultModel model, int position, int type) {
        // Type 0 copies the text, 1 updates the row, 2 asks the view to delete it and 3 turns on
        // multi-select; other values are ignored.
        switch (type) {
            case 0:

                String sourceText = model.getSrcString();

                String destText = model.getDestString();

                // Copied text has the form "<src label><source>\n<translation label><target>".
                String text = activity.getResString(R.string.src) + sourceText + "\n" + activity.getResString(R.string.asring) + destText;
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                view.showToast(activity.getResString(R.string.copy_success));
                break;
            case 1:
                view.updateItem(position, model);
                break;
            case 2:
                view.onItemDelete(model, position);
                break;
            case 3:
                translateAdapter.setSelectMode(true);
                resultAdapter.notifyDataSetChanged();
                view.showEmptyList();
                break;
            default:
                break;
        }
    }

    /**
     * 删除 item 本地 以及服务器
     */
    public void deleteItem(TranslateResultModel model, int position) {

        activity.showLoading(false);

        // Release builds delete audio files and the cached row locally right away; other builds
        // delete on the server first and touch local data only after success.
        if (AppFlags.releaseBuild) {
            FileUtils.deleteAudioFiles(model);
            AreaCacheManager.getInstance().deleteByTimestamp(model.getTimestamp());
            mainData.remove(position);
            resultAdapter.notifyItemRemoved(position);
            // After removal, rows from position onward are rebound so they pick up their new
            // indexes.
            resultAdapter.notifyItemRangeChanged(position, mainData.size());
            activity.hideLoading();
        } else {

            // The single item is identified on the server by its timestamp as a string, the same
            // key batch deletion puts in its id list.
            this.model.deleteTranslateResult(String.valueOf(model.getTimestamp()), new TranslateContract.TranslatePresenter.BindCallback() {
                @Override
                public void onBindSuccess(BaseHttpResponse response) {

                    FileUtils.deleteAudioFiles(model);
                    AreaCacheManager.getInstance().deleteByTimestamp(model.getTimestamp());
                    mainData.remove(position);
                    resultAdapter.notifyItemRemoved(position);
                    resultAdapter.notifyItemRangeChanged(position, mainData.size());
                    activity.hideLoading();
                    view.showToast(activity.getResString(R.string.delete_success));
                }

                @Override
                public void onBindError(Throwable throwable) {
                    activity.hideLoading();
                    view.showToast(activity.getResString(R.string.delete_error));
                }
            });
        }
    }

    /**
     * 重新识别语音 或者上传错误信息
     */
    public void correctLanguage(int type, TranslateResultModel model, int position) {
        Logger.info("[语种纠错] type:" + type);
        // Type 0 reports with error code 2, type 1 with code 1, and type 2 replays the audio
        // through retryAsr.
        switch (type) {
            case 0:
                reportError(model, 2);
                break;
            case 1:
                reportError(model, 1);
                break;
            case 2:
                LogHelper.logEvent("translator_click_retry");
                retryAsr(model, position);
                break;
            default:
                break;
        }
    }

    public void resetFeedback() {
        // Uses retryPosition from the last retryAsr call, so it must not run before a retry has
        // stored a position.
        mainData.get(retryPosition).setFeedback(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
        resultAdapter.notifyItemChanged(retryPosition);
    }

    /**
     * 删除选中的 item
     */
    public void deleteSelected() {

        // Selection is keyed by item timestamp; an empty selection only shows a hint, otherwise
        // the joined id list, count and map go to the view, and deleteRecords takes that same map
        // and list.
        ConcurrentHashMap<Long, Boolean> selected = translateAdapter.getSelectedItems();
        int size = selected.size();
        if (size == 0) {
            view.showToast(activity.getResString(R.string.please_select_to_delete));
            return;
        }

        String idList = model.joinIdList(selected);
        Logger.info("[mainPresenter]多选删除：" + idList);
        view.onBatchStatus(idList, size, selected);
    }

    /**
     * 分享选中
     */
    public void shareSelected() {

        if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {
            view.showToast(activity.getResString(R.string.network_is_disconnect));
            return;
        }

        // Login type 1 is turned away with a please-login message before the selection is checked.
        if (AppConfigComponent.getInstance().getTtsSettings().getLoginType() == 1) {
            view.showToast(activity.getResString(R.string.main_per_please_login));
            return;
        }

        ConcurrentHashMap<Long, Boolean> selected = translateAdapter.getSelectedItems();
        if (selected.size() == 0) {
            view.showToast(activity.getResString(R.string.please_select_data_to_share));
            return;
        }

        activity.showLoading(false);
        model.shareResults(selected, new SimpleCallback<ShareResult>() {
            @Override
            public void onSuccess(ShareResult shareResult) {
                activity.hideLoading();
                view.onSourceText(shareResult.getResult());
            }

            @Override
            public void onError(Throwable t) {
                activity.hideLoading();
                view.showToast(activity.getResString(R.string.share_error));
            }
        });
    }

    /**
     * 删除选中数据
     */
    public void deleteRecords(ConcurrentHashMap<Long, Boolean> selected, String idList) {

        activity.showLoading(false);

        if (AppFlags.releaseBuild) {
            // For each selected timestamp, files and the cached row are removed when found, and
            // the row is removed from mainData whether or not a cached row existed.
            for (Map.Entry<Long, Boolean> entry : selected.entrySet()) {

                TranslateResultModel deleteItem = AreaCacheManager.getInstance().findByTimestamp(String.valueOf(entry.getKey()));
                if (deleteItem != null) {
                    FileUtils.deleteAudioFiles(deleteItem);
                    AreaCacheManager.getInstance().deleteByTimestamp(deleteItem.getTimestamp());
                }

                // mainData is replaced with whatever list removeByTimestamp returns.
                mainData = model.removeByTimestamp(mainData, entry.getKey());
            }

            // Selection and the bar's counter are cleared, and the whole list is refreshed because
            // several rows may have gone.
            translateAdapter.getSelectedItems().clear();
            listFragment.setSelectCount(0);
            resultAdapter.notifyDataSetChanged();
            view.showToast(activity.getResString(R.string.delete_success));
            activity.hideLoading();
        } else {

            model.deleteTranslateResult(idList, new TranslateContract.TranslatePresenter.BindCallback() {
                @Override
                public void onBindSuccess(BaseHttpResponse response) {

                    for (Map.Entry<Long, Boolean> entry : selected.entrySet()) {

                        TranslateResultModel deleteItem = AreaCacheManager.getInstance().findByTimestamp(String.valueOf(entry.getKey()));
                        Logger.info("[查询数据] translate " + deleteItem + " key:" + entry.getKey());
                        if (deleteItem != null) {
                            FileUtils.deleteAudioFiles(deleteItem);
                            AreaCacheManager.getInstance().deleteByTimestamp(deleteItem.getTimestamp());
                        }
                        mainData = model.removeByTimestamp(mainData, entry.getKey());
                    }

                    translateAdapter.getSelectedItems().clear();
                    listFragment.setSelectCount(0);
                    resultAdapter.notifyDataSetChanged();
                    view.showToast(activity.getResString(R.string.delete_success));
                    activity.hideLoading();
                }

                @Override
                public void onBindError(Throwable throwable) {
                    view.showToast(activity.getResString(R.string.delete_error));
                    activity.hideLoading();
                }
            });
        }
    }

    /**
     * 开启相机
     */
    public void onPermissionResult(int requestCode, String[] args, int[] ints) {
        // Only the camera request code from MainDrawPresenter is handled; a granted first result
        // opens the head-image dialog in the drawer fragment.
        if (requestCode == MainDrawPresenter.cameraRequestCode) {
            if (ints.length > 0 && ints[0] == PackageManager.PERMISSION_GRANTED) {
                micFragment.onHeadDialogRequest();
            } else {
                view.showToast(activity.getResString(R.string.please_give_camera_permission));
            }
        }
    }

    /**
     * 语种提示
     */
    public void loadLanguageTips(MainAct act) {

        // Taiwan mode never shows language promotions.
        if (act.isTaiwan()) {
            return;
        }

        model.getLanguageTips(new SimpleCallback<TipsAllBean>() {
            @Override
            public void onSuccess(TipsAllBean tipsAllBean) {

                List<TipsAllBean.ResultBean.LangPromoteBean> langPromoteBeans = tipsAllBean.getResult().getLangPromote();

                for (TipsAllBean.ResultBean.LangPromoteBean item : langPromoteBeans) {
                    // A language that already has a cached promotion row is skipped, so each
                    // language is promoted at most once.
                    TranslateResultModel data = AreaCacheManager.getInstance().findLastByLanguage(item.getLang());
                    if (data != null) {
                        continue;
                    }

                    TranslateResultModel tipsModel = new TranslateResultModel();
                    tipsModel.setFeedback(FeedbackEnum.STATUS_LANGUAGE.getStatus());
                    tipsModel.setUid(UUID.randomUUID().toString());
                    tipsModel.setTimestamp(System.currentTimeMillis());
                    tipsModel.setUser(UserConfigComponent.getInstance().getLoginResult().getResult().getUserId());
                    tipsModel.setMessageType(ZMDialogMessageType.ZMDialogMessageTypeAudio.ordinal());
                    tipsModel.setError(EAIError.OK.code);
                    tipsModel.setUid(UUID.randomUUID().toString());
                    tipsModel.setVersion(2);
                    tipsModel.setToLanguage(item.getLang());
                    tipsModel.setSrcString(item.getWord());
                    // Promotion rows reuse result fields: the word goes in srcString, the audio in
                    // dest and the image in bucket.
                    tipsModel.setDest(item.getAudio());
                    tipsModel.setBucket(item.getImage());
                    tipsModel.save();
                    mainData.add(tipsModel);
                }

                // One full refresh after the loop covers every appended row.
                resultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {

            }
        });

    }

    /**
     * 上传用户信息
     */
    public void uploadUserInfo(String num) {
        model.updateUserInfo(activity, num, new SimpleCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse t) {
                Logger.info("[mainPresenter] 上传用用户信息 success");
            }

            @Override
            public void onError(Throwable t) {
                Logger.info("[mainPresenter] 上传用用户信息 error " + t.getMessage());
            }
        });
    }

    /**
     * 上传绑定信息
     */
    public void uploadBindingInfo() {
        model.uploadBindInfo(new SimpleCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse t) {
                Logger.info("[mainPresenter] 上传绑定信息 success");
            }

            @Override
            public void onError(Throwable t) {
                Logger.info("[mainPresenter] 上传绑定信息 error " + t.getMessage());
            }
        });
    }

    /**
     * 加载asr 使用情况
     */
    public void loadAsrUsage(String sn, int userTime) {

        model.addAsrUsageTime(sn, userTime, new SimpleCallback<ASRBean>() {
            @Override
            public void onSuccess(ASRBean asrBean) {
                Logger.info("[mainPresenter]获取asr使用情况，语种使用情况，userTime %s, success : %s", userTime, activity.getGson().toJson(asrBean));
                List<ASRBean.ResultBean.OverdueBean> data = asrBean.getResult().getOverdue();

                //显示语种弹框
                showOverdueDialogs(data, 0);
            }

            @Override
            public void onError(Throwable t) {
                Logger.info("[mainPresenter]获取asr使用情况，语种使用情况，userTime %s, error %s", userTime, t.getMessage());
            }
        });
    }

    /**
     * 展示语音包对话框
     */
    private void showOverdueDialogs(List<ASRBean.ResultBean.OverdueBean> data, int loginImmediately) {

        String from = null;
        // Mode 0 only stores usage; mode 1 also reads the current source language so an expired
        // language can be matched against it.
        if (loginImmediately == 1) {
            from = UserConfigComponent.getInstance().getUserConfig().getFromLanguage();
        }

        for (ASRBean.ResultBean.OverdueBean item : data) {

            Logger.info("[mainPresenter]语种使用情况 language: %s ,剩余时间: %s  , 过期时间：%s， 是否显示dialog %s", item.getLang(), item.getRemain(), model.getDateFormat().format(item.getOverdue()), loginImmediately == 1);
            // Remaining time and expiry are stored per language under "PAY_REMAIN"+lang and
            // "PAY_OVERDUE"+lang.
            PrefsManager.getInstance().getPrefs().putLong("PAY_REMAIN" + item.getLang(), item.getRemain());
            PrefsManager.getInstance().getPrefs().putLong("PAY_OVERDUE" + item.getLang(), item.getOverdue());

            if (loginImmediately == 1) {

                //国际版不弹dialog
                if (AppFlags.releaseBuild) {
                    // This return ends the whole method, so in release builds with mode 1 only the
                    // first item's values are written to prefs.
                    return;
                }
                boolean showedDialog = PrefsManager.getInstance().getPrefs().getBoolean("PAY_DIALOG" + item.getLang(), false);
                // An expired-language prompt appears once per language, only when an expiry is set
                // and no time remains; the shown flag is written before the view is called.
                if (!showedDialog && item.getOverdue() != 0 && item.getRemain() <= 0) {
                    PrefsManager.getInstance().getPrefs().putBoolean("PAY_DIALOG" + item.getLang(), true);
                    //到期提醒
                    String langInfo[] = LanguageInfo.getInstance().getSupportInfo(activity, item.getLang());
                    // The last argument is true when the expired language is the current source
                    // language.
                    view.onTextResult(langInfo[1], item.getLang(), from.equals(item.getLang()));
                }
            }
        }

    }

    /**
     * 根据本地音频文件上报asr使用时长
     */
    public void loadFileAsrUsage() {
        String sn = DeviceComponent.getInstance().getDeviceSn();

        // The source path is resolved under the user folder, which UserConfigComponent's
        // getDeviceSn returns; the serial sent to the server comes from DeviceComponent instead.
        String path = BleReceiveManager.getInstance().getTranslateResult().getSrcPath();

        File audioFile = new File(UserConfigComponent.getInstance().getDeviceSn() + "/" + path);

        System.out.println(" [mainPresenter] 获取asr使用情况 file path " + audioFile.getPath());
        if (!audioFile.exists()) {
            return;
        }

        // Integer math truncates at each step: a 64000-byte file gives 64000/1024 = 62, /2 = 31,
        // *1000 = 31000 as userTime.
        int userTime = (int) ((audioFile.length() / 1024 / 2) * 1000);

        model.addAsrUsageTime(sn, userTime, new SimpleCallback<ASRBean>() {
            @Override
            public void onSuccess(ASRBean asrBean) {
                Logger.info("[mainPresenter]获取asr使用情况，语种使用情况，userTime %s, success : %s", userTime, activity.getGson().toJson(asrBean));
                List<ASRBean.ResultBean.OverdueBean> data = asrBean.getResult().getOverdue();

                //显示语种弹框
                showOverdueDialogs(data, 0);
            }

            @Override
            public void onError(Throwable t) {
                Logger.info("[mainPresenter]获取asr使用情况，语种使用情况，userTime %s, error %s", userTime, t.getMessage());
            }
        });

    }

    /**
     * 获取语种使用情况
     */
    public void loadLanguageUsage(MainAct act) {

        model.checkUserLanguageInfo(new SimpleCallback<OverDueBean>() {
            @Override
            public void onSuccess(OverDueBean overDueBean) {

                Logger.info("[mainPresenter] 语种使用情况 by checkUserLanguageInfo  success %s", overDueBean.toString());

                List<OverDueBean.ResultBean> data = overDueBean.getResult();

                List<ASRBean.ResultBean.OverdueBean> newData = new ArrayList<>();

                // Server entries are copied field by field into the ASR bean type so
                // showOverdueDialogs can handle both sources; mode 1 enables the prompts.
                for (OverDueBean.ResultBean item : data) {
                    ASRBean.ResultBean.OverdueBean overdueBean = new ASRBean.ResultBean.OverdueBean();
                    overdueBean.setCanUse(item.getCanUse());
                    overdueBean.setLang(item.getLang());
                    overdueBean.setOverdue(item.getOverdue());
                    overdueBean.setRemain(item.getRemain());
                    newData.add(overdueBean);
                }
                //显示语种弹框
                showOverdueDialogs(newData, 1);
            }

            @Override
            public void onError(Throwable t) {
                Logger.info("[mainPresenter] 语种使用情况 by checkUserLanguageInfo error %s", t.getMessage());
            }
        });
    }

    /**
     * 改变字体大小
     *
     * @param change 改变值 0 变大 1 变小
     */
    public void changeTextSize(int change) {

        Integer textSize = UserConfigComponent.getInstance().getUserConfig().getTextSize();

        // Change 0 steps Def to MIDDLE to BIG and change 1 steps back down. At either end nothing
        // changes and nothing refreshes; any other value only refreshes.
        if (change == 0) {
            if (textSize == UserConfigInfo.TvSpEnum.Def.getType()) {
                UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.TextSize, UserConfigInfo.TvSpEnum.MIDDLE.getType());
                resultAdapter.notifyDataSetChanged();
            } else if (textSize == UserConfigInfo.TvSpEnum.MIDDLE.getType()) {
                UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.TextSize, UserConfigInfo.TvSpEnum.BIG.getType());
                resultAdapter.notifyDataSetChanged();
            }
        } else if (change == 1) {
            if (textSize == UserConfigInfo.TvSpEnum.BIG.getType()) {
                UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.TextSize, UserConfigInfo.TvSpEnum.MIDDLE.getType());
                resultAdapter.notifyDataSetChanged();

            } else if (textSize == UserConfigInfo.TvSpEnum.MIDDLE.getType()) {
                UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.TextSize, UserConfigInfo.TvSpEnum.Def.getType());
                resultAdapter.notifyDataSetChanged();

            }
        } else {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新应用语种
     */
    public void reapplyLanguage() {

        List<LanguageItemDto> userList = LanguageInfo.getInstance().getLanguageItems(activity);


        // Each item whose target equals the saved to-language calls selectLanguage, so with
        // several matches the last item's title is the one left.
        for (LanguageItemDto userItem : userList) {
            String toLanguage = UserConfigComponent.getInstance().getUserConfig().getToLanguage();
            if (userItem.getTo().equals(toLanguage)) {
                String from = UserConfigComponent.getInstance().getUserConfig().getFromLanguage();
                selectLanguage(userItem.getShowTitle(), from, toLanguage);
            }
        }
    }

    /**
     * show tips in since the launch
     */
    public void showLaunchTips(MainAct act) {

        if (AppFlags.releaseBuild) {
            return;
        }

        int showTipsSinceLaunch = PrefsManager.getInstance().getPrefs().getInt("SHOW_SINCE_THE_LAUNCH", 0);
        // A pref value of 0 or 1 shows the autostart tips dialog (setSelectMode) with false or
        // true. Value 2, written when the dialog box is checked, shows nothing.
        if (showTipsSinceLaunch == 0) {
            view.setSelectMode(false);
        } else if (showTipsSinceLaunch == 1) {
            view.setSelectMode(true);
        }
    }

    /**
     * save launch choice
     */
    public void saveLaunchChoice(SinceLaunchDialog dialog) {

        // A checked box stores 2, which showLaunchTips treats as never show again; unchecked
        // stores 1, so the next launch shows the dialog with true.
        PrefsManager.getInstance().getPrefs().putInt("SHOW_SINCE_THE_LAUNCH", dialog.isChecked() ? 2 : 1);
        dialog.dismissDialog();
    }

    /**
     * open setting instructions
     */
    public void openSettingInstructions() {


        // The blocking loader stays up until either callback opens the instructions page.
        activity.showLoading(false);


        model.getAutostartPermission(activity, new SimpleCallback<PermissUrlBean>() {
            @Override
            public void onSuccess(PermissUrlBean urlBean) {

                activity.hideLoading();

                Intent intent = new Intent(activity, WebViewAct.class);
                intent.putExtra("web", activity.getResString(R.string.setting_instructions));
                intent.putExtra("url", urlBean.getResult());
                activity.startActivity(intent);
            }

            @Override
            public void onError(Throwable t) {
                activity.hideLoading();

                // On failure the web page opens with the error flag 1 and no URL.
                Intent intent = new Intent(activity, WebViewAct.class);
                intent.putExtra("web", activity.getResString(R.string.setting_instructions));
                intent.putExtra("error", 1);
                activity.startActivity(intent);

            }
        });
    }

    /**
     * 获取新的配置
     */
    public void fetchAppConfig(String finalSn) {

        model.getNewConfig(finalSn, new SimpleCallback<NewAppConfig>() {
            @Override
            public void onSuccess(NewAppConfig newAppConfig) {

                Logger.info("[mainPresenter] getNewConfig  获取新的配置成功 ");
                // Config state 1 marks success, and checkConfig then stops refetching; the config
                // is also kept as JSON in prefs.
                AppConfigComponent.getInstance().getTtsSettings().setConfigState(1);
                String strConfig = activity.getGson().toJson(newAppConfig);
                Logger.debug(strConfig);
                AppConfigComponent.getInstance().getConfig().setNewAppConfig(newAppConfig);
                PrefsManager.getInstance().getPrefs().putString("APP_CONFIG_BEIJING", strConfig);

                //国内版直接返回
                if (!AppFlags.releaseBuild) {
                    return;
                }

                // Only release builds reach this check; a non-global config sets the
                // no-international status and redraws the list.
                if (!newAppConfig.isGlobal()) {
                    AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus());
                    view.refreshList();
                }
            }

            @Override
            public void onError(Throwable t) {
                Logger.info("[mainPresenter] getNewConfig 获取新的配置失败 %s, maxSize index %S", t.getMessage(), AppConfigComponent.getInstance().getTtsSettings().getConfigRetryCount());
                // State 2 marks failure. Offline failures don't retry. Otherwise the counter drops
                // and a retry runs only if the value before decrementing was above 0. A count of 2
                // gives two retries, with the count going 1, 0 and then -1.
                AppConfigComponent.getInstance().getTtsSettings().setConfigState(2);

                if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {
                    return;
                }
                int maxSize = AppConfigComponent.getInstance().getTtsSettings().getConfigRetryCount();
                AppConfigComponent.getInstance().getTtsSettings().setConfigRetryCount(maxSize - 1);
                if (maxSize > 0) {
                    fetchAppConfig(finalSn);
                }

            }
        });
    }

    public void handleBleDisconnect() {
        int translate = AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus();
        Logger.info("[mainPresenter] ble 断开 当前状态 %s", translate);

        // If the link drops while listening, the status moves to ASR, the row becomes loading and
        // an end-of-stream (null data, finished, index -1) goes to OVS so the partial audio is
        // still recognized; any other status just resets to none.
        if (translate == TranslateStatusEnum.TRANSLATE_LISTENER.getStatus()) {
            AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_ASR.getStatus());
            updateListenerStatus();
            Logger.info("[mainPresenter] ble 断开 当前状态 给SDK 发送 -1");
            AsrFactory.getInstance().sendAudio(AsrFactory.SupportType.OVS, null, true, -1);
        } else {
            AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
        }

    }

    /**
     * 上传错误数据
     */
    public void uploadErrorData(int errorCode) {
        TranslateResultModel translateResultByAsr;
        translateResultByAsr = BleReceiveManager.getInstance().getTranslateResult();

        // The error code is written on the shared result object itself before upload, so it stays
        // on that object afterwards.
        translateResultByAsr.setError(errorCode);

        model.uploadErrorRecord(translateResultByAsr, activity, new SimpleCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                Logger.info("[mainPresenter] 错误数据上传成功");
            }

            @Override
            public void onError(Throwable t) {
                Logger.info("[mainPresenter] 错误数据上传失败 %s", t.getMessage());
            }
        });
    }

    public void onResumeAct(MainAct act) {
    }

    public void initSdkListener() {
        // The engine's listener posts ErrorEvent(3) on the default EventBus, so subscribers
        // elsewhere, not this presenter, react to it.
        AsrEngine.getInstance().setListener(MainPresenter::checkSdkInit);
    }

    private static void checkSdkInit() {
        Logger.info("[MainPresenter] checkSDKInit ");
        org.greenrobot.eventbus.EventBus.getDefault().post(new UpgradeEvents.ErrorEvent(3));
    }

    /**
     * 检查APP 配置
     */
    public void checkConfig() {

        // Any state other than 1, including failed or never fetched, starts a new fetch with the
        // device serial.
        if (AppConfigComponent.getInstance().getTtsSettings().getConfigState() != 1) {
            fetchAppConfig(DeviceComponent.getInstance().getDeviceSn());
        }
    }

    /**
     * 重新获取结果
     *
     * @param model 数据模型
     */
    private void retryAsr(TranslateResultModel model, int position) {

        // Retry needs a connected device, a network and translate status none; each failed check
        // returns before any state changes.
        if (!DeviceComponent.getInstance().isConnected()) {
            view.showToast(activity.getResString(R.string.main_per_dev_is_not_connect));
            return;
        }

        if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {
            view.showToast(activity.getResString(R.string.main_per_please_check_network));
            return;
        }

        int translateStatus = AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus();

        if (translateStatus != TranslateStatusEnum.TRANSLATE_NONE.getStatus()) {
            Logger.info("[mainItem] asrTry translateStatus is %s  不能处理", translateStatus);
            return;
        }
        retryPosition = position;

        boolean flag = translateAdapter.hasLocalFile(model);
        Logger.info("[mainItem] asrTry file is exists %s", flag);


        // The row turns to loading and the status to RETRY before work starts; every failure path
        // sets the status back to none and calls resetFeedback.
        mainData.get(position).setFeedback(FeedbackEnum.STATUS_LOADING.getStatus());
        resultAdapter.notifyItemChanged(position);

        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_RETRY.getStatus());

        if (flag) {
            // 是否存在音频源文件
            recognizeLocal(model, position);
        } else {
            // 音频源文件不存在 先下载音频源文件

            Logger.info("[mainItem] asrTry  bucket : %s, key : %s",model.getBucket(),model.getSrc());
            // A missing source file is downloaded from the row's bucket and src key to the row's
            // srcPath under the user folder, creating parent folders first.
            String srcPath = UserConfigComponent.getInstance().getDeviceSn();
            File srcFile = new File(srcPath + "/" + model.getSrcPath());
            FileUtils.ensureParentDir(srcFile);

            try {
                DownloadManager.getInstance(MyApplication.appContext).downloadFile(model.getBucket(), model.getSrc(), srcFile, new TransferProgressListener() {
                    @Override
                    public void onStart() {
                        Logger.info("[mainItem] asrTry download success");
                        // Recognition starts from onStart, while onFinish is handled as a failed
                        // download that resets status and row.
                        recognizeLocal(model, position);
                    }

                    @Override
                    public void onProgress(int percent, long fileSize, long downloadedSize) {

                    }

                    @Override
                    public void onFinish() {
                        view.showToast(activity.getResString(R.string.music_download_error));
                        AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
                        resetFeedback();
                    }
                });
            } catch (Exception e) {
                view.showToast(activity.getResString(R.string.music_download_error));
                AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
                resetFeedback();
            }
        }


    }

    private void recognizeLocal(TranslateResultModel model, int position) {

        // The row becomes the shared current result, so the recognition callbacks and
        // saveAudioChunk write into this row rather than a new one.
        BleReceiveManager.getInstance().setTranslateResult(model);
        view.hideTranslateLoading();
        File file = new File(UserConfigComponent.getInstance().getDeviceSn() + "/" + model.getSrcPath());
        try {
            BleReceiveManager.getInstance().loadPackagesFromFile(file);
            final List<AudioSender.DataNode> nodes = AudioSender.getInstance().getNodes();
            ListLooper.run(nodes, new ListLooper.Callback<AudioSender.DataNode>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onNext(AudioSender.DataNode item) {

                    // The last node is marked as finished and sent with index -1, the
                    // end-of-stream value also used in handleBleDisconnect.
                    boolean isFinish = item.getIndex() == nodes.size() - 1;

                    Logger.info("[重新识别] ble 给SDK 的数据 index is  %s , data length is %s , isFinish: %s", item.getIndex(), item.getData().length, isFinish);
                    // Streams of more than 60 nodes are paced with 50 ms per node; 100 nodes add
                    // at least 5 seconds in total.
                    if (nodes.size() > 60) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    AsrFactory.getInstance().sendAudio(AsrFactory.SupportType.OVS, item.getData(), isFinish, isFinish ? -1 : item.getIndex());
                }
            });
        } catch (IOException e) {
            view.showToast(activity.getResString(R.string.main_per_try_asr_error));
            AppConfigComponent.getInstance().getTtsSettings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
            resetFeedback();
        }
    }

    private void reportError(TranslateResultModel item, int errorCode) {
        if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {
            view.showToast(activity.getResString(R.string.please_check_network));
            return;
        }

        // Release builds thank the user without uploading; other builds upload the row with the
        // given code and thank only on success.
        if (AppFlags.releaseBuild) {
            view.showToast(activity.getResString(R.string.thank_you_to_task_me));
            return;
        }

        model.uploadTranslateResult(activity, errorCode, item, new TranslateContract.TranslatePresenter.TranslateUploadCallback() {
            @Override
            public void onUploadSuccess(UploadResultTranslateBean resultBean) {
                view.showToast(activity.getResString(R.string.thank_you_to_task_me));
            }

            @Override
            public void onUploadError(Throwable throwable) {
                Logger.info("[mainPresenter] 错误反馈失败：" + throwable.getMessage());
            }
        });
    }

    //region 实现接口部分----------------------
    @Override
    public void onItemSelected(int position) {
        resultAdapter.notifyItemChanged(position);

        // The bar counter is updated only if the list fragment has been created.
        int selectCount = translateAdapter.getSelectedItems().size();
        if (listFragment != null) {
            listFragment.setSelectCount(selectCount);
        }
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // In select mode the drawer is locked closed so swipes can't open it during multi-select.
        if (selectMode) {
            activity.getActMainDraw().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            activity.getActMainDraw().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onSelectLimitReached() {
        view.showToast(activity.getResString(R.string.adapter_max_20));
    }

    @Override
    public void onNetworkUnavailable() {
        view.showToast(activity.getResString(R.string.main_per_please_check_network));
    }

    @Override
    public void onBleDisconnected() {
        view.showToast(activity.getResString(R.string.main_per_dev_is_not_connect));
    }
    @Override
    public void onDownloadFailed() {
        view.showToast(activity.getResString(R.string.main_per_audio_download_error));
    }

    @Override
    public void onItemLongClicked(View view, TranslateResultModel model, int position) {
        // Long press plays the item in release builds and opens the item action menu in the
        // others.
        if (AppFlags.releaseBuild) {
            this.view.onItemPlay(model, position);
        } else {
            this.view.onItemClick(view, model, position);
        }
    }

    @Override
    public void onLanguageTipCancelClicked(int position, TranslateResultModel model) {
        // The row is removed locally first; guests (login type 1) stop there, others also tell the
        // server to close the tip, with results ignored.
        mainData.remove(position);
        resultAdapter.notifyItemRemoved(position);
        resultAdapter.notifyItemRangeChanged(position, mainData.size());
        AreaCacheManager.getInstance().deleteByTimestamp(model.getTimestamp());
        if (AppConfigComponent.getInstance().getTtsSettings().getLoginType() == 1) {
            return;
        }
        //发起请求
        this.model.closeLanguageTips(model, new SimpleCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse baseHttpResponse) {
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    @Override
    public void onGotoClicked(int position, TranslateResultModel model) {

        // Guests get a login hint and the row stays; others lose the row and go to the purchase
        // screen with the row's language.
        if (AppConfigComponent.getInstance().getTtsSettings().getLoginType() == 1) {
            view.showToast(activity.getResString(R.string.you_is_youke_please_login));
            return;
        }
        mainData.remove(position);
        resultAdapter.notifyItemRemoved(position);
        resultAdapter.notifyItemRangeChanged(position, mainData.size());
        AreaCacheManager.getInstance().deleteByTimestamp(model.getTimestamp());

        Bundle bundle = new Bundle();
        bundle.putString("language", model.getToLanguage());
        activity.openActivity(BuyLanguageAct.class, bundle);
    }

    @Override
    public void onCancelClicked(int position, TranslateResultModel model) {
        mainData.remove(position);
        AreaCacheManager.getInstance().deleteByTimestamp(model.getTimestamp());
        resultAdapter.notifyItemRemoved(position);
        resultAdapter.notifyItemRangeChanged(position, mainData.size());
    }

    @Override
    public void onUpdateClick() {
        if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {
            view.showToast(activity.getResString(R.string.main_per_please_check_network));
            return;
        }
        // Channel comes from WalleChannelReader and the URL from the version result; a missing
        // channel or empty URL opens the fixed store package and page instead.
        String channelId = com.meituan.android.walle.WalleChannelReader.getChannel(MyApplication.appContext);

        String url = activity.getAppVersion().getResult().getDownloadUrl();
        Logger.info("【APP版本更新】当前渠道 " + channelId);

        if (channelId == null || TextUtils.isEmpty(url)) {
            activity.getUpdateDownloader().openMarket(activity, MarketUtils.yybPackage, "http://android.myapp.com/myapp/detail.htm?apkName=com.garsalia.translator");
            return;
        }

        String packageName = MarketUtils.getMarketPackage(channelId);
        activity.getUpdateDownloader().openMarket(activity, packageName, url);
    }

    @Override
    public void onCancelClick(int position, TranslateResultModel model) {
        // Removes the update row from the list and the cache, then rebinds rows after it.
        mainData.remove(position);
        AreaCacheManager.getInstance().deleteByTimestamp(model.getTimestamp());
        resultAdapter.notifyItemRemoved(position);
        resultAdapter.notifyItemRangeChanged(position, mainData.size());
    }

    //endregion
}
