/*
 * Stand-in for the app's backend: the home area's endpoints of the stand-in server (the home
 * question list, experts and their profiles, answered questions, service orders, the hotline and
 * the map's markers).
 */
package cn.evsafen.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.evsafen.stubserver.Rows.id;
import static cn.evsafen.stubserver.Rows.long0;
import static cn.evsafen.stubserver.Rows.str;

/**
 * Works on the shared tables "users", "experts", "questions", "answers", "follows" and
 * "serviceOrders" {userId, expertId, type 1 phone / 2 video, status 0 waiting}, and on its own
 * "stations" {ynsId, name, address, latitude, longitude, experts [user ids]} (home.json) and
 * "hotlineCalls" {userId, phone, status}. An expert is named by his user id everywhere (the
 * profile, his answered questions, orders, a map marker's resourceId). "Nearby" (regionIds "-2,")
 * means within {@link #NEARBY_KM} of the latitude / longitude headers.
 */
public class HomeEndpoints implements Endpoints {

    static final double NEARBY_KM = 50;

    @Override
    public void register(Router router, Store store) {
        store.seed("stubserver/home.json");

        // The home feed's list (HomeApi's host; QuestionApi's own list is on another host).
        router.on("api.appservice.example/question/list", req -> {
            String regionIds = req.param("regionIds");
            int industryTypeId = req.intParam("industryTypeId", 0);
            int catId = req.intParam("catId", 0);
            List<JsonObject> questions = store.where("questions", q -> inRegion(req, q, regionIds)
                    && (industryTypeId <= 0 || long0(q, "industryTypeId") == industryTypeId)
                    && (catId <= 0 || long0(q, "catId") == catId));
            newestFirst(questions);
            return new Page(questions, req);
        });

        router.on("user/expert/list", req -> {
            String regionIds = req.param("regionIds");
            int industryTypeId = req.intParam("industryTypeId", 0);
            int catId = req.intParam("catId", 0);
            String ynsId = req.param("ynsId");
            String keyword = req.param("keyword");
            JsonObject station = null;
            if (ynsId != null && !ynsId.isEmpty()) {
                List<JsonObject> found = store.where("stations", s -> ynsId.equals(str(s, "ynsId")));
                station = found.isEmpty() ? new JsonObject() : found.get(0);
            }
            List<JsonObject> experts = new ArrayList<>();
            for (JsonObject expert : store.table("experts")) {
                if (station != null && !ids(station, "experts").contains(long0(expert, "userId"))) {
                    continue;
                }
                JsonObject data = appExpert(store, req, expert);
                if (data == null || !inRegion(req, expert, regionIds)
                        || (industryTypeId > 0 && !ids(expert, "industryTypes").contains((long) industryTypeId))
                        || (catId > 0 && !ids(expert, "questionCats").contains((long) catId))) {
                    continue;
                }
                if (keyword != null && !keyword.isEmpty() && !(str(data, "realName") + " " + str(data, "jobTitle") + " "
                        + str(data, "units") + " " + str(data, "majorGood") + " " + str(data, "questionGood")).contains(keyword)) {
                    continue;
                }
                experts.add(data);
            }
            return new Page(experts, req);
        });

        router.on("user/expert/detail", req -> {
            long id = id(req, "id");
            List<JsonObject> found = store.where("experts", e -> long0(e, "userId") == id);
            JsonObject data = found.isEmpty() ? null : appExpert(store, req, found.get(0));
            if (data == null) {
                throw new Fail(409, "专家不存在");
            }
            return data;
        });

        // Questions the expert answered, newest first, each once.
        router.on("question/expert/isreply", req -> {
            long expertId = id(req, "expertId");
            Set<Long> questionIds = new LinkedHashSet<>();
            for (JsonObject answer : store.where("answers", a -> long0(a, "userId") == expertId)) {
                questionIds.add(long0(answer, "questionId"));
            }
            List<JsonObject> questions = new ArrayList<>();
            for (long questionId : questionIds) {
                JsonObject question = store.find("questions", questionId);
                if (question != null) {
                    questions.add(question);
                }
            }
            newestFirst(questions);
            return new Page(questions, req);
        });

        // A phone (type 1) or video (type 2) consultation with an expert, waiting for him to call.
        router.auth("question/service/order/create", req -> {
            int type = req.intParam("type", 0);
            long expertId = id(req, "expertId");
            List<JsonObject> found = store.where("experts", e -> long0(e, "userId") == expertId);
            if (type != 1 && type != 2) {
                throw new Fail(400, "参数错误: type");
            }
            if (found.isEmpty() || store.find("users", expertId) == null) {
                throw new Fail(409, "专家不存在");
            }
            if (expertId == req.userId()) {
                throw new Fail(409, "不能向自己咨询");
            }
            if (type == 2 && long0(found.get(0), "videoServerStatus") != 1) {
                throw new Fail(409, "专家暂未开通视频服务");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", "SO" + System.currentTimeMillis() + store.table("serviceOrders").size());
            order.addProperty("userId", req.userId());
            order.addProperty("expertId", expertId);
            order.addProperty("type", type);
            order.addProperty("status", 0);
            JsonObject body = req.bodyObject();
            for (String key : new String[]{"regionIds", "address", "latitude", "longitude"}) {
                if (body.has(key)) {
                    order.add(key, body.get(key));
                }
            }
            return store.insert("serviceOrders", order).get("id");
        });

        // The expert's side of a video order: the call was made.
        router.auth("question/service/order/video/callback", req -> {
            long userId = id(req, "userId");
            List<JsonObject> orders = store.where("serviceOrders", o -> long0(o, "type") == 2
                    && long0(o, "expertId") == req.userId() && long0(o, "userId") == userId && long0(o, "status") == 0);
            if (orders.isEmpty()) {
                throw new Fail(409, "订单不存在");
            }
            orders.get(orders.size() - 1).addProperty("status", 1);
            return true;
        });

        // The free hotline calls the signed-in user back on his phone.
        router.auth("question/service/order/hotlinetel", req -> {
            String phone = str(req.user(), "mobile");
            JsonObject call = new JsonObject();
            call.addProperty("userId", req.userId());
            call.addProperty("phone", phone);
            call.addProperty("status", 0);
            store.insert("hotlineCalls", call);
            Store.log("hotline: call back " + phone);
            return true;
        });

        // Experts and service stations within distance km of lat / lng (all when no distance),
        // whose title or address holds the keyword.
        router.on("configs/map/markers", req -> {
            String lat = req.param("lat");
            String lng = req.param("lng");
            String distance = req.param("distance");
            return markers(store, req, m -> distance == null || lat == null || lng == null
                    || km(Double.parseDouble(lat), Double.parseDouble(lng), m.get("latitude").getAsDouble(),
                    m.get("longitude").getAsDouble()) <= Double.parseDouble(distance));
        });

        router.on("configs/map/markers/latlng", req -> {
            double latStart = Double.parseDouble(req.required("latStart"));
            double latEnd = Double.parseDouble(req.required("latEnd"));
            double lngStart = Double.parseDouble(req.required("lngStart"));
            double lngEnd = Double.parseDouble(req.required("lngEnd"));
            return markers(store, req, m -> between(m.get("latitude").getAsDouble(), latStart, latEnd)
                    && between(m.get("longitude").getAsDouble(), lngStart, lngEnd));
        });
    }

    private static JsonArray markers(Store store, Req req, java.util.function.Predicate<JsonObject> near) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject expert : store.table("experts")) {
            JsonObject user = store.find("users", long0(expert, "userId"));
            if (user != null && expert.has("latitude") && expert.has("longitude")) {
                all.add(marker(5, String.valueOf(long0(expert, "userId")), str(expert, "realName"),
                        str(expert, "address"), expert));
            }
        }
        for (JsonObject station : store.table("stations")) {
            all.add(marker(7, str(station, "ynsId"), str(station, "name"), str(station, "address"), station));
        }
        String keyword = req.param("keyword");
        JsonArray found = new JsonArray();
        for (JsonObject marker : all) {
            if (near.test(marker) && (keyword == null || keyword.isEmpty()
                    || (str(marker, "title") + " " + str(marker, "address")).contains(keyword))) {
                found.add(marker);
            }
        }
        return found;
    }

    private static JsonObject marker(int type, String resourceId, String title, String address, JsonObject at) {
        JsonObject marker = new JsonObject();
        marker.addProperty("resourceType", type);
        marker.addProperty("resourceId", resourceId);
        marker.addProperty("title", title);
        marker.addProperty("address", address);
        marker.add("latitude", at.get("latitude"));
        marker.add("longitude", at.get("longitude"));
        return marker;
    }

    /**
     * An experts row in the app's names (account ExpertDetail / home ExpertDetail), with the user
     * as userInfo and the follow id of the signed-in user; null for an unchecked expert.
     */
    private static JsonObject appExpert(Store store, Req req, JsonObject expert) {
        long userId = long0(expert, "userId");
        JsonObject user = store.find("users", userId);
        if (user == null || (expert.has("checkStatus") && long0(expert, "checkStatus") != 1)) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        for (String key : new String[]{"realName", "jobTitle", "units", "intro", "photo", "address", "regionId",
                "regionIds", "satisfaction", "isOnline", "level", "videoServerStatus", "latitude", "longitude"}) {
            if (expert.has(key)) {
                data.add(key, expert.get(key));
            }
        }
        data.addProperty("checkStatus", 1);
        JsonArray majorGoods = names(store, "industryTypes", ids(expert, "industryTypes"));
        JsonArray questionGoods = names(store, "questionCats", ids(expert, "questionCats"));
        data.addProperty("majorGood", String.join("、", strings(majorGoods)));
        data.add("majorGoods", majorGoods);
        data.addProperty("questionGood", String.join("、", strings(questionGoods)));
        data.add("questionGoods", questionGoods);
        JsonObject me = req.user();
        List<JsonObject> follows = me == null ? new ArrayList<>() : store.where("follows",
                f -> long0(f, "userId") == long0(me, "id") && long0(f, "followUserId") == userId);
        data.addProperty("followId", follows.isEmpty() ? 0 : long0(follows.get(0), "id"));
        data.add("userInfo", AccountEndpoints.appUser(store, user));
        return data;
    }

    /** Region filter: none or "all" passes; "-2," means nearby; else the ids must lead the row's. */
    private static boolean inRegion(Req req, JsonObject row, String regionIds) {
        if (regionIds == null || regionIds.isEmpty() || regionIds.startsWith("-1")) {
            return true;
        }
        if (regionIds.startsWith("-2")) {
            String lat = req.headers.get("latitude");
            String lng = req.headers.get("longitude");
            return lat != null && lng != null && row.has("latitude") && row.has("longitude")
                    && km(Double.parseDouble(lat), Double.parseDouble(lng), row.get("latitude").getAsDouble(),
                    row.get("longitude").getAsDouble()) <= NEARBY_KM;
        }
        return str(row, "regionIds").startsWith(regionIds);
    }

    private static void newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
    }

    /** The ids a row keeps as a JSON array under key (none when absent). */
    private static List<Long> ids(JsonObject row, String key) {
        List<Long> ids = new ArrayList<>();
        if (row.has(key) && row.get(key).isJsonArray()) {
            for (JsonElement id : row.getAsJsonArray(key)) {
                ids.add(id.getAsLong());
            }
        }
        return ids;
    }

    private static JsonArray names(Store store, String table, List<Long> ids) {
        JsonArray names = new JsonArray();
        for (long id : ids) {
            JsonObject row = store.find(table, id);
            if (row != null) {
                names.add(str(row, "name"));
            }
        }
        return names;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static boolean between(double value, double a, double b) {
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
