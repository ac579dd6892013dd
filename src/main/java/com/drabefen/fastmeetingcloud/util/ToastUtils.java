/*
 * Shows short or long messages through one custom toast layout. Every overload ends in
 * showCustomToast with the application context, so any Context argument passed in is not used. The
 * resource-id overloads resolve the string first and then take the text path, which skips null or
 * empty text.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;

public class ToastUtils {

    /**
     * Single toast kept for the whole process; each call reconfigures and shows this same
     * instance.
     */
    private static Toast toast = null;


    public static void shortToast(Context activity, String text) {
        if (!TextUtils.isEmpty(text)) {
            showCustomToast(HstApplication.getContext(), text, Toast.LENGTH_SHORT);
        }
    }

    public static void shortToast(Context activity, int resId) {
        Context context = HstApplication.getContext();
        String text = context.getString(resId);
        ToastUtils.shortToast(HstApplication.getContext(), text);
    }

    public static void longToast(Context activity, String text) {
        if (!TextUtils.isEmpty(text)) {
            showCustomToast(HstApplication.getContext(), text, Toast.LENGTH_LONG);
        }
    }

    public static void longToast(Context activity, int resId) {
        Context context = HstApplication.getContext();
        String text = context.getString(resId);
        longToast(HstApplication.getContext(), text);
    }

    public static void shortToast(String text) {
        ToastUtils.shortToast(HstApplication.getContext(), text);
    }

    public static void shortToast(int resId) {
        ToastUtils.shortToast(HstApplication.getContext(), resId);
    }

    public static void longToast(String text) {
        longToast(HstApplication.getContext(), text);
    }

    public static void longToast(int resId) {
        longToast(HstApplication.getContext(), resId);
    }

    private static void showCustomToast(Context context, String text, int duration) {
        // Inflated with no parent, so a new view is built on each call and handed to the shared
        // toast.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_style_layout, null);
        TextView txtContent = (TextView) toastRoot.findViewById(R.id.toast_message);
        txtContent.setText(text);
        if (toast == null) {
            toast = new Toast(context);
        }
        // Anchored at the bottom, 200 pixels up; the duration is set again on each call because
        // short and long requests share this one toast.
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setDuration(duration);
        toast.setView(toastRoot);
        toast.show();
    }
}
