// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// room part of the client configuration.
package com.drabefen.nativeapi.adaptor;

public class RoomConfig {
    public int enableVideo;
    public int videoWidth;
    public int videoHeight;
}
