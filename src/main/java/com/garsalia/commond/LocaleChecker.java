/*
 * Reports a language mismatch only in release builds, when either the app's chosen locale or the
 * system locale has a language other than "zh". In debug builds it always returns false. Both
 * locales are printed before the check.
 */
package com.garsalia.commond;

import com.welnonix.lib_base.locale.LocaleUtils;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.MyApplication;

import java.util.Locale;

public class LocaleChecker {
    private static LocaleChecker instance;

    public static LocaleChecker getInstance() {
        if (instance == null) {
            synchronized (LocaleChecker.class) {
                instance = new LocaleChecker();
            }

        }

        return instance;
    }

    public boolean isLanguageMismatch() {
        if (AppFlags.releaseBuild) {
            Locale lang = LocaleUtils.getLocale(MyApplication.appContext);
            Locale systemLocale = LocaleUtils.getSystemLocale(MyApplication.appContext);
            System.out.println("setLanguageLocale:" + lang + " systemLocale " + systemLocale);

            // For example, an app locale of zh with a system locale of en returns true; only both
            // being zh returns false.
            if (!lang.getLanguage().equals("zh") || !systemLocale.getLanguage().equals("zh")) {
                return true;
            }

        }

        return false;

    }
}
