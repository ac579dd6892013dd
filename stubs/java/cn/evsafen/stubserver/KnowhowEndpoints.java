/*
 * Stand-in for the app's backend: the knowhow area's endpoints of the stand-in server (article
 * categories and a user's subscriptions to them, articles with HTML content, their praises and
 * comments). Favourites of articles are CommonEndpoints' user/favorite/* (type 1).
 */
package cn.evsafen.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.evsafen.stubserver.Rows.int0;
import static cn.evsafen.stubserver.Rows.str;

/**
 * Works on its own tables, seeded from knowhow.json: "knowhowClassifies" {id, name},
 * "knowhows" {id, classifyId, title, description, content (HTML), type 1 three pictures / 2 one /
 * 3 none, thumbs, thumb2, thumb3, fromType 1 expert (expertId, his user id) / 0 other (from),
 * createTime}, "knowhowComments" {knowhowId, userId, parentId, rootId, replyUserId, content},
 * "knowhowPraises" {knowhowId, userId} and "knowhowSubscibes" {userId, classifyIds}; and on the
 * shared "users", "experts" and "favorites". A user who never saved subscriptions is subscribed
 * to every category.
 */
public class KnowhowEndpoints implements Endpoints {

    @Override
    public void register(Router router, Store store) {
        store.seed("stubserver/knowhow.json");

        // isall=true: every category; else the signed-in user's subscribed ones.
        router.on("knowhow/classify", req -> "true".equals(req.param("isall"))
                ? classifies(store, null) : classifies(store, subscribed(store, req.user())));

        router.auth("knowhow/subscibe", req -> classifies(store, subscribed(store, req.user())));

        router.auth("knowhow/subscibe/save", req -> {
            long userId = req.userId();
            JsonArray ids = new JsonArray();
            for (String id : req.params("ids")) {
                long classifyId = (long) Double.parseDouble(id);
                if (store.find("knowhowClassifies", classifyId) == null) {
                    throw new Fail(409, "分类不存在");
                }
                ids.add(classifyId);
            }
            store.removeWhere("knowhowSubscibes", s -> s.get("userId").getAsLong() == userId);
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.add("classifyIds", ids);
            store.insert("knowhowSubscibes", row);
            return true;
        });

        router.on("knowhow/list", req -> {
            int classifyId = req.intParam("classifyId", 0);
            String keyword = req.param("keyword");
            List<JsonObject> rows = store.where("knowhows", k -> (classifyId <= 0 || k.get("classifyId").getAsInt() == classifyId)
                    && (keyword == null || keyword.trim().isEmpty() || str(k, "title").contains(keyword.trim())
                    || str(k, "description").contains(keyword.trim())));
            rows.sort(Comparator.comparing((JsonObject k) -> str(k, "createTime")).reversed());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : rows) {
                JsonObject item = appKnowhow(store, row, req.user());
                item.remove("content");
                list.add(item);
            }
            return new Page(list, req);
        });

        router.on("knowhow/detail", req -> appKnowhow(store, knowhow(store, req), req.user()));

