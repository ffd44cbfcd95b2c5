/*
 * Shows the source and translated text of one TranslateResultModel in two TextViews. Tapping
 * either text asks the presenter to play that side. The model first comes from the fragment
 * arguments, and a later Events.TimestampEvent replaces it with the database record for the
 * event's time. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 * Views are bound in onCreateView and unbound in onDestroyView, so an event can arrive while no
 * views exist. The image button stores a middle font size and broadcasts it as a FontSizeEvent.
 */
package com.dordeza.spark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.logger.util.Logger2;
import com.dordeza.spark.R;
import com.dordeza.spark.b.TranslateContract;
import com.dordeza.spark.base.BaseFragment;
import com.dordeza.spark.component.AppStateManager;
import com.dordeza.spark.d.ActComponent;
import com.dordeza.spark.d.ActModule;
import com.dordeza.spark.d.ActivityModule;
import com.dordeza.spark.db.DBHelper;
import com.dordeza.spark.db.TranslateResultModel;
import com.dordeza.spark.e.FontSize;
import com.dordeza.spark.f.Events;
import com.dordeza.spark.f.FontSizeEvent;
import com.dordeza.spark.h.TranslatePresenter;
import com.dordeza.spark.k.c.PreferenceHelper;
import com.dordeza.spark.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTvFragment extends BaseFragment implements TranslateContract.View2{
    /**
     * The record shown and played. It stays null until the arguments or a timestamp event supply
     * one, and the click handlers check for that.
     */
    private TranslateResultModel result;
    @BindView(R.id.fg_tv_src)
    TextView fgTvSrc;
    @BindView(R.id.fg_tv_desc)
    TextView fgTvDesc;
    Unbinder unbinder;
    @Inject
    TranslatePresenter presenter;

    /**
     * Builds the injection component with this fragment as the view and the host activity, which
     * fills the presenter field.
     */
    @Override
    protected void injectDependencies() {
        ActComponent.builder()
                .actModule(new ActModule(this))
                .activityModule(new ActivityModule(getActivity()))
                .build()
                .inject(this);
    }

    @Override
    protected void onDestroyFragment() {

    }

    @Override
    protected void initData() {
        refreshViews();
    }

    /**
     * The views are null before binding and after unbind, so the text is written only when both
     * exist and a model is present. The presenter is attached on every call, even when nothing is
     * shown.
     */
    private void refreshViews() {
        if (result != null && fgTvDesc != null && fgTvSrc != null) {
            fgTvDesc.setText(result.getDestString());
            fgTvSrc.setText(result.getSrcString());
        }
        presenter.attachView(this);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MainTvFragment.
     */
    public static MainTvFragment newInstance(TranslateResultModel model) {
        // Stores the model under "param1", the key onCreate reads back. Because it is kept in the
        // arguments Bundle, it is restored when the fragment is recreated.
        MainTvFragment fragment = new MainTvFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", model);
        fragment.setArguments(args);
        return fragment;
    }

    public MainTvFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView keeps the subscription alive across view
        // recreation. Events received without a view still update result.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            result = (TranslateResultModel) getArguments().getSerializable("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_tv, container, false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.TimestampEvent event) {
        // The record is looked up by the event's time, and the fetched model replaces result
        // before the views are redrawn.
        TranslateResultModel model = DBHelper.create().getModelByTime(event.getTime());
        Logger2.debug("fragment event: " + model.getFromLanguage(), "fragmentTag");
        result = model;
        refreshViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_tv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.info("fragment des");
        // Clears the bound TextView fields to null, which refreshViews relies on.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.fg_tv_src, R.id.fg_tv_desc})
    public void onViewClicked(View v) {
        // Both texts share this handler, and the view id chooses SOURCE or DEST. The connection is
        // checked before the model. The toasts say "device not connected" and "translation error"
        // respectively.
        switch (v.getId()) {
            case R.id.fg_tv_src:
                if (AppStateManager.getInstance().isConnected()) {
                    if (result != null) {
                        presenter.play(result, TranslatePresenter.SOURCE, false);
                    } else {
                        ToastUtil.show(getActivity(),"翻译发生错误");
                    }
                } else {
                    ToastUtil.show(getActivity(),"设备未连接");
                }
                break;
            case R.id.fg_tv_desc:
                if (AppStateManager.getInstance().isConnected()) {
                    if (result == null) {
                        ToastUtil.show(getActivity(),"翻译发生错误");
                    } else {
                        presenter.play(result, TranslatePresenter.DEST, false);
                    }
                } else {
                    ToastUtil.show(getActivity(),"设备未连接");
                }
                break;
        }
    }

    @OnClick(R.id.fg_img)
    public void onViewClicked() {
        Logger2.info("onViewClicked  缩小", "fragmentTag");
        // The MIDDLE type is saved under "tv_sp" and posted in the event, so the stored setting
        // and the broadcast value match.
        PreferenceHelper.get(getActivity()).put("tv_sp", FontSize.MIDDLE.getType());
        FontSizeEvent fontSizeEvent = new FontSizeEvent();
        fontSizeEvent.setType(FontSize.MIDDLE.getType());
        EventBus.getDefault().post(fontSizeEvent);
    }


}
