/*
 * Checks for a new version when connected to a private server, by one of two paths chosen in
 * checkUpdate. Old private servers use the native ClientUpdate, which answers through the
 * ClientUpdateNotify methods under a 30-second timeout; newer ones use the same HTTP request as
 * the cloud checker. On the native path success, failure, timeout and cancel all end in
 * releaseAndInvokeCallback. It uses isCheckFinished so only the first outcome is taken, stops and
 * releases the native object on a background thread, then posts the result to the main thread. The
 * response and state fields carry the result between those steps, and resetParams clears them with
 * the callback.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.nativeapi.interfaces.ClientUpdate;
import com.drabefen.nativeapi.interfaces.ClientUpdateNotify;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PrivateCheckUpdate extends BaseCheckUpdate implements ClientUpdateNotify {

    private static final String TAG = "PrivateCheckUpdate";
    private static final int CHECK_UPDATE_TIME_OUT = 30 * 1000;
    private ClientUpdate clientUpdate;
    /**
     * Created in init with no looper argument, so it posts to the looper of the thread calling
     * checkUpdate, and that thread must have a looper.
     */
    private Handler timeOut;
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            onCheckFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
        }
    };
    /**
     * Held from onCheckSuccess until the main-thread post reads it; cleared by resetParams.
     */
    private UpdateResponse response;
    private CheckUpdateManager.CheckUpdateState state;

    /**
     * The HTTP path bypasses releaseAndInvokeCallback. It sets neither isCheckFinished nor the
     * updatable flag, and mCallBack is cleared after delivery.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            String result = null;
            try {
                result = response.body().string();
            } catch (IOException e) {
                LogUtil.e(TAG, "catch exception");
            }
            // As in the cloud checker, an unreadable body gives a null result and goes to fail
            // with -1.
            final UpdateResultDto updateResultDto = new Gson().fromJson(result, UpdateResultDto.class);
            if (updateResultDto == null) {
                fail(call, -1);
                return;
            }
            if (updateResultDto.isHasNewVersion()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.checkSuccess(createUpdateResponse(updateResultDto));
                            // Clearing mCallBack after delivery means any later post for this
                            // request finds null and is dropped.
                            resetParams();
                        }
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
                            resetParams();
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
                        mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
                        resetParams();
                    }
                }
            });
        }
    };

    @Override
    void checkUpdate(CheckUpdateManager.CheckUpdateCallBack checkUpdateCallBack) {
        mCallBack = checkUpdateCallBack;
        // Only the native path arms a timeout; the HTTP path relies on the HTTP callback to report
        // failure.
        if (GlobalData.isOldPrivateServer()) { // 旧私有云版本保持原逻辑不变
            init();
            // Posted before the native check starts, so a check that never answers still ends with
            // CHECK_UPDATE_FAIL after 30 000 ms.
            timeOut.postDelayed(timeOutRunnable, CHECK_UPDATE_TIME_OUT);
            clientUpdate.checkUpdate(this);
        } else {
            AnalysisRequest httpRequest = new AnalysisRequest();
            UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance()
                    .getUpdateRequestDto(null);
            httpRequest.getUpdateRequest(httpCallback, updateRequestDto);
        }
    }

    @Override
    void cancelCheckUpdate() {
        // Passes through the same gate as the results: if an outcome was already taken nothing
        // happens; otherwise the native object is released and checkCanceled delivered.
        releaseAndInvokeCallback(CheckAction.CHECK_CANCEL);
    }

    @Override
    public void onCheckUpdateFail(int errorCode) {
        LogUtil.i(TAG, "OnCheckUpdateFail = " + errorCode);
        onCheckFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
    }

    @Override
    public void onNotNeedUpdate() {
        LogUtil.i(TAG, "OnNotNeedUpdate");
        // The flag is cleared only while the check is open; onCheckFail then ignores the call if
        // it has already finished.
        if (!isCheckFinished) {
            CheckUpdateHelper.setUpdatable(false);
        }
        onCheckFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
    }

    @Override
    public void onNeedUpdate(boolean mustBeUpdate, String strUpgradeVersion, String[] lsDownloadUrl) {
        LogUtil.i(TAG, "OnNeedUpdate, mustBeUpdate = " + mustBeUpdate + " strUpgradeVersion:"
                + strUpgradeVersion + " lsDownloadUrl:" + lsDownloadUrl[0]);
        // Only the first download URL is used; mustBeUpdate true gives optionalUpdate false, and
        // false gives true.
        CheckUpdateHelper.setUpdatable(true);

        UpdateResponse response = new UpdateResponse();
        response.optionalUpdate = !mustBeUpdate;
        response.newVersion = strUpgradeVersion;
        response.downloadUrl = lsDownloadUrl[0];

        onCheckSuccess(response);
    }

    private void init() {
        // Both objects are created together when no native object exists; release sets
        // clientUpdate back to null, so the next native check builds new ones.
        if (clientUpdate == null) {
            clientUpdate = new ClientUpdate();
            timeOut = new Handler();
        }
    }

    private void onCheckSuccess(UpdateResponse response) {
        this.response = response;
        releaseAndInvokeCallback(CheckAction.CHECK_SUCCESS);
    }

    private void onCheckFail(CheckUpdateManager.CheckUpdateState state) {
        // Returning here keeps a late failure from overwriting state that a pending main-thread
        // post is about to read.
        if (isCheckFinished) {
            return;
        }
        this.state = state;
        releaseAndInvokeCallback(CheckAction.CHECK_FAIL);
    }

    private void releaseAndInvokeCallback(final CheckAction checkAction) {
        // isCheckFinished is set and the timeout removed at once on the calling thread, so a
        // second outcome arriving before the background thread runs is ignored.
        if (!isCheckFinished) {
            resetTimeOutAndFinished();

            // The native stop and release run off the calling thread, and the callback is posted
            // only after they return, so the caller hears the outcome once the native object is
            // gone.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    releaseCheckUpdate();
                    invokeCallbackByCheckAction(checkAction);
                }
            }).start();
        }
    }

    private void resetTimeOutAndFinished() {
        isCheckFinished = true;

        if (timeOut != null) {
            timeOut.removeCallbacksAndMessages(null);
            timeOut = null;
        }
    }

    /**
     * Synchronized so the null check, stop, release and clearing of clientUpdate run as one step.
     */
    private synchronized void releaseCheckUpdate() {
        if (clientUpdate != null) {
            clientUpdate.stop();
            clientUpdate.release();
            clientUpdate = null;
        }
    }

    private void invokeCallbackByCheckAction(final CheckAction checkAction) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null callback means the result was already delivered or the callback cleared,
                // so nothing is sent.
                if (mCallBack != null) {
                    if (checkAction == CheckAction.CHECK_CANCEL) {
                        mCallBack.checkCanceled();
                    } else if (checkAction == CheckAction.CHECK_FAIL) {
                        mCallBack.checkFail(state);
                    } else {
                        mCallBack.checkSuccess(response);
                    }

                    resetParams();
                }
            }
        });
    }

    /**
     * Cleared after each delivery so a stale state or response cannot reach a later callback.
     */
    private void resetParams() {
        mCallBack = null;
        state = null;
        response = null;
    }

    private enum CheckAction {
        CHECK_SUCCESS, CHECK_CANCEL, CHECK_FAIL
    }

    /**
     * Same mapping as the cloud checker; title and desc are filled only on the HTTP path, since
     * onNeedUpdate sets just the version, URL and optional flag.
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
