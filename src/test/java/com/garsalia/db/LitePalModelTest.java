/*
 * Exercises LitePal directly on RecordPenModel and StoreKeyValueModel, with no app singletons
 * involved. The tests cover saving, where-clause queries with string arguments, updating a saved
 * row in place, deleteAll by clause, findFirst and findLast, and unique columns refusing a second
 * row through a false return from save.
 */
package com.garsalia.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LitePalModelTest {

    @Before
    public void setUp() {
        // LitePal is initialised in each test with the application Robolectric made for that test.
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    private static RecordPenModel record(String user, long timestamp, int type) {
        RecordPenModel model = new RecordPenModel();
        model.setUser(user);
        model.setTimestamp(timestamp);
        model.setType(type);
        // The setter name is used as it stands.
        model.setRocordName("rec " + timestamp);
        return model;
    }

    @Test
    public void recordPenRowsSaveQueryUpdateAndDeleteByWhereClause() {
        assertTrue(record("u1", 1000L, 1).save());
        assertTrue(record("u1", 2000L, 2).save());
        assertTrue(record("u2", 3000L, 1).save());

        // Arguments are passed as strings even for numeric columns, so "1" matches type 1. Only
        // u1's 1000 row qualifies.
        List<RecordPenModel> found = LitePal.where("user = ? and type = ?", "u1", "1").find(RecordPenModel.class);
        assertEquals(1, found.size());
        assertEquals(Long.valueOf(1000L), found.get(0).getTimestamp());
        assertEquals("rec 1000", found.get(0).getRocordName());

        // a saved row is updated in place, not inserted again
        RecordPenModel first = found.get(0);
        first.setIsRead(1);
        assertTrue(first.save());
        // After the update, no u1 type-1 row is unread.
        assertEquals(0, LitePal.where("user = ? and type = ? and isRead = 0", "u1", "1").find(RecordPenModel.class).size());
        assertEquals(1, LitePal.where("user = ?  and timestamp = ?", "u1", "1000").findFirst(RecordPenModel.class).getIsRead());

        // deleteAll returns the number of rows it removed, here one.
        assertEquals(1, LitePal.deleteAll(RecordPenModel.class, "user = ? and timestamp = ?", "u1", "1000"));
        assertNull(LitePal.where("user = ?  and timestamp = ?", "u1", "1000").findFirst(RecordPenModel.class));
        // After the delete, u1's last remaining row is the 2000 one.
        assertEquals(Long.valueOf(2000L), LitePal.where("user = ?", "u1").findLast(RecordPenModel.class).getTimestamp());
    }

    @Test
    public void uniqueColumnRefusesASecondRowWithTheSameValue() {
        StoreKeyValueModel stored = new StoreKeyValueModel("token");
        stored.setString("abc");
        assertTrue(stored.save());
        StoreKeyValueModel twin = new StoreKeyValueModel("token");
        twin.setString("other");
        // A duplicate key makes save return false; it does not throw.
        assertFalse(twin.save());

        StoreKeyValueModel read = LitePal.where("key = ?", "token").findFirst(StoreKeyValueModel.class);
        // The string passed to setString is read back as bytes from getValue.
        assertArrayEquals("abc".getBytes(), read.getValue());
        assertTrue(record("u1", 5L, 1).save());
        // The second timestamp 5 is refused even under a different user, so the timestamp alone is
        // unique on RecordPenModel.
        assertFalse(record("u2", 5L, 1).save());
    }
}
