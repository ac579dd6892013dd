/*
 * Hides or shows the soft keyboard for a given view through the input method service, and builds a
 * language code from the default locale. Each method stands alone and keeps no state.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * 系统相关工具：软键盘、系统语言
 */
public class SystemUtils {

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the service and the view must be non-null, or the call does nothing. Flag 0 adds no
        // condition to hiding.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view takes focus first because the keyboard opens for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 系统语言，如 "zh_cn"、"zh_tw"、"en"
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Lowercasing with Locale.ROOT keeps the result free of the device language's own case
        // rules.
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        // Only Chinese keeps the country part, so en_US and en_GB both give "en". A Chinese locale
        // with no country gives "zh_".
        if ("zh".equals(language)) {
            return language + "_" + locale.getCountry().toLowerCase(Locale.ROOT);
        }
        return language;
    }
}
