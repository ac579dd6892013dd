// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// one camera channel of a participant.
package com.drabefen.nativeapi.adaptor;

public class VideoChannel {
    public static final int OPERATION_DELETE = 3;
    public byte id;
    public int operation;
    /** 0 closed, 2 open. */
    public byte state;
}
