// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// callbacks of the entrance (config centre) request, delivered on the main looper.
package com.drabefen.nativeapi.interfaces;

public interface EntranceConfigNotify {
    void onEntranceConfigFailed(int result);

    void onEntranceConfigRep(String platformType, String address);
}
