/*
 * Tests the status LanguageInfo gives each target language and whether isPackageExpired locks it.
 * The values seen are 0 free, 1 paid but never bought, 2 bought with time left and 3 run out.
 * Purchase state is read from preferences under PAY_REMAIN and PAY_OVERDUE followed by the
 * language code. The language list comes either from the serial applied to DeviceComponent or from
 * a NewAppConfig set on AppConfigComponent. The connected flag decides whether badges show.
 */
package com.garsalia.commond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.garsalia.bean.main.NewAppConfig;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.dto.LanguageItemDto;
import com.garsalia.translator.AppLaunch;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Paid languages: never bought, bought with time left, run out, free; from the bundled device
 * lists (b == 1 is paid) and from the new config (an iap entry is paid, expiration is free time).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LanguageInfoTest {

    /**
     * One day in milliseconds, 86,400,000, used for both the remaining time and the overdue
     * moment.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() {
        AppLaunch.start();
    }

    @After
    public void tearDown() {
        AppLaunch.reset();
    }

    /**
     * Writes both keys, e.g. PAY_REMAINth and PAY_OVERDUEth. The remaining time is an amount; the
     * overdue value is an absolute time in milliseconds.
     */
    private static void paid(String language, long remain, long overdue) {
        PrefsManager.getInstance().getPrefs().putLong("PAY_REMAIN" + language, remain);
        PrefsManager.getInstance().getPrefs().putLong("PAY_OVERDUE" + language, overdue);
    }

    /**
     * Passing null lists every pair. The first pair with this target decides the result. A missing
     * target throws, so the test fails loudly instead of reading a default.
     */
    private static int status(String to) {
        for (LanguageItemDto item : LanguageInfo.getInstance().getLanguageItems(null)) {
            if (item.getTo().equals(to)) return item.getStatus();
        }
        throw new AssertionError("no pair to " + to);
    }

    @Test
    public void devicePairsArePaidUntilBoughtAndLockAgainWhenTheTimeRunsOut() {
        // The serial picks the device's bundled list. Connected is set so that paid badges are
        // shown.
        DeviceComponent.getInstance().applyDeviceSn("A0001234");
        DeviceComponent.getInstance().setConnected(true);

        assertEquals(0, status("en"));
        assertFalse(LanguageInfo.getInstance().isPackageExpired("en"));
        // th is paid and was never bought
        assertEquals(1, status("th"));
        assertTrue(LanguageInfo.getInstance().isPackageExpired("th"));

        // Three days left, ending three days from now, gives status 2 and does not lock the
        // language.
        paid("th", 3 * DAY, System.currentTimeMillis() + 3 * DAY);
        assertEquals(2, status("th"));
        assertFalse(LanguageInfo.getInstance().isPackageExpired("th"));
        // Nothing left, and an end one day in the past, gives status 3 and locks the language.
        paid("es", 0, System.currentTimeMillis() - DAY);
        assertEquals(3, status("es"));
        assertTrue(LanguageInfo.getInstance().isPackageExpired("es"));

        // time left shows no badge while the device is away, and does not lock the language
        DeviceComponent.getInstance().setConnected(false);
        assertEquals(0, status("th"));
        assertFalse(LanguageInfo.getInstance().isPackageExpired("th"));
    }

    @Test
    public void withNoDeviceTheListOfTheLastDeviceTypeIsShown() {
        // a B02A serial is a lite device; its type is kept in the preferences
        DeviceComponent.getInstance().applyDeviceSn("XB02A123");
        // The reset clears the current device, but the device type saved in preferences still
        // picks the list, which is only en.
        DeviceComponent.getInstance().reset();

        List<String> targets = new ArrayList<>();
        for (LanguageItemDto item : LanguageInfo.getInstance().getLanguageItems(null)) targets.add(item.getTo());
        assertEquals(List.of("en"), targets);
    }

    @Test
    public void newConfigTargetsWithAnIapAreFreeForTheirExpirationThenPaid() {
        // en has no iap, so it is free (0). th has an iap plus an expiration, so it is 2. es has
        // only an iap, so it is 1. ja has an iap and a purchase that ran out, so it is 3.
        String json = "{\"disabled\":false,\"language\":[{\"language\":\"zh\",\"targets\":["
                + "{\"language\":\"en\"},"
                + "{\"language\":\"th\",\"expiration\":86400,\"iap\":{}},"
                + "{\"language\":\"es\",\"iap\":{}},"
                + "{\"language\":\"ja\",\"iap\":{}}]}]}";
        // The parsed config goes straight into the config component, with no device serial
        // applied.
        AppConfigComponent.getInstance().getConfig().setNewAppConfig(new Gson().fromJson(json, NewAppConfig.class));
        DeviceComponent.getInstance().setConnected(true);
        // Only ja gets a purchase record; th and es have none.
        paid("ja", 0, System.currentTimeMillis() - DAY);

        assertEquals(0, status("en"));
        assertEquals(2, status("th"));
        assertEquals(1, status("es"));
        assertEquals(3, status("ja"));
        assertTrue(LanguageInfo.getInstance().isPackageExpired("es"));
        assertFalse(LanguageInfo.getInstance().isPackageExpired("th"));
    }
}
