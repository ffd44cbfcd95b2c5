/*
 * Checks, with the device locale set to Korean (Korea) by the ko-rKR qualifier, how LocaleUtils
 * turns a stored language type into a locale. It also checks how that choice reaches the
 * application's resources and an activity built afterwards.
 */
package com.welnonix.lib_base.locale;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.welnonix.lib_base.base.BaseActivityTest;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "ko-rKR")
public class LocaleUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void noChoiceOrAnUnknownTypeFollowsTheSystemElseTheTypesLocale() {
        assertEquals(Locale.KOREA, LocaleUtils.getSystemLocale(context));
        assertEquals(Locale.KOREA, LocaleUtils.getLocale(context));
        LocaleUtils.setLanguageType(context, LocaleUtils.TRADITIONAL);
        assertEquals(Locale.TRADITIONAL_CHINESE, LocaleUtils.getLocale(context));
        // Type 8 is expected to map to Spanish (Mexico), while 9 maps to nothing, so the next
        // check expects the system locale again and not the last valid choice.
        LocaleUtils.setLanguageType(context, 8);
        assertEquals(new Locale("es", "MX"), LocaleUtils.getLocale(context));
        LocaleUtils.setLanguageType(context, 9);
        assertEquals(Locale.KOREA, LocaleUtils.getLocale(context));
    }

    @Test
    public void theChosenLanguageReachesTheAppAndEveryNewScreen() {
        LocaleUtils.setLanguageType(context, 3);
        assertEquals(Locale.US, context.getResources().getConfiguration().getLocales().get(0));
        // HookActivity's static layoutId is set before the activity is built. The asserts then
        // expect its resources to carry en-US for type 3, while getSystemLocale on the same
        // activity still reports the qualifier's Korean locale.
        BaseActivityTest.HookActivity.layoutId = 0;
        BaseActivityTest.HookActivity activity = Robolectric.buildActivity(BaseActivityTest.HookActivity.class).create().get();
        assertEquals(Locale.US, activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals("en-US", activity.getLanguageTag());
        assertEquals(Locale.KOREA, LocaleUtils.getSystemLocale(activity));
    }
}
