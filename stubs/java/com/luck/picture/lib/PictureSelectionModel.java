/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib), which is not served for the
 * support library. Starts Android's own picker or camera; the result comes back to the activity's
 * onActivityResult and is read with PictureSelector.obtainMultipleResult.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureMimeType;

public final class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private final boolean camera;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    /**
     * Unlike the library's forResult, which opens its own selector screen, this stub hands the
     * intent to a system app; when none answers it only shows a toast, and no result comes back.
     */
    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PictureSelector.pendingCameraUri = output;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            PictureSelector.pendingCameraUri = null;
            Toast.makeText(activity, "没有可以选择的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