        // One page of top-level comments, newest first, each with its replies oldest first.
        router.on("knowhow/comment", req -> {
            long knowhowId = knowhow(store, req).get("id").getAsLong();
            List<JsonObject> tops = store.where("knowhowComments", c -> c.get("knowhowId").getAsLong() == knowhowId
                    && !c.has("rootId"));
            tops.sort(Comparator.comparing((JsonObject c) -> c.get("id").getAsLong()).reversed());
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject top : tops) {
                JsonObject comment = appComment(store, top);
                JsonArray replies = new JsonArray();
                for (JsonObject reply : store.where("knowhowComments", c -> c.has("rootId")
                        && c.get("rootId").getAsLong() == top.get("id").getAsLong())) {
                    replies.add(appComment(store, reply));
                }
                comment.add("commentList", replies);
                comments.add(comment);
            }
            return new Page(comments, req);
        });

        router.auth("knowhow/comment/create", req -> {
            JsonObject body = req.bodyObject();
            String content = body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString().trim() : "";
            if (content.isEmpty()) {
                throw new Fail(409, "请输入评论内容");
            }
            JsonObject knowhow = body.has("knowhowId") && !body.get("knowhowId").isJsonNull()
                    ? store.find("knowhows", body.get("knowhowId").getAsLong()) : null;
            if (knowhow == null) {
                throw new Fail(409, "文章不存在");
            }
            JsonObject row = new JsonObject();
            row.add("knowhowId", knowhow.get("id"));
            row.addProperty("userId", req.userId());
            if (body.has("parentId") && !body.get("parentId").isJsonNull()) {
                JsonObject parent = store.find("knowhowComments", body.get("parentId").getAsLong());
                if (parent == null || parent.get("knowhowId").getAsLong() != knowhow.get("id").getAsLong()) {
                    throw new Fail(409, "评论不存在");
                }
                row.add("parentId", parent.get("id"));
                row.add("rootId", parent.has("rootId") ? parent.get("rootId") : parent.get("id"));
                row.add("replyUserId", parent.get("userId"));
            }
            row.addProperty("content", content);
            return appComment(store, store.insert("knowhowComments", row));
        });

        // Removes one's own comment with the replies under it.
        router.auth("knowhow/comment/remove", req -> {
            long userId = req.userId();
            JsonObject comment = store.find("knowhowComments", (long) Double.parseDouble(req.required("id")));
            if (comment == null) {
                throw new Fail(409, "评论不存在");
            }
            if (comment.get("userId").getAsLong() != userId) {
                throw new Fail(409, "只能删除自己的评论");
            }
            long id = comment.get("id").getAsLong();
            store.removeWhere("knowhowComments", c -> c.get("id").getAsLong() == id
                    || (c.has("rootId") && c.get("rootId").getAsLong() == id)
                    || (c.has("parentId") && c.get("parentId").getAsLong() == id));
            return true;
        });

        router.auth("knowhow/praise", req -> {
            long userId = req.userId();
            long knowhowId = knowhow(store, req).get("id").getAsLong();
            if (!praises(store, knowhowId, userId).isEmpty()) {
                throw new Fail(409, "已经点过赞了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("knowhowId", knowhowId);
            row.addProperty("userId", userId);
            store.insert("knowhowPraises", row);
            return true;
        });

        router.auth("knowhow/unpraise", req -> {
            long userId = req.userId();
            long knowhowId = knowhow(store, req).get("id").getAsLong();
            if (store.removeWhere("knowhowPraises", p -> p.get("knowhowId").getAsLong() == knowhowId
                    && p.get("userId").getAsLong() == userId) == 0) {
                throw new Fail(409, "尚未点赞");
            }
            return true;
        });
    }

    /** The category ids a user is subscribed to; null (all) when signed out or never saved. */
    private static List<Long> subscribed(Store store, JsonObject user) {
        if (user == null) {
            return null;
        }
        long userId = user.get("id").getAsLong();
        List<JsonObject> rows = store.where("knowhowSubscibes", s -> s.get("userId").getAsLong() == userId);
        if (rows.isEmpty()) {
            return null;
        }
        List<Long> ids = new ArrayList<>();
        for (JsonElement id : rows.get(0).getAsJsonArray("classifyIds")) {
            ids.add(id.getAsLong());
        }
        return ids;
    }

    private static JsonArray classifies(Store store, List<Long> ids) {
        JsonArray data = new JsonArray();
        for (JsonObject row : store.table("knowhowClassifies")) {
            if (ids == null || ids.contains(row.get("id").getAsLong())) {
                data.add(row.deepCopy());
            }
        }
        return data;
    }

    private static JsonObject knowhow(Store store, Req req) {
        JsonObject row;
        try {
            row = store.find("knowhows", (long) Double.parseDouble(req.required("id").trim()));
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误: id");
        }
        if (row == null) {
            throw new Fail(409, "文章不存在");
        }
        return row;
    }

    private static List<JsonObject> praises(Store store, long knowhowId, long userId) {
        return store.where("knowhowPraises", p -> p.get("knowhowId").getAsLong() == knowhowId
                && (userId <= 0 || p.get("userId").getAsLong() == userId));
    }

    /**
     * An article in the app's names (knowhow Knowhow): its category name, source, praise count
     * and the reader's (user, may be null) praise and favourite state.
     */
    static JsonObject appKnowhow(Store store, JsonObject row, JsonObject user) {
        JsonObject data = row.deepCopy();
        long id = row.get("id").getAsLong();
        JsonObject classify = store.find("knowhowClassifies", row.get("classifyId").getAsLong());
        data.addProperty("catName", classify == null ? "" : str(classify, "name"));
        if (row.has("fromType") && row.get("fromType").getAsInt() == 1) {
            List<JsonObject> experts = store.where("experts", e -> e.get("userId").getAsLong() == row.get("expertId").getAsLong());
            data.addProperty("from", experts.isEmpty() ? "" : str(experts.get(0), "realName"));
        }
        data.addProperty("praises", praises(store, id, 0).size());
        long userId = user == null ? 0 : user.get("id").getAsLong();
        data.addProperty("isPraise", userId > 0 && !praises(store, id, userId).isEmpty() ? 1 : 0);
        List<JsonObject> favorites = userId <= 0 ? new ArrayList<>() : store.where("favorites",
                f -> f.get("userId").getAsLong() == userId && f.get("resourceId").getAsLong() == id && f.get("type").getAsInt() == 1);
        data.addProperty("favorite", !favorites.isEmpty());
        data.addProperty("favoriteId", favorites.isEmpty() ? 0 : favorites.get(0).get("id").getAsLong());
        return data;
    }

    /** A comment in the app's names (common Comment): the writer's and the replied-to user's names. */
    private static JsonObject appComment(Store store, JsonObject row) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "parentId", "userId", "replyUserId", "content", "createTime"}) {
            if (row.has(key)) {
                data.add(key, row.get(key));
            }
        }
        JsonObject user = store.find("users", row.get("userId").getAsLong());
        data.addProperty("userNickName", user == null ? "" : str(user, "nickName"));
        data.addProperty("userAvatar", user == null ? "" : str(user, "avatar"));
        data.addProperty("userIsExpert", user == null ? 0 : int0(user, "isExpert"));
        if (row.has("replyUserId")) {
            JsonObject replyUser = store.find("users", row.get("replyUserId").getAsLong());
            data.addProperty("replyUserNickName", replyUser == null ? "" : str(replyUser, "nickName"));
            data.addProperty("replyUserIsExpert", replyUser == null ? 0 : int0(replyUser, "isExpert"));
        }
        return data;
    }
}
