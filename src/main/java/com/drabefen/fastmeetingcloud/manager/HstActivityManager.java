/*
 * Keeps a process-wide list of Activity instances so they can all be finished at once or checked
 * for liveness. Callers add an activity when it starts and later pass it to finishActivity, which
 * only drops the reference from the list and does not call finish on it. finishAllActivity
 * finishes each listed activity that is not already finishing and then empties the list.
 * hasActiveActivity scans a copy of the list for one that UiHelper reports as active.
 */
package com.drabefen.fastmeetingcloud.manager;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hst Activity栈管理类
 */
public class HstActivityManager {
    private static final String TAG = "HstActivityManager";
    private ArrayList<Activity> activities = new ArrayList<>();

    /**
     * activity[单例模式]
     */
    private static HstActivityManager instance;

    private HstActivityManager() {
    }

    /**
     * Creates the single instance lazily on the first call. Later calls return the same object, so
     * every caller shares one list.
     */
    public static HstActivityManager getInstance() {
        if (instance == null) {
            instance = new HstActivityManager();
        }
        return instance;
    }

    /**
     * 添加activity
     * @param activity
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            LogUtil.i(TAG, "addActivity() " + activity.toString());
            activities.add(activity);
        }
    }

    /**
     * 移除activity
     * @param activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            LogUtil.i(TAG, "finishActivity() " + activity.toString());
            activities.remove(activity);
        }
    }

    public void finishAllActivity() {
        LogUtil.i(TAG, "finishAllActivity() size=" + activities.size());
        try {
            // 遍历所有的Activity，finish＋集合clear
            for (Activity activity : activities) {
                // Activities that are already finishing are skipped, so finish is not requested
                // twice.
                if (activity != null && (!activity.isFinishing())) {
                    activity.finish();
                }
            }
            // The list is cleared only after the loop, so no finished activity stays referenced
            // here.
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasActiveActivity() {
        boolean hasActive = false;
        try {
            // Scanning a copy keeps the loop independent of later changes to the shared list.
            List<Activity> activityList = new ArrayList<>();
            activityList.addAll(activities);
            for (Activity activity : activityList) {
                if (UiHelper.isActivityActive(activity)) {
                    hasActive = true;
                    break;
                }
            }
        } catch (Exception e) {
            return hasActive;
        }
        return hasActive;
    }
}
