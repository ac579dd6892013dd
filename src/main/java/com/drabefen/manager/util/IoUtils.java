/*
 * Closes streams, logging close failures instead of throwing them, and reads or writes one
 * Java-serialized object per file. Both file methods catch every exception, log it, report failure
 * as null or false, and close their streams in finally.
 */
package com.drabefen.manager.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 流与对象文件读写
 */
public class IoUtils {

    private static final String TAG = "IoUtils";

    public static void closeInputStream(InputStream in) {
        close(in);
    }

    public static void closeOutStream(OutputStream out) {
        close(out);
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * 读取序列化到文件中的对象，文件不存在或读取失败时返回null
     */
    public static Object readObject(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            return in.readObject();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return null;
        } finally {
            // Both streams are closed because the ObjectInputStream constructor can fail after the
            // file is opened, which leaves in null while fileIn still holds the file.
            close(in);
            close(fileIn);
        }
    }

    /**
     * 把对象序列化写入文件
     */
    public static boolean writeObject(Object object, File file) {
        ObjectOutputStream out = null;
        try {
            File parent = file.getParentFile();
            // A missing parent folder is created first; if that fails, opening the file throws and
            // the method returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            // Flushed before returning true, so buffered bytes reach the file before it is closed.
            out.flush();
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return false;
        } finally {
            close(out);
        }
    }
}
