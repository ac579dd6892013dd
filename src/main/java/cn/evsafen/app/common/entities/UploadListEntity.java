package cn.evsafen.app.common.entities;

import cn.evsafen.app.common.model.Upload;

import java.util.List;

/**
 * Answer of configs/upload/medias: the uploaded files, in the order sent.
 */
public class UploadListEntity extends ResponseEntity {

    private List<Upload> data;

    public List<Upload> getData() {
        return data;
    }
}
