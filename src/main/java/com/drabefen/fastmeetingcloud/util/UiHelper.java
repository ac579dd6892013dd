/*
 * Static helpers for common screen tasks: checking whether an activity or dialog can still be
 * used, moving a cursor, detaching a view, toggling the fullscreen window flag, reading screen
 * coordinates and opening the dialer. None of them keep state. Several accept null and return
 * false or do nothing, but the window, screen-position, dialer and finish helpers need non-null
 * arguments.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;

/**
 * 界面相关的通用操作
 */
public class UiHelper {

    public static boolean isActivityActive(Activity activity) {
        // Returns false for null and for an activity that is finishing or already destroyed, so
        // callers can skip UI work on a window that is going away.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void setEditTextSelectionToEnd(EditText editText) {
        if (editText != null && editText.getText() != null) {
            // A selection at the text length puts the cursor after the last character, e.g. index
            // 5 for "hello".
            editText.setSelection(editText.getText().length());
        }
    }

    public static void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A view that is detached, or whose parent is not a ViewGroup, is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void setWindowFullScreen(Window window) {
        // Needs a non-null window. setWindowNormal clears the same flag to undo this.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setWindowNormal(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean viewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 控件在屏幕上的位置 {x, y}
     */
    public static int[] getViewPosOnScreen(View view) {
        // Each call fills a new array. The values only mean something once the view has been laid
        // out on screen.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static void turnToPhone(Context context, String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        // NEW_TASK lets a non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void finishWithLeftEnterAndQuitAnimation(Activity activity) {
        activity.finish();
        // The transition is set right after finish() so it applies to the activity that is
        // closing.
        activity.overridePendingTransition(R.anim.activity_translate2, R.anim.activity_translate1);
    }
}
