/*
 * Runs a shadowing screen for one sentence. It shows the sentence and its translation, reacts to
 * speech status events posted over EventBus, sends the recognised text for comparison, colours
 * each compared token, turns the match ratio into a star score and keeps a list of past attempts.
 * initLayout binds views and sets the app's following flag; initInject runs injection and sets the
 * title bar; initData reads the intent extras and builds the text, web view and history list.
 * onDestroy undoes the flag, the EventBus registration and any pending subscriptions. A scoring
 * result flows from onMessageEvent through scoreRecording to showResult, which sets starScore, and
 * then to saveStudyRecord, which stores, lists and uploads the record.
 */
package com.dordeza.spark.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.BaseHttpResponse;
import com.dordeza.spark.bean.CheckBean;
import com.dordeza.spark.bean.SpokenViewPagerDetailBean;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.component.BleConnectManager;
import com.dordeza.spark.component.upload.MultipartHelper;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.db.DBHelper;
import com.dordeza.spark.db.StudyHistoryModel;
import com.dordeza.spark.db.TranslateResultModel;
import com.dordeza.spark.di.ActivityModule;
import com.dordeza.spark.di.ActivityModule2;
import com.dordeza.spark.di.ComponentBuilder;
import com.dordeza.spark.download.DownloadSingleDelegate;
import com.dordeza.spark.event.EventMessages;
import com.dordeza.spark.event.play.SpeechRequestEvent;
import com.dordeza.spark.network.ApiClient;
import com.dordeza.spark.utils.ui.TitleBarHelper;
import com.dordeza.spark.utils.widget.ClickUtil;
import com.dordeza.spark.utils.widget.SpanTextBuilder;
import com.dordeza.spark.view.ToastUtil;
import com.dordeza.spark.view.WaveViewByBezier;
import com.willy.ratingbar.ScaleRatingBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import d.w;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import javax.inject.Inject;

/**
 * 口语学习
 */
public class FollowAct extends BaseAct {
    /**
     * Shared by the history rows, which parse the stored token list, and by saveStudyRecord, which
     * serialises it, so both sides use the same JSON form.
     */
    private Gson gson = new Gson();
    @BindView(R.id.act_spoken_detail_wave)
    WaveViewByBezier actSpokenDetailWave;
    @BindView(R.id.act_study_tv_title)
    TextView actStudyTvTitle;
    @BindView(R.id.act_study_tv_zh)
    TextView tvZh;

