/*
 * Gathers diagnostic feedback and sends it to an FTP server. createFeedbackXML writes Report.xml
 * into the log directory, combining device and app details from CrashUtils with the text the user
 * entered. zipLogFile then packs that day's log folder, named after the crash date or today, adds
 * Report.xml when it exists, and records the archive in uploadFile. uploadFTP uploads that archive
 * on a new thread and forwards transfer events to the caller's Handler as HANLDER_MSG_* codes. The
 * call order is therefore zipLogFile before uploadFTP, and the listener deletes the archive after
 * completion, failure or abort.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;
import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Description :  反馈工具类
 */
public class Feedback {
    private static final String TAG = "Feedback";

    /**
     * The what codes sent to the UI handler; only TRANSFERRED carries data, a percentage in arg1.
     */
    public static final int HANLDER_MSG_START = 101;
    public static final int HANLDER_MSG_FAIL = 102;
    public static final int HANLDER_MSG_COMPLETED = 103;
    public static final int HANLDER_MSG_TRANSFERRED = 104;
    public static final int HANLDER_MSG_ABORTED = 105;//取消上传

    /**
     * Set by zipFile and read by uploadFTP, the transfer listener and deleteZipFile; it is the
     * only state that links zipping to uploading.
     */
    private File uploadFile = null;
    private Handler uiHandler;
    private Context context;

    public Feedback(Context context) {
        this.context = context;
    }

