/*
 * A single-button dialog that only sets its message to the network error text.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * 网络不可用的提示，点击确定关闭
 */
public class NetworkDisableDialog extends SingleButtonDialog {

    public NetworkDisableDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs from the StandardDialog constructor, so the text is in place before the dialog is
        // first shown.
        msgTextView.setText(R.string.netError);
    }
}
