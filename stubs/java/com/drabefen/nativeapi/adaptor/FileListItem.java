// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// an entry of the room's document list (fileType 0 dir, 2 file, 4 root dir).
package com.drabefen.nativeapi.adaptor;

public class FileListItem {
    public String guidFile;
    public String guidParent;
    public String fileDisplayName;
    public String fileExName;
    public long fileType;
    public long length;
}
