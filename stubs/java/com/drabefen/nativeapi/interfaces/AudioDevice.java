// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the audio device. Nothing is captured or played: playback sources get ids, and the echo
// detection plays nothing, so it reports the test file as played and then a failed measurement.
package com.drabefen.nativeapi.interfaces;

import java.io.File;

public class AudioDevice {
    private static final AudioDevice INSTANCE = new AudioDevice();
    private int nextSource = 1;

    public static AudioDevice getInstance() {
        return INSTANCE;
    }

    public void startEchoDetect(String wavPath, final AudioDeviceNotify notify) {
        final boolean played = wavPath != null && new File(wavPath).isFile();
        MeetingServer.post(new Runnable() {
            public void run() {
                if (played) {
                    notify.handleDelayDetectCallBack(2, 0);
                }
                notify.handleDelayDetectCallBack(0, 0);
            }
        });
    }

    public synchronized int addSource() {
        return nextSource++;
    }

    public synchronized void release() {
        nextSource = 1;
    }
}
