/*
 * Declares application-level hooks that mirror the Application callbacks, including base-context
 * attachment, memory pressure and configuration changes.
 */
package cn.evsafen.app.common.delegate;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface ApplicationDelegate {

    void onCreate(Application application);

    void attachBaseContext(Context base);

    void onLowMemory();

    void onTrimMemory(int level);

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);
}
