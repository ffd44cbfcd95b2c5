/*
 * Common base for the app's screens. It fixes the per-app locale before the window is built and
 * runs a fixed sequence of set-up hooks from onCreate. It also offers helpers for navigation,
 * fragments, toasts, a single loading dialog, full screen, status bar size and margins. Its only
 * state is the current loading dialog, shared by showLoading and hideLoading.
 */
package com.welnonix.lib_base.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welnonix.lib_base.locale.LocaleUtils;
import com.welnonix.lib_base.view.dialog.LoadingDialog;
import com.welnonix.lib_base.view.dialog.TipDialog;

import java.util.Locale;

/**
 * Base of the app's screens. onCreate applies the app language, then runs the hooks in this
 * order: provideLayoutId (set as content unless 0), onInitData, onInitView, onInitListeners,
 * onInitOther.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so resources loaded while the activity is created already
        // use the chosen language.
        LocaleUtils.applyLocale(this);
        super.onCreate(savedInstanceState);
        // Returning 0 skips setContentView and leaves the subclass to set its own content.
        int layoutId = provideLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // All four hooks run after the content is set, so views can be looked up from any of them.
        // onInitData runs before onInitView, so views can be filled from data loaded there.
        onInitData();
        onInitView();
        onInitListeners();
        onInitOther();
    }

    protected abstract int provideLayoutId();

    protected abstract void onInitData();

    protected abstract void onInitView();

    protected abstract void onInitListeners();

    protected abstract void onInitOther();

    /**
     * The app language as "language-country", e.g. "zh-CN".
     */
    public String getLanguageTag() {
        Locale locale = LocaleUtils.getLocale(this);
        // A locale with no country gives a trailing dash; for example, plain English yields "en-",
        // which matches no tag that includes a country.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * True when the app shows the Taiwan edition (traditional Chinese).
     */
    public boolean isTaiwan() {
        // equalsIgnoreCase makes the match independent of letter case.
        return getLanguageTag().equalsIgnoreCase("zh-TW");
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    public void openActivity(Class<?> activityClass) {
        openActivity(activityClass, null);
    }

    public void openActivity(Class<?> activityClass, Bundle extras) {
        // The new screen opens in the current task on top of this one.
        Intent intent = new Intent(this, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Shows the fragment in the container in place of the one there.
     */
    public void replaceFragment(Fragment fragment, int containerId) {
        // commit schedules the change rather than applying it at once. Like any commit, it throws
        // if called after the activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public void showToast(String message) {
        TipDialog.show(this, message);
    }

    /**
     * One loading dialog at a time; a call while it shows does nothing.
     */
    public void showLoading(boolean cancelable) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            // cancelable decides whether the back key dismisses the dialog; a touch outside never
            // does.
            loadingDialog = new LoadingDialog.Builder(this).setCancelable(cancelable).setCanceledOnTouchOutside(false).create();
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing when no dialog exists. Clearing the field means the next showLoading builds
        // a fresh dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * True hides the status bar; false brings it back.
     */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public int getStatusBarHeight() {
        // Looks the dimension up by name in the framework resources; if it is not found, the
        // result is 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : getResources().getDimensionPixelSize(id);
    }

    public int getScreenWidth() {
        // Taken from the current display metrics, so the value changes with rotation.
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Margins in pixels; the view's parent must give it margin layout params.
     */
    public void setMargins(View view, int left, int top, int right, int bottom) {
        // The cast throws ClassCastException when the parent's layout params are not
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /**
     * Starts the app anew from its launcher screen in a fresh task, so a changed language shows on
     * every screen; the caller then finishes.
     */
    public void prepareRestart() {
        // getLaunchIntentForPackage returns null when the package has no launcher activity; in
        // that case nothing starts.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // With NEW_TASK, CLEAR_TASK removes every screen of the existing task before the
            // launcher screen starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
