// Stand-in for the xUtils 2 SDK: a query on one entity class with its WHERE clause.
package com.lidroid.xutils.db.sqlite;

/**
 * Unlike the xUtils 2 Selector, this one has no ordering, limit or offset and no toString that
 * builds the SELECT, so findAll returns rows in whatever order SQLite yields them.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.or(columnName, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    // Null when no condition was given.
    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
