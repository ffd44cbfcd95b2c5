/*
 * Pins SignUtil's request signing. The sign text is built from a fetch-token or refresh-token bean
 * plus a redirect value, then digested with the client secret by createSign and compared with
 * fixed hex digests. A bean missing a value must yield an empty sign.
 */
package com.cm.speech.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Token request signing: parameters sorted by name, client_secret appended, Base64, then MD5 in
 * lowercase hex (expected values computed outside Java).
 */
@RunWith(RobolectricTestRunner.class)
public class SignUtilTest {

    @Test
    public void fetchAndRefreshSignsCoverSortedParamsAndSecret() {
        FetchTokenParamsBean fetch = new FetchTokenParamsBean();
        fetch.setCode("abc");
        fetch.setClient_id("id1");
        fetch.setClient_secret("sec");
        fetch.setGrant_type("authorization_code");
        fetch.setTimestamp("1700000000");
        // Any change to which fields go in, their order or the encoding changes this digest.
        assertEquals("ca47355455d50620ac8e7e731701c947",
                SignUtil.createSign("sec", SignUtil.getFetchTokenSign(fetch, "app://cb")));

        RefreshTokenParamsBean refresh = new RefreshTokenParamsBean();
        refresh.setRefresh_token("r1");
        refresh.setClient_id("id1");
        refresh.setClient_secret("sec");
        refresh.setGrant_type("refresh_token");
        refresh.setTimestamp("1700000000");
        assertEquals("6914c1e47fba0c0b5ebd92328db39765",
                SignUtil.createSign("sec", SignUtil.getRefreshTokenSign(refresh, "app://cb")));
    }

    @Test
    public void missingParamValueGivesEmptySign() {
        FetchTokenParamsBean fetch = new FetchTokenParamsBean();
        fetch.setClient_id("id1");
        // Only client_id is set; the missing code makes createSign return "" instead of a digest.
        assertEquals("", SignUtil.createSign("sec", SignUtil.getFetchTokenSign(fetch, "app://cb")));
    }
}
