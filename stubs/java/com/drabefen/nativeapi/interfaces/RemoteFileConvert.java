// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// uploads a local file to the room's documents. The in-process server "converts" it at once:
// upload progress, conversion, then the document joins the room's list (the room is told) and
// is reported saved. Files over the data file's maxUploadBytes get the over-length state (5).
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.FileConvertInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class RemoteFileConvert {
    private static long nextFileId = 1;

    private RemoteFileConvertNotify notify;
    private final Set<Long> cancelled = new HashSet<>();

    public synchronized void init(RemoteFileConvertNotify notify) {
        this.notify = notify;
    }

    public synchronized long convert(String parentGuid, String path, boolean save, String format, int width) {
        final File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || !MeetingServer.inRoom()) {
            return 0;
        }
        final long fileId;
        synchronized (RemoteFileConvert.class) {
            fileId = nextFileId++;
        }
        final long total = file.length();
        final String guid = "doc-upload-" + fileId;
        final FileListItem item = MeetingServer.docItem(guid, file.getName(), total);
        item.guidParent = parentGuid;
        if (total > MeetingServer.data().client.maxUploadBytes) {
            post(fileId, new Step() {
                public void run(RemoteFileConvertNotify n) {
                    n.onFileUploadState(fileId, total, 0, FileConvertInfo.UploadState.UPLOAD_STATE_OVERLENGTH.getValue());
                }
            });
            return fileId;
        }
        post(fileId, new Step() {
            public void run(RemoteFileConvertNotify n) {
                int uploading = FileConvertInfo.UploadState.UPLOAD_STATE_UPLOADING.getValue();
                n.onFileUploadState(fileId, total, 0, uploading);
                n.onFileUploadState(fileId, total, total, uploading);
                n.onFileConvertState(fileId, guid, FileConvertInfo.ConvertState.CONVERT_STATE_CONVERTING.getValue(), 0, 0);
                MeetingServer.addDoc(item);
                post(fileId, new Step() {
                    public void run(RemoteFileConvertNotify n) {
                        n.onFileSaveState(fileId, guid, 0);
                    }
                });
            }
        });
        return fileId;
    }

    public synchronized void cancel(long fileId) {
        cancelled.add(fileId);
    }

    public synchronized void release() {
        notify = null;
    }

    private interface Step {
        void run(RemoteFileConvertNotify n);
    }

    private void post(final long fileId, final Step step) {
        MeetingServer.post(new Runnable() {
            public void run() {
                RemoteFileConvertNotify n;
                synchronized (RemoteFileConvert.this) {
                    n = cancelled.contains(fileId) ? null : notify;
                }
                if (n != null) {
                    step.run(n);
                }
            }
        });
    }
}
