/*
 * Measures and clears Glide's photo cache directory through one shared instance. The size is
 * summed recursively over the files. Clearing empties the memory cache on the calling thread. A
 * new background thread then walks the directory, deletes its files and posts each deleted file's
 * size to the listener on the main thread.
 */
package cn.evsafen.app.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of Glide's image cache (memory and disk).
 */
public class GlideCacheHelper {

    private static final GlideCacheHelper instance = new GlideCacheHelper();

    public interface OnDeleteFileListener {
        /**
         * Called on the main thread with the bytes of each deleted file (0 once when nothing was
         * cached).
         */
        void onDeleteFileProgress(long deleteFileSize);
    }

    public static GlideCacheHelper getInstance() {
        return instance;
    }

    public long getLongCacheSize(Context context) {
        return sizeOf(Glide.getPhotoCacheDir(context));
    }

    /**
     * The cache size for display, e.g. "0.0KB", "1.5MB".
     */
    public String getCacheSize(Context context) {
        double size = getLongCacheSize(context);
        // For example, 1572864 bytes is not below 1048576, so it shows as 1.5MB. 512 bytes shows
        // as 0.5KB.
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024);
        }
        return String.format(Locale.US, "%.1fMB", size / (1024 * 1024));
    }

    /**
     * Clears the memory cache at once and deletes the disk cache files on a background thread.
     */
    public void deleteGlideCache(Context context, final OnDeleteFileListener listener) {
        // Runs on the calling thread, before the disk work is handed to the new thread below.
        Glide.get(context).clearMemory();
        final File dir = Glide.getPhotoCacheDir(context);
        // A Handler on the main looper, so listener calls land on the main thread whichever thread
        // posts them.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean deleted = delete(dir, main, listener);
                // Nothing was deleted, e.g. the directory is empty or missing. 0 is reported once
                // so the listener still hears back.
                if (!deleted) {
                    post(main, listener, 0);
                }
            }
        }).start();
    }

    /**
     * Deletes the files below the given one, depth first. Directories themselves are left in
     * place. Returns true when at least one file was deleted.
     */
    private boolean delete(File file, Handler main, OnDeleteFileListener listener) {
        boolean deleted = false;
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error or when the path cannot be listed, so the
            // loop is skipped in that case.
            if (children != null) {
                for (File child : children) {
                    deleted |= delete(child, main, listener);
                }
            }
        } else {
            // The length is read before deleting, because a deleted file reports 0.
            long length = file.length();
            if (file.delete()) {
                post(main, listener, length);
                deleted = true;
            }
        }
        return deleted;
    }

    private void post(Handler main, final OnDeleteFileListener listener, final long size) {
        // With a null listener, deletion runs without any reports.
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDeleteFileProgress(size);
                }
            });
        }
    }

    private long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
