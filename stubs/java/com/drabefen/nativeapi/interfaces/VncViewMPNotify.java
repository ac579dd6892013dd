// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// state of the viewed screen share.
package com.drabefen.nativeapi.interfaces;

public interface VncViewMPNotify {
    void onVncViewMPNotify(long wparam, long lparam);
}
