/*
 * Runs a spoken-practice screen in two modes, chosen by the "Official" intent extra. In one mode a
 * single sentence arrives as a serialized bean; in the other the user steps through a fixed list
 * of six sentences with a next button. The play button plays the sentence's stored audio file, and
 * in list mode it asks for text-to-speech when no file exists. Speech-state events drive the wave
 * animation and send the recognized text, with the reference sentence, to a checking service. The
 * result colors each word, becomes one to five animated stars and, after the last list sentence,
 * an overall level.
 */
package com.dordeza.spark.activity.laboratory;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.e.a.i;
import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.AdverStudyBean;
import com.dordeza.spark.bean.CheckBean;
import com.dordeza.spark.bean.SpokenViewPagerDetailBean;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.component.BleConnectManager;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.db.DBHelper;
import com.dordeza.spark.db.StudyDestModel;
import com.dordeza.spark.db.TranslateResultModel;
import com.dordeza.spark.event.EventMessages;
import com.dordeza.spark.event.AudioEvents.SpeechRequestEvent;
import com.dordeza.spark.net.ApiClient;
import com.dordeza.spark.language.LanguageHelper;
import com.dordeza.spark.util.ui.ImageLoader;
import com.dordeza.spark.util.ui.TitleBarHelper;
import com.dordeza.spark.util.click.ClickUtil;
import com.dordeza.spark.view.ToastUtil;
import com.dordeza.spark.view.WaveViewByBezier;
import com.dordeza.spark.view.dialog.SaveAlertDialog;
import com.willy.ratingbar.ScaleRatingBar;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvertisingAct extends BaseAct {

    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;


    /**
     * Built only in list mode, so it stays null when official is true. The position field indexes
     * the sentence now shown and only grows, through the next button.
     */
    private ArrayList<AdverStudyBean> studyList;
    private int position = 0;

    @BindView(R.id.act_study_tv_title)
    TextView actStudyTvTitle;
    @BindView(R.id.act_study_tv_zh)
    TextView tvZh;
    @BindView(R.id.act_spoken_detail_wave)
    WaveViewByBezier actSpokenDetailWave;
    @BindView(R.id.act_spoken_detail_cos)
    ConstraintLayout constraintLayout;
    @BindView(R.id.act_spoken_detail_wave_tv)
    TextView textView;
    @BindView(R.id.act_study_tv_star)
    TextView textViewStar;
    @BindView(R.id.simpleRatingBar)
    ScaleRatingBar simpleRatingBar;
    /**
     * Maps a list position to its latest star count. A retry of the same sentence overwrites its
     * entry, so the final average counts each sentence once.
     */
    private HashMap<Integer,Integer> starMap = new HashMap<>();
    private String resultText;
    private int starCount;
    /**
     * Chosen by starCount, 1 to 5, in showCheckResult after the count has been clamped to at least
     * 1.
     */
    private String star1Text = "呜呜，太难啦，要不要听一下在试试呢", star2Text = "这一句，小主需要多多学习啊", star3Text = "哇塞，三颗心,太厉害啦", star4Text = "小主,就差一点点啦~", star5Text = "小主,您太厉害了";
    /**
     * Kept so onDestroy can end the pending check request and the star animation, whose callbacks
     * update views.
     */
    private Disposable checkDisposable;
    private Disposable animDisposable;
    /**
     * True when the intent carries Official=true. Then studyBean supplies the single sentence, and
     * the list, next button, star message and level summary are skipped.
     */
    private boolean official;
    private SpokenViewPagerDetailBean.ResultBean studyBean;

    @Override
    protected void onInit() {
        setContentView(R.layout.acivity_advertis_vp);
        ButterKnife.bind(this);
        EventBus.a().a(this);
        // The studying flag set here is cleared again in onDestroy.
        AppConfigComponent.getInstance().getConfig().setStudying(true);
        official = getIntent().getBooleanExtra("Official", false);
        if (!official) {
            AppConfigComponent.getInstance().getConfig().setScene(2);
        } else {
            // Official mode relies on this extra; initListeners, playCurrentAudio and requestCheck
            // all read studyBean.
            studyBean = (SpokenViewPagerDetailBean.ResultBean) getIntent().getSerializableExtra("study");
        }
    }

    @Override
    protected void initTitle() {
        if (!official) {
            new TitleBarHelper().init(this,titleTv,titleImg,mainTitle1,0, "延禧攻略");
        } else {
            new TitleBarHelper().init(this,titleTv,titleImg,mainTitle1,0, "口语学习");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.a().b(this);
        AppConfigComponent.getInstance().getConfig().setStudying(false);
        if (actSpokenDetailWave != null)
            actSpokenDetailWave.stop();
        ToastUtil.cancel();
        // Disposing here stops the check and animation callbacks from touching views of a
        // destroyed screen.
        if (checkDisposable != null && !checkDisposable.isDisposed()) {
            checkDisposable.dispose();
            checkDisposable = null;
        }
        if (animDisposable != null && !animDisposable.isDisposed()) {
            animDisposable.dispose();
            animDisposable = null;
        }
    }

    @Override
    protected void initListeners() {
        ClickUtil.setClickListener(findViewById(R.id.act_study_img_play), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放当前句子的语音
                playCurrentAudio();
            }
        });
        // Official mode shows the bean's texts and returns early, so no next-button listener is
        // set and only that one sentence is practiced.
        if (official) {
            ((TextView) findViewById(R.id.act_study_tv_title)).setText(studyBean.getSrctext());
            ((TextView) findViewById(R.id.act_study_tv_zh)).setText(studyBean.getDesttext());
            ImageLoader.with(this).load("http://img3.imgtn.bdimg.com/it/u=1634975575,313095266&fm=26&gp=0.jpg").into((ImageView) findViewById(R.id.item_spoken_view_img));
            return;
        }
        // List mode starts at position 0. The dest text is the title and the reference for
        // checking, and the src text is shown beneath it.
        studyList = buildSampleList();
        ((TextView) findViewById(R.id.act_study_tv_title)).setText(studyList.get(position).getDest());
        ((TextView) findViewById(R.id.act_study_tv_zh)).setText(studyList.get(position).getSrc());
        ImageLoader.with(this).load(studyList.get(position).getImg()).into((ImageView) findViewById(R.id.item_spoken_view_img));

        ClickUtil.setClickListener(findViewById(R.id.act_study_img_play), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放当前句子的语音
                playCurrentAudio();
            }
        });
        setNextClickListener();

    }

    /**
     * Advances only while a later sentence exists; at the last one a tap only logs. The button and
     * star message are hidden so the next sentence starts clean, and the button becomes visible
     * again only when a later check succeeds.
     */
    private void setNextClickListener() {
        View nextView = findViewById(R.id.act_spoken_detail_cos_tv);
        ClickUtil.setClickListener(nextView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studyList.size() - 1 > position) {
                    position++;
                    nextView.setVisibility(View.GONE);
                    textViewStar.setVisibility(View.GONE);
                    resetWaveView();
                    ((TextView) findViewById(R.id.act_study_tv_title)).setText(studyList.get(position).getDest());
                    ((TextView) findViewById(R.id.act_study_tv_zh)).setText(studyList.get(position).getSrc());
                    ImageLoader.with(AdvertisingAct.this).load(studyList.get(position).getImg()).into((ImageView) findViewById(R.id.item_spoken_view_img));
                } else {
                    i.c("adapter size " + studyList.size() + "  pos " + position);
                }
            }
        });
    }

    /**
     * The audio file path is resourceDir plus "/" plus the record's resourcePath, and audio plays
     * only when that file exists. The speech request targets the connected Bluetooth device, or
     * the phone when none is connected.
     */
    private void playCurrentAudio() {
        if (official) {
            // Official mode finds its record by the bean's creation time. A missing file only
            // logs; there is no text-to-speech fallback in this mode.
            TranslateResultModel modelByTime = DBHelper.create().getModelByTime(studyBean.getCreatetime());
            String mp3Path = AppManager.getInstance().getResourceDir() + "/" + modelByTime.getResourcePath();
            File mp3File = new File(mp3Path);
            if (mp3File.exists()) {
                i.c("【口语学习】使用本地");
                if (BleConnectManager.getInstance().isConnected()) {
                    EventBus.a().c(new SpeechRequestEvent(modelByTime.getResourcePath(), SpeechRequestEvent.PlayTarget.OnDevice));
                } else {
                    EventBus.a().c(new SpeechRequestEvent(modelByTime.getResourcePath(), SpeechRequestEvent.PlayTarget.OnPhone));
                }
            } else {
                i.c("【口语学习】文件不存在");
            }
        } else {
            // List mode finds its record by the current sentence's dest text, and falls back to
            // text-to-speech when there is no record.
            StudyDestModel studyDestModel = DBHelper.create().getStudyDestModel(studyList.get(position).getDest());
            if (studyDestModel != null) {
                String mp3Path = AppManager.getInstance().getResourceDir() + "/" + studyDestModel.getResourcePath();
                File mp3File = new File(mp3Path);
                if (mp3File.exists()) {
                    i.c("【口语学习】使用本地");
                    if (BleConnectManager.getInstance().isConnected()) {
                        EventBus.a().c(new SpeechRequestEvent(studyDestModel.getResourcePath(), SpeechRequestEvent.PlayTarget.OnDevice));
                    } else {
                        EventBus.a().c(new SpeechRequestEvent(studyDestModel.getResourcePath(), SpeechRequestEvent.PlayTarget.OnPhone));
                    }
                } else {
                    i.c("【口语学习】文件不存在");
                    // A record whose file is gone is removed through deleteStudyDestModel before a
                    // fresh text-to-speech request is made.
                    DBHelper.create().deleteStudyDestModel(studyList.get(position).getDest());
                    saveAndRequestTts();
                }
            } else {
                saveAndRequestTts();
            }
        }
    }

    /**
     * Saves a new TranslateResultModel for the current dest sentence, stamped with the current
     * time, user id and target language code. It then posts a TtsRequestEvent carrying that model.
     * The method reads studyList, so only list mode calls it.
     */
    private void saveAndRequestTts() {
        i.c("【口语学习】请求网络tts");
        TranslateResultModel model = new TranslateResultModel();
        model.setTimestamp(System.currentTimeMillis());
        model.setDestString(studyList.get(position).getDest());
        model.setUser(AppManager.getInstance().getUser().getUserId());
        model.setToLanguage(LanguageHelper.getInstance().getLanguageCode(AppConfigComponent.getInstance().getConfig().getTargetLanguage()));
        model.setFeedback(-6);
        model.save();
        EventBus.a().c(new EventMessages.TtsRequestEvent(model, -1));
    }

    /**
     * Runs on the main thread. State 0 starts the listening visuals, 2 sends the result text to be
     * checked, 3 reports an error and resets the wave, and 4 keeps the latest recognized text;
     * other states are ignored.
     */
    @Subscribe(a = ThreadMode.MAIN)
    public void onMessageEvent(EventMessages.SpeechStateEvent event) {
        i.c("【口语学习】状态 " + event.getState());
        switch (event.getState()) {
            // A new attempt hides the previous star message, rating and next-step container, and
            // resets the title color before the wave starts.
            case 0:
                //开启动画
                textViewStar.setVisibility(View.GONE);
                actStudyTvTitle.setTextColor(Color.parseColor("#333333"));
                simpleRatingBar.setVisibility(View.INVISIBLE);
                constraintLayout.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                actSpokenDetailWave.setVisibility(View.VISIBLE);
                actSpokenDetailWave.start();
                break;
            case 2:
                //检查返回结果
                i.c("【口语学习】nuls " + event.getResult().toString());
                requestCheck(event.getResult().getText());
                break;
            case 3:
                ToastUtil.show(this, "识别错误");
                resetWaveView();
                break;
            case 4:
                resultText = event.getRecognizedText();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the wave and its label and stops the animation. It also hides the rating bar, so
     * result display must make the rating visible afterwards, as showCheckResult does.
     */
    private void resetWaveView() {
        actSpokenDetailWave.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        simpleRatingBar.setVisibility(View.INVISIBLE);
        actSpokenDetailWave.stop();
    }

    /**
     * Compares the reference sentence with msg, the recognized text. In official mode each run of
     * punctuation or whitespace becomes one space, so words are single-space separated as
     * showCheckResult's offsets expect; for example "Hi, there!" becomes "Hi there ".
     */
    private void requestCheck(String msg) {
        String msgSrc;
        if (official) {
            msgSrc = studyBean.getSrctext().replaceAll("[\\p{Punct}\\p{Space}]+"," ");
        } else {
            msgSrc = studyList.get(position).getDest();
        }
        i.c("msgSrc===>" + msgSrc);
        ApiClient.getInstance().create()
                .baseUrl("https://translate.example:5002")
                .checkSpoken(msgSrc, msg)
                .b(new Observer<CheckBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so onDestroy can end the request.
                        checkDisposable = d;
                    }

                    @Override
                    public void onNext(CheckBean checkBean) {
                        // Only list mode shows the next-step container and its button.
                        if (!official) {
                            constraintLayout.setVisibility(View.VISIBLE);
                            findViewById(R.id.act_spoken_detail_cos_tv).setVisibility(View.VISIBLE);
                        }
                        resetWaveView();
                        showCheckResult(checkBean, msgSrc);
                    }

                    @Override
                    public void onError(Throwable e) {
                        i.c("【口语学习】check error " + e);
                        ToastUtil.show(AdvertisingAct.this, "识别错误");
                        resetWaveView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Colors the reference text word by word, black for matched words and red for missed ones. It
     * then derives the star count, shows the message and, for the last list sentence, the level
     * summary, and finally animates the rating bar.
     */
    private void showCheckResult(CheckBean checkBean, String msg) {
        i.c("【口语学习】init_text ");
        SpannableStringBuilder init_text = new SpannableStringBuilder(msg);
        int all = 0;
        int start = 0;
        int offset=0;
        for (int i = 0; i < checkBean.getLcs().size(); i++) {
            all = ++all;
            CheckBean.LcsBean citiesbean = checkBean.getLcs().get(i);
            if (citiesbean.isStatus()) {
                start++;
                init_text.setSpan(new ForegroundColorSpan(Color.BLACK), offset, offset + citiesbean.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                init_text.setSpan(new ForegroundColorSpan(Color.RED), offset, offset + citiesbean.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            offset = offset + citiesbean.getTitle().length() + 1;
        }
        actStudyTvTitle.setText(init_text);
        System.out.println("start " + start + " all " + all);
        // Stars are the matched share of five, rounded down and then clamped to at least 1. For
        // example, 3 of 4 words gives 15/4 = 3, and no matches gives 0, which becomes 1.
        int averge =  start * 5 / all;
       starCount=averge;
        if (starCount < 1) starCount = 1;
        if (!official) {

            System.out.println("口语学习" + " star " + starCount);
            textViewStar.setVisibility(View.VISIBLE);
            if (starCount == 1)
                textViewStar.setText(star1Text);
            else if (starCount == 2)
                textViewStar.setText(star2Text);
            else if (starCount == 3)
                textViewStar.setText(star3Text);
            else if (starCount == 4)
                textViewStar.setText(star4Text);
            else if (starCount == 5)
                textViewStar.setText(star5Text);
            // Only list mode records the score for the final average.
            starMap.put(position,starCount);
        }
        simpleRatingBar.setVisibility(View.VISIBLE);
        // Shown for the last list sentence each time its check returns, retries included.
        if (studyList != null && studyList.size() == position + 1 && !official) {
            ((TextView)findViewById(R.id.act_spoken_detail_cos_tv)).setText("过关啦");
            int soursum = 0;
            for (Map.Entry<Integer, Integer> entry : starMap.entrySet()) {
                soursum += entry.getValue();
            }

            // The average star count, rounded down, picks the level message that replaces the star
            // message. For example, stars 5,4,3,5,4,3 sum to 24, and 24/6 = 4. Positions not yet
            // scored add nothing but still count in the divisor.
            switch (soursum / studyList.size()) {
                case 0:
                case 1:
                    textViewStar.setText("您现在的级别达到了答应");
                    break;
                case 2:
                    textViewStar.setText("您现在的级别达到了嫔妃");
                    break;
                case 3:
                    textViewStar.setText("您现在的级别达到了贵妃");
                    break;
                case 4:
                    textViewStar.setText("您现在的级别达到了皇贵妃");
                    break;
                case 5:
                    textViewStar.setText("您现在的级别达到了皇后");
                    break;
            }
            SaveAlertDialog saveAlertDialog = new SaveAlertDialog();
            saveAlertDialog.with(this)
                    .build()
                    .setCancelable(true)
                    .setTitle("恭喜过关啦")
                    .setImageUrl("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3641438390,636305707&fm=11&gp=0.jpg")
                    .setOnCloseListener(new SaveAlertDialog.SaveCallback() {
                        @Override
                        public void onSaved(Boolean isSave) {

                        }
                    })
                    .setPositiveButton("分享", new SaveAlertDialog.SaveCallback() {
                        @Override
                        public void onSaved(Boolean isSave) {

                        }
                    });
            saveAlertDialog.show();
        }

        System.out.println("star  anim start");
        // A one-element array lets the anonymous observer change the count. The rating is set to 0
        // at subscription, and each emission then raises it by one.
        final int[] starNum = {0};
        Observable.a(500, 300, TimeUnit.MILLISECONDS)
                .a(starCount)
                .b(AndroidSchedulers.mainThread())
                .a(disposable -> {
                    simpleRatingBar.setRating(0);
                })
                .c(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can stop the animation.
                        animDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        starNum[0]++;
                        simpleRatingBar.setRating(starNum[0]);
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
     * Six fixed entries, each with a src text shown below the title, a dest text shown as the
     * title and checked against speech, and an image URL.
     */
    private ArrayList<AdverStudyBean> buildSampleList() {
        ArrayList<AdverStudyBean> adapter = new ArrayList<AdverStudyBean>();
        AdverStudyBean obj = new AdverStudyBean();
        obj.setSrc("天真到不惹尘埃的女人最可怕");
        obj.setDest("Naive to do not provoke dust woman the most terrible");
        obj.setImg("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3954845472,3066925259&fm=11&gp=0.jpg");
        adapter.add(obj);
        obj = new AdverStudyBean();
        obj.setSrc("我也觉得在做梦一样");
        obj.setDest("I also think in the dreamI also think in the dream");
        obj.setImg("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1776665339,1050053129&fm=11&gp=0.jpg");
        adapter.add(obj);
        obj = new AdverStudyBean();
        obj.setSrc("我能帮你么？");
        obj.setDest("Can I help you");
        obj.setImg("http://img1.imgtn.bdimg.com/it/u=2815038287,2379668088&fm=11&gp=0.jpg");
        adapter.add(obj);
        obj = new AdverStudyBean();
        obj.setSrc("你几岁了");
        obj.setDest("How old are you");
        obj.setImg("http://img0.imgtn.bdimg.com/it/u=456875891,3867230885&fm=26&gp=0.jpg");
        adapter.add(obj);
        obj = new AdverStudyBean();
        obj.setSrc("今天的天气怎么样");
        obj.setDest("What's the weather like today");
        obj.setImg("http://img3.imgtn.bdimg.com/it/u=3877229788,1727672769&fm=26&gp=0.jpg");
        adapter.add(obj);
        obj = new AdverStudyBean();
        obj.setSrc("晚上想吃什么");
        obj.setDest("In the evening eat what");
        obj.setImg("http://img5.imgtn.bdimg.com/it/u=2914811096,2981439139&fm=11&gp=0.jpg");
        adapter.add(obj);

        return adapter;
    }
}
