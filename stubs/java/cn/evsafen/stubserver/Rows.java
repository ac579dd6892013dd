/*
 * Stand-in for the app's backend: helpers the areas' endpoints of the stand-in server share
 * (reading stored rows and request ids, config numbers, credit1 rewards).
 */
package cn.evsafen.stubserver;

import java.util.List;

import com.google.gson.JsonObject;

final class Rows {

    private Rows() {
    }

    /** The value as text; "" when absent or null. */
    static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    /** The value as a whole number; 0 when absent or null. */
    static long long0(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? (long) row.get(key).getAsDouble() : 0;
    }

    static int int0(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsInt() : 0;
    }

    /** The required parameter as an id; code 400 when it is no number. */
    static long id(Req req, String name) {
        try {
            return (long) Double.parseDouble(req.required(name).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误: " + name);
        }
    }

    /** Newest first; rows of the same second by id. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> {
            int byTime = str(b, "createTime").compareTo(str(a, "createTime"));
            return byTime != 0 ? byTime : Long.compare(long0(b, "id"), long0(a, "id"));
        });
        return rows;
    }

    /** A whole-number config value; 0 when it is not set. */
    static int configInt(Store store, String key) {
        String config = store.config(key);
        return config == null ? 0 : Integer.parseInt(config.trim());
    }

    /** Adds amount to the user's credit1, with a credits row of the given type and remark. */
    static void addCredit1(Store store, JsonObject user, int type, int amount, String remark) {
        user.addProperty("credit1", long0(user, "credit1") + amount);
        JsonObject credit = new JsonObject();
        credit.addProperty("userId", user.get("id").getAsLong());
        credit.addProperty("type", type);
        credit.addProperty("amount", amount);
        credit.addProperty("remark", remark);
        store.insert("credits", credit);
    }
}
