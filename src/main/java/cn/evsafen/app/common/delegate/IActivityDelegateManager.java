/*
 * Contract for the lifecycle fan-out: register ActivityDelegate objects, forward each Activity
 * callback to them, and drop them all with release.
 */
package cn.evsafen.app.common.delegate;

import android.app.Activity;
import android.os.Bundle;

public interface IActivityDelegateManager {
    void dispatchCreate(Activity activity, Bundle savedInstanceState);

    void dispatchStart();

    void dispatchStop();

    void dispatchResume();

    void dispatchPause();

    void dispatchDestroy();

    void addActivityDelegate(ActivityDelegate activityDelegate);

    void dispatchSaveInstanceState(Bundle outState);

    void release();
}
