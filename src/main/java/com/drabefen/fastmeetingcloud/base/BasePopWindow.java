/*
 * Base for popup windows: subclasses call initWindow to set size and behaviour, and pass their own
 * arguments through the varargs init hooks.
 */
package com.drabefen.fastmeetingcloud.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类：子类设置内容后初始化控件、数据与监听，参数由子类自行约定
 */
public abstract class BasePopWindow extends PopupWindow {

    /**
     * 设置窗口的宽、高与动画样式（0 表示不用动画），窗口可获得焦点、点击外部关闭
     */
    protected void initWindow(int width, int height, int animationStyle) {
        setWidth(width);
        setHeight(height);
        // A value of 0 keeps the window's default animation instead of setting style 0.
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set, even a transparent one, because PopupWindow on older
        // Android versions only dismisses on an outside touch when it has a background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract void initViews(Object... params);

    protected abstract void initValues(Object... params);

    protected abstract void initListeners(Object... params);
}
