/*
 * Shares a local file into the meeting. A supported picture opens straight onto a whiteboard; any
 * other file goes through a remote convert service, and the result opens once the service reports
 * it saved. One lazily created instance registers itself as the converter's notify receiver. It
 * tracks the current job by a nonzero fileId and reports progress and failures to one optional
 * listener. Each upload or convert callback re-arms a 30 s timeout on an inner Handler, and the
 * job is cancelled when that timeout expires. Failure states retry the conversion before giving
 * up.
 */
package com.drabefen.manager.model;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.ScreenUtil;
import com.drabefen.nativeapi.adaptor.FileConvertInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives upload, convert and save callbacks from RemoteFileConvert and turns them into listener
 * calls and whiteboard or layout changes.
 */
public class UploadFileModel implements RemoteFileConvertNotify {
    private static UploadFileModel instance = null;
    private static final String TAG = "UploadFileModel";

    private UploadStateListener uploadStateListener;

    /**
     * Zero means no job is active; start, cancel, isStart and the callback id filters all test
     * against it.
     */
    private long fileId = 0;
    /**
     * Holds the id that reported state 5, so NOTIFY_START_UPLOAD can tell whether the current job
     * hit it.
     */
    private long overLengthFileId = 0;
    private int uploadFailTime = 0;
    private int convertFailTime = 0;
    /**
     * True from a successful start until the first sendOvertimeMsg, which then keeps the pending
     * NOTIFY_START_UPLOAD message instead of clearing it.
     */
    private boolean startUpload = false;
    private String curFileName = "";
    private String filePath = "";
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, and
     * every timeout and posted runnable runs there.
     */
    private UploadHandler uploadHandler = new UploadHandler();
    private RemoteFileConvert remoteFileConvert = null;

    private UploadFileModel() {
        remoteFileConvert = new RemoteFileConvert();
        // Registers this instance as the notify target before any convert call can be made.
        create();
    }

    public static UploadFileModel getInstance() {
        if (instance == null) {
            instance = new UploadFileModel();
        }
        return instance;
    }

    private void create() {
        remoteFileConvert.init(this);
    }

    public void destroy() {
        // Asks the remote side to cancel only while a job is live, then releases the converter.
        cancel(fileId != 0 ? true : false);
        remoteFileConvert.release();
    }

    /**
     * Start uploading and converting a file, or open it directly if it is a supported picture
     * @param file the file to share
     */
    public void start(final File file) {
        // A missing file is ignored with no listener call.
        if (file.exists()) {
            if (FileShareUtils.isSupportFormatByFileName(file.getName())) {
                startSharePicture(file.getAbsolutePath());
            } else {
                // While a job is active, further non-picture starts are ignored.
                if (0 == fileId) {
                    filePath = file.getAbsolutePath();
                    // The returned id identifies this job in every later callback; 0 means the
                    // conversion did not start.
                    fileId = remoteFileConvert.convert(DocManager.getRootDirGuid(), filePath, true, "jpg", 320);
                    LogUtil.i(TAG, "start upload fileId : " + fileId + ", filePath: " + filePath + ", length:" + filePath.length());
                    if (0 == fileId) {
                        if (uploadStateListener != null) {
                            uploadStateListener.uploadFail(false, 0);
                        }
                    } else {
                        startUpload = true;
                        curFileName = file.getName();
                        // The 100 ms delay gives an early state 5 callback time to arrive before
                        // the start message is handled.
                        uploadHandler.sendEmptyMessageDelayed(UploadHandler.NOTIFY_START_UPLOAD, 100);
                    }
                }
            }
        }
    }

    private void startSharePicture(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels, which is
        // all openWb needs here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        WhiteBoardModel.getInstance().openWb(filePath, options.outWidth, options.outHeight);
        broadcastLayoutContainData();
    }

    /**
     * Stop the current upload
     * @param isCancel whether to cancel the conversion on the remote side too
     */
    public void cancel(boolean isCancel) {
        if (0 != fileId) {
            if (isCancel) {
                remoteFileConvert.cancel(fileId);
            }
            cancel();
        }
    }

