/*
 * Screen with one list in one of two modes, chosen by the type extra: picking the speech
 * recognition host from the app config, or picking the UI language. In host mode, a tap writes the
 * chosen entry into the config, points AsrEngine at it and closes the page. In language mode, a
 * tap stores the new language type and shows a blocking loading dialog. Two seconds later it
 * prepares a restart and closes. initView reads type and sets the titles, and initListeners builds
 * the list, so both modes depend on the field set in initView; initData does nothing.
 */
package com.garsalia.translator.activity;

import android.graphics.Color;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garsalia.asr2.AsrEngine;
import com.garsalia.base.MyBaseAct;
import com.garsalia.commond.ExitPromptHelper;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.dto.LanguageItemDto;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.welnonix.lib_base.locale.LocaleUtils;
import com.welnonix.lib_base.timer.DelayTimer;
import com.welnonix.lib_base.view.dialog.LoadingDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.delegate.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 文件描述：设置语言
 */

public class AsrAct extends MyBaseAct {

    /**
     * Bound by ButterKnife from the layout that getLayoutId returns.
     */
    @BindView(R.id.title_img)
    ImageView titleImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.main_title_1)
    ConstraintLayout mainTitle1;
    @BindView(R.id.act_language_tv)
    TextView actLanguageTv;
    @BindView(R.id.act_lan_ry)
    RecyclerView actLanRy;
    /**
     * 1 selects the host list; any other value selects the language list.
     */
    private int type;
    /**
     * Created on the first language tap and reused by later taps.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        // Both modes share this layout, and both lists use item_asr rows.
        return R.layout.acivity_language;
    }

    @Override
    protected void initView() {
        ExitPromptHelper mTitleBarHelper = new ExitPromptHelper();
        // Defaults to 1 when the extra is absent. 1 shows the ASR environment list and any other
        // value shows the UI language list. initListeners reads this same field.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            mTitleBarHelper.showExitPrompt(this, titleTv, titleImg, "ASR环境选择");
            actLanguageTv.setText("请选择ASR环境");
        } else {
            mTitleBarHelper.showExitPrompt(this, titleTv, titleImg, getResString(R.string.language_setting));
            // GONE also frees the prompt's space, so the list moves up.
            actLanguageTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        actLanRy.setLayoutManager(layoutManager);
        // Same test as in initView, so the list always matches the title already shown.
        if (type == 1) {
            final List<LanguageItemDto> languages = new ArrayList<>();
            List<String> ovsASREnvironment = AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().getOvsASREnvironment();
            // With no configured environments the list gets no adapter and stays empty.
            if (ovsASREnvironment == null) {
                return;
            }
            // Each entry is compared with equals, so only an exact match, including case and any
            // trailing slash, starts out selected.
            String ovsASRUrl = AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().getOvsASRUrl();

            for (String lan : ovsASREnvironment) {
                LanguageItemDto languageItemDto = new LanguageItemDto();
                languageItemDto.setTitle(lan);
                // Only the entry equal to the current ASR URL starts out selected.
                if (ovsASRUrl.equals(lan)) {
                    languageItemDto.setIsSelect(true);
                } else {
                    languageItemDto.setIsSelect(false);
                }
                languages.add(languageItemDto);
            }
            CommonAdapter<LanguageItemDto> commonAdapter = new CommonAdapter<LanguageItemDto>(this, R.layout.item_asr, languages) {
                @Override
                protected void convert(ViewHolder holder, LanguageItemDto languageItemDto, int position) {
                    holder.setText(R.id.item_lan_tv, languageItemDto.getTitle());
                    View select = holder.getView(R.id.item_language_view);
                    ImageView selectImg = holder.getView(R.id.item_lan_img);
                    if (languageItemDto.getIsSelect()) {
                        select.setVisibility(View.VISIBLE);
                        selectImg.setVisibility(View.VISIBLE);
                        holder.setTextColor(R.id.item_lan_tv, Color.parseColor("#007AFF"));
                    } else {
                        // INVISIBLE rather than GONE keeps each row's layout the same whether it
                        // is selected or not.
                        select.setVisibility(View.INVISIBLE);
                        selectImg.setVisibility(View.INVISIBLE);
                        holder.setTextColor(R.id.item_lan_tv, Color.parseColor("#131927"));
                    }
                    // Set again on every bind, so the click uses this binding's position and item.
                    holder.setOnClickListener(R.id.item_language_ll, v -> {
                        // Clearing every entry before marking the tapped one keeps exactly one
                        // entry selected.
                        for (int i = 0; i < languages.size(); i++) {
                            languages.get(i).setIsSelect(false);
                        }
                        languages.get(position).setIsSelect(true);
                        notifyDataSetChanged();
                        // The choice is written to the config and applied as the recognising
                        // engine's host before the page closes.
                        AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().setOvsASRUrl(languageItemDto.getTitle());
                        AsrEngine.getInstance().setSession(languageItemDto.getTitle());
                        // The in-memory list is dropped on finish; only the config value and the
                        // engine keep the choice.
                        finish();
                    });
                }
            };
            actLanRy.setAdapter(commonAdapter);


        } else {
            final List<Language> languages = new ArrayList<>();
            // Type 0 with an empty tag is the follow-system entry. Types 1 to 7 follow list order
            // and are the values LanguageStore keeps.
            Language firstLan = new Language(0, "", "跟随系统");
            languages.add(firstLan);
            Language chCN = new Language(1, "zh-CN", getResString(R.string.language_cn));
            Language chTW = new Language(2, "zh-TW", getResString(R.string.language_tw));
            Language en = new Language(3, "en-US", getResString(R.string.language_en));
            Language kor = new Language(4, "ko-KR", getResString(R.string.language_ko));
            Language th = new Language(5, "th-TH", getResString(R.string.language_th));
            Language ja = new Language(6, "ja-JP", getResString(R.string.language_ja));
            Language es = new Language(7, "es-ES", getResString(R.string.language_es));
            languages.add(chCN);
            languages.add(chTW);
            languages.add(en);
            languages.add(kor);
            languages.add(th);
            languages.add(ja);
            languages.add(es);
            // This is read once when the adapter is built, and each row is highlighted by
            // comparing it with the entry's type.
            final int currentLanguage = LocaleUtils.getLanguageType(AsrAct.this);
            CommonAdapter<Language> commonAdapter = new CommonAdapter<Language>(this, R.layout.item_asr, languages) {
                @Override
                protected void convert(ViewHolder holder, Language lan, int position) {
                    holder.setText(R.id.item_lan_tv, lan.getLanguage());
                    View select = holder.getView(R.id.item_language_view);
                    ImageView selectImg = holder.getView(R.id.item_lan_img);
                    // A stored type that matches no row, such as one outside 0 to 7, leaves every
                    // row unhighlighted.
                    if (currentLanguage == lan.getType()) {
                        select.setVisibility(View.VISIBLE);
                        selectImg.setVisibility(View.VISIBLE);
                        holder.setTextColor(R.id.item_lan_tv, Color.parseColor("#007AFF"));
                    } else {
                        select.setVisibility(View.INVISIBLE);
                        selectImg.setVisibility(View.INVISIBLE);
                        holder.setTextColor(R.id.item_lan_tv, Color.parseColor("#131927"));
                    }
                    holder.setOnClickListener(R.id.item_language_ll, v -> {
                        // The new type is saved at once, before the delayed close and the restart
                        // event.
                        LocaleUtils.setLanguageType(MyApplication.appContext, lan.getType());
                        // The loading dialog is built and shown only on the first tap, and neither
                        // back nor an outside touch can cancel it.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog.Builder(AsrAct.this)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .create();
                            loadingDialog.show();
                        }
                        // After two seconds close the page and restart the app in the new language
                        new DelayTimer().delay(2000L, aLong -> {
                            // loadingDialog is non-null here because the tap creates it before
                            // starting the timer.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // The restart is prepared before this page finishes.
                            prepareRestart();
                            finish();
                        });
                    });
                }
            };
            actLanRy.setAdapter(commonAdapter);
        }
    }

    /**
     * Row model for the UI language list. type is the stored id, name holds the locale tag and
     * language holds the label shown on screen.
     */
    @Getter
    @EqualsAndHashCode
    @ToString
    @AllArgsConstructor
    public class Language {
        /**
         * Field order is the constructor's argument order under AllArgsConstructor, so new
         * Language(1, "zh-CN", label) sets type 1, name "zh-CN" and language label. Getter
         * generates getType, getName and getLanguage.
         */
        int type;
        String name;
        String language;
    }
}
