// Stand-in for the xUtils 2 SDK: a WHERE clause built from conditions joined by AND / OR.
package com.lidroid.xutils.db.sqlite;

import org.xutils.common.util.KeyValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    // One condition and the word that joins it to the ones before (null for the first).
    private static class Item {
        final String join;
        final String column;
        final String op;
        final Object value;

        Item(String join, String column, String op, Object value) {
            this.join = join;
            this.column = column;
            this.op = op;
            this.value = value;
        }
    }

    private final List<Item> items = new ArrayList<Item>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.items.add(new Item(null, columnName, op, value));
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        items.add(new Item(items.isEmpty() ? null : "AND", columnName, op, value));
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        items.add(new Item(items.isEmpty() ? null : "OR", columnName, op, value));
        return this;
    }

    int size() {
        return items.size();
    }

    // The same conditions as an xUtils3 builder, for tables xUtils3 maps itself.
    public org.xutils.db.sqlite.WhereBuilder toXUtils3() {
        org.xutils.db.sqlite.WhereBuilder w = org.xutils.db.sqlite.WhereBuilder.b();
        for (Item item : items) {
            if ("OR".equals(item.join)) {
                w.or(item.column, item.op, item.value);
            } else {
                w.and(item.column, item.op, item.value);
            }
        }
        return w;
    }

    // SQL text with ? placeholders; the values go into args.
    public String toSql(List<KeyValue> args) {
        StringBuilder sb = new StringBuilder();
        for (Item item : items) {
            if (item.join != null) {
                sb.append(' ').append(item.join).append(' ');
            }
            sb.append('"').append(item.column).append('"');
            String op = item.op.trim();
            if (item.value == null && "=".equals(op)) {
                sb.append(" IS NULL");
            } else if (item.value == null && ("!=".equals(op) || "<>".equals(op))) {
                sb.append(" IS NOT NULL");
            } else {
                // Each value here binds exactly one ?, unlike xUtils 2, which expands a collection
                // or array value for IN, NOT IN and BETWEEN.
                sb.append(' ').append(op).append(" ?");
                args.add(new KeyValue(item.column, toDbValue(item.value)));
            }
        }
        return sb.toString();
    }

    static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    @Override
    public String toString() {
        // Gives the clause with ? placeholders and drops the values, whereas the xUtils 2
        // WhereBuilder writes the values into its text.
        return toSql(new ArrayList<KeyValue>());
    }
}
