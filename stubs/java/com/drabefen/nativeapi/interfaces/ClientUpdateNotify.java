// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// callbacks of the client update check, delivered on the main looper.
package com.drabefen.nativeapi.interfaces;

public interface ClientUpdateNotify {
    void onCheckUpdateFail(int errorCode);

    void onNotNeedUpdate();

    void onNeedUpdate(boolean mustUpdate, String version, String[] downloadUrls);
}
