/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib.config), which is not served for
 * the support library. Written from the app's callers.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Media kind "image" (LocalMedia.getMimeType, PictureSelector.openGallery). */
    public static int ofImage() {
        return 1;
    }
}
