/*
 * Stand-in for the app's backend: the account area's endpoints (sign-in, profile, follows,
 * favourites, feedback, wallet, orders, service records, messages) of the stand-in server.
 */
package cn.evsafen.stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import static cn.evsafen.stubserver.Rows.configInt;
import static cn.evsafen.stubserver.Rows.int0;
import static cn.evsafen.stubserver.Rows.str;

/**
 * Works on the shared tables "users" (the app's AccountInfo fields and the password), "experts"
 * (ExpertDetail fields, by userId), "follows" {userId, followUserId}, "favorites" {userId,
 * resourceId, type 1 knowhow / 2 question} pointing into "knowhows" / "questions",
 * "serviceOrders" {userId, expertId, type 1 phone / 2 video, status, duration, isRecord,
 * evaluate}, "questions", "answers" and "credits", and on its own: "smsCodes" {phone, type 1 login
 * / 2 register / 3 reset, code}, "expertApplications" (waiting for a review the stand-in never
 * gives), "feedbacks", "serviceRecords", "serviceEvaluates", "creditCombos", "creditExchanges",
 * "bankcards", "withdrawals", "infoCollectCats", "infoCollects" and "messages" (account.json).
 */
public class AccountEndpoints implements Endpoints {

    private static final Random RANDOM = new Random();

