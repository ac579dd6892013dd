// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// font of a whiteboard text object.
package com.drabefen.nativeapi.adaptor;

public class LogFont {
    public int lfHeight;
    public int lfWeight;
    public int lfItalic;
    public int lfUnderline;
}
