// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// sender or receiver of a chat message.
package com.drabefen.nativeapi.adaptor;

public class ChatProxyUser {
    public long userId;
    public String displayName;
}
