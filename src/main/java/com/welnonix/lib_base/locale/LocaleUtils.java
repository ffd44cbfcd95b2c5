/*
 * Keeps the user's language type in private shared preferences and maps it to a Locale through a
 * table indexed by type. Every read goes back to the preferences, so nothing is cached.
 * applyLocale is the only method that changes resources. setLanguageType stores the type before
 * applying it, so getLocale already sees the new value.
 */
package com.welnonix.lib_base.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * The app's UI language. The user's choice is stored as a language type; type 0 means no choice,
 * and the app then follows the system locale.
 */
public class LocaleUtils {

    public static final int SIMPLIFIED = 1;
    public static final int TRADITIONAL = 2;

    private static final String PREFS = "lib_base_locale";
    private static final String KEY_TYPE = "language_type";

    /**
     * Locale of each language type, indexed by type; index 0 (no choice) is unused.
     */
    private static final Locale[] LOCALES = {null, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.US,
            Locale.KOREA, new Locale("th", "TH"), Locale.JAPAN, new Locale("es", "ES"), new Locale("es", "MX")};

    /**
     * Applies the stored choice to the application's resources.
     */
    public static void init(Context context) {
        applyLocale(context);
    }

    public static int getLanguageType(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TYPE, 0);
    }

    /**
     * Stores the type and applies its locale to the given context and to the application. Screens
     * created afterwards pick it up in BaseActivity.
     */
    public static void setLanguageType(Context context, int type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply();
        applyLocale(context);
        // Both are updated because the given context, such as an activity, can hold Resources of
        // its own apart from the application's.
        applyLocale(context.getApplicationContext());
    }

    /**
     * The locale of the stored type; with no choice, or an unknown type, the system locale.
     */
    public static Locale getLocale(Context context) {
        int type = getLanguageType(context);
        // Example: type 2 gives TRADITIONAL_CHINESE; types 0, negative types, and types of 9 and
        // above all fall back to the system locale.
        return type > 0 && type < LOCALES.length ? LOCALES[type] : getSystemLocale(context);
    }

    /**
     * The phone's own locale, whatever the app shows.
     */
    public static Locale getSystemLocale(Context context) {
        // applyLocale never touches Resources.getSystem(), so this keeps the phone's setting after
        // the app switches language.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }

    /**
     * Sets the locale of getLocale on the context's resources, so strings read from it afterwards
     * come in that language.
     */
    public static void applyLocale(Context context) {
        Resources resources = context.getResources();
        // Works on a copy and changes only the locale, keeping the rest of the current
        // configuration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(getLocale(context));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
