/*
 * Shows a help-and-feedback screen: a vertical list of help entries whose rows open a web page
 * when tapped. initView inflates the layout and binds views, initData sets the title bar, and
 * setListeners loads the entries even though it attaches no listeners. When the network check
 * fails, it reuses the JSON last stored under the "HELPBEAN" preference key. Otherwise it requests
 * the list from the remote service and stores each delivered result under that key before
 * rendering it, so the offline path only has data after one successful online load. showHelpList
 * builds a new layout manager and adapter on every call.
 */
package com.dordeza.spark.activity;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.e.a.i;
import com.google.gson.Gson;
import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.api.ApiClient;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.bean.HelpBean;
import com.dordeza.spark.utils.helper.VirtualKeyHelper;
import com.dordeza.spark.utils.network.NetworkUtil;
import com.dordeza.spark.utils.prefs.PrefsHelper;
import com.dordeza.spark.utils.title.TitleBarHelper;
import com.dordeza.spark.view.ToastUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.a.b.b_2;

/**
 * @Class 帮助与反馈
 */
public class HelpAct extends BaseAct
{

    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.act_help_ry)
    RecyclerView actHelpRy;
    @BindView(R.id.act_help_view)
    View view;
    /**
     * Created in initView and used only there, to check for a navigation bar so the matching log
     * line can be written.
     */
    private VirtualKeyHelper virtualKeyHelper;


    @Override
    protected void initView()
    {
        setContentView(R.layout.act_help);
        ButterKnife.bind(this);

        virtualKeyHelper = new VirtualKeyHelper();

        // The branch only chooses which diagnostic line to log; nothing in this class adjusts the
        // layout for a navigation bar.
        if (virtualKeyHelper.hasNavigationBar(this)) {
            //有虚拟键
            i.c("【帮助与反馈】 有虚拟按键");
            i.c("【帮助与反馈】bottomStatusHeight  " + virtualKeyHelper.getBottomStatusHeight(this));
        } else {
            i.c("【帮助与反馈】 无虚拟按键");
        }

    }

    @Override
    protected void initData()
    {
        new TitleBarHelper().initTitleBar(this, titleTv, titleImg, mainTitle1, 0, getResString(R.string.help_and_task));
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * 获取帮助
     */
    @Override
    protected void setListeners()
    {
        i.c("【HELP】 获取help");

        Gson gson = new Gson();

        // Offline, fall back to the cached copy; an empty string is the default when nothing was
        // saved, meaning no online load has succeeded yet, so only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(MyApplication.appContext)) {
            //无网络，从本地缓存加载
            String helpBeanJson = PrefsHelper.getInstance(MyApplication.appContext).getString("HELPBEAN", "");

            if (helpBeanJson.isEmpty()) {
                ToastUtil.show(this, getResString(R.string.main_per_please_check_network));
            } else {
                showHelpList(gson.fromJson(helpBeanJson, HelpBean.class));
            }
            // Return here so no request is attempted while offline.
            return;
        }

        // Requests the help list for the "android" platform with the session token. onSubscribe,
        // onError and onComplete are empty, so a failed request shows no message and leaves the
        // list unchanged.
        ApiClient.getInstance().getService().create("https://api.service.example:5002").getHelp("android", getToken()).c(new io.a.i<HelpBean>() {
            @Override
            public void onSubscribe(b_2 d)
            {
            }

            @Override
            public void onNext(HelpBean helpBean)
            {
                saveAndShow(helpBean);
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onComplete()
            {
            }

            // Caches before rendering so the next offline visit can show the same entries.
            private void saveAndShow(HelpBean helpBean)
            {
                //将数据保存在本地
                PrefsHelper.getInstance(MyApplication.appContext).putString("HELPBEAN", gson.toJson(helpBean));
                showHelpList(helpBean);
            }
        });
    }

    /**
     * 展示帮助列表
     */
    private void showHelpList(HelpBean helpBean)
    {
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        actHelpRy.setLayoutManager(mLayoutManager);
        // Each ResultBean from getResult becomes one item_help row, and a tap on the row opens
        // WebViewAct.
        CommonAdapter baseAdapter         = new CommonAdapter<HelpBean.ResultBean>(this, R.layout.item_help, helpBean.getResult()) {
            @Override
            protected void convert(ViewHolder holder, final HelpBean.ResultBean resultBean, int position)
            {
                holder.a(R.id.item_help_tv, resultBean.getTitle());
                holder.a().setOnClickListener((v) -> {
                    Intent intent = new Intent(HelpAct.this, WebViewAct.class);
                    // WebViewAct receives the entry's URL under "url" and the help title string
                    // under "web".
                    intent.putExtra("url", resultBean.getUrl());
                    intent.putExtra("web", getResString(R.string.help_and_task));
                    startActivity(intent);
                });
            }
        };
        actHelpRy.setAdapter(baseAdapter);
    }



}
