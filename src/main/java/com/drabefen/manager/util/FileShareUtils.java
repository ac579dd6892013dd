/*
 * Checks whiteboard image file names and decodes images downsampled either to a fixed pixel budget
 * or to the screen size. Each decode first reads only the bounds, picks a power-of-two sample size
 * from them, then decodes the bitmap. It returns null when the bounds could not be read or memory
 * ran out.
 */
package com.drabefen.manager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.drabefen.manager.application.BaseApplication;

import java.util.Locale;

/**
 * 共享文件（白板图片）工具
 */
public class FileShareUtils {

    private static final String[] SUPPORT_FORMATS = {"jpg", "jpeg", "png", "bmp", "gif"};

    /** 按内存解码时单张图片的最大像素数 */
    private static final long MAX_MEMORY_PIXELS = 1920L * 1080L;

    /**
     * 是否是白板可直接打开的图片格式
     */
    public static boolean isSupportFormatByFileName(String fileName) {
        if (fileName == null) {
            return false;
        }
        // The last dot is used, so "a.tar.gz" is judged by "gz", and a name ending in a dot gives
        // an empty extension and fails.
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        // Lower-cased with the root locale, so "PHOTO.JPG" matches "jpg" whatever the device
        // language.
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String format : SUPPORT_FORMATS) {
            if (format.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 文件guid转为目录名：去掉花括号
     */
    public static String changeFileGuidForPath(String fileGuid) {
        if (fileGuid == null) {
            return "";
        }
        return fileGuid.replace("{", "").replace("}", "");
    }

    /**
     * 缩放比（2的幂），使像素数不超过内存上限
     */
    public static int calculateSampleForMemory(int width, int height) {
        int sample = 1;
        // The products are taken as long so large sizes cannot overflow int. For example,
        // 4000x3000 is 12,000,000 pixels; at sample 2 it is 3,000,000, still above 2,073,600, and
        // at sample 4 it is 750,000, so 4 is returned.
        while ((long) width * height / ((long) sample * sample) > MAX_MEMORY_PIXELS) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * 缩放比（2的幂），使图片不超过屏幕尺寸
     */
    public static int calculateSampleForScreen(int width, int height) {
        DisplayMetrics metrics = BaseApplication.getContext().getResources().getDisplayMetrics();
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        int imageLong = Math.max(width, height);
        int imageShort = Math.min(width, height);
        int sample = 1;
        // Long and short sides are compared separately, so the image's orientation does not
        // matter. On a 1080x1920 screen, a 4000x3000 image gives a long side of 4000 at sample 1
        // and 2000 at sample 2, both above 1920, and 1000 and 750 at sample 4, so 4 is returned. A
        // zero screen size returns 1.
        while (screenLong > 0 && (imageLong / sample > screenLong || imageShort / sample > screenShort)) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeSampledBitmapFromFileForMemory(String filePath) {
        BitmapFactory.Options options = readBounds(filePath);
        options.inSampleSize = calculateSampleForMemory(options.outWidth, options.outHeight);
        return decode(filePath, options);
    }

    public static Bitmap decodeSampledBitmapFromFileForRect(String filePath) {
        BitmapFactory.Options options = readBounds(filePath);
        options.inSampleSize = calculateSampleForScreen(options.outWidth, options.outHeight);
        return decode(filePath, options);
    }

    private static BitmapFactory.Options readBounds(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only width and height are filled in; no pixel memory is allocated on this pass.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }

    private static Bitmap decode(String filePath, BitmapFactory.Options options) {
        // An unreadable or non-image file leaves the bounds unset, so the full decode is skipped.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        // The bitmap is decoded as mutable, so callers can draw on it.
        options.inMutable = true;
        try {
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            LogUtil.e("FileShareUtils", e);
            return null;
        }
    }
}
