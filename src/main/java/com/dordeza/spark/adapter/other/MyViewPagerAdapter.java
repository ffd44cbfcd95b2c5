/*
 * Supplies one page per course for the spoken-course pager, each showing the course title, cover,
 * introduction and a completion bar. Creating a page also requests that course's study history.
 * The reply fills the bar and is stored in historyMap under the page position. Tapping the page's
 * card opens ViewPagerDetailAct with the course id, the book id and the stored best history, or
 * null if no reply has arrived yet.
 */
package com.dordeza.spark.adapter.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeza.spark.R;
import com.dordeza.spark.activity.study.SpokenViewPagerAct;
import com.dordeza.spark.activity.study.ViewPagerDetailAct;
import com.dordeza.spark.bean.SpokenViewPagerBean;
import com.dordeza.spark.bean.StudyHistoryBean;
import com.dordeza.spark.component.AppManager;
import com.dordeza.spark.net.ApiClient;
import com.dordeza.spark.util.ui.ImageLoader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    private SpokenViewPagerAct activity;
    private List<SpokenViewPagerBean.ResultBean> items;
    /**
     * Keyed by page position; entries are added by loadProgress replies and never removed, so a
     * page that is destroyed and re-created keeps its earlier history until the new reply replaces
     * it.
     */
    private final HashMap<Integer, StudyHistoryBean> historyMap;

    public HashMap<Integer, StudyHistoryBean> getHistoryMap() {
        return historyMap;
    }

    public MyViewPagerAdapter(SpokenViewPagerAct act, List<SpokenViewPagerBean.ResultBean> result) {
        this.activity = act;
        this.items = result;
        historyMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        // Page count follows the list passed to the constructor.
        return items.size();
    }

    /**
     * 加载viewpager的item
     */
    @SuppressLint("SetTextI18n")
    @Override
    public @NonNull
    Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated without a parent and added to the container below; the view itself is returned
        // as the page key, which isViewFromObject relies on.
        View views = LayoutInflater.from(activity).inflate(R.layout.item_spoken_viewpager, null);
        TextView title = views.findViewById(R.id.item_spoken_view_tv_title);
        final SpokenViewPagerBean.ResultBean bean = items.get(position);
        title.setText(bean.getTitle());
        ImageView imageView = views.findViewById(R.id.item_spoken_view_img);

        ImageLoader.with(activity).load(getCoverUrl(bean.getCover())).into(imageView);
        TextView introduction = views.findViewById(R.id.item_spoken_view_introduction);
        introduction.setText("学习重点: " + bean.getIntroduction());

        TextView progressView = views.findViewById(R.id.act_spoken_viewpager_tv_progress);
        ProgressBar progressBar = views.findViewById(R.id.act_progress);
        // Every instantiation sends a new history request, so a page that comes back into view
        // refreshes its progress.
        loadProgress(position, progressView, progressBar);

        views.findViewById(R.id.dialog_card).setOnClickListener(v -> {
            Intent intent = new Intent(activity, ViewPagerDetailAct.class);
            // Reads from items at tap time rather than from bean; both refer to the same entry for
            // this position.
            intent.putExtra("courseid", items.get(position).getId());
            intent.putExtra("bookid", items.get(position).getBookid());
            // the history may not have been loaded yet
            StudyHistoryBean history = historyMap.get(position);
            intent.putExtra("bestHistory", history == null ? null : history.getResult());
            activity.startActivity(intent);
        });
        container.addView(views);
        return views;
    }

    private String getCoverUrl(String cover) {
        return "https://s3.cn-north-1.amazonaws.com.cn/" + AppManager.getInstance().getUserInfo().getBucket() + "/" + cover;
    }

    public void loadProgress(final int position, final TextView progress, final ProgressBar progressBar) {
        ApiClient.getInstance().getHttpHelper().getApi("https://prod.translate.example:5002").getStudyHistory(items.get(position).getId())
                .c(new Observer<StudyHistoryBean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onNext(StudyHistoryBean bean) {
                        // Stored before the null check, so a reply without a result is cached too
                        // and the detail screen then receives null history.
                        historyMap.put(position, bean);
                        if (bean.getResult() != null) {
                            List<StudyHistoryBean.ResultBean.BestHistoryBean> history = bean.getResult().getBestHistory();
                            // Example: chaptercount 10 and 4 best-history entries put the bar at 4
                            // of 10 and the text at (4 / 10).
                            progressBar.setMax(items.get(position).getChaptercount());
                            progressBar.setProgress(history.size());
                            progress.setText("完成进度 （" + history.size() + " / " + items.get(position).getChaptercount() + "）");
                        } else {
                            // Without a result only the progress is reset to zero; the bar's
                            // maximum is left as it was.
                            progressBar.setProgress(0);
                            progress.setText("完成进度 （" + 0 + " / " + items.get(position).getChaptercount() + "）");

                        }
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
     * 移除一个给定位置的页面。适配器有责任从容器中删除这个视图。 *这是为了确保在finishUpdate(viewGroup)返回时视图会被移除
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view returned by instantiateItem; the historyMap entry for this
        // position is kept.
        container.removeView((View) object);
    }

    /**
     * 判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是 同一个。
     */
    @Override
    public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
        // An identity check is enough because instantiateItem returns the page view itself as its
        // key.
        return arg0 == arg1;
    }

}
