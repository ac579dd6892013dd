// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// a meeting room as listed and entered.
package com.drabefen.nativeapi.adaptor;

public class RoomInfo {
    public long roomID;
    public String roomName;
    public long curUserCount;
    public long maxUserCount;
    public String roomNodeID;
    public byte userRight;
    public int verifyMode;
    public int enableChat;
    public int enableP2PChat;
    public int enablePubChat;
}
