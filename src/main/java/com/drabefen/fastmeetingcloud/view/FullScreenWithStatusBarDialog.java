/*
 * A base dialog whose window is stretched to fill the screen each time it is shown.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 铺满屏幕、保留状态栏的对话框
 */
public abstract class FullScreenWithStatusBarDialog extends BaseDialog {

    /**
     * Stored for subclasses and not read in this class.
     */
    protected boolean isPortrait;

    public FullScreenWithStatusBarDialog(Context context, boolean isPortrait) {
        super(context);
        this.isPortrait = isPortrait;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // The size is set after super.show() on every show, so it is applied to the window
            // that is being displayed.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
