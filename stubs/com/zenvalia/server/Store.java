// Replacement for the app's backend server: in-memory tables of rows.
package com.zenvalia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final Map<String, AtomicLong> ids = new ConcurrentHashMap<>();

    /** The live rows of a table (created empty on first use); safe to iterate while others write. */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** Adds the row with the next numeric string "id" of its table. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        row.put("id", String.valueOf(ids.computeIfAbsent(table, k -> new AtomicLong()).incrementAndGet()));
        table(table).add(row);
        return row;
    }

    public List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (p.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public Map<String, Object> first(String table, Predicate<Map<String, Object>> p) {
        for (Map<String, Object> row : table(table)) {
            if (p.test(row)) {
                return row;
            }
        }
        return null;
    }

    /** Removes the matching rows and returns how many there were. */
    public int remove(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> gone = find(table, p);
        table(table).removeAll(gone);
        return gone.size();
    }
}