    private void cancel() {
        fileId = 0;
        uploadFailTime = 0;
        convertFailTime = 0;
        // Drops every pending timeout and any start message still queued.
        uploadHandler.removeCallbacksAndMessages(null);
        // The layout broadcast runs on the calling thread if it is the main thread; otherwise it
        // is posted to the handler.
        if (ScreenUtil.isMainThread()) {
            broadcastLayoutContainData();
        } else {
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastLayoutContainData();
                }
            });
        }
    }

    private void broadcastLayoutContainData() {
        // The cultivate layout switches to data mode in full screen; any other layout returns to
        // normal, non-full-screen mode.
        if (MeetingModel.getInstance().getLayoutType() == MeetingModel.LayoutType.CULTIVATE_LAYOUT) {
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_DATA);
            MeetingModel.getInstance().broadcastFullScreenMode(MeetingModel.FullType.DATA_FULL_SCREEN, false);
        } else {
            MeetingModel.getInstance().broadcastFullScreenMode(MeetingModel.FullType.NOT_FULL_SCREEN, false);
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
        }

    }

    public long getFileId() {
        return fileId;
    }

    public String getCurFileName() {
        return curFileName;
    }

    public boolean isStart() {
        return fileId != 0;
    }

    public int getUploadFailTime() {
        return uploadFailTime;
    }

    public int getConvertFailTime() {
        return convertFailTime;
    }

    @Override
    public void onFileUploadState(long fileId, long dwTotalBytes, long dwTransferedBytes, int state) {
        LogUtil.i(TAG, "Upload fileId: " + fileId + ", totalBytes: " + dwTotalBytes
                + ", UploadedBytes: " + dwTransferedBytes + ", state: " + state);
        // Callbacks for any other id, such as a job replaced by a retry, are dropped.
        if (uploadStateListener != null && fileId == this.fileId) {
            // Any callback for the current file counts as progress and re-arms the 30 s watchdog.
            sendOvertimeMsg(UploadHandler.NOTIFY_UPDATE_OVERTIME);
            // An unknown state counts as an upload failure and may trigger a retry; the listener
            // learns of it after the retry is started.
            if (state == FileConvertInfo.UploadState.UPLOAD_STATE_UNKNOWN.getValue()) {
                updateOrConvertFail(true);
                uploadStateListener.uploadFail(true, state);
            } else if (state != FileConvertInfo.UploadState.UPLOAD_STATE_UPLOADING.getValue()) {
                // over-length state, reported once the start-upload message is handled
                if (state == 5) {
                    overLengthFileId = fileId;
                    return;
                }
                // Any other state that is not uploading ends the job locally without a remote
                // cancel.
                uploadStateListener.uploadFail(false, state);
                cancel(false);
                return;
            }
            uploadStateListener.updateUploadInfo(dwTotalBytes, dwTransferedBytes);
        }
    }

    @Override
    public void onFileConvertState(long fileId, String fileGuId, int state,
                                   int queueFiles, long remainTime) {
        LogUtil.i(TAG, "Convert fileId: " + fileId + ", state: " + state
                + ", queueFiles: " + queueFiles + ", remainTime: " + remainTime);
        if (uploadStateListener != null && fileId == this.fileId) {
            // Convert progress replaces the upload timeout with a convert timeout, because
            // sendOvertimeMsg clears pending messages first.
            sendOvertimeMsg(UploadHandler.NOTIFY_CONVERT_OVERTIME);
            if (state == FileConvertInfo.ConvertState.CONVERT_STATE_WAITNG.getValue()) {
                uploadStateListener.updateQueueInfo(queueFiles);
            } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_CONVERTING.getValue()) {
                uploadStateListener.updateConvertInfo(curFileName);
            } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_FAILED.getValue()) {
                // A failed conversion retries through the separate convert counter.
                updateOrConvertFail(false);
                uploadStateListener.convertFail(true);
            } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_CANCELED.getValue()) {
                // A remote cancel is reported as convertFail(false) and clears the job locally.
                uploadStateListener.convertFail(false);
                cancel(false);
            }
        }
    }

    @Override
    public void onFileSaveState(long fileId, String guId, long result) {
        LogUtil.i(TAG, "SaveState, fileId : " + fileId + ", id : " + guId + ", result : " + result);
        // A save result stops all timeouts, whether it succeeded or not.
        uploadHandler.removeCallbacksAndMessages(null);
        // A nonzero result is treated as an open failure.
        if (0 != result) {
            openFail(false);
        } else {
            if (!WhiteBoardManager.isFull()) {
                ArrayList<FileListItem> fileListItemList = DocManager.getCurDocList(
                        DocManager.getRootDirGuid());

                // Searches the root directory listing for the entry whose guid matches the saved
                // file, and opens only the first match.
                for (final FileListItem wfilelistitem : fileListItemList) {
                    if (guId.equals(wfilelistitem.guidFile)) {
                        // The open happens on the handler's thread.
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                long openWbId = WhiteBoardModel.getInstance().openWb(wfilelistitem);
                                ShareBeanManager.setShowById(openWbId);

                                broadcastLayoutContainData();
                                // A negative whiteboard id is reported through openFail, which
                                // also resets the job through cancel(false).
                                if (openWbId < 0) {
                                    openFail(false);
                                }
                                // On success the job fields are reset directly, so no remote
                                // cancel is sent and the layout is broadcast only once.
                                UploadFileModel.getInstance().fileId = 0;
                                UploadFileModel.getInstance().uploadFailTime = 0;
                                UploadFileModel.getInstance().convertFailTime = 0;
                            }
                        });
                        break;
                    }
                }
            } else {
                openFail(true);
            }
        }
    }

    private void openFail(boolean fileNumIsFull) {
        if (uploadStateListener != null) {
            // fileNumIsFull is true only when WhiteBoardManager reports the whiteboards full.
            uploadStateListener.openFail(fileNumIsFull);
        }
        cancel(false);
    }

    /**
     * Upload and convert failures are counted separately; both counts reset in cancel() and on success.
     */
    private void updateOrConvertFail(boolean isUpdateFail) {
        // Example: the first upload failure makes uploadFailTime 1, so the file is re-sent. The
        // second makes it 2 and it is re-sent again. The third makes it 3, and cancel(false) ends
        // the job. Convert failures climb their own counter the same way.
        int failTime;
        if (isUpdateFail) {
            failTime = ++uploadFailTime;
        } else {
            failTime = ++convertFailTime;
        }
        //if less than three times,restart the transmission
        if (failTime < 3) {
            // The new id replaces the old one, so callbacks still arriving for the old id are
            // ignored.
            fileId = remoteFileConvert.convert(DocManager.getRootDirGuid(), filePath, true, "jpg", 320);
            if (0 == fileId) {
                if (uploadStateListener != null) {
                    uploadStateListener.uploadFail(false, 0);
                }
                // fileId is already 0 here, so cancel(false) would do nothing; the private cancel
                // is called directly to reset and broadcast.
                cancel();
            }
        } else {
            cancel(false);
        }
    }

    /**
     * Clears only the listener and the static reference; the next getInstance builds a new
     * instance with its own converter.
     */
    public static void releaseObj() {
        if (instance != null) {
            instance.uploadStateListener = null;
            instance = null;
        }
    }

    public void setUploadStateListener(UploadStateListener uploadStateListener) {
        this.uploadStateListener = uploadStateListener;
    }

    /**
     * Example: the first call after start leaves the 100 ms start message queued and adds a 30 s
     * timeout. Every later call clears all pending messages first, so only one timeout is live at
     * a time.
     */
    private void sendOvertimeMsg(int msg) {
        if (startUpload) {
            startUpload = false;
        } else {
            uploadHandler.removeCallbacksAndMessages(null);
        }
        uploadHandler.sendEmptyMessageDelayed(msg, 30 * 1000);
    }

    /**
     * Static nested class; it reaches the model through getInstance instead of holding a
     * reference.
     */
    private static class UploadHandler extends Handler {
        static final int NOTIFY_UPDATE_OVERTIME = 1;
        static final int NOTIFY_CONVERT_OVERTIME = 2;
        static final int NOTIFY_START_UPLOAD = 3;

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "UploadHandler msg : " + msg.what);
            UploadFileModel uploadFileModel = UploadFileModel.getInstance();
            // With no listener set, timeouts and the start message do nothing.
            if (uploadFileModel.uploadStateListener != null) {
                switch (msg.what) {
                    case NOTIFY_UPDATE_OVERTIME:
                        uploadFileModel.uploadStateListener.uploadFail(false, 0);
                        // A timeout cancels on the remote side too, unlike the failure-state
                        // paths.
                        uploadFileModel.cancel(true);
                        break;
                    case NOTIFY_CONVERT_OVERTIME:
                        uploadFileModel.uploadStateListener.convertFail(false);
                        uploadFileModel.cancel(true);
                        break;
                    case NOTIFY_START_UPLOAD:
                        // True when a state 5 callback for this job arrived before this message
                        // ran.
                        if (uploadFileModel.overLengthFileId == uploadFileModel.fileId) {
                            removeCallbacksAndMessages(null);
                            // Resets the ids directly instead of calling cancel, so no layout
                            // broadcast happens and the counters are left unchanged.
                            uploadFileModel.fileId = uploadFileModel.overLengthFileId = 0;
                            uploadFileModel.uploadStateListener.uploadFail(false, 5);
                        } else {
                            // Otherwise arms the upload timeout, switches the layout, and reports
                            // a total of -1 with 0 sent before any real progress arrives.
                            uploadFileModel.sendOvertimeMsg(UploadHandler.NOTIFY_UPDATE_OVERTIME);
                            uploadFileModel.broadcastLayoutContainData();
                            uploadFileModel.uploadStateListener.updateUploadInfo(-1, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * uploadFail's first argument is true only after an unknown upload state; convertFail(true)
     * follows a failed conversion, and false follows a cancel or timeout.
     */
    public interface UploadStateListener {
        void updateUploadInfo(long totalBytes, long UploadedBytes);
        void uploadFail(boolean isUpdateFail, int state);
        void updateQueueInfo(int queueFiles);
        void updateConvertInfo(String fileName);
        void convertFail(boolean isConvertFailed);
        void openFail(boolean fileNumIsFull);
    }
}
