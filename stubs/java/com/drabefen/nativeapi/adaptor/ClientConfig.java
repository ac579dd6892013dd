// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// client configuration read by ConfConfig.readClientConfig.
package com.drabefen.nativeapi.adaptor;

public class ClientConfig {
    public String[] lsDefServer = new String[0];
    public RoomConfig config = new RoomConfig();
    public int initWndMode;
    public String productID;
    public String productName;
    public String clientVersion;
}
