/*
 * Checks what a cold start of MyApplication leaves behind: AppLaunch.start() runs start-up, and
 * the test then reads the singleton components, the LitePal store and the preferences. Every test
 * starts the app itself, and tearDown resets it through AppLaunch. AppLaunch.restart() reruns
 * start-up over the preferences already written, which is how the second test finds out which
 * config source is used.
 */
package com.garsalia.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welnonix.lib_base.locale.LocaleUtils;
import com.welnonix.lib_base.utils.AssetReader;
import com.welnonix.lib_base.utils.CrashHandler2;
import com.garsalia.bean.AppConfigBean;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.StoreKeyValueModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * With LazyApplication on, Robolectric creates the application lazily, on first access, rather
 * than before each test.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyApplicationTest {

    @After
    public void tearDown() {
        AppLaunch.reset();
    }

    @Test
    public void firstStartSetsRootLoadsTheBundledConfigAndSetsTheLanguage() {
        MyApplication app = AppLaunch.start();

        // The TTS root path is the storage path plus a fixed "/Spark" suffix, so the assertion
        // holds wherever Robolectric places storage.
        assertEquals(app.getStoragePath() + "/Spark", AppConfigComponent.getInstance().getTtsSettings().getRootPath());
        // the user settings live in LitePal, created with their defaults on the first read
        assertNotNull(LitePal.where("key = ?", "toLanguage").findFirst(StoreKeyValueModel.class));

        // The bundled asset is read directly so that the stored preference copy can be compared
        // with it exactly; on a first start the asset is what ends up under APP_CONFIG.
        String asset = AssetReader.readAsset(app, "app_config.json");
        AppConfigBean config = AppConfigComponent.getInstance().getConfig().getAppConfig();
        // The parsed bean must carry the asset's fields: the ASR URL, the first inland entry's F,
        // and the B of that entry's fourth T element (index 3).
        assertEquals("https://asr.translate.example:5002/v1/asr", config.getConfigKey().getOvsASRUrl());
        assertEquals("zh", config.getInland().get(0).getF());
        assertEquals(1, config.getInland().get(0).getT().get(3).getB());
        assertEquals(asset, PrefsManager.getInstance().getPrefs().getString("APP_CONFIG", null));
        // After a first start the new app config exists but is disabled.
        assertTrue(AppConfigComponent.getInstance().getConfig().getNewAppConfig().isDisabled());

        // the phone's language (en under Robolectric) becomes the source language; the app shows simplified Chinese
        assertEquals("en", UserConfigComponent.getInstance().getUserConfig().getFromLanguage());
        // The display language type is reported by LocaleUtils, apart from the source language
        // checked above.
        assertEquals(LocaleUtils.SIMPLIFIED, LocaleUtils.getLanguageType(app));
        // assertSame checks the very CrashHandler2 instance, so start-up must install it as the
        // JVM's default uncaught exception handler.
        assertSame(CrashHandler2.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void aStoredConfigWinsOverTheAssetAndABrokenOneLeavesTheConfigUnset() {
        AppLaunch.start();
        // The stored copy is changed by a plain string replace of the ASR URL, so the JSON stays
        // well formed and differs from the asset in that value only.
        String stored = PrefsManager.getInstance().getPrefs().getString("APP_CONFIG", null)
                .replace("https://asr.translate.example:5002/v1/asr", "https://asr.other.example/v1/asr");
        PrefsManager.getInstance().getPrefs().putString("APP_CONFIG", stored);

        // Start-up runs again over the same preferences; seeing the edited URL shows that the
        // stored config is used in place of the asset.
        AppLaunch.restart();
        assertEquals("https://asr.other.example/v1/asr",
                AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().getOvsASRUrl());

        // A JSON array rather than a config object: start-up cannot turn it into a config, leaves
        // getAppConfig() null, and keeps the stored value untouched instead of replacing it with
        // the asset.
        PrefsManager.getInstance().getPrefs().putString("APP_CONFIG", "[\"no config\"]");
        AppLaunch.restart();
        assertNull(AppConfigComponent.getInstance().getConfig().getAppConfig());
        assertEquals("[\"no config\"]", PrefsManager.getInstance().getPrefs().getString("APP_CONFIG", null));
    }
}
