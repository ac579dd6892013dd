/*
 * Stand-in for the app's backend: one page of a list answered by the stand-in server.
 */
package cn.evsafen.stubserver;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A handler's paged answer: data holds the rows of page pageNo (counted from 1), and the
 * envelope carries "pagination" {pageNo, pageSize, total, more}, more being the rows after it.
 */
public class Page {

    final JsonArray data = new JsonArray();
    final JsonObject pagination = new JsonObject();

    public Page(List<? extends JsonElement> rows, int pageNo, int pageSize) {
        pageNo = Math.max(pageNo, 1);
        pageSize = pageSize > 0 ? pageSize : 10;
        int from = Math.min((pageNo - 1) * pageSize, rows.size());
        int to = Math.min(from + pageSize, rows.size());
        for (JsonElement row : rows.subList(from, to)) {
            data.add(row);
        }
        pagination.addProperty("pageNo", pageNo);
        pagination.addProperty("pageSize", pageSize);
        pagination.addProperty("total", rows.size());
        pagination.addProperty("more", rows.size() - to);
    }

    /** The page the request names by pageNo and pageSize (1 and 10 when absent). */
    public Page(List<? extends JsonElement> rows, Req req) {
        this(rows, req.intParam("pageNo", 1), req.intParam("pageSize", 10));
    }
}
