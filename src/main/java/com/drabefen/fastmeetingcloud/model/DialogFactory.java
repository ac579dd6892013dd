/*
 * Builds a SingleButtonDialog for the given activity, with its message set from a string resource
 * id; showing the dialog is left to the caller.
 */
package com.drabefen.fastmeetingcloud.model;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.view.SingleButtonDialog;

/**
 * 创建常用的提示框
 */
public class DialogFactory {

    /**
     * 居中显示、只有一个确定按钮、内容为指定文字的提示框
     */
    public static SingleButtonDialog createMiddleSingleButtonDialog(Activity activity, int textId) {
        SingleButtonDialog dialog = new SingleButtonDialog(activity);
        dialog.setMsgText(textId);
        return dialog;
    }
}
