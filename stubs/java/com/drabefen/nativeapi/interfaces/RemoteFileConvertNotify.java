// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// progress of a document upload and conversion, delivered on the main looper.
package com.drabefen.nativeapi.interfaces;

public interface RemoteFileConvertNotify {
    void onFileUploadState(long fileId, long totalBytes, long transferredBytes, int state);

    void onFileConvertState(long fileId, String guid, int state, int queueFiles, long remainTime);

    /** result 0: the document is saved in the room's list under guid. */
    void onFileSaveState(long fileId, String guid, long result);
}
