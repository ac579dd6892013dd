/*
 * Provides two static helpers. One rewrites the server-address fields of the cached login
 * parameters. The other copies an image named by a Uri into the cache directory as an
 * orientation-corrected JPEG and returns the new file path, or null on failure.
 */
package com.drabefen.fastmeetingcloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description：URL工具类
 * <p>
 */

public class UrlUtil {

    /**
     * 设置URL的方法
     *
     * @param isGroup 是否设置服务器地址
     * @param url     地址
     */
    public static void resetServerUrl(boolean isGroup, String url) {
        // This is a read-modify-write of the cached LoginParam; the change takes effect only
        // through the setLoginInfoToCache call afterwards.
        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        param.setServerAddr = isGroup;
        param.lastServerAddr = url;
        ConfDataContainer.getInstance().setLoginInfoToCache(param);
    }

    /**
     * 将图片（按旋转角度校正后）保存到缓存目录，输出图片的本地路径
     *
     * @param uri 图片的uri
     * @return 保存后的文件路径，失败时为null
     */
    public static String uriToFilePath(Uri uri) {
        String filePath = null;
        if (uri != null) {
            // The Uri path is used directly as a filesystem path, so only Uris whose path names a
            // decodable file produce a bitmap. For any other Uri, decodeFile returns null and the
            // method returns null.
            String fileName = uri.getPath();
            if (!TextUtils.isEmpty(fileName)) {
                Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                if (bitmap != null) {
                    // The bitmap is rotated only when the reported angle is non-zero, so upright
                    // images skip the extra allocation.
                    int degree = BitmapUtils.getBitmapDegrees(fileName);
                    if (degree != 0) {
                        bitmap = BitmapUtils.rotatingBitmap(degree, bitmap);
                    }
                    // The name is based on the current millisecond, so two calls within the same
                    // millisecond write to the same file.
                    File file = new File(SDUtils.getCacheDir(), "hst_" + System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // JPEG at quality 80, whatever the source format was.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        LogUtil.e("UrlUtil", "catch exception");
                    } catch (IOException e) {
                        LogUtil.e("UrlUtil", "catch exception");
                        // A partly written file is deleted after a write error, so the exists
                        // check below returns null instead of a broken path.
                        file.delete();
                    }
                    // The path is returned only when a file is actually present after these steps.
                    if (file.exists()) {
                        filePath = file.getPath();
                    }
                }
            }
        }
        return filePath;
    }
}
