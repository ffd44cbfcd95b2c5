/*
 * Shows seven app languages, highlights the one matching the stored language type, and on a tap
 * starts a firmware update check through SettingPresenter. The tapped type waits in selectedType
 * and is written to LocaleUtils only when an EventBus StateEvent arrives enabled. The presenter
 * reports back through the DownloadContract callbacks. Version results are passed back to it,
 * errors show a tip dialog, and copied files open DevUpdateAct unless a translation is running.
 * While the activity exists, the TTS settings' language-setting state is 1; it is reset to 0 on
 * destroy.
 */
package com.garsalia.translator.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.locale.LocaleUtils;
import com.google.gson.Gson;
import com.garsalia.base.MyBaseAct;
import com.garsalia.base.RecyclerAdapterHelper;
import com.garsalia.bean.GetAppVersionBean;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.event.UpgradeEvents.StateEvent;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.contract.DownloadContract;
import com.garsalia.translator.network.FirmwarePresenter;
import com.garsalia.translator.presenter.SettingPresenter;

import java.io.File;
import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语言设置.
 */
public class LanguageSetting extends MyBaseAct implements DownloadContract {

    /**
     * Type of the last tapped row, or the int default 0 before any tap; onMessageEvent reads it to
     * save the app language.
     */
    private int selectedType;
    /**
     * Built in initView with this activity and a new FirmwarePresenter; the click listener and the
     * version callbacks call it.
     */
    private SettingPresenter firmwarePresenter;
    private ExitPromptHelper titleBarHelper;

