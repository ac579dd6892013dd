/*
 * Static helpers that read the app's version name from the package manager and show or hide the
 * soft keyboard for an EditText.
 */
package cn.evsafen.app.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * App version and soft keyboard.
 */
public class Utils {

    /**
     * The versionName of the manifest, "" when unknown.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 request the basic package info, which already includes versionName.
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void openKeyboard(EditText editText, Context context) {
        // showSoftInput acts on the focused view, so focus is requested first. SHOW_IMPLICIT lets
        // the system decline, e.g. when a hardware keyboard is attached.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Needs the field's window token. A field not attached to a window has none, and
            // nothing is hidden then.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
