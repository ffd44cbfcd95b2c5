/*
 * Lazily created singleton that tells dialog buttons whether to use the small font. The answer is
 * worked out from the app's current locale on every call, so a language change takes effect
 * without recreating the instance.
 */
package com.garsalia.commond;

import com.welnonix.lib_base.locale.LocaleUtils;
import com.garsalia.translator.MyApplication;

import java.util.Locale;

/**
 * Dialog buttons carry longer texts outside Chinese, so they drop to a small font there.
 */
public class FontConfig {

    private static FontConfig instance;

    public static FontConfig getInstance() {
        if (instance == null) {
            synchronized (FontConfig.class) {
                if (instance == null) {
                    instance = new FontConfig();
                }
            }
        }
        return instance;
    }

    /**
     * True unless the app language is zh-CN or zh-TW.
     */
    public boolean isSmallFont() {
        Locale locale = LocaleUtils.getLocale(MyApplication.appContext);
        // Matching needs both language and country. For example, zh-HK gives "zh-HK", which equals
        // neither tag, so it counts as small font.
        String tag = locale.getLanguage() + "-" + locale.getCountry();
        return !tag.equals("zh-CN") && !tag.equals("zh-TW");
    }
}
