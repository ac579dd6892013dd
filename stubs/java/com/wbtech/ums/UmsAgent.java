// Stand-in for the UMS analytics SDK (com.wbtech.ums): every call returns and nothing is recorded
// or sent.
package com.wbtech.ums;

import android.content.Context;

public class UmsAgent {

    public static void setBaseURL(String url) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setDefaultReportPolicy(Context context, int policy) {
    }

    public static void postClientData(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
