/*
 * Base for menus that sit at the bottom centre of the screen: show(boolean) sizes the window for
 * the current orientation before showing, and updateLayoutByOrientation can be called again while
 * it is showing to resize it.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.R;

/**
 * 在底部显示的弹窗
 */
public abstract class BottomMenuDialog extends RemovableDialog {

    public BottomMenuDialog(Context context) {
        super(context);
    }

    public void updateLayoutByOrientation(boolean isPortrait) {
        Window window = getWindow();
        if (window != null) {
            int windowWidth = WindowManager.LayoutParams.MATCH_PARENT;
            int windowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
            // Portrait spans the full width; landscape narrows it to the menu_width dimension, and
            // height always wraps the content.
            if (!isPortrait) {
                windowWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.menu_width);
            }
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(windowWidth, windowHeight);
        }
    }

    /***
     * 按照屏幕方向显示弹窗，设置window的长和宽，位置
     */
    public void show(boolean isPortrait) {
        updateLayoutByOrientation(isPortrait);
        show();
    }
}
