/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib), which is not served for the
 * support library. Written from the app's callers: choosing hands on to Android's own picker and
 * camera, showing hands on to Android's viewers (ACTION_VIEW).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Kept to copy chosen content into files when the result comes back. */
    private static Context appContext;
    /** Where the camera was asked to write the last photo. */
    static Uri pendingCameraUri;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** The system viewers draw their own screens, so no style is applied. */
    public PictureSelector themeStyle(int styleId) {
        return this;
    }

    /** Choose from the device's files (ACTION_GET_CONTENT) of the given PictureMimeType kind. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    /** Take a photo with the device's camera app (ACTION_IMAGE_CAPTURE). */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /** Shows the picture at position with a viewer app. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        if (medias != null && position >= 0 && position < medias.size()) {
            view(medias.get(position).getPath(), "image/*");
        }
    }

    /** Plays the video with a player app. */
    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    private void view(String path, String type) {
        if (path == null || path.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (uri.getScheme() == null) {
            intent.setDataAndType(Uri.fromFile(new File(path)), type);
        } else if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The pictures chosen in the picker or taken with the camera, each copied to a file in the
     * cache directory so that getPath is a readable file.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    if (clipData.getItemAt(i).getUri() != null) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty() && pendingCameraUri != null) {
            uris.add(pendingCameraUri);
        }
        pendingCameraUri = null;
        List<LocalMedia> medias = new ArrayList<>();
        for (Uri uri : uris) {
            String type = appContext != null ? appContext.getContentResolver().getType(uri) : null;
            String path = toFilePath(uri, type);
            if (path != null) {
                medias.add(new LocalMedia(path, 0L, PictureMimeType.ofImage(), type == null ? "" : type));
            }
        }
        return medias;
    }

    private static String toFilePath(Uri uri, String type) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || appContext == null) {
            return uri.toString();
        }
        String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        File dir = new File(appContext.getCacheDir(), "picture");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode())
                + (extension != null ? "." + extension : ""));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
    }
}
