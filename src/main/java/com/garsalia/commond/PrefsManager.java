/*
 * Keeps one PreferenceHelper over the app's preference file, created on first use. All callers
 * read and write through getPrefs, so they share that one helper and the one file it opens.
 */
package com.garsalia.commond;

import com.welnonix.lib_base.utils.PreferenceHelper;
import com.garsalia.translator.MyApplication;

/**
 * App-wide preferences (consent, app configs, adverts, pay state per language ...), one
 * SharedPreferences file opened with the application context.
 */
public class PrefsManager {

    /**
     * Renaming this file would leave values saved under the old name unread.
     */
    private static final String PREFS_NAME = "translator_prefs";

    private static PrefsManager instance;

    private final PreferenceHelper prefs;

    private PrefsManager() {
        prefs = new PreferenceHelper(MyApplication.appContext, PREFS_NAME);
    }

    /**
     * MyApplication.appContext must be set before the first call.
     */
    public static PrefsManager getInstance() {
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }

    public PreferenceHelper getPrefs() {
        return prefs;
    }
}
