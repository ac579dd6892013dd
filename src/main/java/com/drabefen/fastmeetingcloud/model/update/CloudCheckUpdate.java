/*
 * Checks for a new version over HTTP for the public cloud server and reports one result through
 * the inherited mCallBack. checkUpdate stores the callback, clears isCheckFinished and sends the
 * request built by UpdateCenterModel. The HttpCallback parses the JSON reply with Gson and posts
 * the outcome to the main thread. isCheckFinished is set when a result is delivered and tells
 * cancelCheckUpdate whether a checkCanceled notice is still due.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

class CloudCheckUpdate extends BaseCheckUpdate{

    private static final String TAG = "CloudCheckUpdate";

    /**
     * Each outcome is posted to the main looper, and mCallBack is read only when the post runs, so
     * an earlier cancel leaves it null and the result is dropped.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            String result = null;
            try {
                // A read error leaves result null, and Gson returns null for null input, so that
                // case falls into fail with -1.
                result = response.body().string();
            } catch (IOException e) {
                LogUtil.e(TAG, "catch exception");
            }
            final UpdateResultDto updateResultDto = new Gson().fromJson(result, UpdateResultDto.class);
            if (updateResultDto == null) {
                fail(call, -1);
                return;
            }
            // A parsed reply with no new version is reported through checkFail with
            // LOCAL_VERSION_LATEST, not as success.
            if (updateResultDto.isHasNewVersion()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            isCheckFinished = true;
                            mCallBack.checkSuccess(createUpdateResponse(updateResultDto));
                        }
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            isCheckFinished = true;
                            mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
                        }
                    }
                });
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        isCheckFinished = true;
                        mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
                    }
                }
            });
        }
    };

    @Override
    void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack) {
        this.mCallBack = callBack;
        // Cleared per request so cancelCheckUpdate sends checkCanceled until a result has been
        // delivered.
        isCheckFinished = false;
        AnalysisRequest httpRequest = new AnalysisRequest();
        UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance()
                .getUpdateRequestDto(null);
        httpRequest.getUpdateRequest(httpCallback, updateRequestDto);
    }

    @Override
    public void cancelCheckUpdate() {
        // checkCanceled runs on the calling thread, and only if no result has been delivered;
        // nulling mCallBack then drops any result still queued.
        if (mCallBack != null && !isCheckFinished) {
            mCallBack.checkCanceled();
        }

        mCallBack = null;
    }

    /**
     * Copies the reply DTO field by field into an UpdateResponse.
     */
    private UpdateResponse createUpdateResponse(UpdateResultDto updateResultDto) {
        UpdateResponse updateResponse = new UpdateResponse();
        updateResponse.desc = updateResultDto.getDesc();
        updateResponse.downloadUrl = updateResultDto.getUpdateUrl();
        updateResponse.newVersion = updateResultDto.getNewVersion();
        updateResponse.optionalUpdate = updateResultDto.isOptionalUpdate();
        updateResponse.title = updateResultDto.getTitle();
        return updateResponse;
    }
}
