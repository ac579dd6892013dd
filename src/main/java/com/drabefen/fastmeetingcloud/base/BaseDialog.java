/*
 * Base for dialogs that keeps the creating context, so subclasses can check whether its activity
 * is still running before they touch the window.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.drabefen.fastmeetingcloud.util.UiHelper;

/**
 * 对话框基类：子类设置布局后初始化控件、数据与监听
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 对话框所在的 Activity 是否仍在运行
     */
    protected boolean isAttachedActivityRunning() {
        // A context that is not an Activity, such as the application context, counts as running;
        // otherwise UiHelper decides.
        return !(context instanceof Activity) || UiHelper.isActivityActive((Activity) context);
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();
}
