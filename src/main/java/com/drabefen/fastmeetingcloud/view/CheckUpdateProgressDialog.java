/*
 * Progress dialog for an update check that ignores touches outside and lets the caller take over
 * the back key through a callback. While the canceling flag is set, back presses are dropped
 * entirely, and each show clears that flag.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.ProgressDialog;
import android.content.Context;

public class CheckUpdateProgressDialog extends ProgressDialog {

    public interface OnBackPressedCallback {
        void onBackPressed();
    }

    private OnBackPressedCallback mCallback;
    private boolean mCanceling = false;

    public CheckUpdateProgressDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public void setOnBackPressedCallback(OnBackPressedCallback callback) {
        mCallback = callback;
    }

    public void setCanceling(boolean canceling) {
        mCanceling = canceling;
    }

    @Override
    public void show() {
        setCanceling(false);
        super.show();
    }

    @Override
    public void onBackPressed() {
        if (!mCanceling) {
            if (mCallback != null) {
                mCallback.onBackPressed();
            } else {
                // Without a callback, the platform's default back handling runs.
                super.onBackPressed();
            }
        }
    }
}
