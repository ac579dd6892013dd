// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the meeting server as a small in-process model, read from stubs/meeting-server.json
// (accounts, rooms with password, members and chair, documents, room events). The stand-in's
// classes talk to it; callbacks reach the app on the main looper. Tests may inject the events
// a real server sends (injectSessionState, injectRoomClosed, injectUserKicked, injectRelease).
package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class MeetingServer {
    public static final String DATA_FILE = "stubs/meeting-server.json";

    static final int RESULT_USERNOTFOUND = 0x1005;
    static final int RESULT_UNSUPPORTED = 0x1802;
    static final int RESULT_PASSWORDERROR = 0x2101;
    static final int RESULT_ROOMNOTFOUND = 0x2102;

    static final String ROOT_DIR_PARENT_GUID = "00000000,0000,0000,00,00,00,00,00,00,00,00";
    static final String ROOT_DIR_GUID = "doc-root";

    private static Handler main;
    private static Data data;

    private static String account;
    private static Room room;
    private static long localUserId;
    private static final LinkedHashMap<Long, RoomUserInfo> users = new LinkedHashMap<>();
    private static final List<FileListItem> docs = new ArrayList<>();
    private static MeetingRoomConfStateNotify roomNotify;
    private static RoomWndState layout;
    private static Object roomToken;
    private static long nextGuestId = 900001;

    static class Data {
        Client client;
        Release release;
        List<Account> accounts;
        List<Room> rooms;
        List<Doc> documents;
    }

    static class Client {
        String productID;
        String productName;
        String clientVersion;
        String[] lsDefServer;
        int initWndMode;
        int enableVideo;
        int videoWidth;
        int videoHeight;
        int frameRate;
        int bitrate;
        long maxUploadBytes = 50L * 1024 * 1024;
    }

    /** The latest client the server offers. */
    static class Release {
        String version;
        boolean mustUpdate;
        String downloadUrl;
    }

    static class Account {
        long id;
        String userName;
        String password;
        String nickName;
    }

    static class Room {
        long id;
        String name;
        String password;
        String chairPassword;
        /** 3 anonymous users may enter, 4 registered users only (the web service's verifyMode). */
        int verifyMode = 4;
        long maxUsers;
        List<String> members;
        String chair;
        List<Event> events;
    }

    static class Doc {
        String guid;
        String name;
        long size;
        int pages;
    }

    static class Event {
        long afterMs;
        String type;
        long value;
    }

    private MeetingServer() {
    }

    static synchronized Data data() {
        if (data == null) {
            InputStream in = MeetingServer.class.getClassLoader().getResourceAsStream(DATA_FILE);
            if (in == null) {
                throw new IllegalStateException(DATA_FILE + " not on the class path");
            }
            data = new Gson().fromJson(new InputStreamReader(in), Data.class);
        }
        return data;
    }

    /** The handler of the main looper (a new one when the looper changed, as between test runs). */
    static synchronized Handler main() {
        if (main == null || main.getLooper() != Looper.getMainLooper()) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    static void post(Runnable r) {
        main().post(r);
    }

    // ---- accounts and rooms ----

    static Account findAccount(String userName) {
        for (Account a : data().accounts) {
            if (a.userName.equals(userName)) {
                return a;
            }
        }
        return null;
    }

    static Room findRoom(long id) {
        for (Room r : data().rooms) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    /** Checks the account; 0 on success. Unknown users and wrong passwords get the same code. */
    static synchronized int login(String userName, String password) {
        Account a = userName == null ? null : findAccount(userName);
        if (a == null || !a.password.equals(password)) {
            account = null;
            return RESULT_USERNOTFOUND;
        }
        account = a.userName;
        return 0;
    }

    static synchronized String loggedInAccount() {
        return account;
    }

    static synchronized List<RoomInfo> roomsOf(String userName) {
        List<RoomInfo> list = new ArrayList<>();
        for (Room r : data().rooms) {
            if (userName.equals(r.chair) || (r.members != null && r.members.contains(userName))) {
                list.add(toRoomInfo(r, userName));
            }
        }
        return list;
    }

    static RoomInfo toRoomInfo(Room r, String userName) {
        RoomInfo info = new RoomInfo();
        info.roomID = r.id;
        info.roomName = r.name;
        info.roomNodeID = "";
        info.curUserCount = (room == r) ? users.size() : (r.members == null ? 0 : r.members.size());
        info.maxUserCount = r.maxUsers;
        info.userRight = (byte) (userName != null && userName.equals(r.chair) ? 3 : 2);
        info.enableChat = 1;
        info.enableP2PChat = 1;
        info.enablePubChat = 1;
        return info;
    }

    static boolean needsPassword(Room r) {
        return r.password != null && !r.password.isEmpty();
    }

    // ---- in the room ----

    /** Enters the room as the user the login parameters name; returns the room's info. */
    static synchronized RoomInfo enterRoom(Room r, LoginParam p) {
        leaveRoom();
        Account a = p.userLoginType == 1 ? findAccount(p.lastUserName) : null;
        if (a != null && !a.userName.equals(account)) {
            a = null;
        }
        RoomUserInfo local = new RoomUserInfo();
        if (a != null) {
            local.userID = a.id;
            local.strUserName = a.userName;
            local.strNickName = a.nickName;
        } else {
            local.userID = nextGuestId++;
            local.strUserName = p.lastNickName;
            local.strNickName = p.lastNickName;
        }
        local.userRight = (byte) (a != null && a.userName.equals(r.chair) ? 3 : 2);
        addCamera(local);
        room = r;
        localUserId = local.userID;
        users.put(local.userID, local);
        if (r.members != null) {
            for (String name : r.members) {
                Account m = findAccount(name);
                if (m != null && !users.containsKey(m.id)) {
                    RoomUserInfo u = new RoomUserInfo();
                    u.userID = m.id;
                    u.strUserName = m.userName;
                    u.strNickName = m.nickName;
                    u.userRight = (byte) (m.userName.equals(r.chair) ? 3 : 2);
                    addCamera(u);
                    users.put(u.userID, u);
                }
            }
        }
        docs.clear();
        FileListItem root = new FileListItem();
        root.guidFile = ROOT_DIR_GUID;
        root.guidParent = ROOT_DIR_PARENT_GUID;
        root.fileDisplayName = "Documents";
        root.fileType = 4;
        docs.add(root);
        if (data().documents != null) {
            for (Doc d : data().documents) {
                docs.add(docItem(d.guid, d.name, d.size));
            }
        }
        return toRoomInfo(r, a == null ? null : a.userName);
    }

    private static void addCamera(RoomUserInfo u) {
        VideoChannel c = new VideoChannel();
        c.id = 0;
        u.vclmgr.write(c);
    }

    static FileListItem docItem(String guid, String name, long size) {
        FileListItem item = new FileListItem();
        item.guidFile = guid;
        item.guidParent = ROOT_DIR_GUID;
        item.fileDisplayName = name;
        int dot = name.lastIndexOf('.');
        item.fileExName = dot < 0 ? "" : name.substring(dot + 1);
        item.fileType = 2;
        item.length = size;
        return item;
    }

    static synchronized int pagesOf(String guid) {
        if (data().documents != null) {
            for (Doc d : data().documents) {
                if (d.guid.equals(guid)) {
                    return Math.max(1, d.pages);
                }
            }
        }
        return 1;
    }

    static synchronized void leaveRoom() {
        if (roomToken != null) {
            main().removeCallbacksAndMessages(roomToken);
        }
        room = null;
        layout = null;
        roomNotify = null;
        roomToken = null;
        users.clear();
        localUserId = 0;
    }

    static synchronized boolean inRoom() {
        return room != null;
    }

    static synchronized RoomUserInfo localUser() {
        return users.get(localUserId);
    }

    static synchronized long localUserId() {
        return localUserId;
    }

    static synchronized RoomUserInfo user(long id) {
        return users.get(id);
    }

    /** Attaches the room's notify and sends it the participants, the documents and the scheduled events. */
    static synchronized void attach(final MeetingRoomConfStateNotify notify) {
        roomNotify = notify;
        if (room == null || notify == null) {
            return;
        }
        roomToken = new Object();
        final RoomUserInfo[] all = users.values().toArray(new RoomUserInfo[0]);
        final FileListItem[] list = docs.toArray(new FileListItem[0]);
        final RoomWndState current = layout;
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onUserEnter(all);
                n.onDocList(list);
                if (current != null) {
                    n.onWndState(current, true);
                }
                n.onInitMeetingCompleted();
            }
        });
        if (room.events != null) {
            for (final Event e : room.events) {
                main().postAtTime(new Runnable() {
                    public void run() {
                        injectEvent(e.type, e.value);
                    }
                }, roomToken, android.os.SystemClock.uptimeMillis() + e.afterMs);
            }
        }
    }

    static synchronized void detach(MeetingRoomConfStateNotify notify) {
        if (roomNotify == notify) {
            roomNotify = null;
        }
    }

    interface Call {
        void run(MeetingRoomConfStateNotify n);
    }

    /** Delivers a room callback on the main looper to the notify attached now, if still attached then. */
    static void deliver(final Call call) {
        final MeetingRoomConfStateNotify n;
        synchronized (MeetingServer.class) {
            n = roomNotify;
        }
        if (n == null) {
            return;
        }
        main().post(new Runnable() {
            public void run() {
                boolean attached;
                synchronized (MeetingServer.class) {
                    attached = roomNotify == n;
                }
                if (attached) {
                    call.run(n);
                }
            }
        });
    }

    static synchronized void audioState(final long userId, final byte channel, final byte state) {
        RoomUserInfo u = users.get(userId);
        if (u == null) {
            return;
        }
        u.audioChannel.id = channel;
        u.audioChannel.state = state;
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onUserAudioState(userId, channel, state);
            }
        });
    }

    static synchronized void videoState(final long userId, final byte mediaId, final byte state) {
        RoomUserInfo u = users.get(userId);
        if (u == null) {
            return;
        }
        if (!u.vclmgr.setChannelState(mediaId, state)) {
            VideoChannel c = new VideoChannel();
            c.id = mediaId;
            c.state = state;
            u.vclmgr.write(c);
        }
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onUserVideoState(userId, mediaId, state);
            }
        });
    }

    static synchronized void vncState(final long userId, final byte state) {
        RoomUserInfo u = users.get(userId);
        if (u == null) {
            return;
        }
        u.vncState = state;
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onUserVNCState(userId, state);
            }
        });
    }

    /**
     * Presenter requests: 1 asks (granted at once when nobody presents, else waits), 2 takes over
     * from the current presenter, 0 gives up and passes to the first waiting user.
     */
    static synchronized void dataState(long userId, byte state) {
        RoomUserInfo u = users.get(userId);
        if (u == null) {
            return;
        }
        RoomUserInfo presenter = null;
        for (RoomUserInfo o : users.values()) {
            if (o.dataState == 2) {
                presenter = o;
            }
        }
        if (state == 1 && (presenter == null || presenter == u)) {
            state = 2;
        }
        if (state == 2 && presenter != null && presenter != u) {
            setDataState(presenter, (byte) 0);
        }
        setDataState(u, state);
        if (state == 0 && presenter == u) {
            for (RoomUserInfo o : users.values()) {
                if (o.dataState == 1) {
                    setDataState(o, (byte) 2);
                    break;
                }
            }
        }
    }

    private static void setDataState(RoomUserInfo u, final byte state) {
        u.dataState = state;
        final long id = u.userID;
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onUserDataState(id, state);
            }
        });
    }

    /** The layout the presenter broadcast; the only client is the sender, so it is kept, not sent back. */
    static synchronized void wndState(RoomWndState state) {
        if (room != null) {
            layout = state;
        }
    }

    static synchronized void kick(final long byUser, final long target) {
        if (users.remove(target) == null) {
            return;
        }
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onUserLeave(target);
            }
        });
    }

    static synchronized void chat(long src, long dst, String text) {
        RoomUserInfo from = users.get(src);
        RoomUserInfo to = users.get(dst);
        if (from == null || (dst != 0 && to == null)) {
            return;
        }
        final ChatMsgInfo msg = new ChatMsgInfo();
        msg.srcUserId = src;
        msg.dstUserId = dst;
        msg.msg = text.getBytes();
        msg.srcRealUser = new ChatProxyUser();
        msg.srcRealUser.userId = src;
        msg.srcRealUser.displayName = from.strNickName;
        msg.dstRealUser = new ChatProxyUser();
        msg.dstRealUser.userId = dst;
        msg.dstRealUser.displayName = to == null ? null : to.strNickName;
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onChatMsg(msg);
            }
        });
    }

    static synchronized void voiceMotivation(final boolean enable) {
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onRoomEnableVoiceMotivation(enable);
            }
        });
    }

    /** Adds a converted document to the room's list and tells the room. */
    static synchronized void addDoc(final FileListItem item) {
        docs.add(item);
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onDocAdd(item);
            }
        });
    }

    // ---- the same rooms as the web service sees them (the stand-in server's MeetingEndpoints) ----

    /** A room as the web service describes it to the account signed in here, or null. */
    public static synchronized JsonObject webRoomInfo(long id) {
        Room r = findRoom(id);
        if (r == null) {
            return null;
        }
        RoomInfo info = toRoomInfo(r, account);
        JsonObject json = new JsonObject();
        json.addProperty("roomId", r.id);
        json.addProperty("roomName", r.name);
        json.addProperty("curUserCount", info.curUserCount);
        json.addProperty("maxUserCount", r.maxUsers);
        json.addProperty("userRight", account == null ? 0 : info.userRight);
        json.addProperty("verifyMode", r.verifyMode);
        json.addProperty("ifRoomPwd", needsPassword(r) ? "1" : "0");
        json.addProperty("ifChairPwd", r.chairPassword == null || r.chairPassword.isEmpty() ? "0" : "1");
        json.addProperty("regUserAttendURL", "https://meeting.example/join/" + r.id);
        json.addProperty("nonRegUserAttendURL", "https://meeting.example/join/" + r.id + "?guest=1");
        return json;
    }

    /** The id of the account with this name and password, or -1. */
    public static synchronized long webAccountId(String userName, String password) {
        Account a = userName == null ? null : findAccount(userName);
        return a != null && a.password.equals(password) ? a.id : -1;
    }

    /** Every account id (the web service's per-user paths). */
    public static synchronized List<Long> webAccountIds() {
        List<Long> ids = new ArrayList<>();
        for (Account a : data().accounts) {
            ids.add(a.id);
        }
        return ids;
    }

    /** The account as the web service describes it, or null. */
    public static synchronized JsonObject webAccount(long id) {
        for (Account a : data().accounts) {
            if (a.id == id) {
                JsonObject json = new JsonObject();
                json.addProperty("userId", String.valueOf(a.id));
                json.addProperty("userName", a.userName);
                json.addProperty("userLevel", "3");
                return json;
            }
        }
        return null;
    }

    /** Adds an account (a registration); false when the name is taken. */
    public static synchronized boolean webAddAccount(String userName, String password) {
        if (findAccount(userName) != null) {
            return false;
        }
        Account a = new Account();
        for (Account o : data().accounts) {
            a.id = Math.max(a.id, o.id + 1);
        }
        a.userName = userName;
        a.password = password;
        a.nickName = userName;
        data().accounts.add(a);
        return true;
    }

    /** Creates a room chaired by the signed-in account; null when nobody is signed in. */
    public static synchronized JsonObject webCreateRoom(String name, int verifyMode, long maxUsers,
                                                        String password, String chairPassword) {
        if (account == null) {
            return null;
        }
        Room r = new Room();
        for (Room o : data().rooms) {
            r.id = Math.max(r.id, o.id + 1);
        }
        r.chair = account;
        r.members = new ArrayList<>();
        r.members.add(account);
        setRoom(r, name, verifyMode, maxUsers, password, chairPassword);
        data().rooms.add(r);
        return webRoomInfo(r.id);
    }

    /**
     * Changes a room of the signed-in chair; a null password keeps the one it has, "" removes it.
     * Returns null, or why it was refused.
     */
    public static synchronized String webEditRoom(long id, String name, int verifyMode, long maxUsers,
                                                  String password, String chairPassword) {
        Room r = findRoom(id);
        String refused = chairRefusal(r);
        if (refused == null) {
            setRoom(r, name, verifyMode, maxUsers, password == null ? r.password : password,
                    chairPassword == null ? r.chairPassword : chairPassword);
        }
        return refused;
    }

    /** Removes a room of the signed-in chair; returns null, or why it was refused. */
    public static synchronized String webRemoveRoom(long id) {
        Room r = findRoom(id);
        String refused = chairRefusal(r);
        if (refused == null) {
            data().rooms.remove(r);
        }
        return refused;
    }

    private static String chairRefusal(Room r) {
        if (r == null) {
            return "room not found";
        }
        return account != null && account.equals(r.chair) ? null : "only the chair may change the room";
    }

    private static void setRoom(Room r, String name, int verifyMode, long maxUsers, String password,
                                String chairPassword) {
        r.name = name;
        r.verifyMode = verifyMode;
        r.maxUsers = maxUsers;
        r.password = password;
        r.chairPassword = chairPassword;
    }

    // ---- events a real server sends; the data file or a test triggers them ----

    /** Session state: 0 reconnecting, 1 reconnected, 2 closed (MeetingRoomConfStateNotify.SESSION_*). */
    public static void injectSessionState(final int state) {
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onSessionStateChanged(state, 1);
            }
        });
    }

    public static void injectRoomClosed(final int reason) {
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onRoomClosed(reason);
            }
        });
    }

    public static void injectUserKicked(final long byUserId) {
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onUserKicked(byUserId);
            }
        });
    }

    /**
     * A remote participant takes the presenter role and shares the screen: the room reports the
     * user's states and the presenter's new layout (one screen-share block in the data area).
     */
    public static synchronized void injectRemoteScreenShare(long userId) {
        if (!users.containsKey(userId) || userId == localUserId) {
            return;
        }
        dataState(userId, (byte) 2);
        vncState(userId, (byte) 2);
        final RoomWndState s = new RoomWndState();
        s.layoutMode = RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL.getValue();
        s.fullArea = new RoomWndState.FullArea();
        s.fullArea.idSet = new byte[0];
        s.fullDataBlock = new RoomWndState.DataBlock();
        s.splitArea = new RoomWndState.AreaData();
        s.splitArea.dataBlockList = new RoomWndState.DataBlock[0];
        s.tabArea = new RoomWndState.AreaData();
        RoomWndState.DataBlock block = new RoomWndState.DataBlock();
        block.dataType = RoomWndState.DataType.DATA_TYPE_APPSHARE.getValue();
        s.tabArea.dataBlockList = new RoomWndState.DataBlock[]{block};
        layout = s;
        deliver(new Call() {
            public void run(MeetingRoomConfStateNotify n) {
                n.onWndState(s, true);
            }
        });
    }

    /** Event by name as in the data file: reconnecting, reconnected, closed, kicked. */
    public static void injectEvent(String type, long value) {
        if ("reconnecting".equals(type)) {
            injectSessionState(MeetingRoomConfStateNotify.SESSION_RECONNECTING);
        } else if ("reconnected".equals(type)) {
            injectSessionState(MeetingRoomConfStateNotify.SESSION_RECONNECTED);
        } else if ("closed".equals(type)) {
            injectRoomClosed((int) value);
        } else if ("kicked".equals(type)) {
            injectUserKicked(value);
        }
    }

    /** Publishes a client release on the server (for tests), as an administrator would. */
    public static synchronized void injectRelease(String version, boolean mustUpdate) {
        data().release.version = version;
        data().release.mustUpdate = mustUpdate;
    }

    /** Forgets the login, the room and the cached parameters, as a fresh start would (for tests). */
    public static synchronized void reset() {
        leaveRoom();
        account = null;
        data = null;
        docs.clear();
        ConfConfig.getInstance().reset();
        ConfDataContainer.getInstance().reset();
    }
}
