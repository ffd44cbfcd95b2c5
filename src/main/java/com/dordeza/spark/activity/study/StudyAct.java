/*
 * Shows one spoken-practice lesson taken from a serialized bean in the intent: the cover image,
 * the source sentence with a clickable span on each word, its translation, and a list of earlier
 * attempts loaded from the local database. Speech-state events from the EventBus drive the screen.
 * State 0 starts the wave animation, state 4 stores the recording path, state 2 sends the
 * recognized text with the source sentence to a remote check, and state 3 resets the screen. A
 * check result colors each word, turns the share of matched words into one to five stars shown one
 * at a time, then saves, lists and uploads a history row. initData relies on the views bound in
 * initView.
 */
package com.dordeza.spark.activity.study;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.e.a.i;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.BaseHttpResponse;
import com.dordeza.spark.bean.CheckBean;
import com.dordeza.spark.bean.SpokenViewPagerDetailBean;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.component.BleConnectManager;
import com.dordeza.spark.component.upload.UploadPartBuilder;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.db.DBHelper;
import com.dordeza.spark.db.StudyDestModel;
import com.dordeza.spark.db.StudyHistoryModel;
import com.dordeza.spark.db.TranslateResultModel;
import com.dordeza.spark.event.AudioEvents;
import com.dordeza.spark.event.EventMessages;
import com.dordeza.spark.net.ApiClient;
import com.dordeza.spark.language.LanguageHelper;
import com.dordeza.spark.util.ui.ImageLoader;
import com.dordeza.spark.util.ui.TitleBarHelper;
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

/**
 * 【口语学习-课程详情】
 */

public class StudyAct extends BaseAct {

