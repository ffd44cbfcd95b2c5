/*
 * Shows a full-width list of languages near the top of the screen. initWindow positions the
 * window, initView caches the RecyclerView, and setupLanguageList fills it with the items
 * LanguageInfo returns, rendering them through four delegates that each receive the current
 * listener. Each delegate gets the listener's value when it is constructed, so
 * setOnLanguageItemClick must be called before setupLanguageList; a later call changes the field
 * but not the delegates. The plain R here is the library's, so app resources use the fully
 * qualified com.garsalia.translator.R.
 */
package com.garsalia.ui.popup;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnonix.lib_base.R;
import com.welnonix.lib_base.view.dialog.BaseDialog;
import com.garsalia.adapter.language_title.NewLanguageDelegate;
import com.garsalia.adapter.language_title.NoneLanguageDelegate;
import com.garsalia.adapter.language_title.OverLanguageDelegate;
import com.garsalia.adapter.language_title.UserLanguageDelegate;
import com.garsalia.base.MyBaseAct;
import com.garsalia.commond.LanguageInfo;
import com.garsalia.dto.LanguageItemDto;

import java.util.ArrayList;

public class LanguageDialog extends BaseDialog {

    /**
     * Kept as MyBaseAct because initWindow needs getScreenWidth and the list setup uses it as the
     * Context.
     */
    private MyBaseAct activity;


    private RecyclerView languageList;
    private OnLanguageItemClickListener listener;
    public LanguageDialog(MyBaseAct activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void initWindow(Dialog dialog) {
        Window mWindow = dialog.getWindow();
        // TOP with CENTER_HORIZONTAL makes y an offset from the top edge and x an offset from the
        // centre.
        mWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams attributes = mWindow.getAttributes();
        //布局窗口宽度
        attributes.width = activity.getScreenWidth();
        // x stays 0 to keep the window centred, and y pushes it down by the lib_base dp_36
        // dimension; getDimension returns pixels as a float, which the cast truncates.
        attributes.x = 0;
        attributes.y = (int) activity.getResources().getDimension(R.dimen.dp_36);
        mWindow.setAttributes(attributes);
    }

    @Override
    protected View getCardView(View parentView) {
        return parentView.findViewById(com.garsalia.translator.R.id.dialog_language_ll);
    }

    @Override
    protected void initView(View parentView) {
        languageList = parentView.findViewById(com.garsalia.translator.R.id.dialog_language_ry);
    }


    public ArrayList<LanguageItemDto> getLanguages() {
        // Delegates to LanguageInfo with the activity on each call; setupLanguageList uses the
        // result as the adapter data.
        return LanguageInfo.getInstance().getLanguageItems(activity);

    }

    public void setOnLanguageItemClick(OnLanguageItemClickListener listener) {
        this.listener = listener;
    }

    public LanguageDialog setupLanguageList(){
        // Each call adds one more divider decoration on top of earlier ones and replaces the
        // adapter, so repeated calls stack dividers. If the drawable lookup returns null, the
        // decoration keeps its default divider.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        Drawable mDivider = ContextCompat.getDrawable(activity, com.garsalia.translator.R.drawable.diver_main_title_language);
        if (mDivider != null) {
            itemDecoration.setDrawable(mDivider);
        }
        languageList.addItemDecoration(itemDecoration);
        // 布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        languageList.setLayoutManager(layoutManager);
        // The adapter chooses among the registered delegates for each item, and all four hold the
        // same listener reference.
        com.zhy.adapter.MultiItemTypeAdapter adapter = new com.zhy.adapter.MultiItemTypeAdapter<>(activity, getLanguages());
        adapter.addItemViewDelegate(new NewLanguageDelegate(listener));
        adapter.addItemViewDelegate(new NoneLanguageDelegate(listener));
        adapter.addItemViewDelegate(new OverLanguageDelegate(listener));
        adapter.addItemViewDelegate(new UserLanguageDelegate(listener));
        languageList.setAdapter(adapter);

        return this;
    }



    @Override
    protected int getLayoutId() {
        return com.garsalia.translator.R.layout.dialog_main_language;
    }

    @Override
    protected double getWidthRatio() {
        return 1D;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    /**
     * Unlike the other dialogs in this package, this one returns true from both isHideNavigation
     * and isNonFullScreen.
     */
    @Override
    protected boolean isHideNavigation() {
        return true;
    }

    @Override
    protected boolean isNonFullScreen() {
        return true;
    }

    /**
     * Passed to all four delegates; the pair callback carries the new code, the previous code and
     * the new display name.
     */
    public interface OnLanguageItemClickListener{
        void onLanguagePairSelected(String newCode, String oldCode, String newName);
        void onLanguageSelected(String type);
    }
}
