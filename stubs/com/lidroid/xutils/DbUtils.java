// Stand-in for the xUtils 2 SDK: DbUtils hands its work to an xUtils3 DbManager over the same database.
package com.lidroid.xutils;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Classes mapped with xUtils3 annotations go straight to the DbManager. Classes that carry only
 * the xUtils 2 @Table/@Column are mapped here: their columns are the @Column fields plus an id
 * field named "id" or "_id", and the SQL is built here with bound values.
 */
public class DbUtils {

    private final DbManager db;
    // xUtils 2 tables already created on this database.
    private final Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private DbUtils(DbManager db) {
        this.db = db;
    }

    /**
     * Takes an xUtils3 DbManager, unlike the xUtils 2 DbUtils, whose create methods take an
     * Android Context (and optionally a database name) and open the database themselves.
     */
    public static DbUtils create(DbManager db) {
        return new DbUtils(db);
    }

    /**
     * For a class with an int or long id, save here writes the new row id back into the entity; in
     * xUtils 2 a plain save leaves the id unset, and only saveBindingId and saveOrUpdate bind it.
     */
    public void save(Object entity) throws DbException {
        try {
            if (isXUtils3(entity.getClass())) {
                db.save(entity);
            } else {
                insert(table(entity.getClass()), entity, false);
            }
        } catch (org.xutils.ex.DbException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            if (isXUtils3(entity.getClass())) {
                db.saveOrUpdate(entity);
            } else {
                TableInfo t = table(entity.getClass());
                // A set id replaces that row; an unset auto id inserts a new one.
                insert(t, entity, t.id != null && !t.isUnsetAutoId(entity));
            }
        } catch (org.xutils.ex.DbException e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        Class<?> type = entity.getClass();
        try {
            if (isXUtils3(type)) {
                TableEntity<?> table = db.getTable(type);
                List<KeyValue> values = new ArrayList<KeyValue>();
                for (ColumnEntity column : table.getColumnMap().values()) {
                    if (column.isId() || !wanted(column.getName(), updateColumnNames)) {
                        continue;
                    }
                    values.add(new KeyValue(column.getName(), column.getColumnValue(entity)));
                }
                db.update(type, whereOf(whereBuilder), values.toArray(new KeyValue[0]));
            } else {
                TableInfo t = table(type);
                List<KeyValue> args = new ArrayList<KeyValue>();
                StringBuilder sql = new StringBuilder("UPDATE \"").append(t.name).append("\" SET ");
                boolean first = true;
                for (Map.Entry<String, Field> e : t.columns.entrySet()) {
                    if (e.getValue() == t.id || !wanted(e.getKey(), updateColumnNames)) {
                        continue;
                    }
                    sql.append(first ? "" : ", ").append('"').append(e.getKey()).append("\" = ?");
                    args.add(new KeyValue(e.getKey(), t.get(entity, e.getValue())));
                    first = false;
                }
                if (first) {
                    return;
                }
                appendWhere(sql, whereBuilder, args);
                exec(sql.toString(), args);
            }
        } catch (org.xutils.ex.DbException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            if (isXUtils3(entity.getClass())) {
                db.delete(entity);
            } else {
                TableInfo t = table(entity.getClass());
                if (t.id == null) {
                    throw new DbException("no id column in " + t.name);
                }
                List<KeyValue> args = new ArrayList<KeyValue>();
                args.add(new KeyValue(t.idName, t.get(entity, t.id)));
                exec("DELETE FROM \"" + t.name + "\" WHERE \"" + t.idName + "\" = ?", args);
            }
        } catch (org.xutils.ex.DbException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            if (isXUtils3(entityType)) {
                db.delete(entityType, whereOf(whereBuilder));
            } else {
                TableInfo t = table(entityType);
                List<KeyValue> args = new ArrayList<KeyValue>();
                StringBuilder sql = new StringBuilder("DELETE FROM \"").append(t.name).append('"');
                appendWhere(sql, whereBuilder, args);
                exec(sql.toString(), args);
            }
        } catch (org.xutils.ex.DbException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        try {
            if (isXUtils3(selector.getEntityType())) {
                return (T) xutils3Selector(selector).findFirst();
            }
            List<Object> rows = query(selector, true);
            return rows.isEmpty() ? null : (T) rows.get(0);
        } catch (org.xutils.ex.DbException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        try {
            if (isXUtils3(selector.getEntityType())) {
                return (List<T>) xutils3Selector(selector).findAll();
            }
            return (List<T>) query(selector, false);
        } catch (org.xutils.ex.DbException e) {
            throw new DbException(e);
        }
    }

    // ---- xUtils3-mapped classes

    private static boolean isXUtils3(Class<?> type) {
        return type.isAnnotationPresent(org.xutils.db.annotation.Table.class);
    }

    private static org.xutils.db.sqlite.WhereBuilder whereOf(WhereBuilder whereBuilder) {
        return whereBuilder == null ? null : whereBuilder.toXUtils3();
    }

    private org.xutils.db.Selector<?> xutils3Selector(Selector selector) throws org.xutils.ex.DbException {
        org.xutils.db.Selector<?> s = db.selector(selector.getEntityType());
        if (selector.getWhereBuilder() != null) {
            s.where(selector.getWhereBuilder().toXUtils3());
        }
        return s;
    }

    private static boolean wanted(String column, String[] names) {
        if (names == null || names.length == 0) {
            return true;
        }
        for (String name : names) {
            if (name.equalsIgnoreCase(column)) {
                return true;
            }
        }
        return false;
    }

    // ---- classes mapped only by xUtils 2 annotations

    private TableInfo table(Class<?> type) throws org.xutils.ex.DbException, DbException {
        TableInfo t;
        synchronized (TABLES) {
            t = TABLES.get(type);
            if (t == null) {
                t = new TableInfo(type);
                TABLES.put(type, t);
            }
        }
        if (!createdTables.contains(t.name)) {
            db.execNonQuery(t.createSql());
            createdTables.add(t.name);
        }
        return t;
    }

    private void insert(TableInfo t, Object entity, boolean replace) throws org.xutils.ex.DbException, DbException {
        List<KeyValue> args = new ArrayList<KeyValue>();
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Map.Entry<String, Field> e : t.columns.entrySet()) {
            if (e.getValue() == t.id && !replace && t.autoId) {
                continue;
            }
            cols.append(cols.length() == 0 ? "" : ", ").append('"').append(e.getKey()).append('"');
            marks.append(marks.length() == 0 ? "?" : ", ?");
            args.add(new KeyValue(e.getKey(), t.get(entity, e.getValue())));
        }
        exec((replace ? "INSERT OR REPLACE INTO \"" : "INSERT INTO \"") + t.name + "\" (" + cols + ") VALUES (" + marks + ")", args);
        // This write-back runs for save as well as for the insert branch of saveOrUpdate, which
        // differs from xUtils 2's save.
        if (t.autoId && !replace) {
            Cursor c = db.execQuery("SELECT last_insert_rowid()");
            try {
                if (c != null && c.moveToFirst()) {
                    t.setId(entity, c.getLong(0));
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    private List<Object> query(Selector selector, boolean firstOnly) throws org.xutils.ex.DbException, DbException {
        TableInfo t = table(selector.getEntityType());
        List<KeyValue> args = new ArrayList<KeyValue>();
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(t.name).append('"');
        appendWhere(sql, selector.getWhereBuilder(), args);
        if (firstOnly) {
            sql.append(" LIMIT 1");
        }
        SqlInfo info = new SqlInfo(sql.toString());
        info.addBindArgs(args);
        List<Object> rows = new ArrayList<Object>();
        Cursor c = db.execQuery(info);
        if (c == null) {
            return rows;
        }
        try {
            while (c.moveToNext()) {
                rows.add(t.fromCursor(c));
            }
        } finally {
            c.close();
        }
        return rows;
    }

    private static void appendWhere(StringBuilder sql, WhereBuilder whereBuilder, List<KeyValue> args) {
        if (whereBuilder != null) {
            String where = whereBuilder.toSql(args);
            if (where.length() > 0) {
                sql.append(" WHERE ").append(where);
            }
        }
    }

    private void exec(String sql, List<KeyValue> args) throws org.xutils.ex.DbException {
        SqlInfo info = new SqlInfo(sql);
        info.addBindArgs(args);
        db.execNonQuery(info);
    }

    // Table name, columns (column name -> field) and id of a class annotated with the xUtils 2 @Table.
    private static class TableInfo {
        final Class<?> type;
        final String name;
        final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
        Field id;
        String idName;
        boolean autoId;

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            if (table == null) {
                throw new DbException("no @Table on " + type.getName());
            }
            name = table.name().length() > 0 ? table.name() : type.getSimpleName();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                        continue;
                    }
                    Column column = f.getAnnotation(Column.class);
                    boolean isId = id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()));
                    if (column == null && !isId) {
                        continue;
                    }
                    f.setAccessible(true);
                    String columnName = column != null && column.column().length() > 0 ? column.column() : f.getName();
                    if (isId) {
                        id = f;
                        idName = columnName;
                        Class<?> ft = f.getType();
                        autoId = ft == int.class || ft == Integer.class || ft == long.class || ft == Long.class;
                    }
                    if (!columns.containsKey(columnName)) {
                        columns.put(columnName, f);
                    }
                }
            }
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            boolean first = true;
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                sb.append(first ? "" : ", ").append('"').append(e.getKey()).append("\" ");
                if (e.getValue() == id) {
                    sb.append(autoId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
                } else {
                    sb.append(sqlType(e.getValue().getType()));
                }
                first = false;
            }
            return sb.append(')').toString();
        }

        private static String sqlType(Class<?> t) {
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                    || t == boolean.class || t == Boolean.class || t == Date.class) {
                return "INTEGER";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            return "TEXT";
        }

        Object get(Object entity, Field f) throws DbException {
            try {
                Object v = f.get(entity);
                if (v instanceof Boolean) {
                    return ((Boolean) v) ? 1 : 0;
                }
                if (v instanceof Date) {
                    return ((Date) v).getTime();
                }
                if (v != null && !(v instanceof Number) && !(v instanceof String) && !(v instanceof byte[])) {
                    return v.toString();
                }
                return v;
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        boolean isUnsetAutoId(Object entity) throws DbException {
            if (!autoId) {
                return false;
            }
            Object v = get(entity, id);
            return v == null || ((Number) v).longValue() == 0;
        }

        void setId(Object entity, long value) throws DbException {
            try {
                Class<?> ft = id.getType();
                if (ft == int.class || ft == Integer.class) {
                    id.set(entity, (int) value);
                } else {
                    id.set(entity, value);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        /**
         * Only int, long, short, byte, boolean, float, double, Date, byte[] and String fields are
         * filled from a row; any other field type keeps the value the no-argument constructor gave
         * it.
         */
        Object fromCursor(Cursor c) throws DbException {
            try {
                java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object entity = ctor.newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field f = columnField(c.getColumnName(i));
                    if (f == null || c.isNull(i)) {
                        continue;
                    }
                    Class<?> ft = f.getType();
                    if (ft == int.class || ft == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (ft == long.class || ft == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (ft == short.class || ft == Short.class) {
                        f.set(entity, c.getShort(i));
                    } else if (ft == byte.class || ft == Byte.class) {
                        f.set(entity, (byte) c.getInt(i));
                    } else if (ft == boolean.class || ft == Boolean.class) {
                        f.set(entity, c.getInt(i) != 0);
                    } else if (ft == float.class || ft == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else if (ft == double.class || ft == Double.class) {
                        f.set(entity, c.getDouble(i));
                    } else if (ft == Date.class) {
                        f.set(entity, new Date(c.getLong(i)));
                    } else if (ft == byte[].class) {
                        f.set(entity, c.getBlob(i));
                    } else if (ft == String.class) {
                        f.set(entity, c.getString(i));
                    }
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }

        private Field columnField(String columnName) {
            Field f = columns.get(columnName);
            if (f != null) {
                return f;
            }
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                if (e.getKey().toLowerCase(Locale.US).equals(columnName.toLowerCase(Locale.US))) {
                    return e.getValue();
                }
            }
            return null;
        }
    }
}
