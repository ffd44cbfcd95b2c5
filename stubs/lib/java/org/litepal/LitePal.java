// Stand-in for LitePal (org.litepal), which no registry serves: the entry point of a small
// SQLite store (android.database.sqlite) for the models that assets/litepal.xml names.
package org.litepal;

import android.content.Context;

import org.litepal.crud.QueryHandler;
import org.litepal.tablemanager.Connector;

public class LitePal {

    /**
     * Keeps the context; the database is opened on first use.
     */
    public static void initialize(Context context) {
        Connector.init(context);
    }

    /**
     * conditions[0] is the where clause with ? placeholders, the rest are its values in order.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    /**
     * Deletes the rows that match the conditions (every row when none are given) and returns
     * how many were deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return QueryHandler.delete(modelClass, conditions);
    }
}
