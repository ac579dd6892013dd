package cn.evsafen.app.common.entities;

import cn.evsafen.app.common.model.Upload;

/**
 * Answer of a single file upload.
 */
public class UploadEntity extends ResponseEntity {

    private Upload data;

    public Upload getData() {
        return data;
    }
}
