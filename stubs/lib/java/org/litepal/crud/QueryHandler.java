// Stand-in for LitePal (org.litepal), which no registry serves: reads models from their table and
// deletes rows, with the where clause's values bound as parameters.
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads rows of the table that Connector names for the model class, and builds one model per row
 * through its no-argument constructor. Each model's baseObjId comes from the id column, and each
 * field in Connector.columns is filled from the column of the same name, by the field's type. Both
 * queries and deletes pass conditions[0] as the where clause and the remaining entries as its
 * bound values.
 */
public class QueryHandler {

    /**
     * conditions[0] is the where clause, the rest its values; orderBy and limit may be null.
     */
    public static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> models = new ArrayList<>();
        try (Cursor cursor = Connector.getDatabase().query(Connector.tableName(modelClass), null,
                selection(conditions), selectionArgs(conditions), null, null, orderBy, limit)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : Connector.columns(modelClass)) {
                    readValue(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, model);
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't build a " + modelClass.getName(), e);
        }
        return models;
    }

    public static int delete(Class<?> modelClass, String[] conditions) {
        return Connector.getDatabase().delete(Connector.tableName(modelClass), selection(conditions), selectionArgs(conditions));
    }

    private static String selection(String[] conditions) {
        return conditions != null && conditions.length > 0 ? conditions[0] : null;
    }

    private static String[] selectionArgs(String[] conditions) {
        return conditions != null && conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /**
     * A NULL column leaves a primitive field at its default and sets an object field to null.
     */
    private static void readValue(Cursor cursor, int index, Field field, Object model) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
        } else if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == byte[].class) {
            field.set(model, cursor.getBlob(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else {
            field.set(model, cursor.getDouble(index));
        }
    }
}
