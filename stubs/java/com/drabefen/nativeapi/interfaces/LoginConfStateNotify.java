// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// callbacks of an account login, delivered on the main looper.
package com.drabefen.nativeapi.interfaces;

public interface LoginConfStateNotify {
    void onSessionClosed();

    void onSessionCreateFailed();

    void onNotNeedUpdate();

    void onNeedUpdate(boolean mustUpdate, String version, String[] downloadUrls);

    /** 0 logged in; 0x1005 (4101) unknown user or wrong password. */
    void onActionResult(int result);
}
