/*
 * Loads a list of courses for the book id passed in the Intent and shows them as scaled pages in a
 * ViewPager. Clicking the button opens a detail screen for the selected page. The network result
 * is stored in items and turned into an adapter. The page listener keeps position in step with the
 * visible page, and the click handler reads items, position and the adapter's history map together
 * to build the Intent.
 */
package com.dordeza.spark.activity.study;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.e.a.i;
import com.dordeza.spark.R;
import com.dordeza.spark.adapter.other.MyViewPagerAdapter;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.SpokenViewPagerBean;
import com.dordeza.spark.bean.StudyHistoryBean;
import com.dordeza.spark.network.ApiClient;
import com.dordeza.spark.util.view.TitleBarHelper;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SpokenViewPagerAct extends BaseAct {

    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.act_spoken_viewpager)
    ViewPager mViewPager;

    /**
     * Null until the course request delivers a result; the click handler relies on this to ignore
     * clicks made before loading finishes.
     */
    private List<SpokenViewPagerBean.ResultBean> items;
    private MyViewPagerAdapter adapter;

    /**
     * Index of the selected page, 0 before any page change. It is used as an index into both items
     * and the adapter's history map.
     */
    private int position;

    @Override
    protected void initLayout() {
        setContentView(R.layout.acivity_spoken_viewpager);
        ButterKnife.bind(this);
    }

    @Override
    protected void initInjection() {
        // Title setup runs here because this screen injects nothing, and the helper is created
        // directly.
        new TitleBarHelper().setupTitle(this, titleTv, titleImg, mainTitle1, 0, "课程内容");

    }

    @Override
    protected void initViews() {
        // A 20 px gap and three retained off-screen pages on each side keep neighbouring pages
        // laid out for the scale transform.
        mViewPager.setPageMargin(20);
        mViewPager.setOffscreenPageLimit(3);

        //用 ScaleInTransformer 实现缩放 变换
        mViewPager.setPageTransformer(true, new ScaleInTransformer());

        // The listener is attached after loading starts. position changes only when a page is
        // selected, so the first page stays at 0.
        loadData();
        initPageListener();
    }

    private void initPageListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageSelected(int pos) {
                i.c("【口语学习】viewpager position " +
                        pos);
                position = pos;
            }

            @Override public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    public void loadData() {
        // The bookid extra is passed as is, and is null when absent.
        Observable<SpokenViewPagerBean> observable = ApiClient
                .getInstance()
                .getServiceFactory()
                .create("https://api.service.example:5002")
                .getSpokenCourses(getIntent().getStringExtra("bookid"));

        observable.subscribe(new Observer<SpokenViewPagerBean>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void
            onNext(SpokenViewPagerBean spokenViewPagerBean) {
                handleBean(spokenViewPagerBean);

            }

            @Override public void onError(Throwable e) {

            }

            public void
            handleBean(SpokenViewPagerBean bean) {
                // Replaces items with the response list, which may be null; in that case
                // setupAdapter builds no adapter.
                items = bean.getResult();
                setupAdapter();
            }

            @Override public void onComplete() {

            }
        });
    }

    private void setupAdapter() {
        if (items != null) {
            adapter =
                    new MyViewPagerAdapter(SpokenViewPagerAct.this, items);
            mViewPager.setAdapter(adapter);
        }
    }

    @OnClick(R.id.act_spoken_viewpager_btn)
    public void onViewClicked() {
        // nothing to open until the course list has loaded
        if (items == null || items.isEmpty()) {
            return;
        }
        Intent intent = new Intent(SpokenViewPagerAct.this, ViewPagerDetailAct.class);
        // For example, after the third page is selected position is 2, so the id and book id come
        // from items.get(2) and the history entry comes from key 2 of the adapter's map.
        intent.putExtra("courseid", items.get(position).getId());
        intent.putExtra("bookid", items.get(position).getBookid());
        // The history map value is cast to StudyHistoryBean, and its result is passed on as
        // bestHistory.
        intent.putExtra("bestHistory", ((StudyHistoryBean) adapter.getHistoryMap().get(position)).getResult());
        startActivity(intent);

    }
}
