/*
 * Verifies the order in which BaseActivity and BaseFragment call their hooks, and the loading
 * dialog, using subclasses that record each hook in the shared static calls list. Both calls and
 * layoutId are static and are read during onCreate. Each test therefore sets them before building
 * the activity, and clears the list right before the step it checks.
 */
package com.welnonix.lib_base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.welnonix.lib_base.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /**
     * Shared by both hook classes and every test, so it must be cleared before each checked step.
     */
    static final List<String> calls = new ArrayList<>();

    public static class HookActivity extends BaseActivity {
        /**
         * Read by provideLayoutId during onCreate; 0 leaves the activity with no content, as the
         * second test shows.
         */
        public static int layoutId;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the AppCompat theme is already in place when the base
            // class sets up the screen.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int provideLayoutId() {
            calls.add("layout");
            return layoutId;
        }

        @Override
        protected void onInitData() {
            // Records whether toast_tv can be found, which shows whether the layout from
            // provideLayoutId was already inflated when onInitData runs.
            calls.add("data:" + (findViewById(R.id.toast_tv) != null));
        }

        @Override
        protected void onInitView() {
            calls.add("view");
        }

        @Override
        protected void onInitListeners() {
            calls.add("listeners");
        }

        @Override
        protected void onInitOther() {
            calls.add("other");
        }
    }

    public static class HookFragment extends BaseFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.lib_base_toast;
        }

        @Override
        protected void initView(View rootView, Bundle savedInstanceState) {
            calls.add("initView:" + (rootView.findViewById(R.id.toast_tv) != null));
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void initListener() {
            calls.add("initListener");
        }
    }

    @Test
    public void activityHooksRunInOrderAfterTheContentIsSet() {
        calls.clear();
        HookActivity.layoutId = R.layout.lib_base_toast;
        Robolectric.buildActivity(HookActivity.class).create();
        // The layout is asked for first, and its views already exist when data, view, listeners
        // and other run in that order.
        assertEquals("[layout, data:true, view, listeners, other]", calls.toString());
    }

    @Test
    public void layoutZeroLeavesTheScreenWithoutContent() {
        calls.clear();
        HookActivity.layoutId = 0;
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).create().get();
        // With layout 0 the hooks still run in the same order, but no view exists when onInitData
        // runs.
        assertEquals("[layout, data:false, view, listeners, other]", calls.toString());
        assertNull(activity.findViewById(R.id.toast_tv));
    }

    @Test
    public void fragmentHooksRunOnItsInflatedView() {
        HookActivity.layoutId = 0;
        // Built with layout 0 and resumed, so a plain FrameLayout can replace the content and host
        // the fragment.
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).create().start().resume().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // Cleared after the activity is built so that only the fragment's hooks are counted.
        calls.clear();
        HookFragment fragment = new HookFragment();
        // commitNow runs the transaction at once, so the hooks have finished before the assertion.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        assertEquals("[initView:true, initData, initListener]", calls.toString());
        assertNotNull(container.findViewById(R.id.toast_tv));
    }

    @Test
    public void loadingShowsAgainAfterTheUserCancelledTheEarlierOne() {
        HookActivity.layoutId = 0;
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).create().start().resume().get();
        // The first dialog is cancelled from the user side, and a later showLoading(true) must
        // still show the newest dialog the shadow recorded.
        activity.showLoading(true);
        ShadowDialog.getLatestDialog().cancel();
        activity.showLoading(true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
