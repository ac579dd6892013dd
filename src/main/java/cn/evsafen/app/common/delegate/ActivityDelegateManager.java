/*
 * Fans Activity lifecycle events out to a list of registered delegates. Delegates are added once
 * each through addActivityDelegate, and every dispatch method calls them in registration order,
 * the same order for destroy as for create. Each dispatch returns at once when nothing is
 * registered. release empties the list, so later dispatches do nothing until delegates are added
 * again.
 */
package cn.evsafen.app.common.delegate;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityDelegateManager implements IActivityDelegateManager {
    /**
     * Ordered registry shared by all dispatch methods; a delegate that registers another delegate
     * from inside its own callback makes the running for-each loop throw
     * ConcurrentModificationException.
     */
    private List<ActivityDelegate> activityDelegates = new ArrayList<>();

    /**
     * Also treats a null list as empty, so every dispatch and release becomes a no-op instead of
     * failing.
     */
    private boolean delegateIsEmpty() {
        return activityDelegates == null || activityDelegates.isEmpty();
    }

    @Override
    public void dispatchCreate(Activity activity, Bundle savedInstanceState) {
        if (delegateIsEmpty()) return;
        for (ActivityDelegate activityDelegate : activityDelegates) {
            activityDelegate.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void dispatchStart() {
        if (delegateIsEmpty()) return;
        for (ActivityDelegate activityDelegate : activityDelegates) {
            activityDelegate.onStart();
        }
    }

    @Override
    public void dispatchStop() {
        if (delegateIsEmpty()) return;
        for (ActivityDelegate activityDelegate : activityDelegates) {
            activityDelegate.onStop();
        }
    }

    @Override
    public void dispatchResume() {
        if (delegateIsEmpty()) return;
        for (ActivityDelegate activityDelegate : activityDelegates) {
            activityDelegate.onResume();
        }
    }

    @Override
    public void dispatchPause() {
        if (delegateIsEmpty()) return;
        for (ActivityDelegate activityDelegate : activityDelegates) {
            activityDelegate.onPause();
        }
    }

    @Override
    public void dispatchDestroy() {
        if (delegateIsEmpty()) return;
        for (ActivityDelegate activityDelegate : activityDelegates) {
            activityDelegate.onDestroy();
        }
    }

    @Override
    public void addActivityDelegate(ActivityDelegate activityDelegate) {
        if (activityDelegate != null) {
            // Duplicates are judged by equals, so one delegate added twice still receives each
            // callback only once.
            if (!activityDelegates.contains(activityDelegate)) {
                activityDelegates.add(activityDelegate);
            }
        }
    }

    @Override
    public void dispatchSaveInstanceState(Bundle outState) {
        // The same Bundle is passed to every delegate in turn, so entries written under one key by
        // a later delegate replace those of an earlier one.
        if (delegateIsEmpty()) return;
        for (ActivityDelegate activityDelegate : activityDelegates) {
            activityDelegate.onSaveInstanceState(outState);
        }
    }

    @Override
    public void release() {
        // Clears only the list; the delegates' own onDestroy is not called here, so
        // dispatchDestroy must run first if they need it.
        if (delegateIsEmpty()) return;
        activityDelegates.clear();
    }
}