    public void createFeedbackXML(String feedbackContent, String feedbackContact, String tag, RoomUserInfo roomUserInfo) {
        // With no SD card, or with an empty log path, no report is written, and the later zip is
        // then built without Report.xml.
        if (!SDUtils.isExistSD()) {
            return;
        }
        String logDir = SDUtils.getLogPath();
        if (TextUtils.isEmpty(logDir)){
            return;
        }


        // zipFile looks for this same file name in the same directory and deletes it once it has
        // been bundled.
        File file = new File(logDir, "Report.xml");
        XmlSerializer xmlSerializer = Xml.newSerializer();

        // CrashUtils supplies the time, OS, CPU, memory, product, version, runtime-state and
        // camera fields written below.
        CrashUtils crashUtils = new CrashUtils(context);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            xmlSerializer.setOutput(fos, "UTF-8");
            // Declares UTF-8 encoding with standalone="yes".
            xmlSerializer.startDocument("UTF-8", true);

            xmlSerializer.startTag(null, "root");
            // 事件发生时间
            addXMLTag(xmlSerializer, "time", crashUtils.getCurrentTime());
            // 操作系统信息
            addXMLTag(xmlSerializer, "osinfo", crashUtils.getOSVersion());
            // CPU信息
            addXMLTag(xmlSerializer, "cpuinfo", crashUtils.getCPUInfo());
            // 内存信息
            addXMLTag(xmlSerializer, "meminfo", crashUtils.getMemoryInfo());
            // 产品的编号
            addXMLTag(xmlSerializer, "productid", crashUtils.getProductId());
            // 产品的名称
            addXMLTag(xmlSerializer, "product", crashUtils.getProductName());
            // 客户端的版本信息
            addXMLTag(xmlSerializer, "version", crashUtils.getAPPVersion());
            // 软件的内部状态
            addXMLTag(xmlSerializer, "runinfo", crashUtils.getRunInfoByState(roomUserInfo));
            // 使用的音频采集设备名称
            addXMLTag(xmlSerializer, "audiocap", "");
            // 使用的音频播放设备名称
            addXMLTag(xmlSerializer, "audioplay", "");
            // 使用的视频采集设备名称
            addXMLTag(xmlSerializer, "videocap", crashUtils.getCameraInfo());

            // Builds the nesting root > error > item (code, text), followed by desc inside error,
            // and then contact directly under root.
            xmlSerializer.startTag(null, "error");
            xmlSerializer.startTag(null, "item");
            // 产品的错误码
            addXMLTag(xmlSerializer, "code", "2001");
            // 故障原因简述
            addXMLTag(xmlSerializer, "text", tag);
            xmlSerializer.endTag(null, "item");

            // 故障的描述信息
            addXMLTag(xmlSerializer, "desc", feedbackContent);
            xmlSerializer.endTag(null, "error");
            // 提交反馈时填写的联系方式
            addXMLTag(xmlSerializer, "contact", feedbackContact);
            xmlSerializer.endTag(null, "root");
            xmlSerializer.endDocument();

            // The stream is flushed and closed only after endDocument has completed.
            fos.flush();
            fos.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void addXMLTag(XmlSerializer xmlSerializer, String tag, String content) {
        // A null or empty value still produces the element with empty text, so the tag appears in
        // the report.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        try {
            xmlSerializer.startTag(null, tag);
            xmlSerializer.text(content);
            xmlSerializer.endTag(null, tag);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 获取日志压缩包
     *
     * @return 日志压缩包
     */
    public File zipLogFile() {
        // Returns null when no log path is configured.
        String logDir = SDUtils.getLogPath();
        if (TextUtils.isEmpty(logDir)){
            return null;
        }

        File logFile = null;
        // The folder name comes from the crash date in yyyy-MM-dd form, with today used when no
        // crash time is stored.
        String date = getTodayFormat();
        logFile = new File(logDir,date);
        // A folder created here is empty, so zipFile then returns null for it.
        if (!logFile.exists()){
            logFile.mkdirs();
        }
        //压缩文件
        return zipFile(logFile);
    }

    private File zipFile(File logFile) {
        File zipFile = null;
        // Returns null when the folder is missing or has no entries.
        if (logFile == null || !logFile.isDirectory() || logFile.list().length < 1){
            return null;
        }
        String infoDir = SDUtils.getLogPath();


        final String dateStr = getTodayFormat();//崩溃时间，如2015-12-21
        long crashTime = XmlUtil.getCrashTime(context);
        // A negative stored crash time is replaced by the current time.
        crashTime = crashTime < 0?System.currentTimeMillis():crashTime;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");//崩溃时间，如2015-12-21-12-21-02
        String stime = sdf.format(new Date(crashTime));

        String zipDir = SDUtils.getCacheDir();
        // The name combines the formatted time with the raw milliseconds, as in
        // <yyyy-MM-dd-HH-mm-ss>-<millis>.zip, so zips built for the same crash time get the same
        // name.
        String zipFileName = stime + "-" + crashTime + ".zip";
        String tmpZipName = "tmp.zip";
        zipFile = new File(zipDir, zipFileName);

        File tmpZipFile = new File(zipDir,tmpZipName);

        // tmp.zip is a fixed scratch name in the cache directory, and it is removed first so pack
        // starts from an empty archive.
        if (tmpZipFile.exists()){
            tmpZipFile.delete();
        }
        // Every entry is placed under log/<date>/; for example, a.log becomes
        // log/2015-12-21/a.log.
        ZipUtil.pack(logFile, tmpZipFile, new NameMapper() {
            @Override
            public String map(String name) {
                return "log/" + dateStr + "/" + name;
            }
        });
        //添加描述文件
        File xmlFile = new File(infoDir,"Report.xml");
        if (xmlFile.exists()){
            // addEntry writes a new archive at zipFile containing tmp.zip's entries plus
            // Report.xml at the top level. The scratch file and the report are then deleted, so
            // the next feedback starts over.
            ZipUtil.addEntry(tmpZipFile, "Report.xml", xmlFile, zipFile);
            tmpZipFile.delete();

            xmlFile.delete();
        } else {
            // Without a report, the scratch archive simply becomes the final file.
            tmpZipFile.renameTo(zipFile);
        }
        // Remembered for uploadFTP and for deleting the archive after the transfer.
        uploadFile = zipFile;
        return zipFile;
    }

    private String getTodayFormat(){
        // Both the local log folder and the remote FTP directory are named by this date.
        long crashTime = XmlUtil.getCrashTime(context);
        crashTime = crashTime < 0?System.currentTimeMillis():crashTime;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(crashTime));
    }

    /**
     * ftp4j calls these methods from the upload thread, and each one only posts a message to
     * uiHandler.
     */
    private FTPDataTransferListener ftpListener = new FTPDataTransferListener() {
        private long transferredBytes = 0;

        public void transferred(int length) {
            Message msg = uiHandler.obtainMessage();
            transferredBytes += length;
            // The percentage is computed in long arithmetic before the cast; for example, 512000
            // of 2048000 bytes gives 25.
            int percent = (int) (transferredBytes * 100 / uploadFile.length());
            msg.arg1 = percent;
            msg.what = HANLDER_MSG_TRANSFERRED;
            uiHandler.sendMessage(msg);
        }

        public void started() {
            // Resets the counter because this single listener instance is reused for every upload.
            transferredBytes = 0;
            uiHandler.sendEmptyMessage(HANLDER_MSG_START);
        }

        public void failed() {
            uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
            // Failed, completed and aborted transfers all delete the archive, so a new upload
            // requires a new zipLogFile call.
            deleteZipFile();
        }

        public void completed() {
            uiHandler.sendEmptyMessage(HANLDER_MSG_COMPLETED);
            deleteZipFile();
        }

        @Override
        public void aborted() {
            uiHandler.sendEmptyMessage(HANLDER_MSG_ABORTED);
            deleteZipFile();
        }
    };

    /**
     * 上传ftp
     *
     * @param handler 界面回调handler
     */
    public void uploadFTP(Handler handler) {
        // Returns silently when no handler is given or when no archive exists yet, either because
        // zipLogFile was not called or because it returned null.
        if (handler == null || uploadFile == null || !uploadFile.exists()) {
            return;
        }
        // Stored in a field because the shared listener posts to it.
        uiHandler = handler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                FTPClient ftpClient = new FTPClient();

                try {
                    ftpClient.connect("er.example");
                    ftpClient.login("errorreport", "FTP_PASSWORD");
                    // Uploads go to android/manual/<date>, with the date subfolder created on
                    // demand.
                    ftpClient.changeDirectory("android/manual");
                    FTPFile[] subFTPFile = ftpClient.list();

                    String dirName = getTodayFormat();
                    // The directory is created only when the listing has no directory with exactly
                    // this name.
                    if (!isExistDir(subFTPFile,dirName)){
                        ftpClient.createDirectory(dirName);
                    }
                    ftpClient.changeDirectory(dirName);
                    // upload blocks this worker thread, and the listener callbacks fire during it.
                    ftpClient.upload(uploadFile, ftpListener);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    // Connection, login and directory errors also report failure, but on this path
                    // the archive stays on disk, because only the listener callbacks delete it.
                    uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
                } finally {
                    try {
                        if (ftpClient.isConnected()) {
                            // disconnect(true) sends QUIT to the server before closing the
                            // connection.
                            ftpClient.disconnect(true);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }).start();
    }


    /**
     * 判断对应的子文件目录是否已经存在
     * @param subFTPFile  所有的子目录文件
     * @param tempDir  文件目录的名字
     */
    private boolean isExistDir(FTPFile[] subFTPFile, String tempDir) {
        boolean isExist = false;
        // A null listing or an empty name counts as not existing.
        if (subFTPFile == null || TextUtils.isEmpty(tempDir)){
            return false;
        }
        for (FTPFile ftpFile : subFTPFile) {
            // Both the directory type and a case-sensitive name match are required; a plain file
            // with the same name does not count.
            if (ftpFile.getType() == FTPFile.TYPE_DIRECTORY
                    &&ftpFile.getName().equals(tempDir)){
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 删除zip日志文件
     */
    private void deleteZipFile() {
        // Guards against the file having already been removed.
        if (uploadFile != null && uploadFile.exists()) {
            uploadFile.delete();
        }
    }

}
