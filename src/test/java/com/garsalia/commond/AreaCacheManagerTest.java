/*
 * Tests how AreaCacheManager reads LitePal rows for the logged-in user. setUp starts a fresh app
 * process and saves a login for u1, so queries see only u1's rows unless a test logs in someone
 * else. The result helper saves each TranslateResultModel before returning it. The tests cover
 * paging back through history, deleting rows, reusing another record's audio, finding rows by
 * feedback state, pen recordings and device areas.
 */
package com.garsalia.commond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garsalia.bean.LoginResult;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.RecordPenModel;
import com.garsalia.db.SNArea;
import com.garsalia.db.TranslateResultModel;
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
 * The cached history, recordings and device areas in LitePal, read for the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AreaCacheManagerTest {

    @Before
    public void setUp() {
        // start empties the singletons first, so the login has to be saved after it or it would be
        // lost with the old UserConfigComponent.
        AppLaunch.start();
        LoginResult login = new LoginResult();
        login.setResult(new LoginResult.ResultBean());
        login.getResult().setUserId("u1");
        login.getResult().setAuthorization("token");
        // u1 is the user the cache filters by in every test unless a test switches users.
        UserConfigComponent.getInstance().saveLogin(login);
    }

    @After
    public void tearDown() {
        AppLaunch.reset();
    }

    /**
     * Saves the row at once so the cache can query it. The uid comes from the timestamp, e.g. 3000
     * gives uid3000.
     */
    private static TranslateResultModel result(String user, long timestamp, int feedback, String dest, String resource) {
        TranslateResultModel model = new TranslateResultModel();
        model.setUid("uid" + timestamp);
        model.setUser(user);
        model.setTimestamp(timestamp);
        model.setFeedback(feedback);
        model.setDestString(dest);
        model.setResourcePath(resource);
        model.save();
        return model;
    }

    /**
     * Keeps the order the cache returned, so the list assertions check ordering as well as
     * content.
     */
    private static List<Long> timestamps(List<TranslateResultModel> models) {
        List<Long> list = new ArrayList<>();
        for (TranslateResultModel model : models) list.add(model.getTimestamp());
        return list;
    }

    @Test
    public void historyPagesBackFromATimeForTheUserOnly() {
        for (long t = 1; t <= 5; t++) result("u1", t * 1000, 0, "hi " + t, "");
        result("u2", 3500, 0, "other", "");

        AreaCacheManager cache = AreaCacheManager.getInstance();
        // findRecordsBefore leaves out its own time and returns newest first. From 5000 with limit
        // 2 it gives 4000 and 3000. u2's 3500 row falls inside that range but is skipped.
        assertEquals(List.of(4000L, 3000L), timestamps(cache.findRecordsBefore(5000L, 2)));
        // A limit of 10 is larger than what remains, so only the two older rows come back.
        assertEquals(List.of(2000L, 1000L), timestamps(cache.findRecordsBefore(3000L, 10)));
        // Every row here has feedback 0, so the newest u1 row, 5000, is the last unfeedback one.
        assertEquals(5000L, (long) cache.findLastUnfeedback().getTimestamp());

        // The return value is the number of rows deleted.
        assertEquals(1, cache.deleteByTimestamp(5000L));
        assertEquals(4000L, (long) cache.findLastUnfeedback().getTimestamp());
        // The count is 4, the remaining u1 rows, so u2's 3500 row is not deleted.
        assertEquals(4, cache.deleteAllTranslate());
        assertNull(cache.findLastUnfeedback());
    }

    @Test
    public void afterALogoutTheNextUserSeesOnlyTheirOwnHistory() {
        result("u1", 1000, 0, "mine", "");
        result("u2", 2000, 0, "theirs", "");
        // u2's 2000 row is newer, but with u1 logged in only the 1000 row is seen.
        assertEquals(1000L, (long) AreaCacheManager.getInstance().findLastUnfeedback().getTimestamp());

        // There is no reset between the two logins, so the same cache has to pick up the current
        // user at query time.
        UserConfigComponent.getInstance().logout();
        LoginResult login = new LoginResult();
        login.setResult(new LoginResult.ResultBean());
        login.getResult().setUserId("u2");
        login.getResult().setAuthorization("token2");
        UserConfigComponent.getInstance().saveLogin(login);
        assertEquals(2000L, (long) AreaCacheManager.getInstance().findLastUnfeedback().getTimestamp());
    }

    @Test
    public void aTranslationWithTheSameTextReusesTheAudioOfAnotherRecord() {
        result("u1", 1000, 0, "hello", "");
        result("u2", 2000, 0, "hello", "a/2000.dest");
        TranslateResultModel current = result("u1", 3000, 0, "hello", "a/3000.dest");

        // findSameRecord matches on the "hello" text and returns u2's 2000 row, the other "hello"
        // row that has an audio path. So the match crosses users.
        assertEquals(2000L, (long) AreaCacheManager.getInstance().findSameRecord(current).getTimestamp());
        // No other row holds "bye", so the result is null.
        assertNull(AreaCacheManager.getInstance().findSameRecord(result("u1", 4000, 0, "bye", "")));
    }

    @Test
    public void tipRowsAreFoundByTheirFeedbackState() {
        result("u1", 1000, 0, "", "");
        // This second save writes the target language onto the row that is already saved. It does
        // not insert a new row.
        TranslateResultModel tip = result("u1", 2000, -9, "", "");
        tip.setToLanguage("th");
        tip.save();
        result("u1", 3000, -5, "", "");

        AreaCacheManager cache = AreaCacheManager.getInstance();
        // The -9 row is what findLastByLanguage returns for th. A language with no such row gives
        // null.
        assertEquals(2000L, (long) cache.findLastByLanguage("th").getTimestamp());
        assertNull(cache.findLastByLanguage("es"));
        // findLastUpdateRow returns the -5 row at 3000. findLastUnfeedback skips both non-zero
        // rows and returns 1000.
        assertEquals(3000L, (long) cache.findLastUpdateRow().getTimestamp());
        assertEquals(1000L, (long) cache.findLastUnfeedback().getTimestamp());
    }

    @Test
    public void recordingsAndDeviceAreas() {
        for (long t = 1; t <= 3; t++) {
            RecordPenModel record = new RecordPenModel();
            record.setUser("u1");
            record.setTimestamp(t);
            record.setType(1);
            // Only timestamp 1 is marked read, so two of the three type-1 records are unread.
            record.setIsRead(t == 1 ? 1 : 0);
            record.save();
        }
        AreaCacheManager cache = AreaCacheManager.getInstance();
        assertEquals(3, cache.findPenRecordsByType(1).size());
        assertEquals(2, cache.findUnreadPenRecordsByType(1).size());
        assertEquals(0, cache.findPenRecordsByType(0).size());
        // The record is found by its timestamp and then deleted, which drops the unread count from
        // 2 to 1.
        cache.deletePenRecord(cache.findPenRecordByTimestamp(2L));
        assertNull(cache.findPenRecordByTimestamp(2L));
        assertEquals(1, cache.findUnreadPenRecordsByType(1).size());

        SNArea area = new SNArea();
        area.setSn("SN1");
        area.setInterArea("china");
        area.save();
        // getArea looks up the SNArea row by serial; an unknown serial gives null.
        assertEquals("china", cache.getArea("SN1").getInterArea());
        assertNull(cache.getArea("SN2"));
    }
}