    @BindView(R.id.act_main_draw_heard_img)
    ImageView actMainDrawHeardImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.act_language_setting_ry)
    RecyclerView actLanguageSettingRy;

    @Override
    protected void initView() {
        // Both helpers are created here because initListeners uses them.
        titleBarHelper = new ExitPromptHelper();
        firmwarePresenter = new SettingPresenter(this, new FirmwarePresenter());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // Passes the bound title view and head image with the language_setting text to the helper.
        titleBarHelper.showExitPrompt(this, titleTv, actMainDrawHeardImg, getResString(R.string.language_setting));

        // Read once when the list is bound, so the highlight does not move on a tap; LocaleUtils
        // is changed later, in onMessageEvent.
        final int type = LocaleUtils.getLanguageType(this);
        ArrayList<Language> languageList = buildLanguages();
        RecyclerAdapterHelper.bindAdapter(this, actLanguageSettingRy, R.layout.item_base_language_select,
                languageList,
                (holder, language, pos) -> {
                    holder.setText(R.id.item_lan_tv, language.getLanguage());

                    View languageView = holder.getView(R.id.item_language_view);
                    ImageView lanImg = holder.getView(R.id.item_lan_img);
                    // Example: if the stored type is 3, the English row shows both indicator views
                    // and blue #007AFF text, and every other row gets dark #131927 text.
                    if (type == language.getType()) {
                        languageView.setVisibility(View.VISIBLE);
                        lanImg.setVisibility(View.VISIBLE);
                        holder.setTextColor(R.id.item_lan_tv, Color.parseColor("#007AFF"));
                    } else {
                        // INVISIBLE rather than GONE keeps the indicator space, so unselected rows
                        // keep the same layout as the selected one.
                        languageView.setVisibility(View.INVISIBLE);
                        lanImg.setVisibility(View.INVISIBLE);
                        holder.setTextColor(R.id.item_lan_tv, Color.parseColor("#131927"));
                    }

                    // The TTS language is saved at once, lowercased ("es-MX" becomes "es-mx"),
                    // while the app language type waits for a successful firmware update. The
                    // loading shown here is dismissed in onDownloadError, onFirmwareDownloadFailed
                    // and onFileCopied.
                    holder.setOnClickListener(R.id.item_language_ll, v -> {
                        showLoading(true);

                        // 保存选择的语言
                        AppConfigComponent.getInstance().getTtsSettings().setCurrentLanguage(language.getName().toLowerCase());
                        Logger.log("[LanguageSetting] 选择的语言 %s", language.getName());

                        firmwarePresenter.checkUpdate(true, null, null);
                        // Stored after the check request is issued; it is only used once a
                        // StateEvent arrives.
                        selectedType = language.getType();
                    });
                });
    }

    /**
     * 准备语言列表
     */
    private ArrayList<Language> buildLanguages() {
        // List order is display order; each entry holds a LocaleUtils type, a locale tag used for
        // TTS, and the label shown in the row.
        ArrayList<Language> list = new ArrayList<>();
        list.add(new Language(1, "zh-CN", "中文"));
        list.add(new Language(3, "en-US", "English"));
        list.add(new Language(4, "ko-KR", "한국어"));
        list.add(new Language(5, "th-TH", "ภาษาไทย"));
        list.add(new Language(6, "ja-JP", "にほんご"));
        list.add(new Language(7, "es-ES", "Español (España)"));
        list.add(new Language(8, "es-MX", "Español (México)"));
        return list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language_setting;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fills the @BindView fields through LanguageSetting_ViewBinding; registering lets
        // onMessageEvent receive StateEvent.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // The flag is 1 for as long as this screen exists; onDestroy sets it back to 0.
        AppConfigComponent.getInstance().getTtsSettings().setLanguageSettingState(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);

        AppConfigComponent.getInstance().getTtsSettings().setLanguageSettingState(0);
    }

    /**
     * Delivered on the main thread; a disabled event leaves the app language type unchanged,
     * though the TTS language was already saved on the tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateEvent event) {
        Logger.log("[LanguageSetting] 固件升级 status %s", event.isEnabled());
        // 升级成功后才保存所选语言
        if (event.isEnabled())
            LocaleUtils.setLanguageType(MyApplication.appContext, selectedType);
    }

    @Override
    public void onVersionChecked(GetAppVersionBean appVersionBean) {
        Logger.log("[LanguageSetting] 当前是最新固件了 %s", new Gson().toJson(appVersionBean));
        // The up-to-date path and the forced path hand the bean back with the same arguments;
        // needForce is only logged.
        firmwarePresenter.handleVersionResult(null, null, appVersionBean, false);
    }

    @Override
    public void onVersionForced(GetAppVersionBean appVersionBean, boolean needForce) {
        Logger.log("[LanguageSetting] 固件更新 %s  ， isMandatory: %s", new Gson().toJson(appVersionBean), needForce);
        firmwarePresenter.handleVersionResult(null, null, appVersionBean, false);
    }

    @Override
    public void onDownloadError(Throwable throwable) {
        Logger.log("[LanguageSetting] 固件更新 error %s ", throwable.getMessage());
        // The error dialog is shown and the loading started by the tap is dismissed.
        com.welnonix.lib_base.view.dialog.TipDialog.show(this, getResString(R.string.dev_download_error_please_tey_again));
        hideLoading();
    }

    @Override
    public void onFirmwareDownloadFailed() {
        Logger.log("[LanguageSetting] 固件下载 error %s ");
        com.welnonix.lib_base.view.dialog.TipDialog.show(this, getResString(R.string.dev_download_error_please_tey_again));
        hideLoading();
    }

    @Override
    public void onFileCopied(File firmwareFile, File resourceFile) {
        Logger.log("[LanguageSetting] 固件下载 error %s ");
        hideLoading();

        // A null file adds no entry, so DevUpdateAct may get only "firm", only "res", or neither.
        Bundle data = new Bundle();
        if (firmwareFile != null) data.putString("firm", firmwareFile.getPath());
        if (resourceFile != null) data.putString("res", resourceFile.getPath());

        // Any translate status other than TRANSLATE_NONE shows a toast and keeps the user on this
        // screen.
        if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() != TranslateStatusEnum.TRANSLATE_NONE.getStatus()) {
            showToast(getResString(R.string.now_has_try_data));
            return;
        }
        openActivity(DevUpdateAct.class, data);
    }

    /**
     * Row model for the list. Lombok builds toString, equals and hashCode from the three fields,
     * and as an inner class each instance also holds this activity.
     */
    @ToString
    @EqualsAndHashCode
    public class Language {

        int type;
        String name;
        String language;

        public Language(int type, String name, String language) {
            this.type = type;
            this.name = name;
            this.language = language;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getLanguage() {
            return language;
        }
    }
}
