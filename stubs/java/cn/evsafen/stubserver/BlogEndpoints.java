/*
 * Stand-in for the app's backend: the blog area's endpoints of the stand-in server (posts and
 * their filters, publishing, likes, comments and replies, one's own and another user's posts).
 */
package cn.evsafen.stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static cn.evsafen.stubserver.Rows.addCredit1;
import static cn.evsafen.stubserver.Rows.configInt;
import static cn.evsafen.stubserver.Rows.id;
import static cn.evsafen.stubserver.Rows.long0;
import static cn.evsafen.stubserver.Rows.newestFirst;
import static cn.evsafen.stubserver.Rows.str;

/**
 * Works on its own tables, seeded from blog.json: "blogClassifies" {id, name} (the service
 * types), "blogs" {userId, content, type 0 text / 1 pictures / 2 video / 3 voice, addition, catId,
 * regionId, regionIds, address, latitude, longitude, status 1 public / 2 private}, "blogLikes"
 * {blogId, userId} and "blogComments" {blogId, parentId, userId, content}; and on the shared
 * "users", "experts", "notifications" (a like or comment of another user's post tells its author,
 * which lights the blog tab's badge) and "credits" (a post earns config blog_create_credit).
 * A private post is seen by its author only. Only the author may delete a post or a comment.
 */
public class BlogEndpoints implements Endpoints {

