// Stand-in for LitePal (org.litepal), which no registry serves: the base class of a stored model.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;

/**
 * In this stub baseObjId is package-private with no getter, while LitePal's is protected and read
 * through a public getBaseObjId().
 */
public class LitePalSupport {

    /**
     * The row id, 0 until the model is saved or read from the database.
     */
    long baseObjId;

    /**
     * Inserts the model, or updates its row once it has one. Returns false when the database
     * refuses it, e.g. a unique column's value that another row holds already.
     */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Connector.columns(getClass())) {
                putValue(values, field.getName(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = Connector.getDatabase();
        String table = Connector.tableName(getClass());
        try {
            if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            baseObjId = db.insertOrThrow(table, null, values);
            return true;
        } catch (SQLException e) {
            Log.e("LitePal", "save of " + table + " failed: " + e.getMessage());
            return false;
        }
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }
}
