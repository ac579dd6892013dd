// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// a remote render is ready to show the user's video.
package com.drabefen.nativeapi.interfaces;

public interface VideoRenderNotify {
    void onVideoRenderNotify(long userId, long renderId);
}