    @Override
    public void register(Router router, Store store) {
        store.seed("stubserver/blog.json");

        router.on("blog/classify", req -> store.table("blogClassifies"));

        // catId 0 all, -1 posts of users who are no experts, -2 of experts, else one service type;
        // type 0 all, else the media type.
        router.on("blog/list", req -> {
            String regionIds = req.param("regionIds");
            int catId = req.intParam("catId", 0);
            int type = req.intParam("type", 0);
            String keyword = req.param("keyword");
            List<JsonObject> rows = store.where("blogs", b -> visible(b, req)
                    && (regionIds == null || regionIds.isEmpty() || str(b, "regionIds").startsWith(regionIds))
                    && (catId == 0 || (catId == -1 ? !isExpert(store, b) : catId == -2 ? isExpert(store, b)
                    : long0(b, "catId") == catId))
                    && (type == 0 || long0(b, "type") == type)
                    && (keyword == null || str(b, "content").contains(keyword)));
            return page(store, rows, req);
        });

        router.auth("blog/mypublish", req -> {
            String keyword = req.param("keyword");
            return page(store, store.where("blogs", b -> long0(b, "userId") == req.userId()
                    && (keyword == null || str(b, "content").contains(keyword))), req);
        });

        router.on("blog/user", req -> {
            long userId = id(req, "userId");
            String keyword = req.param("keyword");
            return page(store, store.where("blogs", b -> long0(b, "userId") == userId && visible(b, req)
                    && (keyword == null || str(b, "content").contains(keyword))), req);
        });

        // The detail carries no comments: blog/comment pages them.
        router.on("blog/detail", req -> {
            JsonObject blog = appBlog(store, blog(store, req, id(req, "id")), req);
            blog.remove("commentList");
            return blog;
        });

        router.auth("blog/create", req -> {
            JsonObject body = req.bodyObject();
            if (str(body, "content").isEmpty()) {
                throw new Fail(400, "请输入您的日志内容");
            }
            JsonObject blog = new JsonObject();
            blog.addProperty("userId", req.userId());
            for (String key : new String[]{"content", "addition", "catId", "type", "regionId", "regionIds",
                    "address", "latitude", "longitude"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    blog.add(key, body.get(key));
                }
            }
            blog.addProperty("status", long0(body, "status") == 2 ? 2 : 1);
            store.insert("blogs", blog);
            int reward = configInt(store, "blog_create_credit");
            if (reward > 0) {
                addCredit1(store, req.user(), 1, reward, "发表日志");
            }
            JsonObject income = new JsonObject();
            income.addProperty("credit1", reward);
            return income;
        });

        router.auth("blog/delete", req -> {
            JsonObject blog = blog(store, req, id(req, "id"));
            long id = long0(blog, "id");
            if (long0(blog, "userId") != req.userId()) {
                throw new Fail(403, "只能删除自己的日志");
            }
            store.removeWhere("blogs", b -> long0(b, "id") == id);
            store.removeWhere("blogLikes", l -> long0(l, "blogId") == id);
            store.removeWhere("blogComments", c -> long0(c, "blogId") == id);
            return true;
        });

        router.auth("blog/like", req -> {
            JsonObject blog = blog(store, req, long0(req.bodyObject(), "id"));
            long blogId = long0(blog, "id");
            if (!store.where("blogLikes", l -> long0(l, "blogId") == blogId && long0(l, "userId") == req.userId()).isEmpty()) {
                throw new Fail(409, "已经赞过了");
            }
            JsonObject like = new JsonObject();
            like.addProperty("blogId", blogId);
            like.addProperty("userId", req.userId());
            store.insert("blogLikes", like);
            tell(store, long0(blog, "userId"), req, "赞了你的日志");
            return true;
        });

        router.auth("blog/unlike", req -> {
            long blogId = long0(blog(store, req, long0(req.bodyObject(), "id")), "id");
            if (store.removeWhere("blogLikes", l -> long0(l, "blogId") == blogId && long0(l, "userId") == req.userId()) == 0) {
                throw new Fail(409, "尚未点赞");
            }
            return true;
        });

        router.on("blog/comment", req -> {
            long blogId = long0(blog(store, req, id(req, "id")), "id");
            return new Page(comments(store, blogId), req);
        });

        router.auth("blog/comment/create", req -> {
            JsonObject body = req.bodyObject();
            if (str(body, "content").trim().isEmpty()) {
                throw new Fail(400, "请输入评论内容");
            }
            JsonObject blog = blog(store, req, long0(body, "blogId"));
            JsonObject comment = new JsonObject();
            comment.addProperty("blogId", long0(blog, "id"));
            long parentId = long0(body, "parentId");
            JsonObject parent = parentId == 0 ? null : store.find("blogComments", parentId);
            if (parentId != 0 && (parent == null || long0(parent, "blogId") != long0(blog, "id"))) {
                throw new Fail(409, "评论不存在");
            }
            if (parent != null) {
                comment.addProperty("parentId", parentId);
            }
            comment.addProperty("userId", req.userId());
            comment.addProperty("content", str(body, "content"));
            store.insert("blogComments", comment);
            tell(store, parent != null ? long0(parent, "userId") : long0(blog, "userId"), req,
                    parent != null ? "回复了你的评论" : "评论了你的日志");
            return appComment(store, comment);
        });

        router.auth("blog/comment/remove", req -> {
            long id = id(req, "id");
            JsonObject comment = store.find("blogComments", id);
            if (comment == null) {
                throw new Fail(409, "评论不存在");
            }
            if (long0(comment, "userId") != req.userId()) {
                throw new Fail(403, "只能删除自己的评论");
            }
            store.removeWhere("blogComments", c -> long0(c, "id") == id);
            return true;
        });

        userDetailInfo(router, store);
    }

    /**
     * CommonApi's user/detail/info, which the blog's user page (BL8) opens with and which no other
     * area's endpoints answered yet: another user as AccountEndpoints gives one's own, with
     * whether the caller follows him (follow, followId).
     */
    private static void userDetailInfo(Router router, Store store) {
        router.on("user/detail/info", req -> {
            JsonObject user = store.find("users", id(req, "userId"));
            if (user == null) {
                throw new Fail(409, "用户不存在");
            }
            JsonObject data = AccountEndpoints.appUser(store, user);
            List<JsonObject> follows = req.user() == null ? new ArrayList<>() : store.where("follows",
                    f -> long0(f, "userId") == req.userId() && long0(f, "followUserId") == long0(user, "id"));
            data.addProperty("follow", !follows.isEmpty());
            data.addProperty("followId", follows.isEmpty() ? 0 : long0(follows.get(0), "id"));
            return data;
        });
    }

    /** Newest first, as the app shows them. */
    private static Page page(Store store, List<JsonObject> rows, Req req) {
        Page page = new Page(newestFirst(rows), req);
        for (int i = 0; i < page.data.size(); i++) {
            page.data.set(i, appBlog(store, page.data.get(i).getAsJsonObject(), req));
        }
        return page;
    }

