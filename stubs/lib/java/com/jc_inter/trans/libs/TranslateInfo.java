package com.jc_inter.trans.libs;

/**
 * Replacement of the vendor translation SDK (not served by any registry): one translation request
 * and its result.
 */
public class TranslateInfo {
    String sourceLanguageCode;
    String sourceLanguageText;
    String targetLanguageCode;

    public void setSourceLanguageCode(String sourceLanguageCode) {
        this.sourceLanguageCode = sourceLanguageCode;
    }

    public void setSourceLanguageText(String sourceLanguageText) {
        this.sourceLanguageText = sourceLanguageText;
    }

    public void setTargetLanguageCode(String targetLanguageCode) {
        this.targetLanguageCode = targetLanguageCode;
    }

    public static class TranslateResult {
        private final int status;
        private final String fl;
        private final String targetText;

        /**
         * @param status 8200 for a translation
         * @param fl     the source language the service detected
         */
        public TranslateResult(int status, String fl, String targetText) {
            this.status = status;
            this.fl = fl;
            this.targetText = targetText;
        }

        public int getStatus() {
            return status;
        }

        public String getFl() {
            return fl;
        }

        public String getTargetText() {
            return targetText;
        }
    }
}
