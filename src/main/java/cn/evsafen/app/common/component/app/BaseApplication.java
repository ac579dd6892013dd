package cn.evsafen.app.common.component.app;

import android.content.res.Configuration;
import android.support.annotation.CallSuper;

import cn.evsafen.app.common.delegate.ApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base, joined with the meeting module's (which keeps the application context and
 * follows the app going to the background). The subclass sets itself up in onCreated and adds
 * ApplicationDelegates there; each delegate gets its onCreate right away, then the application's
 * later lifecycle calls.
 */
public abstract class BaseApplication extends com.drabefen.manager.application.BaseApplication {

    private final List<ApplicationDelegate> appDelegates = new ArrayList<>();
    private boolean created;

    /**
     * Runs once in onCreate.
     */
    protected abstract void onCreated();

    protected void addAppDelegate(ApplicationDelegate delegate) {
        appDelegates.add(delegate);
        if (created) {
            delegate.onCreate(this);
        }
    }

    @Override
    @CallSuper
    public void onCreate() {
        super.onCreate();
        created = true;
        onCreated();
    }

    @Override
    @CallSuper
    public void onTerminate() {
        super.onTerminate();
        for (ApplicationDelegate delegate : appDelegates) {
            delegate.onTerminate();
        }
    }

    @Override
    @CallSuper
    public void onLowMemory() {
        super.onLowMemory();
        for (ApplicationDelegate delegate : appDelegates) {
            delegate.onLowMemory();
        }
    }

    @Override
    @CallSuper
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (ApplicationDelegate delegate : appDelegates) {
            delegate.onTrimMemory(level);
        }
    }

    @Override
    @CallSuper
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ApplicationDelegate delegate : appDelegates) {
            delegate.onConfigurationChanged(newConfig);
        }
    }
}
