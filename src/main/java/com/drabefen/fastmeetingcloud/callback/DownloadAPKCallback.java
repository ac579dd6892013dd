/*
 * Reports an APK download to the user. The first progress call shows a non-cancelable horizontal
 * progress dialog, and each call then updates its percentage. result closes the dialog and then
 * either opens the system package installer on success or shows a failure toast. The optional
 * DismissCallback then learns whether the caller's flow may go on: never after a successful
 * download, and after a failure only when the update is not mandatory.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

import java.io.File;

/**
 * 下载安装包的进度与结果：显示下载进度，完成后打开安装界面
 */
public class DownloadAPKCallback {

    /**
     * Told, after the result, whether the surrounding flow may continue.
     */
    public interface DismissCallback {
        void canContinueAfterDismiss(boolean bCanContinue);
    }

    private final Activity activity;
    /**
     * When true, a failed download stops the flow.
     */
    private final boolean mustUpdate;
    private final ProgressDialog progressDialog;
    private DismissCallback dismissCallback;

    public DownloadAPKCallback(Activity activity, boolean mustUpdate) {
        this.activity = activity;
        this.mustUpdate = mustUpdate;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(R.string.downloading));
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void progress(Long current, Long total) {
        // Progress that arrives after the activity has begun finishing is dropped, so the dialog
        // is never shown on it.
        if (activity.isFinishing()) {
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // A zero or unknown total leaves the bar unchanged. Example: 3 of 12 bytes gives (3 * 100)
        // / 12 = 25 percent.
        if (total > 0) {
            progressDialog.setMax(100);
            progressDialog.setProgress((int) (current * 100 / total));
        }
    }

    /**
     * 下载成功时打开安装界面，流程不再继续；失败时提示，可选更新时流程继续
     */
    public void result(Boolean isSuccess, File file) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        boolean canContinue;
        if (isSuccess) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            canContinue = false;
        } else {
            ToastUtils.shortToast(activity.getString(R.string.download_fail));
            // For an optional update, a failure still lets the caller go on.
            canContinue = !mustUpdate;
        }
        if (dismissCallback != null) {
            dismissCallback.canContinueAfterDismiss(canContinue);
        }
    }
}
