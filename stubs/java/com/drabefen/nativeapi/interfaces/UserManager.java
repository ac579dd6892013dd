// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the participants of the room the client is in, held by the in-process MeetingServer.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;

public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public RoomUserInfo getLocalUser() {
        return MeetingServer.localUser();
    }

    public long getLocalUserID() {
        return MeetingServer.localUserId();
    }

    public RoomUserInfo getUser(long userId) {
        return MeetingServer.user(userId);
    }

    /** Adds, changes or (operation 3) removes one of the user's camera channels. */
    public void writeUserVideoInfo(long userId, VideoChannel channel) {
        RoomUserInfo u = MeetingServer.user(userId);
        if (u != null) {
            u.vclmgr.write(channel);
        }
    }
}
