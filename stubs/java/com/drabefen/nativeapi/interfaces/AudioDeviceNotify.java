// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// result of the echo-delay detection: 0 failed, 1 delay measured, 2 test file played.
package com.drabefen.nativeapi.interfaces;

public interface AudioDeviceNotify {
    void handleDelayDetectCallBack(int result, int delayMs);
}
