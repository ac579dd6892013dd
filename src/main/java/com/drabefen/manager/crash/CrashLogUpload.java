/*
 * Starts a background thread that sends every crash file under the crash directory, subfolders
 * included, to an FTP server, skipping files under the native folder unless isUploadNativeCrash is
 * true. The connection opens only when the first file to send is reached, and each file stored
 * successfully is deleted locally. Any exception ends the whole run, and the finally block then
 * logs out and disconnects.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 把崩溃日志通过 FTP 上传到日志服务器，上传成功的文件随即删除
 */
public class CrashLogUpload {

    private static final String TAG = "CrashLogUpload";

    public void uploadCrashLog(final Context context, final boolean isUploadNativeCrash,
                               String configFile, final CrashUploadParam param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File root = new File(CrashHandler.FSMEETING_CRASH_PATH);
                FTPClient ftp = new FTPClient();
                try {
                    for (File file : CrashLogUtil.listCrashFiles(root)) {
                        // Native logs are told apart by path prefix, because listCrashFiles
                        // returns the native subfolder's files mixed with the rest.
                        boolean isNative = file.getPath().startsWith(CrashHandler.FSMEETING_NATIVE_CRASH_PATH);
                        if (isNative && !isUploadNativeCrash) {
                            continue;
                        }
                        if (!ftp.isConnected()) {
                            ftp.connect(param.ftpServer);
                            if (!ftp.login(param.ftpUserName, param.ftpUserPwd)) {
                                // A rejected login ends the run with no file sent; finally still
                                // disconnects.
                                return;
                            }
                            ftp.setFileType(FTP.BINARY_FILE_TYPE);
                            // Passive mode makes the client open the data connection, which works
                            // from behind NAT.
                            ftp.enterLocalPassiveMode();
                            ftp.changeWorkingDirectory(param.ftpCrashDir);
                        }
                        try (InputStream in = new FileInputStream(file)) {
                            // The remote name is the app version, an underscore and the local file
                            // name; if the version lookup fails, the name starts with the
                            // underscore.
                            if (ftp.storeFile(CrashLogUtil.getAppVersion(context) + "_" + file.getName(), in)) {
                                file.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "upload crash log fail", e);
                } finally {
                    try {
                        if (ftp.isConnected()) {
                            ftp.logout();
                            ftp.disconnect();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
        }).start();
    }
}
