// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// upload and conversion states reported by RemoteFileConvert.
package com.drabefen.nativeapi.adaptor;

public class FileConvertInfo {
    public enum UploadState {
        UPLOAD_STATE_UNKNOWN(0), UPLOAD_STATE_UPLOADING(1), UPLOAD_STATE_FINISHED(2),
        UPLOAD_STATE_FAILED(3), UPLOAD_STATE_CANCELED(4), UPLOAD_STATE_OVERLENGTH(5);
        private final int value;

        UploadState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ConvertState {
        CONVERT_STATE_WAITNG(0), CONVERT_STATE_CONVERTING(1), CONVERT_STATE_FINISHED(2),
        CONVERT_STATE_FAILED(3), CONVERT_STATE_CANCELED(4);
        private final int value;

        ConvertState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
