/*
 * Downloads a URL into a given local file on an AsyncTask worker thread with OkHttp, and reports
 * byte progress and a final success flag to a DownloadAPKCallback on the main thread. downloadAPK
 * checks its arguments, builds one AsyncDownload and keeps it in a static field. cancelDown uses
 * that same field to cancel both the HTTP call and the task. Only the most recently started
 * download is held, so it is the one cancelDown reaches. Progress goes from doInBackground through
 * publishProgress to onProgressUpdate, and the outcome goes through onPostExecute to
 * callback.result.
 */
package com.drabefen.fastmeetingcloud.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.SSLSocketClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description :  下载管理器
 */
@SuppressWarnings("unused")
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    /**
     * Shared between downloadAPK and cancelDown; it holds only the latest task.
     */
    private static AsyncDownload asyncDownload;

    /**
     * @param url             下载地址
     * @param downloadFile    下载文件存放路径
     * @param downloadAPKCallback 下载进度回调
     */
    public static void downloadAPK(String url, File downloadFile, DownloadAPKCallback downloadAPKCallback) {
        // An empty URL, a null file or a null callback returns without any callback being invoked.
        if (TextUtils.isEmpty(url) || downloadAPKCallback == null || downloadFile == null) {
            return;
        }
        // Replaces the previous reference; an earlier download that is still running keeps going
        // but can no longer be cancelled through cancelDown.
        asyncDownload = new AsyncDownload(url, downloadFile, downloadAPKCallback);
        asyncDownload.execute();
    }

    public static void cancelDown() {
        if (asyncDownload!= null){
            // Cancelling the OkHttp call first makes a blocking execute or read in doInBackground
            // throw, or lets the isCanceled check stop the loop. cancel(true) also interrupts the
            // worker thread, and AsyncTask then calls onCancelled instead of onPostExecute.
            asyncDownload.cancelCall();
            asyncDownload.cancel(true);
        }
    }
    /**
     * Progress is published as a pair of Longs (bytes written so far, total length), and the
     * result is a Boolean success flag.
     */
    private static class AsyncDownload extends AsyncTask<Void, Long, Boolean> {
        private final String url;
        private final File file;
        private final DownloadAPKCallback callback;
        /**
         * Assigned on the worker thread in doInBackground and read by cancelCall from the caller's
         * thread.
         */
        private Call call;

        public AsyncDownload(String url, File downloadFile, DownloadAPKCallback downloadAPKCallback) {
            this.url = url;
            this.file = downloadFile;
            this.callback = downloadAPKCallback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            OkHttpClient.Builder builder=new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            // When ServerManager reports that the current server is not the FM server, the client
            // takes its socket factory, trust manager and hostname verifier from SSLSocketClient
            // instead of the defaults.
            if (!ServerManager.getInstance().isCurFMServer()){
                builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager());
                builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
            }

            OkHttpClient client = builder.build();

            Request.Builder requestBuilder = new Request.Builder();
            InputStream is = null;
            byte[] buff = new byte[2048];
            long sum = 0;
            long total;
            FileOutputStream fos = null;
            Response response = null;
            try {

                requestBuilder.url(url);
                Request request = requestBuilder.build();
                call = client.newCall(request);
                response = call.execute();
                // Any status other than 200 yields false, and the finally block still closes the
                // body.
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                is = response.body().byteStream();
                // OkHttp reports -1 when the length is unknown, and that -1 is passed through as
                // the total in every progress update.
                total = response.body().contentLength();
                // The initial (0, total) update lets the callback show the size before any bytes
                // arrive.
                publishProgress(0L, total);

                fos = new FileOutputStream(file);
                int len;
                while ((len = is.read(buff)) != -1) {
                    // Checked after every read, so cancelCall stops writing within one 2048-byte
                    // chunk; the bytes already written stay in the file.
                    if (call.isCanceled()){
                        LogUtil.i(TAG, "call canceled.");
                        return false;
                    }
                    sum += len;
                    fos.write(buff, 0, len);
                    // For example, after three full reads sum is 6144 and the callback receives
                    // (6144, total).
                    publishProgress(sum, total);
                }
                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            } finally {
                if (response != null) {
                    response.body().close();
                }
                // Ends the call once the transfer is over, unless it was already cancelled.
                if (call != null && !call.isCanceled()){
                    call.cancel();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtil.e(TAG, e);
                    }
                }
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        LogUtil.e(TAG, e);
                    }
                }
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // values[0] is the running byte count and values[1] is the content length from the
            // response.
            callback.progress(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Runs on the main thread and hands back the same File object that was passed to
            // downloadAPK.
            callback.result(isSuccess, file);
        }

        public void cancelCall() {
            if (call != null){
                call.cancel();
            }
        }
    }
}
