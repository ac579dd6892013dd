/*
 * Stand-in for the meeting client's web services (the made-up host meeting.example that
 * assets/network.xml names): room info, create, edit and delete over the rooms of the meeting-SDK
 * stand-in (com.drabefen.nativeapi.interfaces.MeetingServer, stubs/meeting-server.json), and the
 * in-meeting device-info and echo-delay uploads.
 */
package cn.evsafen.stubserver;

import com.drabefen.nativeapi.interfaces.MeetingServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The client reads its own answers {resCode, resMessage, roomInfo} (1 "success", -1 with a
 * message), without the envelope. The account is the one signed in to the SDK stand-in, as the
 * private server knows its session. Uploads are kept in the tables "meetingDevices" and
 * "meetingEchoDelays" and answered {flag: 1}.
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

        router.on(HOST + "analysis/devices", req -> upload(store, "meetingDevices", req));
        router.on(HOST + "analysis/echodelay", req -> upload(store, "meetingEchoDelays", req));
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
