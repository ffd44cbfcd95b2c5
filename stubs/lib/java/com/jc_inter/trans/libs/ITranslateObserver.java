package com.jc_inter.trans.libs;

/**
 * Replacement of the vendor translation SDK (not served by any registry): result callback.
 */
public interface ITranslateObserver {
    void onTranslateError(int errorCode, String errorMessage);

    void onTranslateResult(TranslateInfo.TranslateResult result);
}
