// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// receiving remote audio (type 1) and video (type 2) streams. Nothing is received: the
// streams are kept with their pause state; a video stream of an open camera channel makes
// its render report ready.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import java.util.HashMap;
import java.util.Map;

public class MultiAvmp {
    private static final MultiAvmp INSTANCE = new MultiAvmp();

    private final Map<String, long[]> streams = new HashMap<>();

    public static MultiAvmp getInstance() {
        return INSTANCE;
    }

    public void startRecvMedia(long userId, byte type, byte mediaId, long target) {
        synchronized (this) {
            streams.put(key(userId, type, mediaId), new long[] {target, 0});
        }
        RoomUserInfo u = MeetingServer.user(userId);
        if (type == 2 && u != null && u.vclmgr.getChannelState(mediaId) == 2) {
            VideoRenderManager.getInstance().reportReady(target);
        }
    }

    public synchronized void stopRecvMedia(long userId, byte type, byte mediaId) {
        streams.remove(key(userId, type, mediaId));
    }

    public synchronized void pauseRecvMedia(long userId, byte type, byte mediaId, boolean pause) {
        long[] s = streams.get(key(userId, type, mediaId));
        if (s != null) {
            s[1] = pause ? 1 : 0;
        }
    }

    private static String key(long userId, byte type, byte mediaId) {
        return userId + "/" + type + "/" + mediaId;
    }
}
