// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// video capture/encoding settings.
package com.drabefen.nativeapi.adaptor;

public class VideoParam {
    public int width;
    public int heigth;
    public int frameRate;
    public int bitrate;
    public int encoderID;
    public int videoCsp;
    public int keyFrameInterval;
    public int encoderMode;
    public int rotationAngle;
    public boolean autoAdjust;
    public boolean denoise;
    public boolean showSysTime;
    public boolean vslip;
}
