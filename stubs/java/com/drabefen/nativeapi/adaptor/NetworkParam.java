// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// network parameters kept by ConfDataContainer / ConfConfig.
package com.drabefen.nativeapi.adaptor;

public class NetworkParam {
    public boolean setServerPort;
    public int serverPort;

    public NetworkParam copy() {
        NetworkParam p = new NetworkParam();
        p.setServerPort = setServerPort;
        p.serverPort = serverPort;
        return p;
    }
}
