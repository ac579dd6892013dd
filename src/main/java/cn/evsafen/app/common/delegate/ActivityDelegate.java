/*
 * Defines the lifecycle callbacks an object implements to follow an Activity; only onCreate
 * receives the Activity, so later callbacks must rely on state kept from it.
 */
package cn.evsafen.app.common.delegate;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityDelegate {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onSaveInstanceState(Bundle outState);

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

}