    /**
     * Set once in initData from the "study" extra; most later steps read its source text, id or
     * course id, so nothing that uses it may run before initData.
     */
    private SpokenViewPagerDetailBean.ResultBean resultBean;

    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.act_study_img)
    ImageView imageView;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    /**
     * 原文
     */
    @BindView(R.id.act_study_tv_title)
    TextView actStudyTvTitle;
    /**
     * 中文
     */
    @BindView(R.id.act_study_tv_zh)
    TextView tvZh;
    @BindView(R.id.act_spoken_detail_wave)
    WaveViewByBezier actSpokenDetailWave;
    @BindView(R.id.act_spoken_detail_cos)
    ConstraintLayout constraintLayout;
    @BindView(R.id.act_spoken_detail_wave_tv)
    TextView textView;

    @BindView(R.id.simpleRatingBar)
    ScaleRatingBar simpleRatingBar;

    @BindView(R.id.act_spoken_detail_recycler)
    RecyclerView recyclerView;

    /**
     * Shared by two methods: saveHistory serializes the lcs list into the row's similarity string,
     * and buildSimilarityText parses that string back into the same LcsBean list type.
     */
    private Gson gson = new Gson();


    /**
     * Set by highlightText to a value from 1 to 5, and read by saveHistory straight after, so each
     * saved score belongs to the same check result.
     */
    private int starCount;
    /**
     * 历史数据
     */
    private List<StudyHistoryModel> historyList;
    /**
     * Stays null when the first history query returns null; saveHistory then calls
     * initRecyclerView again instead of inserting a row.
     */
    private CommonAdapter<StudyHistoryModel> adapter;


    private UploadPartBuilder uploadPartBuilder = new UploadPartBuilder();

    /**
     * Relative path of the last recording, taken from a state 4 event. It keeps its value across
     * attempts until the next state 4 event and is null if none has arrived, so that event must
     * come before the check result is saved.
     */
    private String srcPath;

    /**
     * Sets the in-study flag and registers for events; onDestroy clears both, so the flag is true
     * only while this screen exists.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.act_study);
        ButterKnife.bind(this);
        AppConfigComponent.getInstance().getConfig().setInStudy(true);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops speech events from reaching a destroyed screen; disposing the
        // pending check and the star animation below keeps their callbacks from updating it.
        EventBus.getDefault().unregister(this);
        AppConfigComponent.getInstance().getConfig().setInStudy(false);

        if (actSpokenDetailWave != null) {
            actSpokenDetailWave.stop();
        }

        ToastUtil.cancel();

        if (translateDisposable != null && !translateDisposable.isDisposed()) {
            translateDisposable.dispose();
            translateDisposable = null;
        }

        if (ratingDisposable != null && !ratingDisposable.isDisposed()) {
            ratingDisposable.dispose();
            ratingDisposable = null;
        }
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.init(this,
                titleTv, titleImg, mainTitle1,
                2, "课程内容");
    }

    @Override
    protected void initData() {
        // The "study" extra is required, because every line below reads resultBean.
        resultBean = (SpokenViewPagerDetailBean.ResultBean) getIntent().getSerializableExtra("study");

        // The cover path goes through buildAudioUrl, the same storage address helper used for
        // recorded files.
        ImageLoader.with(this).load(buildAudioUrl(resultBean.getCover())).into(imageView);
        actStudyTvTitle.setText(resultBean.getSrctext());
        // Replaces the plain text just set with a spanned copy of the same sentence.
        setTitleSpans();

        tvZh.setText(resultBean.getDesttext());

        resetView();
        initListeners();
        initRecyclerView();
    }

    private void setTitleSpans() {
        SpannableString spannableString = new SpannableString(resultBean.getSrctext());

        System.out.println("【口语学习】msg length " + resultBean.getSrctext().length());
        String[] split = resultBean.getSrctext().split(" ");

        int startIndex = 0;
        for (int i = 0; i < split.length; i++) {

            System.out.println("【口语学习】 循环  " + i + "  startIndex " + startIndex + " split[i].length()" + split[i].length());
            if (i == split.length - 1) {
                spannableString.setSpan(new WordClickSpan(i, split[i]), startIndex, startIndex + split[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new WordClickSpan(i, split[i]), startIndex, startIndex + split[i].length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            startIndex = startIndex + split[i].length() + 1;
        }
        actStudyTvTitle.setText(spannableString);
        // Without LinkMovementMethod the text view does not pass taps to its ClickableSpans, so
        // onClick would never run.
        actStudyTvTitle.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Binds every saved attempt for this lesson to a row that shows the source text colored by its
     * stored similarity JSON, along with its star score. If the query returns null the list gets
     * no adapter, and saveHistory later calls this method again.
     */
    private void initRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        historyList = queryHistory();
        if (historyList == null) {
            i.c("【口语学习】查询到的数据  adapterData == null");
            return;
        }
        i.c("【口语学习】查询到的数据" + historyList.size());

        adapter = new CommonAdapter<StudyHistoryModel>(this, R.layout.item_study_history, historyList) {
            @Override
            protected void convert(ViewHolder holder, StudyHistoryModel data, int position) {

                SpannableStringBuilder ssb = buildSimilarityText(data.getSimilarity());

                TextView textView = holder.getView(R.id.item_study_history_tv);
                textView.setText(ssb);

                ScaleRatingBar simpleRatingBar = holder.getView(R.id.item_study_history_simpleRatingBar);
                simpleRatingBar.setRating(data.getSource());
            }
        };
        recyclerView.setAdapter(adapter);
    }


    private List<StudyHistoryModel> queryHistory() {
        DBHelper dbHelper = DBHelper.create();
        // The value 2 is the same one playHistoryAudio passes when it fetches the latest attempt.
        return dbHelper.getStudyHistoryModelList(resultBean.getId(), 2);
    }

    /**
     * Joins a fixed storage host, the current user's bucket and the given relative path; initData
     * also uses it for the cover image.
     */
    private String buildAudioUrl(String mAudioPath) {
        return "https://s3.cn-north-1.amazonaws.com.cn/" + AppManager.getInstance().getUser().getBucket() + "/" + mAudioPath;
    }

    /**
     * Puts the panel back to idle. The controls are shown, the wave and its label are hidden, and
     * the rating bar is made invisible but keeps its space. The animation stops. Used on startup,
     * on errors and before a result is shown.
     */
    private void resetView() {
        constraintLayout.setVisibility(View.VISIBLE);
        actSpokenDetailWave.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        simpleRatingBar.setVisibility(View.INVISIBLE);

        actSpokenDetailWave.stop();
    }


    /**
     * Runs on the main thread, so it may change views directly. States other than 0, 2, 3 and 4
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.SpeechStateEvent event) {
        i.c("【口语学习】状态 " + event.getState());

        switch (event.getState()) {
            case 0://开始识别

                // Sets the base text color for a new attempt; color spans left on the text by an
                // earlier result still override it until highlightText sets new text.
                actStudyTvTitle.setTextColor(Color.parseColor("#333333"));
                simpleRatingBar.setVisibility(View.INVISIBLE);
                constraintLayout.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                actSpokenDetailWave.setVisibility(View.VISIBLE);

                actSpokenDetailWave.start();
                break;
            case 2:
                i.c("【口语学习】nuls " + event.getResult().toString());
                // The check result arrives in the observer inside translate.
                translate(event.getResult().getText());
                break;
            case 3:
                ToastUtil.show(this, "识别错误");
                resetView();
                break;
            case 4:
                srcPath = event.getFilePath();
                break;
        }
    }

    /**
     * Kept so onDestroy can cancel a check that is still running.
     */
    private Disposable translateDisposable;

    /**
     * Sends the source sentence and the recognized string to the check service. onNext casts each
     * item to CheckBean and handles it; onError shows a toast and resets the panel, and nothing is
     * saved.
     */
    private void translate(String newString) {
        ApiClient.getInstance().getFactory()
                .create("https://translate.example:5002")
                .checkSpeech(resultBean.getSrctext(), newString)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        translateDisposable = d;
                    }

                    @Override
                    public void onNext(Object checkBean) {
                        handleResult((CheckBean) checkBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        i.c("【口语学习】检查错误 " + e.getMessage());
                        ToastUtil.show(StudyAct.this, "识别错误");
                        resetView();
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The order matters: highlightText sets starCount, which saveHistory then
                    // stores.
                    private void handleResult(CheckBean checkBean) {
                        resetView();
                        highlightText(checkBean);
                        saveHistory(checkBean);
                    }

                    // Builds a row from this user, the "bookid" extra, the course and lesson ids,
                    // the lcs list as JSON, the star score and srcPath, then adds a timestamp and
                    // saves it locally before uploading. With no adapter the list is rebuilt from
                    // the database. Otherwise the row goes in at index 0 and only that insert is
                    // notified, so the newest attempt appears at the top.
                    private void saveHistory(CheckBean checkBean) {
                        StudyHistoryModel studyHistoryModel = new StudyHistoryModel();
                        studyHistoryModel.setVersion(2);
                        studyHistoryModel.setUser(AppManager.getInstance().getUser().getUserId());
                        studyHistoryModel.setOfficial(2);

                        studyHistoryModel.setBookId(getIntent().getStringExtra("bookid"));
                        studyHistoryModel.setCoursesid(resultBean.getCoursesid());
                        i.c("【resultBean.getId()】 " + resultBean.getId());
                        studyHistoryModel.setUuid(resultBean.getId());
                        studyHistoryModel.setSimilarity(gson.toJson(checkBean.getLcs()));
                        studyHistoryModel.setSource(starCount);
                        studyHistoryModel.setSrcPath(srcPath);
                        studyHistoryModel.setAudio(resultBean.getAudio());
                        studyHistoryModel.setTimestamp(System.currentTimeMillis());
                        studyHistoryModel.save();

                        i.c("【口语学习】保存学习记录 " + studyHistoryModel.toString());

                        if (adapter == null) {
                            initRecyclerView();
                        } else {
                            historyList.add(0, studyHistoryModel);
                            adapter.notifyItemInserted(0);
                        }

                        uploadHistory(studyHistoryModel);

                    }

                    // The audio part is attached only when the row has a path and the file exists
                    // under the app's file directory. Otherwise null is sent for that part and the
                    // rest of the record still goes. Success and failure are only logged, and the
                    // local row is kept either way.
                    private void uploadHistory(StudyHistoryModel studyHistoryModel) {
                        String basePath = AppManager.getInstance().getFileDir();

                        w.b_2 multipartBody = null;
                        if (!TextUtils.isEmpty(studyHistoryModel.getSrcPath())) {
                            String filePath = basePath + "/" + studyHistoryModel.getSrcPath();
                            File audio = new File(filePath);
                            if (audio.exists()) {
                                multipartBody = uploadPartBuilder.createPart("audio", studyHistoryModel.getSrcPath());
                            }
                        }

                        i.c("【口语学习】上传学习记录 ");
                        i.c("【resultBean.getId()】 " + studyHistoryModel.getUuid());
                        ApiClient.getInstance().getFactory()
                                .create("https://translate.example:5002")
                                .uploadStudyHistory(studyHistoryModel.getBookId(), studyHistoryModel.getCoursesid(),
                                        studyHistoryModel.getUuid(), studyHistoryModel.getSource(),
                                        multipartBody,
                                        studyHistoryModel.getTimestamp(), studyHistoryModel.getSimilarity())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object object) {
                                        handleResponse((BaseHttpResponse) object);
                                    }

                                    private void handleResponse(BaseHttpResponse object) {
                                        i.c("【口语学习】上传学习记录  success");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        i.c("【口语学习】上传学习记录  error " + e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }

                });

    }


    public SpannableStringBuilder buildSimilarityText(String json) {

        System.out.println("【口语学习】json " + json);
        List<CheckBean.LcsBean> lcsBeans = gson.fromJson(json, new TypeToken<List<CheckBean.LcsBean>>() {
        }.getType());


        // The row stores only the per-word results, so the displayed sentence always comes from
        // the current lesson.
        SpannableStringBuilder ssb = new SpannableStringBuilder(resultBean.getSrctext());
        int start = 0;
        for (int i = 0; i < lcsBeans.size(); i++) {
            CheckBean.LcsBean lcsBean = lcsBeans.get(i);
            if (lcsBean.isStatus()) {
                ssb.setSpan(new ForegroundColorSpan(Color.BLACK), start, start + lcsBean.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(new ForegroundColorSpan(Color.RED), start, start + lcsBean.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            start += lcsBean.getTitle().length() + 1;
        }

        return ssb;
    }


    /**
     * Kept so onDestroy can stop the star animation.
     */
    private Disposable ratingDisposable;

    /**
     * Colors the live result with the same offsets as buildSimilarityText, counting all entries in
     * length and matched ones in start. With 3 of 4 matched, integer division gives 3*5/4 = 3
     * stars. With none matched it gives 0, which is raised to 1.
     */
    private void highlightText(CheckBean checkBean) {
        i.c("【口语学习】init_text ");

        SpannableStringBuilder ssb = new SpannableStringBuilder(resultBean.getSrctext());
        int length = 0;
        int start = 0;
        int offset = 0;
        for (int i = 0; i < checkBean.getLcs().size(); i++) {
            length++;
            CheckBean.LcsBean lcsBean = checkBean.getLcs().get(i);
            if (lcsBean.isStatus()) {
                start++;
                ssb.setSpan(new ForegroundColorSpan(Color.BLACK), offset, offset + lcsBean.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(new ForegroundColorSpan(Color.RED), offset, offset + lcsBean.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            offset += lcsBean.getTitle().length() + 1;
        }
        actStudyTvTitle.setText(ssb);

        System.out.println("start " + start + " all " + length);

        // 按读对单词的比例换算为 5 星制，最少 1 星
        starCount = start * 5 / length;
        if (starCount < 1) starCount = 1;

        simpleRatingBar.setVisibility(View.VISIBLE);

        System.out.println("口语学习 star " + starCount);


        // A one-element array, because the anonymous observer can only capture effectively final
        // locals; it counts the stars shown so far.
        final int[] count = {0};

        // The rating is cleared at subscribe time. The first tick comes after 500 ms and each
        // later one 300 ms apart, and take stops after starCount ticks, so three stars fill at
        // 500, 800 and 1100 ms. Ticks are moved to the main thread for the view update.
        Observable.interval(500, 300, TimeUnit.MILLISECONDS)
                .take(starCount)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> simpleRatingBar.setRating(0))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ratingDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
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
     * The dest view plays the latest recorded attempt; the src view plays reference audio for the
     * source sentence.
     */
    @OnClick({R.id.act_spoken_detail_tv_dest, R.id.act_spoken_detail_tv_src})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_spoken_detail_tv_dest://播放语音
                playHistoryAudio();
                break;
            case R.id.act_spoken_detail_tv_src:
                playDestAudio();
                break;
        }
    }


    /**
     * Returns silently when the lesson has no id or no attempt has been saved. Otherwise it
     * requests playback of the latest recording, on the device when Bluetooth is connected and on
     * the phone otherwise.
     */
    private void playHistoryAudio() {

        if (resultBean.getId() == null) return;
        StudyHistoryModel studyHistoryModel = DBHelper.create().getLastStudyHistoryModel(resultBean.getId(), 2);
        if (studyHistoryModel == null) {
            return;
        }
        if (BleConnectManager.getInstance().isConnected()) {
            EventBus.getDefault().post(new AudioEvents.SpeechRequestEvent(studyHistoryModel.getSrcPath(), AudioEvents.SpeechRequestEvent.Source.OnDevice));
        } else {
            EventBus.getDefault().post(new AudioEvents.SpeechRequestEvent(studyHistoryModel.getSrcPath(), AudioEvents.SpeechRequestEvent.Source.OnPhone));
        }

    }

    /**
     * Plays cached reference audio when its record exists and the file is on disk. If the record
     * exists but the file is gone, the record is deleted before falling back to requestTts, so it
     * is not reused.
     */
    private void playDestAudio() {
        StudyDestModel studyDestModel = DBHelper.create().getStudyDestModel(resultBean.getSrctext());
        if (studyDestModel != null) {
            String path = AppManager.getInstance().getFileDir() + "/" + studyDestModel.getResourcePath();
            File audio = new File(path);
            if (audio.exists()) {
                i.c("【口语学习】使用本地");
                if (BleConnectManager.getInstance().isConnected()) {
                    EventBus.getDefault().post(new AudioEvents.SpeechRequestEvent(studyDestModel.getResourcePath(), AudioEvents.SpeechRequestEvent.Source.OnDevice));
                } else {
                    EventBus.getDefault().post(new AudioEvents.SpeechRequestEvent(studyDestModel.getResourcePath(), AudioEvents.SpeechRequestEvent.Source.OnPhone));
                }
            } else {
                i.c("【口语学习】文件不存在");
                DBHelper.create().deleteStudyDestModel(resultBean.getSrctext());
                requestTts();
            }
        } else {
            requestTts();
        }

    }

    /**
     * Saves a request record holding the source sentence and the study language's code, then posts
     * it as a TranslateRequestEvent; this method plays nothing itself.
     */
    private void requestTts() {
        i.c("【口语学习】请求网络tts");
        TranslateResultModel translateResultModel = new TranslateResultModel();
        translateResultModel.setTimestamp(System.currentTimeMillis());
        translateResultModel.setDestString(resultBean.getSrctext());
        translateResultModel.setUser(AppManager.getInstance().getUser().getUserId());
        int la = LanguageHelper.getInstance().getLanguageCode(AppConfigComponent.getInstance().getConfig().getStudyLanguage());
        translateResultModel.setToLanguage(la);
        translateResultModel.setFeedback(-6);
        translateResultModel.save();

        EventBus.getDefault().post(new EventMessages.TranslateRequestEvent(translateResultModel, -1));
    }


    private void initListeners() {

    }


    /**
     * A tap shows the word in a toast. updateDrawState is left empty, so ClickableSpan's default
     * link styling (underline and link color) is not applied to the words.
     */
    private class WordClickSpan extends ClickableSpan {
        private int index;
        private String word;

        private WordClickSpan(int index, String word) {
            this.index = index;
            this.word = word;
        }

        @Override
        public void onClick(View widget) {
            ToastUtil.show(StudyAct.this, word);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }
}
