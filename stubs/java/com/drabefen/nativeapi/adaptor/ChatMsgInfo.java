// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// a chat message of the room; dstUserId 0 means everyone.
package com.drabefen.nativeapi.adaptor;

public class ChatMsgInfo {
    public long srcUserId;
    public long dstUserId;
    public byte[] msg;
    public ChatProxyUser srcRealUser;
    public ChatProxyUser dstRealUser;
}
