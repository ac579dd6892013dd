// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// callbacks of entering a room, delivered on the main looper.
package com.drabefen.nativeapi.interfaces;

public interface StartupRoomConfStateNotify {
    void onUserCancel();

    /** Progress 0..10. */
    void onState(int state);

    void onSessionCreateFailed();

    void onSessionClosed();

    void onNeedUpdate(boolean mustUpdate, String version, String[] downloadUrls);

    /** 0 entered; else a protocol result code. */
    void onActionResult(int result);

    void inputRoomPassword(String password);
}
