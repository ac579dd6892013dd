/*
 * Installs itself as the process's default uncaught exception handler and chains to whatever
 * handler was there before. On a crash it first stores the crash time in shared preferences. It
 * then writes a log file with the app version, device model, Android release, thread name and
 * stack trace, and finally passes the exception to the previous handler. init must run before any
 * crash that is meant to be caught.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Java 层崩溃处理：把异常堆栈写入崩溃目录，记下崩溃时间，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /** Java 崩溃日志目录 */
    public static final String FSMEETING_CRASH_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + SDUtils.FSMEETING_CRASH;

    /** JNI 层崩溃日志目录 */
    public static final String FSMEETING_NATIVE_CRASH_PATH = FSMEETING_CRASH_PATH + File.separator + "native";

    private static final CrashHandler instance = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping the reinstall when already installed keeps a second init from storing this
        // handler as its own fallback, which would loop forever on a crash.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        long crashTime = System.currentTimeMillis();
        try {
            // commit writes synchronously, which is needed because the process may end as soon as
            // this method returns; storing the time first keeps it even if the file write fails.
            context.getSharedPreferences(XmlUtil.XML_NAME, Context.MODE_PRIVATE).edit()
                    .putLong(XmlUtil.KEY_CRASH_TIME, crashTime).commit();
            saveCrashLog(thread, ex, crashTime);
        } catch (Exception e) {
            Log.e(TAG, "save crash log fail", e);
        }
        // Without a previous handler, nothing else runs after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex, long crashTime) throws Exception {
        File dir = new File(FSMEETING_CRASH_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Adding the millisecond timestamp to the per-second date keeps two crashes in the same
        // second in separate files; Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(crashTime));
        File file = new File(dir, "crash-" + time + "-" + crashTime + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("version:" + CrashLogUtil.getAppVersion(context));
            writer.println("model:" + Build.MODEL + ", release:" + Build.VERSION.RELEASE);
            writer.println("thread:" + thread.getName());
            ex.printStackTrace(writer);
        }
    }
}