    @Override
    public void register(Router router, Store store) {

        router.on("configs/safecode/send-sms-code", req -> {
            String phone = req.required("phone");
            int type = req.intParam("type", 1);
            boolean known = userByMobile(store, phone) != null;
            if (type == 2 && known) {
                throw new Fail(409, "该手机号已注册");
            }
            if (type != 2 && !known) {
                throw new Fail(409, "该手机号未注册");
            }
            store.removeWhere("smsCodes", row -> row.get("phone").getAsString().equals(phone)
                    && row.get("type").getAsInt() == type);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject row = new JsonObject();
            row.addProperty("phone", phone);
            row.addProperty("type", type);
            row.addProperty("code", code);
            store.insert("smsCodes", row);
            Store.log("SMS to " + phone + ": verification code " + code);
            return null;
        });

        router.on("user/login/forapp", req -> {
            String phone = req.required("phone");
            String password = req.required("password");
            JsonObject user = userByMobile(store, phone);
            if (user == null) {
                throw new Fail(409, "该手机号未注册");
            }
            if ("SMS".equals(req.param("type"))) {
                useCode(store, phone, 1, password);
            } else if (!password.equals(str(user, "password"))) {
                throw new Fail(409, "账号或密码错误");
            }
            return signedIn(store, user);
        });

        router.on("user/regist", req -> {
            String phone = req.required("name");
            useCode(store, phone, 2, req.required("smsCode"));
            if (userByMobile(store, phone) != null) {
                throw new Fail(409, "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("name", phone);
            user.addProperty("mobile", phone);
            user.addProperty("password", req.param("password"));
            user.addProperty("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            user.addProperty("avatar", "");
            user.addProperty("sex", 1);
            user.addProperty("level", 1);
            user.addProperty("isExpert", 0);
            user.addProperty("credit1", 0);
            user.addProperty("credit2", 0);
            JsonObject body = req.bodyObject();
            JsonElement location = body.get("mapLocationInfo");
            if (location != null && location.isJsonObject() && location.getAsJsonObject().has("idCommas")) {
                user.add("regionIds", location.getAsJsonObject().get("idCommas"));
            }
            if (body.has("parentId") && !body.get("parentId").isJsonNull()) {
                user.add("parentId", body.get("parentId"));
            }
            user.addProperty("regTime", Store.now());
            store.insert("users", user);
            return signedIn(store, user);
        });

        router.auth("user/share/qrcode", req -> {
            JsonObject data = appUser(store, req.user());
            data.addProperty("address", store.putFile(req.origin(), "qrcode.png", "image/png", qrPng(req.required("url"))));
            return data;
        });

        router.auth("user/setPassword", req -> {
            req.user().addProperty("password", req.required("password"));
            return null;
        });

        router.on("user/password/reset", req -> {
            String phone = req.required("phone");
            JsonObject user = userByMobile(store, phone);
            if (user == null) {
                throw new Fail(409, "该手机号未注册");
            }
            useCode(store, phone, 3, req.required("code"));
            user.addProperty("password", req.required("password"));
            return null;
        });

        router.auth("user/detail", req -> appUser(store, req.user()));

        router.auth("user/update/save", req -> {
            JsonObject user = req.user();
            JsonObject edit = req.bodyObject();
            for (String key : new String[]{"nickName", "avatar", "sex", "address", "province", "city", "district",
                    "areaId", "regionIds", "latitude", "longitude"}) {
                if (edit.has(key) && !edit.get(key).isJsonNull()) {
                    user.add(key, edit.get(key));
                }
            }
            JsonObject expert = expertOf(store, user);
            if (expert != null && edit.has("expertInfo") && edit.get("expertInfo").isJsonObject()) {
                putExpert(expert, edit.getAsJsonObject("expertInfo"));
            }
            return null;
        });

        // An application waits for a review the stand-in never gives: the user stays a user.
        router.auth("user/expert/create", req -> {
            long userId = req.userId();
            if (expertOf(store, req.user()) != null || application(store, userId) != null) {
                throw new Fail(409, "专家申请已提交，请勿重复申请");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("userId", userId);
            putExpert(apply, req.bodyObject());
            apply.addProperty("checkStatus", 2);
            store.insert("expertApplications", apply);
            return null;
        });

        router.auth("user/videoserver/status", req -> {
            JsonObject expert = expertOf(store, req.user());
            if (expert == null) {
                throw new Fail(409, "仅专家可设置");
            }
            expert.addProperty("videoServerStatus", req.intParam("status", 0) == 1 ? 1 : 0);
            return null;
        });

        router.auth("user/follows/list", req -> new Page(filterUsers(store, req,
                follow -> follow.get("userId").getAsLong() == req.userId(), "followUserId"), req));
        router.auth("user/fans/list", req -> new Page(filterUsers(store, req,
                follow -> follow.get("followUserId").getAsLong() == req.userId(), "userId"), req));

        router.auth("user/favorite/knowhow", req -> new Page(favorites(store, req, 1, "knowhows"), req));
        router.auth("user/favorite/question", req -> new Page(favorites(store, req, 2, "questions"), req));

        router.auth("user/feedback/save", req -> {
            String content = req.required("content");
            if (content.trim().isEmpty()) {
                throw new Fail(409, "反馈内容不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", req.userId());
            row.addProperty("clientType", req.param("clientType"));
            row.addProperty("content", content);
            store.insert("feedbacks", row);
            return true;
        });

        store.seed("stubserver/account.json");
        orders(router, store);
        wallet(router, store);
        infoCollect(router, store);
        shareAndMessages(router, store);
    }

    /** Service orders (type 1 phone, 2 video; status 1 or 4 finished), their evaluations and records. */
    private static void orders(Router router, Store store) {
        router.auth("question/service/order/count", req -> {
            List<JsonObject> orders = myOrders(store, req);
            JsonObject count = new JsonObject();
            count.addProperty("all", orders.size());
            count.addProperty("tel", orders.stream().filter(o -> int0(o, "type") == 1).count());
            count.addProperty("video", orders.stream().filter(o -> int0(o, "type") == 2).count());
            return count;
        });

        router.auth("question/service/order", req -> {
            int type = req.intParam("type", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : myOrders(store, req)) {
                if (type == 0 || int0(order, "type") == type) {
                    rows.add(appOrder(store, order));
                }
            }
            return new Page(rows, req);
        });

        router.auth("question/service/order/detail", req -> {
            JsonObject order = ownOrder(store, req, Long.parseLong(req.required("id")));
            JsonObject detail = new JsonObject();
            detail.add("serviceOrder", appOrder(store, order));
            JsonObject expertUser = store.find("users", order.get("expertId").getAsLong());
            if (expertUser != null && appUser(store, expertUser).has("expertInfo")) {
                detail.add("expertInfo", appUser(store, expertUser).get("expertInfo"));
            }
            List<JsonObject> evaluations = store.where("serviceEvaluates", e -> int0(e, "resourceType") == 6
                    && e.get("resourceId").getAsLong() == order.get("id").getAsLong());
            if (!evaluations.isEmpty()) {
                detail.add("evaluateInfo", evaluations.get(0));
            }
            return detail;
        });

        router.auth("question/service/evaluate/create", req -> {
            JsonObject body = req.bodyObject();
            int evaluate = body.has("evaluate") && !body.get("evaluate").isJsonNull() ? body.get("evaluate").getAsInt() : 0;
            if (evaluate < 1 || evaluate > 4) {
                throw new Fail(409, "请选择评价");
            }
            long resourceId = Long.parseLong(req.required("resourceId"));
            int resourceType = req.intParam("resourceType", 0);
            if (!store.where("serviceEvaluates", e -> e.get("userId").getAsLong() == req.userId()
                    && e.get("resourceId").getAsLong() == resourceId && int0(e, "resourceType") == resourceType).isEmpty()) {
                throw new Fail(409, "已评价");
            }
            JsonObject order = resourceType == 6 ? ownOrder(store, req, resourceId) : null;
            if (order != null && order.get("userId").getAsLong() != req.userId()) {
                throw new Fail(409, "只有咨询用户可以评价");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", req.userId());
            row.addProperty("resourceId", resourceId);
            row.addProperty("resourceType", resourceType);
            row.addProperty("expertId", order != null ? order.get("expertId").getAsLong() : Long.parseLong(req.param("expertId") == null ? "0" : req.param("expertId")));
            row.addProperty("evaluate", evaluate);
            row.addProperty("evaluateText", new String[] {"非常满意", "满意", "一般", "不满意"}[evaluate - 1]);
            row.addProperty("content", req.param("content"));
            store.insert("serviceEvaluates", row);
            if (order != null) {
                order.addProperty("evaluate", true);
            }
            return row;
        });

        router.auth("question/service/record/create", req -> {
            JsonObject order = ownOrder(store, req, Long.parseLong(req.required("orderId")));
            if (order.get("expertId").getAsLong() != req.userId()) {
                throw new Fail(409, "只有专家可以填写服务记录");
            }
            if (int0(order, "isRecord") == 1) {
                throw new Fail(409, "服务记录已填写");
            }
            String content = req.required("content");
            if (content.trim().isEmpty()) {
                throw new Fail(409, "请填写服务记录");
            }
            JsonObject record = new JsonObject();
            record.addProperty("orderId", order.get("id").getAsLong());
            record.addProperty("userId", order.get("userId").getAsLong());
            record.addProperty("expertId", req.userId());
            record.addProperty("content", content);
            record.addProperty("addition", req.param("addition"));
            record.addProperty("type", req.intParam("type", 0));
            record.addProperty("address", req.param("address"));
            record.addProperty("regionIds", req.param("regionIds"));
            store.insert("serviceRecords", record);
            order.addProperty("isRecord", 1);
            int reward = configInt(store, "service_record_credit");
            if (reward > 0) {
                addCredit(store, req.user(), 1, reward, "填写服务记录");
            }
            JsonObject income = new JsonObject();
            income.addProperty("credit1", reward);
            return income;
        });

        router.auth("question/service/record", req -> new Page(records(store, req, "userId"), req));
        router.auth("question/service/record/expert", req -> new Page(records(store, req, "expertId"), req));

        router.auth("question/service/user/record", req -> {
            JsonObject record = ownRecord(store, req, Long.parseLong(req.required("id")));
            JsonObject detail = appRecord(store, record);
            detail.add("userInfo", appUser(store, store.find("users", record.get("userId").getAsLong())));
            JsonObject expert = appUser(store, store.find("users", record.get("expertId").getAsLong()));
            if (expert.has("expertInfo")) {
                detail.add("expertInfo", expert.get("expertInfo"));
            }
            return detail;
        });

        router.auth("question/service/user/record/list", req -> {
            String userId = req.param("userId");
            String expertId = req.param("expertId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject record : store.table("serviceRecords")) {
                boolean mine = userId != null
                        ? record.get("expertId").getAsLong() == req.userId() && str(record, "userId").equals(userId)
                        : expertId != null && record.get("userId").getAsLong() == req.userId() && str(record, "expertId").equals(expertId);
                if (mine) {
                    rows.add(recordDetail(store, record));
                }
            }
            return new Page(rows, req);
        });

        router.auth("question/service/record/detail", req ->
                recordDetail(store, ownRecord(store, req, Long.parseLong(req.required("id")))));

        router.auth("question/expert/alreadyanswer", req -> {
            long expertId = req.param("expertId") != null ? Long.parseLong(req.param("expertId")) : req.userId();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject question : store.table("questions")) {
                if (!store.where("answers", a -> a.has("userId") && a.get("userId").getAsLong() == expertId
                        && a.has("questionId") && a.get("questionId").getAsLong() == question.get("id").getAsLong()).isEmpty()) {
                    rows.add(question);
                }
            }
            return new Page(rows, req);
        });
    }

    private static List<JsonObject> myOrders(Store store, Req req) {
        String side = "true".equals(req.param("isExpert")) ? "expertId" : "userId";
        List<JsonObject> orders = store.where("serviceOrders", o -> o.get(side).getAsLong() == req.userId());
        orders.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return orders;
    }

    private static JsonObject ownOrder(Store store, Req req, long id) {
        JsonObject order = store.find("serviceOrders", id);
        if (order == null || (order.get("userId").getAsLong() != req.userId() && order.get("expertId").getAsLong() != req.userId())) {
            throw new Fail(409, "订单不存在");
        }
        return order;
    }

    /** An order as the app's ServiceOrder: the customer's and the expert's names beside it. */
    private static JsonObject appOrder(Store store, JsonObject order) {
        JsonObject data = order.deepCopy();
        int type = int0(order, "type");
        int status = int0(order, "status");
        data.addProperty("typeName", type == 2 ? "视频咨询" : "电话咨询");
        data.addProperty("statusText", status == 1 || status == 4 ? "已完成" : status == 0 ? "待接通" : status == 2 ? "未接通" : "已取消");
        data.addProperty("evaluate", order.has("evaluate") && order.get("evaluate").getAsBoolean());
        data.addProperty("isRecord", int0(order, "isRecord"));
        JsonObject user = store.find("users", order.get("userId").getAsLong());
        if (user != null) {
            data.addProperty("userNickName", str(user, "nickName"));
            data.addProperty("userAvatar", str(user, "avatar"));
            data.addProperty("userAddress", str(user, "address"));
        }
        JsonObject expertUser = store.find("users", order.get("expertId").getAsLong());
        JsonObject expert = expertUser == null ? null : expertOf(store, expertUser);
        data.addProperty("expertName", expert != null ? str(expert, "realName") : expertUser != null ? str(expertUser, "nickName") : "");
        return data;
    }

    private static JsonObject ownRecord(Store store, Req req, long id) {
        JsonObject record = store.find("serviceRecords", id);
        if (record == null || (record.get("userId").getAsLong() != req.userId() && record.get("expertId").getAsLong() != req.userId())) {
            throw new Fail(409, "服务记录不存在");
        }
        return record;
    }

    /** A record as the app's ServiceRecord, with the user's and the expert's names. */
    private static JsonObject appRecord(Store store, JsonObject record) {
        JsonObject data = record.deepCopy();
        JsonObject user = store.find("users", record.get("userId").getAsLong());
        if (user != null) {
            data.addProperty("userNickName", str(user, "nickName"));
            data.addProperty("userAvatar", str(user, "avatar"));
        }
        JsonObject expertUser = store.find("users", record.get("expertId").getAsLong());
        if (expertUser != null) {
            JsonObject expert = expertOf(store, expertUser);
            data.addProperty("expertName", expert != null ? str(expert, "realName") : str(expertUser, "nickName"));
            data.addProperty("expertPhoto", expert != null && !str(expert, "photo").isEmpty() ? str(expert, "photo") : str(expertUser, "avatar"));
        }
        return data;
    }

    private static List<JsonObject> records(Store store, Req req, String side) {
        String keyword = req.param("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : store.where("serviceRecords", r -> r.get(side).getAsLong() == req.userId())) {
            JsonObject row = appRecord(store, record);
            if (keyword == null || keyword.isEmpty() || str(row, "content").contains(keyword)
                    || str(row, "expertName").contains(keyword) || str(row, "userNickName").contains(keyword)) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** ServiceRecordDetail: the record, its order or its question and answer, and the user. */
    private static JsonObject recordDetail(Store store, JsonObject record) {
        JsonObject detail = new JsonObject();
        JsonObject row = appRecord(store, record);
        detail.add("serviceRecord", row);
        for (String key : new String[]{"userNickName", "userAvatar", "address", "content", "type", "addition"}) {
            if (row.has(key)) {
                detail.add(key, row.get(key));
            }
        }
        if (record.has("orderId") && !record.get("orderId").isJsonNull()) {
            JsonObject order = store.find("serviceOrders", record.get("orderId").getAsLong());
            if (order != null) {
                detail.add("serviceOrder", appOrder(store, order));
            }
        }
        if (record.has("questionId") && !record.get("questionId").isJsonNull()) {
            long questionId = record.get("questionId").getAsLong();
            JsonObject question = store.find("questions", questionId);
            if (question != null) {
                detail.add("question", question);
                List<JsonObject> answers = store.where("answers", a -> a.has("questionId")
                        && a.get("questionId").getAsLong() == questionId && a.has("userId")
                        && a.get("userId").getAsLong() == record.get("expertId").getAsLong());
                if (!answers.isEmpty()) {
                    detail.add("answer", answers.get(0));
                }
            }
        }
        detail.add("userInfo", appUser(store, store.find("users", record.get("userId").getAsLong())));
        return detail;
    }

    /** Adds amount (negative to take) to the user's credit1 (type 1) or credit2 (type 2), with a credits row. */
    private static void addCredit(Store store, JsonObject user, int type, double amount, String remark) {
        String key = type == 1 ? "credit1" : "credit2";
        double now = user.has(key) ? user.get(key).getAsDouble() : 0;
        user.addProperty(key, Math.round((now + amount) * 100) / 100.0);
        JsonObject credit = new JsonObject();
        credit.addProperty("userId", user.get("id").getAsLong());
        credit.addProperty("type", type);
        credit.addProperty("amount", amount);
        credit.addProperty("remark", remark);
        store.insert("credits", credit);
    }

    private static String month() {
        return Store.now().substring(0, 7);
    }

    /** Gold coins and cash: exchanges, payout accounts and withdrawals move only these balances. */
    private static void wallet(Router router, Store store) {
        router.auth("user/credit/list", req -> {
            int type = req.intParam("type", 1);
            List<JsonObject> rows = store.where("credits", c -> c.get("userId").getAsLong() == req.userId()
                    && int0(c, "type") == type);
            java.util.Collections.reverse(rows);
            return new Page(rows, req);
        });

        router.auth("user/credit/config", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("count", exchangesLeft(store, req.userId()));
            JsonArray combo = new JsonArray();
            store.table("creditCombos").forEach(combo::add);
            data.add("combo", combo);
            return data;
        });

        router.auth("user/credit/exchange", req -> {
            JsonObject combo = store.find("creditCombos", Long.parseLong(req.required("id")));
            if (combo == null) {
                throw new Fail(409, "兑换项不存在");
            }
            JsonObject user = req.user();
            double credit1 = user.has("credit1") ? user.get("credit1").getAsDouble() : 0;
            if (combo.get("credit1").getAsDouble() > credit1) {
                throw new Fail(409, "金币不足");
            }
            if (exchangesLeft(store, req.userId()) <= 0) {
                throw new Fail(409, "本月兑换次数已用完");
            }
            addCredit(store, user, 1, -combo.get("credit1").getAsDouble(), "金币兑换");
            addCredit(store, user, 2, combo.get("credit2").getAsDouble(), "金币兑换");
            JsonObject exchange = new JsonObject();
            exchange.addProperty("userId", req.userId());
            exchange.addProperty("comboId", combo.get("id").getAsLong());
            exchange.addProperty("month", month());
            store.insert("creditExchanges", exchange);
            return true;
        });

        router.auth("user/wallet", req -> {
            JsonObject user = req.user();
            JsonObject wallet = new JsonObject();
            wallet.addProperty("credit1", user.has("credit1") ? user.get("credit1").getAsDouble() : 0);
            wallet.addProperty("credit2", user.has("credit2") ? user.get("credit2").getAsDouble() : 0);
            wallet.addProperty("withdrawLimit", withdrawLimit(store, req.userId()));
            if ("true".equals(req.param("isBankCard"))) {
                List<JsonObject> cards = store.where("bankcards", c -> c.get("userId").getAsLong() == req.userId());
                if (!cards.isEmpty()) {
                    wallet.add("userBankCard", cards.get(cards.size() - 1));
                }
            }
            return wallet;
        });

        router.auth("user/bankcard/list", req ->
                store.where("bankcards", c -> c.get("userId").getAsLong() == req.userId()));

        router.auth("user/bankcard/create", req -> {
            int payMethod = req.intParam("payMethod", -1);
            if (payMethod < 0 || payMethod > 2) {
                throw new Fail(409, "请选择账户类型");
            }
            JsonObject card = new JsonObject();
            card.addProperty("userId", req.userId());
            card.addProperty("payMethod", payMethod);
            for (String key : new String[]{"cardName", "bankCard", "realName", "mobile"}) {
                card.addProperty(key, req.required(key));
            }
            card.addProperty("kaihuhang", payMethod == 0 ? req.required("kaihuhang") : str(req.bodyObject(), "kaihuhang"));
            return store.insert("bankcards", card);
        });

        router.auth("user/withdraw/create", req -> {
            JsonObject user = req.user();
            JsonObject card = store.find("bankcards", Long.parseLong(req.required("bankCardId")));
            if (card == null || card.get("userId").getAsLong() != req.userId()) {
                throw new Fail(409, "请选择收款账户");
            }
            java.math.BigDecimal amount = new java.math.BigDecimal(req.required("credit2"));
            if (amount.signum() <= 0 || amount.scale() > 2 && amount.stripTrailingZeros().scale() > 2) {
                throw new Fail(409, "提现金额不正确");
            }
            double credit2 = user.has("credit2") ? user.get("credit2").getAsDouble() : 0;
            if (amount.doubleValue() > credit2) {
                throw new Fail(409, "余额不足");
            }
            if (amount.doubleValue() > withdrawLimit(store, req.userId())) {
                throw new Fail(409, "超出本月可提现额度");
            }
            addCredit(store, user, 2, -amount.doubleValue(), "提现");
            JsonObject withdraw = new JsonObject();
            withdraw.addProperty("userId", req.userId());
            withdraw.addProperty("bankCardId", card.get("id").getAsLong());
            withdraw.addProperty("credit2", amount.doubleValue());
            withdraw.addProperty("month", month());
            withdraw.addProperty("status", 0);
            store.insert("withdrawals", withdraw);
            return true;
        });
    }

    private static int exchangesLeft(Store store, long userId) {
        String config = store.config("credit_exchange_month_count");
        int count = config == null ? 0 : Integer.parseInt(config.trim());
        return Math.max(0, count - store.where("creditExchanges", e -> e.get("userId").getAsLong() == userId
                && month().equals(str(e, "month"))).size());
    }

    private static double withdrawLimit(Store store, long userId) {
        String config = store.config("withdraw_month_limit");
        double limit = config == null ? 0 : Double.parseDouble(config.trim());
        for (JsonObject w : store.where("withdrawals", w -> w.get("userId").getAsLong() == userId
                && month().equals(str(w, "month")))) {
            limit -= w.get("credit2").getAsDouble();
        }
        return Math.max(0, limit);
    }

    /**
     * Information collection: "infoCollectCats" {id, name, fields [{name, inputName, inputType,
     * isWrite, content}], columns [inputName …]} and the user's records "infoCollects" {userId,
     * cid, values {inputName: value}}.
     */
    private static void infoCollect(Router router, Store store) {
        router.auth("user/infocollect/fields/list", req -> {
            JsonObject cat = cat(store, req.intParam("cid", 0));
            JsonObject data = new JsonObject();
            data.add("name", cat.get("name"));
            JsonArray thNames = new JsonArray();
            for (JsonElement column : cat.getAsJsonArray("columns")) {
                thNames.add(field(cat, column.getAsString()).get("name"));
            }
            data.add("thNames", thNames);
            return data;
        });

        router.auth("user/infocollect/list", req -> {
            JsonObject cat = cat(store, req.intParam("cid", 0));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject record : store.where("infoCollects", r -> r.get("userId").getAsLong() == req.userId()
                    && r.get("cid").getAsLong() == cat.get("id").getAsLong())) {
                JsonObject row = new JsonObject();
                row.add("id", record.get("id"));
                JsonArray values = new JsonArray();
                for (JsonElement column : cat.getAsJsonArray("columns")) {
                    values.add(str(record.getAsJsonObject("values"), column.getAsString()));
                }
                row.add("values", values);
                rows.add(0, row);
            }
            return new Page(rows, req);
        });

        router.auth("user/infocollect/cat/get", req -> form(cat(store, req.intParam("cid", 0)), null));

        router.auth("user/infocollect/detail", req -> {
            JsonObject record = ownCollect(store, req, Long.parseLong(req.required("id")));
            return form(cat(store, record.get("cid").getAsInt()), record.getAsJsonObject("values"));
        });

        router.auth("user/infocollect/create", req -> {
            JsonObject cat = cat(store, req.intParam("cid", 0));
            JsonObject record = new JsonObject();
            record.addProperty("userId", req.userId());
            record.add("cid", cat.get("id"));
            record.add("values", values(cat, req));
            return store.insert("infoCollects", record).get("id");
        });

        router.auth("user/infocollect/update", req -> {
            JsonObject record = ownCollect(store, req, Long.parseLong(req.required("id")));
            record.add("values", values(cat(store, record.get("cid").getAsInt()), req));
            return true;
        });

        router.auth("user/infocollect/remove", req -> {
            List<Long> ids = ids(req);
            if (ids.isEmpty()) {
                throw new Fail(409, "请先选择信息");
            }
            store.removeWhere("infoCollects", r -> r.get("userId").getAsLong() == req.userId()
                    && ids.contains(r.get("id").getAsLong()));
            return true;
        });
    }

    private static JsonObject cat(Store store, int cid) {
        JsonObject cat = store.find("infoCollectCats", cid);
        if (cat == null) {
            throw new Fail(409, "分类不存在");
        }
        return cat;
    }

    private static JsonObject field(JsonObject cat, String inputName) {
        for (JsonElement field : cat.getAsJsonArray("fields")) {
            if (str(field.getAsJsonObject(), "inputName").equals(inputName)) {
                return field.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no field " + inputName);
    }

    private static JsonObject form(JsonObject cat, JsonObject values) {
        JsonObject data = new JsonObject();
        data.add("name", cat.get("name"));
        JsonArray list = new JsonArray();
        for (JsonElement field : cat.getAsJsonArray("fields")) {
            JsonObject item = field.getAsJsonObject().deepCopy();
            if (values != null) {
                item.addProperty("inputValue", str(values, str(item, "inputName")));
            }
            list.add(item);
        }
        data.add("list", list);
        return data;
    }

    /** The category's values from the request; a required one missing is refused. */
    private static JsonObject values(JsonObject cat, Req req) {
        JsonObject values = new JsonObject();
        for (JsonElement element : cat.getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject();
            String value = req.param(str(field, "inputName"));
            if (int0(field, "isWrite") == 1 && (value == null || value.trim().isEmpty())) {
                throw new Fail(409, str(field, "content"));
            }
            values.addProperty(str(field, "inputName"), value == null ? "" : value);
        }
        return values;
    }

    private static JsonObject ownCollect(Store store, Req req, long id) {
        JsonObject record = store.find("infoCollects", id);
        if (record == null || record.get("userId").getAsLong() != req.userId()) {
            throw new Fail(409, "信息不存在");
        }
        return record;
    }

    /** The ids of an Ids body {"ids":[…]}. */
    private static List<Long> ids(Req req) {
        List<Long> ids = new ArrayList<>();
        for (String id : req.params("ids")) {
            ids.add((long) Double.parseDouble(id));
        }
        return ids;
    }

    /** My invitees and my messages ("messages" {userId, title, content, boxType, resId, isRead}). */
    private static void shareAndMessages(Router router, Store store) {
        router.auth("user/share/friends", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject user : store.where("users", u -> u.has("parentId") && !u.get("parentId").isJsonNull()
                    && u.get("parentId").getAsLong() == req.userId())) {
                rows.add(appUser(store, user));
            }
            return new Page(rows, req);
        });

        router.auth("user/message/get-list", req -> {
            List<JsonObject> rows = store.where("messages", m -> m.get("userId").getAsLong() == req.userId());
            java.util.Collections.reverse(rows);
            return new Page(rows, req);
        });

        router.auth("user/message/allread", req -> {
            List<Long> ids = ids(req);
            for (JsonObject message : store.where("messages", m -> m.get("userId").getAsLong() == req.userId()
                    && (ids.isEmpty() || ids.contains(m.get("id").getAsLong())))) {
                message.addProperty("isRead", 1);
            }
            return true;
        });

        router.auth("user/message/remove", req -> {
            List<Long> ids = ids(req);
            if (ids.isEmpty()) {
                throw new Fail(409, "请先选择消息");
            }
            store.removeWhere("messages", m -> m.get("userId").getAsLong() == req.userId()
                    && ids.contains(m.get("id").getAsLong()));
            return true;
        });
    }

    static JsonObject userByMobile(Store store, String mobile) {
        List<JsonObject> found = store.where("users", u -> mobile.equals(str(u, "mobile")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Checks and uses up the code last sent to phone for type. */
    private static void useCode(Store store, String phone, int type, String code) {
        int used = store.removeWhere("smsCodes", row -> row.get("phone").getAsString().equals(phone)
                && row.get("type").getAsInt() == type && row.get("code").getAsString().equals(code));
        if (used == 0) {
            throw new Fail(409, "验证码错误");
        }
    }

    private static JsonObject signedIn(Store store, JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("user", appUser(store, user));
        data.addProperty("token", store.issueToken(user.get("id").getAsLong()));
        return data;
    }

    static JsonObject expertOf(Store store, JsonObject user) {
        long id = user.get("id").getAsLong();
        List<JsonObject> found = store.where("experts", e -> e.get("userId").getAsLong() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject application(Store store, long userId) {
        List<JsonObject> found = store.where("expertApplications", e -> e.get("userId").getAsLong() == userId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Copies the app's expert fields (ExpertBecome / ExpertDetail) onto an experts row. */
    private static void putExpert(JsonObject expert, JsonObject from) {
        for (String key : new String[]{"realName", "jobTitle", "jobTitleCert", "units", "intro", "photo",
                "idcardPhoto", "address", "regionId", "regionIds", "latitude", "longitude", "industryTypes",
                "questionCats"}) {
            if (from.has(key) && !from.get(key).isJsonNull()) {
                expert.add(key, from.get(key));
            }
        }
    }

    /** Names of the rows of table whose ids the array lists, joined with "、". */
    private static String names(Store store, String table, JsonElement ids) {
        StringBuilder text = new StringBuilder();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject row = store.find(table, id.getAsLong());
                if (row != null) {
                    text.append(text.length() > 0 ? "、" : "").append(str(row, "name"));
                }
            }
        }
        return text.toString();
    }

    /**
     * The user in the app's names (AccountInfo / UserDetail): counts, wallet, the state of an
     * expert application and, for an expert, his profile (ExpertDetail) as expertInfo.
     */
    /** The link as a QR code: a PNG, four modules of quiet zone, 4 pixels a module. */
    static byte[] qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        int scale = 4;
        int quiet = 4;
        int size = (matrix.getWidth() + 2 * quiet) * scale;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int mx = x / scale - quiet;
                int my = y / scale - quiet;
                boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                image.setRGB(x, y, dark ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static JsonObject appUser(Store store, JsonObject user) {
        long id = user.get("id").getAsLong();
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.addProperty("follows", store.where("follows", f -> f.get("userId").getAsLong() == id).size());
        data.addProperty("fans", store.where("follows", f -> f.get("followUserId").getAsLong() == id).size());
        data.addProperty("favorites", store.where("favorites", f -> f.get("userId").getAsLong() == id).size());
        JsonObject expert = expertOf(store, user);
        data.addProperty("isExpert", expert != null ? 1 : 0);
        data.addProperty("checkStatus", expert != null ? 1 : application(store, id) != null ? 2 : 0);
        if (expert != null) {
            int level = int0(user, "level");
            data.addProperty("answers", store.where("answers", a -> a.has("userId") && a.get("userId").getAsLong() == id).size());
            data.addProperty("levelName", level + "级专家");
            data.addProperty("levelCreditStatus", level >= 2 ? 1 : 0);
            data.addProperty("satisfaction", int0(expert, "satisfaction"));
            data.addProperty("videoServerStatus", int0(expert, "videoServerStatus"));
            JsonObject info = expert.deepCopy();
            info.addProperty("majorGood", names(store, "industryTypes", expert.get("industryTypes")));
            info.addProperty("questionGood", names(store, "questionCats", expert.get("questionCats")));
            data.add("expertInfo", info);
        }
        return data;
    }

    /** The users the matching follow rows point at (by column), filtered as the request asks; id 0 means all. */
    private static List<JsonObject> filterUsers(Store store, Req req, java.util.function.Predicate<JsonObject> rows, String column) {
        String regionIds = req.param("regionIds");
        String industryTypeId = req.param("industryTypeId");
        String catId = req.param("catId");
        String keyword = req.param("keyword");
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject follow : store.where("follows", rows)) {
            JsonObject user = store.find("users", follow.get(column).getAsLong());
            if (user == null) {
                continue;
            }
            JsonObject expert = expertOf(store, user);
            expert = expert != null ? expert : new JsonObject();
            if (regionIds != null && !regionIds.isEmpty() && !regionIdsOf(user).startsWith(regionIds)) {
                continue;
            }
            if (industryTypeId != null && !"0".equals(industryTypeId) && !contains(expert.get("industryTypes"), industryTypeId)) {
                continue;
            }
            if (catId != null && !"0".equals(catId) && !contains(expert.get("questionCats"), catId)) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !str(user, "nickName").contains(keyword)) {
                continue;
            }
            users.add(appUser(store, user));
        }
        return users;
    }

    /** The user's region as comma ids ("37,3701,370112,"): its regionIds, else built from province, city and district. */
    private static String regionIdsOf(JsonObject user) {
        if (user.has("regionIds")) {
            return str(user, "regionIds");
        }
        StringBuilder ids = new StringBuilder();
        for (String key : new String[]{"province", "city", "district"}) {
            if (user.has(key) && !user.get(key).isJsonNull()) {
                ids.append(user.get(key).getAsString()).append(',');
            }
        }
        return ids.toString();
    }

    private static List<JsonObject> favorites(Store store, Req req, int type, String table) {
        String keyword = req.param("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject favorite : store.where("favorites", f -> f.get("userId").getAsLong() == req.userId()
                && int0(f, "type") == type)) {
            JsonObject row = store.find(table, favorite.get("resourceId").getAsLong());
            if (row != null && (keyword == null || keyword.isEmpty() || row.toString().contains(keyword))) {
                rows.add(type == 1 ? KnowhowEndpoints.appKnowhow(store, row, req.user()) : row);
            }
        }
        return rows;
    }

    private static boolean contains(JsonElement array, String value) {
        if (array != null && array.isJsonArray()) {
            for (JsonElement item : array.getAsJsonArray()) {
                if (item.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
