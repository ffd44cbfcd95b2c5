/*
 * Renders the default main toolbar, with an image button, a language title and a red dot, and
 * routes taps on the image and the title to a listener held in a static field. Because the
 * listener and title view are static, setTitle and every click reach the last-bound instance, and
 * setMainBarDefListener can be called before any instance exists.
 */
package com.garsalia.translator.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnonix.lib_base.base.BaseFragment;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.utils.PreferenceHelper;
import com.garsalia.commond.PrefsManager;
import com.garsalia.translator.R;

public class MainBarDefFragment extends BaseFragment {

    private ImageView toolbarImage;
    /**
     * Static so setTitle can update it without an instance; it stays null until initView runs,
     * which setTitle checks for.
     */
    private static TextView titleView;
    private View redDot;

    private static MainBarListener mainBarListener;

    public static MainBarDefFragment newInstance() {
        return new MainBarDefFragment();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View v, Bundle state) {
        toolbarImage = v.findViewById(R.id.toolbar_img);
        titleView = v.findViewById(R.id.main_tv_language);
        redDot = v.findViewById(R.id.toolbar_img_red);
        // Starts hidden; only updateRedDot shows it.
        redDot.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // Asks the host to fill the language title once the views are bound; skipped while no
        // listener is registered.
        if (mainBarListener != null) {
            mainBarListener.onDrawFirstSetTitle();
        }
        ClickThrottle.setDebouncedClickListener(toolbarImage, 1000, MainBarDefFragment::onToolbarImgClick);
        ClickThrottle.setDebouncedClickListener(titleView, 1000, MainBarDefFragment::onTitleClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_main_bar_def;
    }


    private static void onToolbarImgClick(View v) {
        if (mainBarListener != null) {
            mainBarListener.onToolbarImgClick();
        }
    }

    private static void onTitleClick(View v) {
        if (mainBarListener != null) {
            mainBarListener.onLanguageClick();
        }
    }

    /**
     * Once the SHOW_RECORD_RED preference is true this returns without touching the dot. Otherwise
     * summary true notifies onRecordRedShow and then shows the dot, and summary false hides it;
     * for example, preference false and summary true gives one callback and a visible dot.
     */
    public void updateRedDot(boolean summary) {
        PreferenceHelper preferences = PrefsManager.getInstance().getPrefs();
        boolean isShow = preferences.getBoolean("SHOW_RECORD_RED", false);
        if (!isShow) {
            if (summary) {
                if (mainBarListener != null) {
                    mainBarListener.onRecordRedShow();
                }
            }
            redDot.setVisibility(summary ? View.VISIBLE : View.GONE);
        }
    }

    public void hideRedDot() {
        redDot.setVisibility(View.GONE);
    }

    public static void setMainBarDefListener(MainBarListener listener) {
        mainBarListener = listener;
    }

    public static void setTitle(String language) {
        if (null != titleView) {
            titleView.setText(language);
        }

    }

    public interface MainBarListener {
        void onToolbarImgClick();

        void onLanguageClick();

        void onRecordRedShow();

        void onDrawFirstSetTitle();
    }
}
