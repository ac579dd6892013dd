/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib.entity), which is not served for
 * the support library. Written from the app's callers: one chosen or shown media item.
 */
package com.luck.picture.lib.entity;

/**
 * This stand-in neither crops nor compresses, so isCut and isCompressed are false and the file
 * is at getPath.
 */
public class LocalMedia {
    private final String path;
    private String cutPath;
    private String compressPath;
    private final long duration;
    private final int mimeType;
    private final String pictureType;

    /**
     * @param path        file path or URL
     * @param duration    of a video or audio item, ms
     * @param mimeType    a PictureMimeType kind
     * @param pictureType MIME type text such as image/jpeg, may be empty
     */
    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public boolean isCut() {
        return cutPath != null;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
