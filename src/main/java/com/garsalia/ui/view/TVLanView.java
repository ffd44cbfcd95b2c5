/*
 * Shows a language pair as two labels over a background image. setLanguages decides which label
 * gets which language by comparing against the user's configured from-language, then sets the text
 * colours and background to match. Each call reads shared state from the UserConfigComponent and
 * LanguageInfo singletons. All three constructors inflate and bind the layout once in initView, so
 * setLanguages can be called any time after construction.
 */
package com.garsalia.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsalia.commond.LanguageInfo;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.translator.R;

/**
 * @describe 双语
 */
public class TVLanView extends ConstraintLayout {

    private ViewHolder viewHolder;

    public TVLanView(Context context) {
        super(context);
        initView(context);
    }

    public TVLanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TVLanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        //引入布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_tv_language, this, true);
        viewHolder = new ViewHolder(view);
    }

    public void setLanguages(String language_1,String language_2){
        // language_1 must be non-null because equals is called on it. Example with from-language
        // A: setLanguages(A, B) puts A's mark in tv_1 and B's in tv_2. setLanguages(B, A) takes
        // the else branch, which again puts A's mark in tv_1. So whenever language_1 equals the
        // from-language, or language_2 does and language_1 differs, A ends up in tv_1. If neither
        // matches, tv_1 shows language_2.
        boolean isNeedReverse = language_1.equals(UserConfigComponent.getInstance().getUserConfig().getFromLanguage());
        if (isNeedReverse) {
            viewHolder.tv_1.setText(LanguageInfo.getInstance().getLanguageMark(language_1));
            viewHolder.tv_2.setText(LanguageInfo.getInstance().getLanguageMark(language_2));
        }else {
            viewHolder.tv_2.setText(LanguageInfo.getInstance().getLanguageMark(language_1));
            viewHolder.tv_1.setText(LanguageInfo.getInstance().getLanguageMark(language_2));
        }
        // Colours and background follow the same flag. When the flag is true, tv_1 is black and
        // tv_2 white on act_main_item_language_2. When it is false, the colours swap and the
        // background is act_main_item_language_1.
        if (isNeedReverse) {
            viewHolder.tv_1.setTextColor(Color.BLACK);
            viewHolder.tv_2.setTextColor(Color.WHITE);
            viewHolder.ll.setBackgroundResource(R.mipmap.act_main_item_language_2);
        }else {
            viewHolder.tv_2.setTextColor(Color.BLACK);
            viewHolder.tv_1.setTextColor(Color.WHITE);
            viewHolder.ll.setBackgroundResource(R.mipmap.act_main_item_language_1);
        }
    }

    static class ViewHolder {
        @BindView(R.id.tv_1)
        TextView tv_1;
        @BindView(R.id.tv_2)
        TextView tv_2;
        /**
         * Bound from id tv_cl despite the field name.
         */
        @BindView(R.id.tv_cl)
        ConstraintLayout ll;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
