/*
 * Turns a gallery Uri into a file path, and checks whether a path decodes as an image.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片文件工具
 */
public class MediaUtils {

    /**
     * 由相册返回的Uri得到图片文件路径
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File Uris already carry the path. Other Uris are looked up through the content
        // resolver's DATA column.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // Null is returned when the query yields no cursor or no rows; the cursor is closed after
        // reading the first row.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 能否按图片解码（读取图片尺寸）
     */
    public static boolean isImageFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header to read the dimensions, so no pixel memory is allocated. A file
        // that cannot be decoded leaves the dimensions non-positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
