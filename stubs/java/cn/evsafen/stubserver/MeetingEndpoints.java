/*
 * Stand-in for the meeting client's web services (the made-up host meeting.example that
 * assets/network.xml names): room info, create, edit and delete over the rooms of the meeting-SDK
 * stand-in (com.drabefen.nativeapi.interfaces.MeetingServer, stubs/meeting-server.json), and the
 * in-meeting device-info and echo-delay uploads; the account web services (OAuth token, current
 * user, binding a QQ/WeChat login, SMS code and registration) over the same accounts.
 */
package cn.evsafen.stubserver;

import com.drabefen.nativeapi.interfaces.MeetingServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The client reads its own answers {resCode, resMessage, roomInfo} (1 "success", -1 with a
 * message), without the envelope. The account is the one signed in to the SDK stand-in, as the
 * private server knows its session. Uploads are kept in the tables "meetingDevices" and
 * "meetingEchoDelays" and answered {flag: 1}. Tokens ("meetingTokens" {token, userId}), bindings
 * ("meetingBindings" {openId, type, userId}) and SMS codes ("meetingSmsCodes" {mobile, code}) are
 * kept in the store; refusals are HTTP 400, as the client expects.
 */
public class MeetingEndpoints implements Endpoints {

    private static final String HOST = "meeting.example/";

    @Override
    public void register(Router router, Store store) {
        router.on(HOST + "open/rooms/info", req -> answer(MeetingServer.webRoomInfo(req.intParam("roomId", -1))));

        router.on(HOST + "open/rooms/create", req -> answer(MeetingServer.webCreateRoom(req.required("roomName"),
                req.intParam("verifyMode", 0), req.intParam("maxUserCount", 0),
                "1".equals(req.param("ifRoomPwd")) ? req.param("password") : "",
                "1".equals(req.param("ifChairPwd")) ? req.param("chairPassword") : "")));

        // A ticked password box sent empty keeps the room's password.
        router.on(HOST + "open/rooms/edit", req -> answer(MeetingServer.webEditRoom(req.intParam("roomId", -1),
                req.required("roomName"), req.intParam("verifyMode", 0), req.intParam("maxUserCount", 0),
                password(req, "ifRoomPwd", "password"), password(req, "ifChairPwd", "chairPassword"))));

        router.on(HOST + "open/rooms/remove", req -> answer(MeetingServer.webRemoveRoom(req.intParam("roomId", -1))));

        router.on(HOST + "oauth2/token", req -> {
            String grant = req.param("grant_type");
            long userId = -1;
            if ("password".equals(grant)) {
                userId = MeetingServer.webAccountId(req.param("username"), req.param("password"));
            } else if ("third_party_qq".equals(grant) || "third_party_wx".equals(grant)) {
                String type = "third_party_qq".equals(grant) ? "4" : "3";
                for (JsonObject b : store.where("meetingBindings", b -> b.get("openId").getAsString()
                        .equals(req.param("username")) && b.get("type").getAsString().equals(type))) {
                    userId = b.get("userId").getAsLong();
                }
            }
            if (userId < 0) {
                return refused("invalid_grant");
            }
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            token.addProperty("userId", userId);
            store.insert("meetingTokens", token);
            JsonObject json = new JsonObject();
            json.addProperty("access_token", token.get("token").getAsString());
            json.addProperty("refresh_token", UUID.randomUUID().toString());
            json.addProperty("token_type", "bearer");
            json.addProperty("expires_in", 3600);
            return new Router.Raw(json);
        });

        router.on(HOST + "open/users/current", req -> {
            JsonObject user = MeetingServer.webAccount(tokenUser(store, req));
            if (user == null) {
                return refused("invalid_token");
            }
            JsonObject json = new JsonObject();
            json.add("userInfo", user);
            return new Router.Raw(json);
        });

        // The signed-in user binds a QQ (4) or WeChat (3) login to the account.
        for (long id : MeetingServer.webAccountIds()) {
            router.on(HOST + "open/users/bind/" + id, req -> {
                if (tokenUser(store, req) != id || req.param("bindingValue") == null) {
                    return refused("invalid_token");
                }
                JsonObject binding = new JsonObject();
                binding.addProperty("openId", req.param("bindingValue"));
                binding.addProperty("type", req.param("bindingType"));
                binding.addProperty("userId", id);
                store.insert("meetingBindings", binding);
                return new Router.Raw(result(1, "success"));
            });
        }

        router.on(HOST + "open/sms/code", req -> {
            JsonObject code = new JsonObject();
            code.addProperty("mobile", req.required("mobile"));
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            store.insert("meetingSmsCodes", code);
            return new Router.Raw(result(1, "success"));
        });

        // The code sent to the mobile number registers it as an account, the code its first password.
        router.on(HOST + "open/v2/users", req -> {
            String mobile = req.required("mobile");
            String code = req.required("verifyCode");
            boolean sent = !store.where("meetingSmsCodes", c -> c.get("mobile").getAsString().equals(mobile)
                    && c.get("code").getAsString().equals(code)).isEmpty();
            if (!sent || !MeetingServer.webAddAccount(mobile, code)) {
                return refused("invalid_code");
            }
            return new Router.Raw(result(1, "success"));
        });

        router.on(HOST + "analysis/devices", req -> upload(store, "meetingDevices", req));
        router.on(HOST + "analysis/echodelay", req -> upload(store, "meetingEchoDelays", req));
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The account the bearer token names, or -1. */
    private static long tokenUser(Store store, Req req) {
        String auth = req.headers.get("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        for (JsonObject t : store.where("meetingTokens", t -> t.get("token").getAsString().equals(token))) {
            return t.get("userId").getAsLong();
        }
        return -1;
    }

    private static Router.Raw refused(String error) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        return new Router.Raw(400, json);
    }

    private static String password(Req req, String flag, String name) {
        if (!"1".equals(req.param(flag))) {
            return "";
        }
        String value = req.param(name);
        return value == null || value.isEmpty() ? null : value;
    }

    private static Router.Raw answer(JsonObject roomInfo) {
        JsonObject json = result(roomInfo == null ? -1 : 1, roomInfo == null ? "room not found" : "success");
        json.add("roomInfo", roomInfo);
        return new Router.Raw(json);
    }

    private static Router.Raw answer(String refused) {
        return new Router.Raw(result(refused == null ? 1 : -1, refused == null ? "success" : refused));
    }

    private static JsonObject result(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("resCode", code);
        json.addProperty("resMessage", message);
        return json;
    }

    private static Router.Raw upload(Store store, String table, Req req) {
        JsonElement body = JsonParser.parseString(new String(req.body, java.nio.charset.StandardCharsets.UTF_8));
        JsonObject row = new JsonObject();
        row.add("body", body);
        store.insert(table, row);
        JsonObject json = new JsonObject();
        json.addProperty("flag", 1);
        return new Router.Raw(json);
    }
}
