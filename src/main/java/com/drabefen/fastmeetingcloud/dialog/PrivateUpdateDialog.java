/*
 * Extends PublicUpdateDialog to download directly from the full address given in the update
 * response. Only the update-now button with a non-empty downloadUrl takes this path; every other
 * click, and a missing response, falls back to the parent's handling. The APK goes to a fixed file
 * on external storage, and any old copy is deleted first. DownloadAPKCallback gets a mandatory
 * flag that is the opposite of optionalUpdate.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.util.DownloadManager;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

import java.io.File;

/**
 * 老版本私有服务器的更新提示：下载地址由服务器给出完整地址，直接下载
 */
public class PrivateUpdateDialog extends PublicUpdateDialog {

    private final Activity activity;
    private UpdateResponse updateResponse;

    public PrivateUpdateDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
    }

    @Override
    public void setUpdateResponse(UpdateResponse response) {
        // The parent keeps its own copy of the response; this class keeps another for the download
        // check in onClick.
        super.setUpdateResponse(response);
        this.updateResponse = response;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_update_now || updateResponse == null || TextUtils.isEmpty(updateResponse.downloadUrl)) {
            super.onClick(v);
            return;
        }
        dismiss();
        // Without external storage, the dialog is already closed and no download starts.
        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.no_sd_card));
            return;
        }
        File apkFile = new File(Environment.getExternalStorageDirectory().getPath(), "fsmeeting.apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }
        DownloadManager.downloadAPK(updateResponse.downloadUrl, apkFile,
                new DownloadAPKCallback(activity, !updateResponse.optionalUpdate));
    }
}
