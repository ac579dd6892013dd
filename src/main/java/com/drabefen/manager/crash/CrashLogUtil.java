/*
 * Helpers for the crash uploaders: reads the app version name and collects every file in a
 * directory tree.
 */
package com.drabefen.manager.crash;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 崩溃日志工具
 */
public class CrashLogUtil {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure yields an empty string, so callers can still build a file name or
            // JSON value.
            return "";
        }
    }

    /**
     * 目录（含子目录）下的全部崩溃文件
     */
    static List<File> listCrashFiles(File dir) {
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Recurses depth first, so files in nested folders such as the native one are
                    // returned too; a missing directory gives an empty list.
                    files.addAll(listCrashFiles(child));
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }
}