    /**
     * The post in the app's names (Blog): its author, category, whether the caller liked it, the
     * likers (newest first) and the comments (oldest first).
     */
    private static JsonObject appBlog(Store store, JsonObject blog, Req req) {
        JsonObject data = blog.deepCopy();
        long blogId = long0(blog, "id");
        JsonObject user = store.find("users", long0(blog, "userId"));
        data.addProperty("userNickName", user == null ? "" : str(user, "nickName"));
        data.addProperty("userAvatar", user == null ? "" : str(user, "avatar"));
        JsonObject expert = expert(store, long0(blog, "userId"));
        data.addProperty("isExpert", expert != null ? 1 : 0);
        data.addProperty("expertJobTitle", expert != null ? str(expert, "jobTitle") : "");
        JsonObject cat = store.find("blogClassifies", long0(blog, "catId"));
        data.addProperty("catName", cat == null ? "" : str(cat, "name"));
        JsonArray likeList = new JsonArray();
        boolean praised = false;
        List<JsonObject> likes = store.where("blogLikes", l -> long0(l, "blogId") == blogId);
        for (int i = likes.size() - 1; i >= 0; i--) {
            long userId = long0(likes.get(i), "userId");
            JsonObject liker = store.find("users", userId);
            JsonObject like = new JsonObject();
            like.addProperty("userId", userId);
            like.addProperty("userNickName", liker == null ? "" : str(liker, "nickName"));
            likeList.add(like);
            praised |= req.user() != null && userId == req.userId();
        }
        data.addProperty("isPraise", praised ? 1 : 0);
        data.add("likeList", likeList);
        JsonArray commentList = new JsonArray();
        for (JsonObject comment : comments(store, blogId)) {
            commentList.add(comment);
        }
        data.add("commentList", commentList);
        return data;
    }

    /** A post's comments and replies, oldest first, in the app's names (Comment). */
    private static List<JsonObject> comments(Store store, long blogId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject comment : store.where("blogComments", c -> long0(c, "blogId") == blogId)) {
            rows.add(appComment(store, comment));
        }
        return rows;
    }

    private static JsonObject appComment(Store store, JsonObject comment) {
        JsonObject data = comment.deepCopy();
        JsonObject user = store.find("users", long0(comment, "userId"));
        data.addProperty("userNickName", user == null ? "" : str(user, "nickName"));
        data.addProperty("userAvatar", user == null ? "" : str(user, "avatar"));
        data.addProperty("userIsExpert", expert(store, long0(comment, "userId")) != null ? 1 : 0);
        JsonObject parent = store.find("blogComments", long0(comment, "parentId"));
        if (parent != null) {
            JsonObject replied = store.find("users", long0(parent, "userId"));
            data.addProperty("replyUserId", long0(parent, "userId"));
            data.addProperty("replyUserNickName", replied == null ? "" : str(replied, "nickName"));
            data.addProperty("replyUserIsExpert", expert(store, long0(parent, "userId")) != null ? 1 : 0);
        }
        return data;
    }

    /** A post the caller may see; code 409 otherwise. */
    private static JsonObject blog(Store store, Req req, long id) {
        JsonObject blog = store.find("blogs", id);
        if (blog == null || !visible(blog, req)) {
            throw new Fail(409, "日志不存在");
        }
        return blog;
    }

    private static boolean visible(JsonObject blog, Req req) {
        return long0(blog, "status") != 2 || (req.user() != null && long0(blog, "userId") == req.userId());
    }

    private static boolean isExpert(Store store, JsonObject blog) {
        return expert(store, long0(blog, "userId")) != null;
    }

    private static JsonObject expert(Store store, long userId) {
        List<JsonObject> found = store.where("experts", e -> long0(e, "userId") == userId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Tells the author of a post or comment what another user did (the blog tab's badge). */
    private static void tell(Store store, long userId, Req req, String what) {
        if (userId == req.userId()) {
            return;
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("userId", userId);
        notification.addProperty("content", str(req.user(), "nickName") + what);
        notification.addProperty("read", false);
        store.insert("notifications", notification);
    }
}
