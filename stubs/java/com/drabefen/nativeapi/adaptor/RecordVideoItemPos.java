// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// position of one video in the recorded layout.
package com.drabefen.nativeapi.adaptor;

public class RecordVideoItemPos {
    public byte mediaID;
    public long userID;
    public byte pos;
}
