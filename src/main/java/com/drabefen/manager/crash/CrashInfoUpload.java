/*
 * Starts a background thread that walks the files directly inside the Java crash directory. Each
 * file is posted as JSON with the app key, app version, Android release, device model and the file
 * text as stacktrace. A file is deleted only after a successful response, so failed uploads stay
 * for a later call. Subdirectories, including the native crash folder, are passed over because
 * they are not files.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 把 Java 崩溃日志的内容报给统计服务，报送成功的日志随即删除
 */
public class CrashInfoUpload {

    private static final String TAG = "CrashInfoUpload";

    public void uploadCrashInfo(final Context context, String configFile, final CrashUploadParam param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                File[] files = new File(CrashHandler.FSMEETING_CRASH_PATH).listFiles();
                // listFiles returns null when the directory does not exist or cannot be read,
                // leaving nothing to send.
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (!file.isFile()) {
                        continue;
                    }
                    // Each file has its own try, so a read, JSON or network error on one file is
                    // logged and the loop moves on to the next.
                    try {
                        JSONObject json = new JSONObject();
                        json.put("appkey", param.appkey);
                        json.put("version", CrashLogUtil.getAppVersion(context));
                        json.put("os", Build.VERSION.RELEASE);
                        json.put("model", Build.MODEL);
                        json.put("stacktrace", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                        Request request = new Request.Builder().url(param.analysisBaseUrl)
                                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                                .build();
                        // try-with-resources closes the response, releasing its connection even
                        // though the body is never read.
                        try (Response response = client.newCall(request).execute()) {
                            if (response.isSuccessful()) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "upload crash info fail", e);
                    }
                }
            }
        }).start();
    }
}
