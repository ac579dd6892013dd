// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the video input: camera frames are accepted and counted, not sent anywhere.
package com.drabefen.nativeapi.interfaces;

public class VideoDevice {
    private static final VideoDevice INSTANCE = new VideoDevice();
    private long samples;

    public static VideoDevice getInstance() {
        return INSTANCE;
    }

    public synchronized void writeVideoSample(long time, byte[] data, int length) {
        samples++;
    }
}
