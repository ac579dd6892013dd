// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// callbacks of the room the client is in, delivered on the main looper. The room reports every
// change, also those the local user asked for (its own chat messages come back too, with its id
// as srcUserId). States are bytes: 0 none, 1 waiting/requested, 2 done.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

public interface MeetingRoomConfStateNotify {
    /** Session states, in the order of MeetingModel.SessionState. */
    int SESSION_RECONNECTING = 0;
    int SESSION_RECONNECTED = 1;
    int SESSION_CLOSED = 2;

    /** Participants who are in the room or come in; the first call holds the local user too. */
    void onUserEnter(RoomUserInfo[] users);

    void onUserLeave(long userId);

    /** Presenter (main speaker) state of a user, RoomUserInfo.dataState. */
    void onUserDataState(long userId, byte state);

    void onUserAudioState(long userId, byte channel, byte state);

    void onUserVideoState(long userId, byte mediaId, byte state);

    void onUserVNCState(long userId, byte state);

    void onChatMsg(ChatMsgInfo msg);

    void onRoomEnableVoiceMotivation(boolean enable);

    /** The room's documents: a root directory (fileType 4) and the files in it. */
    void onDocList(FileListItem[] docs);

    void onDocAdd(FileListItem doc);

    /** The room's window layout, as the presenter broadcast it (sent on entering when there is one). */
    void onWndState(RoomWndState state, boolean isNewProtocol);

    /** All initial room data has been delivered. */
    void onInitMeetingCompleted();

    void onSessionStateChanged(int state, long sessionId);

    void onRoomClosed(int reason);

    void onUserKicked(long byUserId);
}
