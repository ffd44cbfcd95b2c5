/*
 * Maps a TranslateResultModel to one of eight integer row types. Each delegate's isForViewType
 * compares against these, so every row matches exactly one delegate. The special feedback statuses
 * are checked first. A plain translation needs feedback NONE and all four language and text fields
 * non-null. Everything else, including null, becomes an error row.
 */
package com.garsalia.adapter.main;

import com.garsalia.db.TranslateResultModel;
import com.garsalia.enums.FeedbackEnum;

public class MainItemTypes {
    /**
     * These ids are compared only against resolveType's result, so they must stay distinct from
     * one another.
     */
    public static int typeLanguage = 1;
    public static int typeTranslate = 2;
    public static int typeTips = 3;
    public static int typeUpload = 4;
    public static int typeYcy = 5;
    public static int typeError = 6;
    public static int typeListener = 7;
    public static int typeLoading = 8;

    /**
     * The checks return on the first match, in this order: null, language, tips, upload, ycy,
     * listener, loading, then translation.
     */
    public static int resolveType(TranslateResultModel model) {
        if (model == null) {
            return typeError;
        }
        //语言
        if (model.getFeedback() == FeedbackEnum.STATUS_LANGUAGE.getStatus()) {
            return typeLanguage;
        }
        //tips
        if (model.getFeedback() == FeedbackEnum.STATUS_TIPS.getStatus()) {
            return typeTips;
        }

        //升级
        if (model.getFeedback() == FeedbackEnum.STATUS_UPLOAD.getStatus()) {
            return typeUpload;
        }

        if (model.getFeedback() == FeedbackEnum.STATUS_YCY.getStatus()) {
            return typeYcy;
        }

        if (model.getFeedback() == FeedbackEnum.STATUS_LISTENER.getStatus()) {
            return typeListener;
        }

        if (model.getFeedback() == FeedbackEnum.STATUS_LOADING.getStatus()) {
            return typeLoading;
        }

        //常规翻译
        if (model.getFeedback() == FeedbackEnum.NONE.getStatus()) {
            // A partly filled record is shown as an error, not a translation. For example,
            // feedback NONE with a null destString yields typeError. This guarantees that
            // translation rows have non-null languages and texts.
            if (model.getToLanguage() != null && model.getFromLanguage() != null && model.getSrcString() != null && model.getDestString() != null) {
                return typeTranslate;
            }
        }

        return typeError;
    }

}
