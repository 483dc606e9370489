// Replacement for the app's backend server: the app's three ways of paging a list.
package com.zenvalia.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Paging {

    public static long num(Object v) {
        if (v == null) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The rows by numeric "id", newest first. */
    public static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("id"))).reversed());
        return out;
    }

    /**
     * A cursor over rows sorted newest first: from id 0 the first page; else older = rows below
     * the cursor id, otherwise the rows above it (the newest of them, in the same order).
     */
    public static List<Map<String, Object>> cursor(List<Map<String, Object>> rows, long fromId, boolean older, int count) {
        List<Map<String, Object>> sorted = newestFirst(rows);
        List<Map<String, Object>> out = new ArrayList<>();
        if (fromId == 0) {
            out.addAll(sorted);
        } else {
            for (Map<String, Object> r : sorted) {
                long id = num(r.get("id"));
                if (older ? id < fromId : id > fromId) {
                    out.add(r);
                }
            }
        }
        if (!older && fromId != 0 && out.size() > count) {
            return new ArrayList<>(out.subList(out.size() - count, out.size()));
        }
        return out.size() > count ? new ArrayList<>(out.subList(0, count)) : out;
    }

    /** startId + director ("0","0" = first page; director "1" = older) + count. */
    public static List<Map<String, Object>> byStartId(List<Map<String, Object>> rows, Request req, int defCount) {
        return cursor(rows, num(req.param("startId", "0")), !"0".equals(req.param("director", "0")), req.intParam("count", defCount));
    }

    /** lastId + slide ("0","0" = first page; slide "1" = older) + pageSize. */
    public static List<Map<String, Object>> byLastId(List<Map<String, Object>> rows, Request req, int defSize) {
        return cursor(rows, num(req.param("lastId", "0")), !"0".equals(req.param("slide", "0")), req.intParam("pageSize", defSize));
    }

    /** Page number from 1 (pageNo, page or pageNum), size from pageSize, PageSize, size, count or countNum. */
    public static List<Map<String, Object>> byPage(List<Map<String, Object>> rows, Request req, int defSize) {
        int page = req.intParam("pageNo", req.intParam("page", req.intParam("pageNum", 1)));
        int size = req.intParam("pageSize", req.intParam("PageSize", req.intParam("size",
                req.intParam("count", req.intParam("countNum", defSize)))));
        return page(rows, page, size);
    }

    public static List<Map<String, Object>> page(List<Map<String, Object>> rows, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        if (size <= 0 || from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
    }
}