    @Inject
    TitleBarHelper presenter;
    @Inject
    DownloadSingleDelegate downloadSingleDelegate;

    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.act_spoken_detail_cos)
    ConstraintLayout constraintLayout;
    @BindView(R.id.act_spoken_detail_wave_tv)
    TextView textView;
    @BindView(R.id.simpleRatingBar)
    ScaleRatingBar simpleRatingBar;
    @BindView(R.id.act_spoken_detail_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.act_follow_web)
    WebView webView;
    @BindView(R.id.act_follow_ll)
    LinearLayout linearLayout;

    /**
     * True while the web view covers the content; onBackPressed reads it to close the page instead
     * of leaving the screen.
     */
    private boolean showingWeb;


    /**
     * Holds the star animation subscription from showResult so onDestroy can dispose it.
     */
    private Disposable scoreDisposable;
    /**
     * Holds whichever checkSpeech subscription started last, from requestTranslation or
     * scoreRecording, for disposal in onDestroy.
     */
    private Disposable translateDisposable;
    private CommonAdapter<StudyHistoryModel> adapter;
    /**
     * The same list instance the adapter shows; saveStudyRecord inserts into it at index 0 and
     * then notifies the adapter.
     */
    private List<StudyHistoryModel> adapterData;
    /**
     * Read from the "study" extra in initData; later code uses it with no null check, so the extra
     * must be present.
     */
    private SpokenViewPagerDetailBean.ResultBean resultBean;
    /**
     * Set from the status event that carries a file path; saveStudyRecord copies whatever value is
     * here at save time.
     */
    private String srcPath;
    /**
     * Written by showResult and read by saveStudyRecord, so showResult must run first for a record
     * to hold its own score.
     */
    private int starScore;
    private MultipartHelper fileBodyFactory = new MultipartHelper();


    @Override
    protected void initLayout() {
        setContentView(R.layout.act_follow);
        ButterKnife.bind(this);
        // The flag is set for as long as this screen lives; onDestroy clears it again.
        AppConfigComponent.getInstance().getConfig().setFollowing(true);
        // Registration must come before any speech status event is posted, or onMessageEvent never
        // sees it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initLayout so no further events reach a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        AppConfigComponent.getInstance().getConfig().setFollowing(false);
        if (actSpokenDetailWave != null) {
            actSpokenDetailWave.stop();
        }
        ToastUtil.cancel();
        // Disposing stops the observer callbacks from touching views after the screen is gone.
        if (translateDisposable != null && !translateDisposable.isDisposed()) {
            translateDisposable.dispose();
            translateDisposable = null;
        }
        if (scoreDisposable != null && !scoreDisposable.isDisposed()) {
            scoreDisposable.dispose();
            scoreDisposable = null;
        }
    }

    @Override
    protected void initInject() {
        // Injection has to run before initTitle, because presenter is one of the injected fields.
        ComponentBuilder.builder().activityModule(new ActivityModule(this)).activityModule2(new ActivityModule2(this)).build().inject(this);
        // The title's back action runs onBackPressed, so it also closes an open web page before
        // leaving.
        presenter.initTitle(titleTv, titleImg, getResString(R.string.shadowing), this::onBackPressed);
    }

    @Override
    public void onBackPressed() {
        // With the web page open, back only hides it, shows the content again and clears all
        // WebView cookies; a second back then leaves the screen.
        if (showingWeb) {
            showingWeb = false;
            webView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            CookieSyncManager.createInstance(this);
            android.webkit.CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData() {
        // A missing extra gives null here and the next line then throws, so callers must always
        // pass "study".
        resultBean = (SpokenViewPagerDetailBean.ResultBean) getIntent().getSerializableExtra("study");

        actStudyTvTitle.setText(resultBean.getSrctext());
        tvZh.setText(resultBean.getDesttext());
        // The plain sentence is shown first; requestTranslation replaces it with tappable tokens
        // once its response arrives.
        requestTranslation();
        resetRecordingUi();
        setupWebView();
        setupHistoryList();
    }

    /**
     * Asks checkSpeech for the sentence's token list, then rewrites the title as tappable tokens,
     * each followed by a space. A tap marks the web page as showing, hides the content and loads a
     * fixed base address with the tapped value appended. Errors are ignored, so on failure the
     * title keeps its plain text.
     */
    private void requestTranslation() {
        ApiClient.getInstance().getHttpManager()
                .getService("https://prod.translate.example:5002")
                .checkSpeech(resultBean.getSrctext(), "")
                .b(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        translateDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        CheckBean checkBean = (CheckBean) o;
                        List<CheckBean.LcsBean> lcs = checkBean.getLcs();
                        SpanTextBuilder.Builder textBuilder = new SpanTextBuilder().builder();
                        for (int i = 0; i < lcs.size(); i++) {
                            CheckBean.LcsBean lcsBean = lcs.get(i);
                            if (lcsBean.isStatus()) {
                                textBuilder.appendColor(lcsBean.getTitle(), Color.BLACK);
                            } else {
                                textBuilder.appendColor(lcsBean.getTitle(), Color.BLACK);
                            }
                            textBuilder.append(" ");
                        }
                        textBuilder.intoClickable(actStudyTvTitle, url -> {
                            showingWeb = true;
                            linearLayout.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                            webView.loadUrl("http://www.iciba.com/" + url);
                        });
                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Configures the web view used for token lookups: JavaScript and DOM storage on, wide viewport
     * with overview mode, pinch zoom without on-screen buttons, file access off and no cache use.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links return false so the WebView loads them itself; any other
                // scheme is handed to an external activity.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // 启动意图界面
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves the target to normal resolution by
                // action, category and data.
                intent.setComponent(null);
                intent.setSelector(null);
                // If no activity can take the link, the exception is logged and false lets the
                // WebView try the URL itself.
                try {
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    com.e.a.i.c("【webView】网页下载异常");
                    return false;
                }
            }
        });
    }

    /**
     * Builds the vertical history list from the stored records for this sid. When the query
     * returns null no adapter is created, and saveStudyRecord later calls this method again to
     * build it.
     */
    private void setupHistoryList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(FollowAct.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapterData = queryHistory();
        if (adapterData == null) {
            com.e.a.i.c("【口语学习】查询到的数据  adapterData == null");
            return;
        } else {
            com.e.a.i.c("【口语学习】查询到的数据" + adapterData.size());
        }
        adapter = new CommonAdapter<StudyHistoryModel>(FollowAct.this, R.layout.item_study_history, adapterData) {

            @Override
            protected void convert(ViewHolder holder, StudyHistoryModel model, int position) {
                TextView tv_content = holder.getView(R.id.item_study_history_tv);
                // The similarity field holds the JSON token list written by saveStudyRecord;
                // matched tokens are drawn black and unmatched ones red, each followed by a space.
                List<CheckBean.LcsBean> lcsBeans = gson.fromJson(model.getSimilarity(), new TypeToken<List<CheckBean.LcsBean>>() {
                }.getType());
                SpanTextBuilder.Builder textBuilder = new SpanTextBuilder().builder();
                for (int i = 0; i < lcsBeans.size(); i++) {
                    CheckBean.LcsBean lcsBean = lcsBeans.get(i);
                    if (lcsBean.isStatus()) {
                        textBuilder.appendColor(lcsBean.getTitle(), Color.BLACK);
                    } else {
                        textBuilder.appendColor(lcsBean.getTitle(), Color.RED);
                    }
                    textBuilder.append(" ");
                }
                textBuilder.into(tv_content);
                ScaleRatingBar scaleRatingBar = holder.getView(R.id.item_study_history_simpleRatingBar);
                // The stored source value is the attempt's starScore, which showResult keeps
                // between 1 and 5.
                scaleRatingBar.setRating(model.getSource());
                // Tapping a row requests playback of that attempt's recording on the device, but
                // only while BleConnectManager reports a connection; otherwise a toast is shown.
                ClickUtil.setOnClick(holder.getConvertView(), view -> {
                    if (BleConnectManager.getInstance().isConnected()) {
                        EventBus.getDefault().post(new SpeechRequestEvent(model.getSrcPath(), SpeechRequestEvent.PlayTarget.OnDevice));
                    } else {
                        ToastUtil.show(FollowAct.this, getResString(R.string.main_per_dev_is_not_connect));
                    }
                });
            }

        };
        recyclerView.setAdapter(adapter);
    }

    private List<StudyHistoryModel> queryHistory() {
        // Records are keyed by the sid extra, the same value saveStudyRecord stores as uuid.
        return DBHelper.create().getStudyHistoryModelList(getIntent().getStringExtra("sid"), 1);
    }

    /**
     * Idle state: record control visible, wave and its label gone, rating hidden but still taking
     * space, wave animation stopped. Used at start, after an error and before a score is shown.
     */
    private void resetRecordingUi() {
        constraintLayout.setVisibility(View.VISIBLE);
        actSpokenDetailWave.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        simpleRatingBar.setVisibility(View.INVISIBLE);
        actSpokenDetailWave.stop();
    }

    /**
     * Runs on the main thread, so every branch may change views directly. Status 0 switches to the
     * listening view, 2 sends the recognised text for scoring, 3 shows an error and returns to
     * idle, 4 only stores the file path, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.SpeechStatusEvent message) {
        com.e.a.i.c("【口语学习】状态 " + message.getStatus());
        switch (message.getStatus()) {
            case 0:
                actStudyTvTitle.setTextColor(Color.parseColor("#333333"));
                simpleRatingBar.setVisibility(View.INVISIBLE);
                constraintLayout.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                actSpokenDetailWave.setVisibility(View.VISIBLE);
                actSpokenDetailWave.start();
                break;
            case 2:
                com.e.a.i.c("【口语学习】nuls " + message.getResult().toString());
                scoreRecording(message.getResult().getText());
                break;
            case 3:
                ToastUtil.show(this, getResString(R.string.main_button_asr_error_3));
                resetRecordingUi();
                break;
            case 4:
                // This must arrive before the scoring result is saved, or the record stores the
                // previous path or null.
                srcPath = message.getFilePath();
                break;
            default:
                break;

        }
    }

    /**
     * 开始打分
     *
     * @param text 语音识别结果
     */
    private void scoreRecording(String text) {
        // Scores the spoken text against the sentence; on a result the view returns to idle, the
        // score is shown and the record saved, in that order.
        ApiClient.getInstance().getHttpManager()
                .getService("https://prod.translate.example:5002")
                .checkSpeech(resultBean.getSrctext(), text)
                .b(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shares the field with requestTranslation, so this replaces any earlier
                        // handle.
                        translateDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        CheckBean checkBean = (CheckBean) o;
                        resetRecordingUi();
                        // showResult sets starScore, which saveStudyRecord then stores, so these
                        // two calls must not swap.
                        showResult(checkBean);
                        saveStudyRecord(checkBean);
                    }


                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the same error toast as status 3 and returns to
                        // idle; nothing is saved.
                        com.e.a.i.c("【口语学习】打分失败 " + e.getMessage());
                        ToastUtil.show(FollowAct.this, getResString(R.string.main_button_asr_error_3));
                        resetRecordingUi();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds a history row from the result: user id, book id from the intent, course from the
     * sentence, the sid as uuid, the token list as JSON, the current starScore and srcPath, and
     * the current time. It then saves the row, shows it at the top of the list and uploads it.
     */
    private void saveStudyRecord(CheckBean checkBean) {
        StudyHistoryModel studyHistoryModel = new StudyHistoryModel();
        studyHistoryModel.setVersion(2);
        studyHistoryModel.setUser(AppManager.getInstance().getUser().getUserId());
        studyHistoryModel.setOfficial(1);
        studyHistoryModel.setBookId(getIntent().getStringExtra("bookid"));
        studyHistoryModel.setCoursesid(resultBean.getCoursesid());
        com.e.a.i.c("【resultBean.getId()】 " + resultBean.getId());
        studyHistoryModel.setUuid(getIntent().getStringExtra("sid"));
        studyHistoryModel.setSimilarity(gson.toJson(checkBean.getLcs()));
        studyHistoryModel.setSource(starScore);
        studyHistoryModel.setSrcPath(srcPath);
        studyHistoryModel.setAudio(resultBean.getAudio());
        studyHistoryModel.setTimestamp(System.currentTimeMillis());
        studyHistoryModel.save();
        com.e.a.i.c("【口语学习】保存学习记录 " + studyHistoryModel.toString());
        // A null adapter means the first query found nothing, so the list is rebuilt from the
        // database, which now includes this row.
        if (adapter == null) {
            setupHistoryList();
        } else {
            // Inserting at index 0 keeps the newest attempt first; notifying only that position
            // and scrolling to it brings it into view.
            adapterData.add(0, studyHistoryModel);
            adapter.notifyItemInserted(0);
            recyclerView.scrollToPosition(0);
        }
        uploadStudyRecord(studyHistoryModel);
    }

    /**
     * 跟读成功后，上传被跟读的音频
     */
    private void uploadStudyRecord(StudyHistoryModel studyHistoryModel) {
        String filePath = AppManager.getInstance().getAudioPath();
        w.b_2 fileBody = null;
        // The audio part is built only when the record names a file and that file exists under the
        // app audio folder; otherwise null is passed in its place.
        if (!TextUtils.isEmpty(studyHistoryModel.getSrcPath())) {
            filePath = filePath + "/" + studyHistoryModel.getSrcPath();
            File file = new File(filePath);
            if (file.exists()) {
                fileBody = fileBodyFactory.createPart("audio", studyHistoryModel.getSrcPath());
            }
        }
        com.e.a.i.c("【口语学习】上传学习记录 ");
        com.e.a.i.c("【resultBean.getId()】 " + studyHistoryModel.getUuid());
        // The upload result is only logged; the local record is already saved whether or not it
        // succeeds.
        ApiClient.getInstance().getHttpManager()
                .getService("https://prod.translate.example:5002")
                .uploadStudyHistory(studyHistoryModel.getBookId(),
                        studyHistoryModel.getCoursesid(),
                        studyHistoryModel.getUuid(),
                        studyHistoryModel.getSource(),
                        fileBody,
                        studyHistoryModel.getTimestamp(),
                        studyHistoryModel.getSimilarity())
                .c(new Observer<BaseHttpResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseHttpResponse o) {
                        com.e.a.i.c("【口语学习】上传学习记录  success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.e.a.i.c("【口语学习】上传学习记录  error " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Colours each token black if matched and red if not, makes the title tappable as in
     * requestTranslation, then derives the star score and animates the rating bar.
     */
    private void showResult(CheckBean checkBean) {//设置要显示的文字内容
        com.e.a.i.c("【口语学习】init_text ");
        List<CheckBean.LcsBean> lcs = checkBean.getLcs();
        SpanTextBuilder.Builder textBuilder = new SpanTextBuilder().builder();
        int start = 0;
        int all = 0;
        for (int i = 0; i < lcs.size(); i++) {
            all++;
            CheckBean.LcsBean lcsBean = lcs.get(i);
            if (lcsBean.isStatus()) {
                start++;
                textBuilder.appendColor(lcsBean.getTitle(), Color.BLACK);
            } else {
                textBuilder.appendColor(lcsBean.getTitle(), Color.RED);
            }
            textBuilder.append(" ");
        }
        textBuilder.intoClickable(actStudyTvTitle, url -> {
            showingWeb = true;
            linearLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl("http://www.iciba.com/" + url);
        });

        System.out.println("start " + start + " all " + all);


        // Integer ratio scaled to five stars: 7 matched of 10 gives 35 / 10 = 3; 0 matched of 4
        // gives 0, which the next line raises to 1, so every attempt gets at least one star.
        starScore = start * 5 / all;
        if (starScore < 1) starScore = 1;

        simpleRatingBar.setVisibility(View.VISIBLE);
        com.e.a.i.c("【口语学习】star " + starScore);


        // A one-element array lets the anonymous observer change the counter.
        final int[] count = {0};
        // Ticks first after 500 ms and then every 300 ms; on each tick the observer raises count
        // by one and shows that many stars.
        Observable.interval(500, 300, TimeUnit.MILLISECONDS).a(starScore).b(AndroidSchedulers.mainThread())
                .a(disposal -> simpleRatingBar.setRating(0))
                .c(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        scoreDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        count[0]++;
                        simpleRatingBar.setRating(count[0]);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Both buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.act_spoken_detail_tv_dest, R.id.act_spoken_detail_tv_src})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_spoken_detail_tv_dest://发我的音
                playMyRecording();
                break;
            case R.id.act_spoken_detail_tv_src://发标准的音
                playStandardAudio();
                break;
        }
    }

    /**
     * 播放测评后的录音文件
     */
    private void playMyRecording() {
        // Plays the latest saved attempt for this sid; with no attempt yet it asks the user to
        // follow first, and with no device connection it shows a toast.
        com.e.a.i.c("[play src] 播放我的发音 ");
        StudyHistoryModel studyHistoryModel = DBHelper.create().getLastStudyHistoryModel(getIntent().getStringExtra("sid"), 1);
        if (studyHistoryModel == null) {
            ToastUtil.show(this, getResString(R.string.please_follow));
            return;
        }

        if (BleConnectManager.getInstance().isConnected()) {
            EventBus.getDefault().post(new SpeechRequestEvent(studyHistoryModel.getSrcPath(), SpeechRequestEvent.PlayTarget.OnDevice));
        } else {
            ToastUtil.show(this, getResString(R.string.main_per_dev_is_not_connect));
        }
    }

    /**
     * 播放服务端的录音文件
     */
    private void playStandardAudio() {
        // Checks the connection first, then looks up the sentence's audio record by sid. A file
        // already under the audio folder is played on the device, a missing file is downloaded
        // instead of played, and a missing record is only logged.
        com.e.a.i.c("[play src] 播放标准发音 ");
        if (!BleConnectManager.getInstance().isConnected()) {
            ToastUtil.show(this, getResString(R.string.main_per_dev_is_not_connect));
            return;
        }
        TranslateResultModel resultModel = DBHelper.create().getTranslateResultModelBySid(getIntent().getStringExtra("sid"));
        if (resultModel != null) {
            String filePath = AppManager.getInstance().getAudioPath() + "/" + resultModel.getResourcePath();
            File file = new File(filePath);
            if (file.exists()) {
                if (BleConnectManager.getInstance().isConnected()) {
                    EventBus.getDefault().post(new SpeechRequestEvent(resultModel.getResourcePath(), SpeechRequestEvent.PlayTarget.OnDevice));
                } else {
                    ToastUtil.show(this, getResString(R.string.main_per_dev_is_not_connect));
                }
            } else {
                downloadSingleDelegate.download(this, resultModel.getBucket(), resultModel.getDest(), resultModel.getResourcePath(), DownloadSingleDelegate.TYPE_DEFAULT);
            }
        } else {
            com.e.a.i.c("【口语学习】文件查询不到");
        }
    }
}
