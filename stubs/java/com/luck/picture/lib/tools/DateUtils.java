/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib.tools), which is not served for
 * the support library. Written from the app's callers.
 */
package com.luck.picture.lib.tools;

import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    /** Seconds as mm:ss, or hh:mm:ss from one hour on: 65 gives "01:05", 3725 "01:02:05". */
    public static String timeParseSecond(long seconds) {
        long s = Math.max(0, seconds);
        long hours = s / 3600;
        long minutes = s % 3600 / 60;
        long secs = s % 60;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
