/*
 * Stand-in for the app's backend: the common endpoints of the stand-in server (regions,
 * industry types, question categories, config values, uploads, follows, favourites, the daily
 * sign-in reward, notification counts and the home banners).
 */
package cn.evsafen.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.evsafen.stubserver.Rows.addCredit1;
import static cn.evsafen.stubserver.Rows.configInt;

public class CommonEndpoints implements Endpoints {

    @Override
    public void register(Router router, Store store) {
        store.seed("stubserver/common.json");

        // Regions in levels (type 1 province … 4 town); a level without parentId lists them all.
        router.on("configs/codecity/list", req -> {
            int type = req.intParam("type", 0);
            int parentId = req.intParam("parentId", 0);
            JsonArray cities = new JsonArray();
            for (JsonObject region : store.where("regions", r -> (type <= 0 || r.get("type").getAsInt() == type)
                    && (parentId <= 0 || r.get("parentId").getAsInt() == parentId))) {
                JsonObject city = region.deepCopy();
                city.addProperty("id", region.get("id").getAsString());
                cities.add(city);
            }
            return cities;
        });

        // Fills the region ids of a located address from its names, level by level.
        router.on("configs/codecity/convert", req -> {
            JsonObject location = req.bodyObject();
            String[] names = {"province", "city", "district", "street"};
            StringBuilder idCommas = new StringBuilder();
            long parentId = 0;
            for (String level : names) {
                JsonObject region = parentId < 0 ? null : regionNamed(store, parentId, text(location, level));
                parentId = region == null ? -1 : region.get("id").getAsLong();
                location.addProperty(level + "Id", Math.max(parentId, 0));
                if (region != null && !level.equals("street")) {
                    idCommas.append(parentId).append(',');
                }
            }
            location.addProperty("idCommas", idCommas.toString());
            return location;
        });

        router.on("configs/industrytype/list", req -> {
            int type = req.intParam("type", 0);
            int parentId = req.intParam("parentId", 0);
            return store.where("industryTypes", r -> (type <= 0 || r.get("type").getAsInt() == type)
                    && (parentId <= 0 || r.get("parentId").getAsInt() == parentId));
        });

        router.on("question/classify", req -> {
            int category = req.intParam("category", 0);
            return store.where("questionCats", r -> category <= 0 || r.get("category").getAsInt() == category);
        });

        router.on("configs/get/key/value", req -> {
            String value = store.config(req.required("key"));
            if (value == null) {
                throw new Fail(404, "配置不存在");
            }
            return value;
        });

        Router.Handler singleUpload = req -> {
            List<JsonObject> saved = saveUploads(store, req);
            if (saved.isEmpty()) {
                throw new Fail(400, "请选择文件");
            }
            return saved.get(0);
        };
        router.auth("configs/upload/photo", singleUpload);
        router.auth("configs/upload/img", singleUpload);
        router.auth("configs/upload/medias", req -> {
            List<JsonObject> saved = saveUploads(store, req);
            if (saved.isEmpty()) {
                throw new Fail(400, "请选择文件");
            }
            return saved;
        });

        // Following answers the follow's id; following twice keeps the first.
        router.auth("user/follows/create", req -> {
            long userId = req.userId();
            long followUserId = Long.parseLong(req.required("userId"));
            if (followUserId == userId) {
                throw new Fail(409, "不能关注自己");
            }
            if (store.find("users", followUserId) == null) {
                throw new Fail(409, "用户不存在");
            }
            List<JsonObject> existing = store.where("follows", f -> f.get("userId").getAsLong() == userId
                    && f.get("followUserId").getAsLong() == followUserId);
            if (!existing.isEmpty()) {
                return existing.get(0).get("id");
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("userId", userId);
            follow.addProperty("followUserId", followUserId);
            return store.insert("follows", follow).get("id");
        });

        router.auth("user/follows/remove", req -> {
            long userId = req.userId();
            long followUserId = Long.parseLong(req.required("userId"));
            if (store.removeWhere("follows", f -> f.get("userId").getAsLong() == userId
                    && f.get("followUserId").getAsLong() == followUserId) == 0) {
                throw new Fail(409, "尚未关注");
            }
            return true;
        });

        // Favourites of any resource type (ResourceTypeEnum: 1 knowhow, 2 question …).
        router.auth("user/favorite/create", req -> {
            long userId = req.userId();
            long resourceId = Long.parseLong(req.required("id"));
            int type = req.intParam("type", 0);
            List<JsonObject> existing = store.where("favorites", f -> f.get("userId").getAsLong() == userId
                    && f.get("resourceId").getAsLong() == resourceId && f.get("type").getAsInt() == type);
            if (!existing.isEmpty()) {
                return existing.get(0);
            }
            JsonObject favorite = new JsonObject();
            favorite.addProperty("userId", userId);
            favorite.addProperty("resourceId", resourceId);
            favorite.addProperty("type", type);
            return store.insert("favorites", favorite);
        });

        router.auth("user/favorite/remove", req -> {
            long userId = req.userId();
            List<Long> ids = new ArrayList<>();
            for (String id : req.params("ids")) {
                ids.add((long) Double.parseDouble(id));
            }
            int removed = store.removeWhere("favorites", f -> f.get("userId").getAsLong() == userId
                    && ids.contains(f.get("id").getAsLong()));
            if (removed == 0) {
                throw new Fail(409, "收藏不存在");
            }
            return true;
        });

        // The first sign-in log of a day earns the configured credit1 reward; later ones earn 0.
        router.auth("user/login/log", req -> {
            JsonObject user = req.user();
            String today = Store.now().substring(0, 10);
            int reward = 0;
            if (!user.has("lastLoginLogDate") || !today.equals(user.get("lastLoginLogDate").getAsString())) {
                reward = configInt(store, "daily_login_credit");
                user.addProperty("lastLoginLogDate", today);
                addCredit1(store, user, 1, reward, "每日登录");
            }
            JsonObject income = new JsonObject();
            income.addProperty("credit1", reward);
            return income;
        });

        router.auth("user/notification", req -> {
            long userId = req.userId();
            return store.where("notifications", n -> n.get("userId").getAsLong() == userId
                    && !n.get("read").getAsBoolean()).size();
        });

        router.auth("user/notification/clear", req -> {
            long userId = req.userId();
            for (JsonObject n : store.where("notifications", n -> n.get("userId").getAsLong() == userId)) {
                n.addProperty("read", true);
            }
            return true;
        });

        router.on("configs/ad/get-by-page", req -> {
            int page = req.intParam("page", 1);
            List<JsonObject> banners = store.where("banners", b -> b.get("page").getAsInt() == page);
            banners.sort(Comparator.comparingInt(b -> b.get("sort").getAsInt()));
            JsonObject ad = new JsonObject();
            JsonArray list = new JsonArray();
            banners.forEach(list::add);
            ad.add("banner", list);
            return ad;
        });
    }

    private static List<JsonObject> saveUploads(Store store, Req req) {
        List<JsonObject> saved = new ArrayList<>();
        for (Req.Part part : req.files()) {
            JsonObject upload = new JsonObject();
            upload.addProperty("name", part.fileName);
            upload.addProperty("size", part.data.length);
            upload.addProperty("url", store.putFile(req.origin(), part.fileName, part.contentType, part.data));
            saved.add(upload);
        }
        return saved;
    }

    /** The region under parentId whose name or short name the given name starts with or equals. */
    private static JsonObject regionNamed(Store store, long parentId, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (JsonObject region : store.where("regions", r -> r.get("parentId").getAsLong() == parentId)) {
            if (name.equals(region.get("name").getAsString()) || name.startsWith(region.get("shortName").getAsString())) {
                return region;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString().trim();
    }
}
