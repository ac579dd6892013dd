/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib.config), which is not served for
 * the support library. Written from the app's callers.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code for PictureSelectionModel.forResult, matched again in onActivityResult. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
