/*
 * Shows the language purchase screen. The presenter loads products and calls back through
 * PayContract.PayView, which swaps either an info fragment or an error fragment into
 * act_buyLanguage_fg. The info fragment receives the pay list, image URL and text as arguments. A
 * StopEvent on the EventBus reloads the products. setPayEnabled creates a non-cancelable loading
 * dialog and onPayFailed tears it down, while getGson hands out one shared Gson.
 */
package com.garsalia.translator.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.view.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.dordeza.lib_base_command.pay.PayInfo;
import com.garsalia.base.MyBaseAct;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.event.UpgradeEvents.StopEvent;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.PayContract;
import com.garsalia.translator.buy.language.BuyLanguageErrorFragment;
import com.garsalia.translator.buy.language.BuyLanguageInfoFragment;
import com.garsalia.translator.network.BuyLanguageRepository;
import com.garsalia.translator.presenter.LanguageListPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyLanguageAct extends MyBaseAct implements PayContract.PayView {
    @BindView(R.id.act_main_draw_heard_img)
    ImageView actMainDrawHeardImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.act_buyLanguage_fg)
    FrameLayout actBuyLanguageFg;

    private LanguageListPresenter presenter;
    private Gson gson;
    private ExitPromptHelper titleHelper;
    /**
     * Non-null from setPayEnabled until onPayFailed clears it; while set, it stops a second dialog
     * from being created.
     */
    private LoadingDialog loadingDialog;

    /**
     * Returns the single Gson created in initView, which is null before initView runs.
     */
    public Gson getGson() {
        return gson;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buylanguage;
    }

    @Override
    protected void initView() {
        titleHelper = new ExitPromptHelper();
        presenter = new LanguageListPresenter(this, new BuyLanguageRepository());
        gson = new Gson();
    }

    @Override
    protected void initListeners() {
        titleHelper.showExitPrompt(this, titleTv, actMainDrawHeardImg, getResString(R.string.language_buy));
        // Products load as soon as listeners are set up, and the same call repeats on every
        // StopEvent.
        presenter.loadProducts(this);
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // This registration pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPayInfoLoaded(List<PayInfo> infoList, String imgUrl, String content) {
        BuyLanguageInfoFragment infoFragment = BuyLanguageInfoFragment.newInstance();
        replaceFragment(infoFragment, R.id.act_buyLanguage_fg);
        Logger.log("[购买语种] 将info 传入 碎片 img %s  content %s", imgUrl, content);
        Bundle bundle = new Bundle();
        // The cast requires that the presenter delivered an ArrayList; any other List
        // implementation throws ClassCastException here.
        bundle.putParcelableArrayList("payInfoList", (ArrayList<? extends Parcelable>) infoList);
        // The keys payInfoList, image and content carry the loaded data into the fragment's
        // arguments.
        bundle.putString("image", imgUrl);
        bundle.putString("content", content);
        infoFragment.setArguments(bundle);
    }

    @Override
    public void showLoadError() {
        replaceFragment(BuyLanguageErrorFragment.newInstance(), R.id.act_buyLanguage_fg);
    }

    @Override
    public void setPayEnabled(boolean enable) {
        // Only the first call creates and shows a dialog. Later calls do nothing, whatever enable
        // is, until onPayFailed clears the field. enable is passed to setShowMessage and is not
        // used for anything else.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setShowMessage(Boolean.valueOf(enable)).create();
            loadingDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopEvent event) {
            // Each StopEvent reloads the products, which can replace the fragment currently shown.
            presenter.loadProducts(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPayFailed() {
        // Dismisses and forgets a showing dialog so that the next setPayEnabled can show a new
        // one. A dialog that exists but is not showing stays in the field.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
