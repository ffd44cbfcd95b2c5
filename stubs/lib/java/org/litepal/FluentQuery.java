// Stand-in for LitePal (org.litepal), which no registry serves: a query built by chained calls.
package org.litepal;

import org.litepal.crud.QueryHandler;

import java.util.List;

public class FluentQuery {
    private String[] conditions;
    private String orderBy;
    private String limit;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /**
     * column [asc|desc], as after ORDER BY.
     */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return QueryHandler.find(modelClass, conditions, orderBy, limit);
    }

    /**
     * The first match (in saving order unless an order is given), or null.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = QueryHandler.find(modelClass, conditions, orderBy != null ? orderBy : "id asc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The last match (in saving order unless an order is given), or null.
     */
    public <T> T findLast(Class<T> modelClass) {
        List<T> list = orderBy != null ? QueryHandler.find(modelClass, conditions, orderBy, limit)
                : QueryHandler.find(modelClass, conditions, "id desc", "1");
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
