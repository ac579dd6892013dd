/*
 * Builds a small tree of directories under the app root on external storage and creates them on
 * demand. It also deletes files or whole directory trees, and pulls an extension or a bare file
 * name out of a URL or path string. Every directory getter first checks getAppDir and returns null
 * when it is unavailable; otherwise it passes its path through mkdirs, which creates the folders
 * and returns the path. The Music sub-folder getters build on getMusicDir, so its trailing
 * separator is part of their paths. delete chooses deleteFile or deleteDirectory by what is on
 * disk, and deleteDirectory recurses through both.
 */
package cn.evsafen.app.common.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Directory getters build paths under an "nfb" folder on external storage and return null when
 * external storage is not mounted or not writable.
 */
public class FileUtil {

    private static final String LRC = ".lrc";

    /**
     * 判断SD卡是否被挂载
     *
     * @return
     */
    public static boolean isMountSdCard() {
        String sdStatus = Environment.getExternalStorageState();
        // True only when the state is MEDIA_MOUNTED and the primary external storage is not
        // removable, so a mounted but removable card is reported as not mounted.
        return Environment.MEDIA_MOUNTED.equals(sdStatus) && !Environment.isExternalStorageRemovable();
    }

    /**
     * 获取应用的root路径
     *
     * @return
     */
    private static String getAppDir() {
        // Requires both the mount check and write access to the storage root. The returned root
        // has no trailing separator, which is why each getter appends a segment that starts with
        // '/'.
        return (isMountSdCard() && Environment.getExternalStorageDirectory().canWrite()) ?
                Environment.getExternalStorageDirectory() + "/nfb" : null;
    }

    /**
     * 获取缓存的文件名
     *
     * @param url  url
     * @param type 资源类型
     * @return 始终返回空字符串
     */
    public static String getFileName(String url, int type) {
        return "";
    }

    /**
     * 音乐文件目录
     *
     * @return
     */
    public static String getMusicDir() {
        if (getAppDir() == null) {
            return null;
        }
        // Ends with a separator so the Music sub-folder getters can append a bare name; for
        // example, getMusicSongDir yields <storage>/nfb/Music/song.
        String root = getAppDir() + "/Music/";
        return mkdirs(root);
    }

    /**
     * 歌曲存储目录
     *
     * @return
     */
    public static String getMusicSongDir() {
        if (getAppDir() == null) {
            return null;
        }
        // Unlike the Music, Lyric and Album paths, the song, mv and video paths carry no trailing
        // separator, so a file name appended to them needs its own '/'.
        String root = getMusicDir() + "song";
        return mkdirs(root);
    }

    /**
     * MV存储目录
     *
     * @return
     */
    public static String getMusicMVDir() {
        if (getAppDir() == null) {
            return null;
        }
        String root = getMusicDir() + "mv";
        return mkdirs(root);
    }

    /**
     * 音乐视频存储目录
     *
     * @return
     */
    public static String getMusicVideoDir() {
        if (getAppDir() == null) {
            return null;
        }
        String root = getMusicDir() + "video";
        return mkdirs(root);
    }

    /**
     * LRC目录
     *
     * @return
     */
    public static String getLrcDir() {
        if (getAppDir() == null) {
            return null;
        }
        String root = getAppDir() + "/Lyric/";
        return mkdirs(root);
    }

    /**
     * ALBUM目录
     *
     * @return
     */
    public static String getAlbumDir() {
        if (getAppDir() == null) {
            return null;
        }
        String root = getAppDir() + "/Album/";
        return mkdirs(root);
    }

    /**
     * 创建目录
     *
     * @param path
     * @return
     */
    private static String mkdirs(String path) {
        File file = new File(path);
        // mkdirs also creates every missing parent. Its result is not checked, so the path is
        // returned even if creation failed, and callers must not assume the folder exists.
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 检测文件是否存在
     *
     * @param absolutePath 文件绝对路径
     * @return
     */
    public static boolean exists(String absolutePath) {
        File file = new File(absolutePath);
        return file.exists();
    }

    /**
     * 删除文件
     *
     * @param fileName
     * @return
     */
    public static boolean delete(String fileName) {
        File file = new File(fileName);
        // A missing path gives false. Otherwise a regular file goes to deleteFile and anything
        // else, such as a directory, goes to deleteDirectory.
        if (!file.exists()) {
            L.e("删除文件失败:" + fileName + "不存在！");
            return false;
        } else {
            if (file.isFile()) {
                return deleteFile(fileName);
            } else {
                return deleteDirectory(fileName);
            }
        }
    }

    /**
     * 删除单个文件
     *
     * @param fileName 被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // Returns false without deleting when the path is absent or names a directory; only a
        // regular file is removed.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                L.e("删除单个文件" + fileName + "成功！");
                return true;
            } else {
                L.e("删除单个文件" + fileName + "失败！");
                return false;
            }
        } else {
            L.e("删除单个文件失败：" + fileName + "不存在！");
            return false;
        }
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param dir 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String dir) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator)) {
            // Turns "a/b" into "a/b/". File drops a trailing separator when it parses the path, so
            // this changes only the path text shown in the messages.
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            L.e("删除目录失败：" + dir + "不存在！");
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be read, and that is reported as
        // failure before anything is deleted.
        if (files == null) {
            L.e("删除目录失败：" + dir + "无法列出内容！");
            return false;
        }
        // Stops at the first child that cannot be removed. Children deleted before it stay
        // deleted, and the directory itself is kept. Entries that are neither files nor
        // directories are passed over.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
            // 删除子目录
            else if (files[i].isDirectory()) {
                // The recursion removes nested directories bottom-up, one call level for each
                // level of nesting.
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        // The directory is deleted last because File.delete succeeds only on an empty directory.
        if (!flag) {
            L.e("删除目录失败！");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            L.e("删除目录" + dir + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据路径判断文件是否存在
     *
     * @param filePath
     * @return
     */
    public static boolean checkFileIsHere(String filePath) {
        // Gives the same result as exists for the same path.
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 获取资源文件格式
     *
     * @param resourceUrl
     * @return
     */
    public static String getResourceFormat(String resourceUrl) {
        // Takes everything after the last dot and strips '-', '?', '=' and '&'. For example,
        // "a.mp3?v=1-2" gives "mp3?v=1-2" and then "mp3v12". With no dot, lastIndexOf gives -1 and
        // the whole string is kept.
        int startIndex = resourceUrl.lastIndexOf(".");
        String format = resourceUrl.substring(startIndex + 1, resourceUrl.length());
        format = format.replace("-", "");
        format = format.replace("?", "");
        format = format.replace("=", "");
        format = format.replace("&", "");
        return format;
    }

    /**
     * 获取MP3和MP4的文件名 不含后缀
     */
    public static String getFileName(String inUrl) {
        if (TextUtils.isEmpty(inUrl)) return "";
        // Both a slash and a dot are required, otherwise "" is returned. The text after the last
        // dot is the extension, and every occurrence of "." plus that extension is removed from
        // the part after the last slash. So "dir/song.mp3" gives "song", while "a.b/c" gives "c"
        // because ".b/c" is not found in "c".
        if (inUrl.lastIndexOf("/") != -1 && inUrl.lastIndexOf(".") != -1) {
            int difStart = inUrl.lastIndexOf(".");
            String dif = inUrl.substring(difStart + 1, inUrl.length());
            String name = inUrl.substring(inUrl.lastIndexOf("/") + 1);
            name = name.replace(".".concat(dif), "");
            return name;
        } else return "";
    }

}
