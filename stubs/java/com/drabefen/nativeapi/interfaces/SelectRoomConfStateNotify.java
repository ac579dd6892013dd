// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// callbacks of the room list request, delivered on the main looper.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomInfo;

public interface SelectRoomConfStateNotify {
    void onSessionClosed();

    /** A node's rooms; the last call has isTopNode true. */
    void loadRoomList(RoomInfo[] rooms, boolean isTopNode);

    void resetRoomList();

    void onActionResult(int result);
}
