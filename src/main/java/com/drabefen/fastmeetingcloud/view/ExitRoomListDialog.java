/*
 * A confirmation dialog that reuses the StandardDialog layout and changes only its message and the
 * right button text.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * 退出会议室列表（注销登录）的确认框：左按钮取消，右按钮退出
 */
public class ExitRoomListDialog extends StandardDialog {

    public ExitRoomListDialog(Context context) {
        super(context, DialogLayout.MIDDLE_134_HEIGHT);
    }

    @Override
    protected void initViews() {
        // The parent's setup runs first. This override is called from the StandardDialog
        // constructor after the views exist, and the left button keeps its cancel text.
        super.initViews();
        msgTextView.setText(R.string.exitRoomListTip);
        rightButton.setText(R.string.exit);
    }
}
