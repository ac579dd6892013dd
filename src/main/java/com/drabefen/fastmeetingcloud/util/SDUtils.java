/*
 * Builds and creates directories on external storage, mostly under an Hst folder at its root. Each
 * method first checks that storage is mounted and returns false or null when it is not. The cache,
 * crash and config getters build "<root>/Hst/cache", "<root>/Hst/crash" or "<root>/Hst/config" and
 * create the directory if it is missing. The log path sits directly at the root as "<root>/log"
 * and is not created.
 */
package com.drabefen.fastmeetingcloud.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class SDUtils {

    /**
     * Starts with a separator so it can be appended directly to the storage root path.
     */
    public static final String FSMEETING_DIR = File.separator + "Hst";

    /**
     * Has no leading separator, unlike the others, so getLogPath adds "/" itself.
     */
    public static final String FSMEETING_LOG = "log";

    public static final String FSMEETING_CRASH = FSMEETING_DIR + File.separator + "crash";

    public static final String FSMEETING_CACHE = FSMEETING_DIR + File.separator + "cache";

    public static final String FSMEETING_CONFIG = FSMEETING_DIR + File.separator + "config";

    public static boolean isExistSD() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns true if the directory already exists or mkdirs creates it along with its parents;
     * filename may hold nested segments such as "a/b".
     */
    public static boolean createDirInSDRoot(String filename) {
        boolean result = false;
        if (isExistSD()) {
            File file;

            file = Environment.getExternalStorageDirectory();
            String path = file.getPath() + "/" + filename;
            file = new File(path);
            if (file.exists()) {
                result = true;
            } else {
                if (file.mkdirs()) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Works like createDirInSDRoot but rooted at "<root>/Hst", so "logs" becomes
     * "<root>/Hst/logs".
     */
    public static boolean createDirInHst(String filename) {
        boolean result = false;
        if (isExistSD()) {
            File file;

            file = Environment.getExternalStorageDirectory();
            String path = file.getPath() + FSMEETING_DIR + File.separator + filename;
            file = new File(path);
            if (file.exists()) {
                result = true;
            } else {
                if (file.mkdirs()) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Creates an empty file at the given path and returns true only when the file did not exist
     * before; an existing file, a null argument or an IOException all give false.
     */
    public static boolean writeFileToHstCache(File file) {
        boolean result = false;
        try {
            if (file != null) {
                if (file.createNewFile()) {
                    result = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getCacheDir() {
        String path = null;
        String cacheDir = null;
        if (!isExistSD()) {
            return cacheDir;
        }

        File file = Environment.getExternalStorageDirectory();
        String temp = file.getPath();
        path = temp + FSMEETING_CACHE;

        file = new File(path);
        if (!file.exists()) {
            // The path is returned whether or not mkdirs succeeds.
            file.mkdirs();
        }

        cacheDir = file.getPath();

        return cacheDir;
    }
    public static String getLogPath() {
        String path = null;

        if (!isExistSD()) {
            return path;
        }

        File file = Environment.getExternalStorageDirectory();
        String temp = file.getPath();
        // Only builds the string; the directory is neither checked nor created here.
        path = temp + "/" + FSMEETING_LOG;

        return path;
    }

    public static String getCrashDir() {
        String path = null;
        String crashDir = null;
        if (!isExistSD()) {
            return crashDir;
        }

        File file = Environment.getExternalStorageDirectory();
        String temp = file.getPath();
        path = temp + FSMEETING_CRASH;

        file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        crashDir = file.getPath();

        return crashDir;
    }

    public static String getConfigDir() {
        String path = null;
        String configDir = null;
        if (!isExistSD()) {
            return configDir;
        }

        File file = Environment.getExternalStorageDirectory();
        String temp = file.getPath();
        path = temp + FSMEETING_CONFIG;

        file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        configDir = file.getPath();

        return configDir;
    }
}
