/*
 * Shows the chapters of one course in a vertical list, each row with its text, cover image and
 * either a star rating taken from the user's best study history or a no-result label. After the
 * layout is bound and the title is set, initData fetches the course detail for the "courseid"
 * extra. When the reply arrives in onNext, it builds the adapter from that list and the
 * "bestHistory" extra. Tapping a row opens StudyAct with that chapter, passing the "bookid" extra
 * through unchanged.
 */
package com.dordeza.spark.activity.study;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.SpokenViewPagerDetailBean;
import com.dordeza.spark.bean.StudyHistoryBean;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.net.ApiClient;
import com.dordeza.spark.util.ui.ImageLoader;
import com.dordeza.spark.util.ui.TitleBarHelper;
import com.willy.ratingbar.ScaleRatingBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ViewPagerDetailAct extends BaseAct {
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.act_viewpager_detail_recycler)
    RecyclerView actViewpagerDetailRecycler;

    @Override
    protected void initLayout() {
        // The content view must be set before ButterKnife.bind, because the binding looks up the
        // annotated views inside it and would not find them otherwise.
        setContentView(R.layout.act_viewpager_detail);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setTitleBar(this, titleTv, titleImg, mainTitle1, 2, "课程内容");
    }

    @Override
    protected void initData() {
        getCourseList();
    }

    private void getCourseList() {
        String courseid = getIntent().getStringExtra("courseid");
        // May be null when the caller had no history reply yet; findHistorySource then returns -1
        // and every row shows the no-result label.
        final StudyHistoryBean.ResultBean history = (StudyHistoryBean.ResultBean) getIntent().getSerializableExtra("bestHistory");
        ApiClient.getInstance().getHttpHelper().getApi("https://prod.translate.example:5002").getCourseDetail(courseid)
                .c(new Observer<SpokenViewPagerDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(SpokenViewPagerDetailBean bean) {
                        // The list goes to the adapter as it arrives, so an empty result gives an
                        // empty list on screen.
                        List<SpokenViewPagerDetailBean.ResultBean> result = bean.getResult();
                        showCourseList(result,history);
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
     * Both parameters are final because the anonymous adapter's convert reads them again for every
     * row it binds.
     */
    private void showCourseList(final List<SpokenViewPagerDetailBean.ResultBean> result, final StudyHistoryBean.ResultBean history) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        actViewpagerDetailRecycler.setLayoutManager(layoutManager);

        CommonAdapter adapter = new CommonAdapter<SpokenViewPagerDetailBean.ResultBean>(this, R.layout.item_spoken_viewpager_detail, result) {
            @Override
            protected void convert(ViewHolder holder, SpokenViewPagerDetailBean.ResultBean bean, int position) {
                ScaleRatingBar ratingbar = holder.getView(R.id.item_spoken_viewpager_detail_ratingbar);
                TextView noResult = holder.getView(R.id.item_spoken_viewpager_detail_tv_none);

                // Only a positive score shows stars: -1 (no history or no matching chapter) and 0
                // both fall through to the label.
                int source = findHistorySource(bean,history);
                if (source > 0) {
                    noResult.setVisibility(View.GONE);
                    ratingbar.setVisibility(View.VISIBLE);
                    ratingbar.setRating((float) source);
                } else {
                    noResult.setVisibility(View.VISIBLE);
                    ratingbar.setVisibility(View.GONE);
                }
                holder.setText(R.id.item_spoken_viewpager_detail_tv_msg,bean.getSrctext());
                // The cover value is an S3 object key, turned into a full URL under the current
                // user's bucket.
                ImageLoader.with(ViewPagerDetailAct.this).load(getCoverUrl(bean.getCover()))
                        .into((ImageView) holder.getView(R.id.item_spoken_viewpager_detail_img));
                // convert runs again whenever a holder is reused and replaces this listener, so a
                // tap always starts the chapter currently shown in that row.
                holder.setOnClickListener(R.id.item_spoken_detail_cl, v -> {
                    Intent intent = new Intent(ViewPagerDetailAct.this, StudyAct.class);
                    intent.putExtra("study", bean);
                    intent.putExtra("bookid", getIntent().getStringExtra("bookid"));
                    startActivity(intent);
                });
            }
        };
        actViewpagerDetailRecycler.setAdapter(adapter);
    }

    /**
     * The first argument holds the chapter and the second the user's history; it returns the
     * source of the first best-history entry whose chapter id equals the chapter's id, or -1 when
     * the history is null or nothing matches. Example: entries with chapter ids "3" and "7" and
     * sources 2 and 5, chapter id "7", returns 5.
     */
    public int findHistorySource(SpokenViewPagerDetailBean.ResultBean history, StudyHistoryBean.ResultBean result) {
        int source = -1;
        if (result == null) {
            return source;
        }
        for (int i = 0; i < result.getBestHistory().size(); i++) {
            if (history.getId().equals(result.getBestHistory().get(i).getChapterId())){
                source = result.getBestHistory().get(i).getSource();
                // Stops at the first match, so a later entry with the same chapter id is ignored.
                break;
            }
        }
        return source;
    }

    private String getCoverUrl(String cover) {
        // Reads the bucket from the current user info on every call, so a logged-in user with user
        // info must exist.
        return "https://s3.cn-north-1.amazonaws.com.cn/" + AppManager.getInstance().getUserInfo().getBucket() + "/" + cover;
    }


}
