/*
 * Base for fragments built from a layout resource. onCreateView inflates getLayoutId(), and
 * onViewCreated then hands the new root view to the three setup hooks. Those hooks run each time
 * the fragment's view is created again, not once per fragment. The class also starts activities
 * from its host and keeps at most one loading dialog; showLoading and hideLoading share that
 * dialog's reference.
 */
package com.welnonix.lib_base.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welnonix.lib_base.view.dialog.LoadingDialog;

/**
 * Base of the app's fragments. The view is inflated from getLayoutId(); once it exists the hooks
 * run in this order: initView, initData, initListener.
 */
public abstract class BaseFragment extends Fragment {

    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();

    public void openActivity(Class<?> activityClass) {
        openActivity(activityClass, null);
    }

    /**
     * The host activity is the Intent's context; extras are copied in only when given, so null
     * means none.
     */
    public void openActivity(Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(getActivity(), activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * One loading dialog at a time, not cancelable; a call while it shows does nothing.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(requireActivity()).setCancelable(false).setCanceledOnTouchOutside(false).create();
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showLoading builds a fresh dialog instead of taking this
            // dismissed one as still showing.
            loadingDialog = null;
        }
    }

    /**
     * True when the hosting screen shows the Taiwan edition.
     */
    public boolean isTaiwan() {
        // False while the fragment is detached, because getActivity() is then null, or while its
        // host is not a BaseActivity.
        return getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isTaiwan();
    }
}
