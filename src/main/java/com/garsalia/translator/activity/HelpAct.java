/*
 * Lists help topics as rows; tapping a row opens its page in WebViewAct. Release builds always
 * fetch the list from the help service. Other builds fetch only when the network is up and
 * otherwise show the JSON cached under "HEIP_AND_SHARE". Each successful fetch rewrites that cache
 * before the list is shown, so the offline path sees the latest fetched result.
 */
package com.garsalia.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.network.NetworkMonitor;
import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.google.gson.Gson;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.base.AppEnvironment;
import com.garsalia.base.MyBaseAct;
import com.garsalia.base.RecyclerAdapterHelper;
import com.garsalia.bean.HelpBean;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.commond.PrefsManager;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;

import java.util.Map;

public class HelpAct extends MyBaseAct {
    /**
     * Created in initView and used once in initListeners to set the title bar text and its back
     * icon.
     */
    private ExitPromptHelper titleBar;

    @BindView(R.id.act_main_draw_heard_img)
    ImageView actMainDrawHeardImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.act_help_ry)
    RecyclerView actHelpRy;
    @BindView(R.id.login_cl)
    ConstraintLayout loginCl;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_heip;
    }

    @Override
    protected void initView() {
        titleBar = new ExitPromptHelper();
    }

    @Override
    protected void initListeners() {
        titleBar.showExitPrompt(this, titleTv, actMainDrawHeardImg, getResString(R.string.help_and_task));

        // In release builds no network check or cache is used; a failed fetch only shows the
        // network tip.
        if (AppFlags.releaseBuild) {
            fetchHelpList();
        } else {
            if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {

                // offline: fall back to the cached help list
                String json = PrefsManager.getInstance().getPrefs().getString("HEIP_AND_SHARE", "");
                // Offline with no cached copy, the tip is shown and the list stays empty.
                if (TextUtils.isEmpty(json)) {
                    TipDialog.show(this, getResString(R.string.main_per_please_check_network));
                    return;
                }
                // The cached string is the Gson form of a whole HelpBean, as written by onSuccess.
                showHelpList(new Gson().fromJson(json, HelpBean.class));
            } else {
                fetchHelpList();
            }
        }


    }

    /**
     * Sends a GET for v1/api/app/help with the app headers and two query parameters, phone=android
     * and lang from getLanguageTag.
     */
    private void fetchHelpList() {
        XRetrofit.getInstance()
                .setHeaders(AppEnvironment.getHeaders())
                .setBaseUrl("https://service.example:5002")
                .get(HelpBean.class, "v1/api/app/help", new ResultCallback<HelpBean>() {

                    @Override
                    public void fillParams(Map<String, String> params) {
                        params.put("phone", "android");
                        params.put("lang", getLanguageTag());

                    }

                    @Override
                    public void onSuccess(HelpBean bean) {
                        String s = new Gson().toJson(bean);
                        // The cache is written before display so that a later offline visit in a
                        // non-release build can show this list.
                        PrefsManager.getInstance().getPrefs().putString("HEIP_AND_SHARE", s);
                        showHelpList(bean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure neither the cache nor the list is touched.
                        TipDialog.show(HelpAct.this, getResString(R.string.main_per_please_check_network));

                    }

                });
    }

    private void showHelpList(HelpBean helpBean) {
        // One row per entry of getResult(), laid out with item_help and filled by bindHelpItem.
        RecyclerAdapterHelper.bindAdapter(this, actHelpRy, R.layout.item_help, helpBean.getResult(), this::bindHelpItem);
    }

    private void bindHelpItem(ViewHolder holder, HelpBean.ResultBean bean, int index) {
        holder.setText(R.id.item_help_tv, bean.getTitle());

        // The whole row is the click target, not just the title text.
        holder.getConvertView().setOnClickListener(v -> {
            openHelpItem(bean, v);
        });
    }

    private void openHelpItem(HelpBean.ResultBean resultBean, View v) {
        Intent intent = new Intent(this, WebViewAct.class);
        // WebViewAct receives the page address under "url" and the screen title under "web".
        intent.putExtra("url", resultBean.getUrl());
        intent.putExtra("web", getResString(R.string.help_and_task));
        startActivity(intent);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
    }


}
