/*
 * Reports memory as low when the system flags it, or when less than 200 MiB is available.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

  public static boolean isLowMemory(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(outInfo);
    // Converts bytes to MiB by integer division, so 209,000,000 bytes gives 199 and counts as low.
    long availableMemory = outInfo.availMem / 1024 / 1024;
    return availableMemory < 200 || outInfo.lowMemory;
  }

}
