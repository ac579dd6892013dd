/*
 * Records, in one static list, the calls that reach an application subclass and the delegate it
 * adds. App logs onCreated and adds a Recording delegate there; the test then makes four later
 * lifecycle calls on the application and expects the delegate to log each, in call order, after
 * the two creation entries. It also checks that the meeting module's own base class returns this
 * same application.
 */
package cn.evsafen.app.common.component.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.evsafen.app.common.delegate.ApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The application's delegates (map, social) are set up when it starts and hear its later calls.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    /**
     * Static so that App, created by Robolectric before the test body runs, and the test share one
     * list; it is never cleared, so another test using it would see these entries.
     */
    private static final List<String> events = new ArrayList<>();

    public static class App extends BaseApplication {
        @Override
        protected void onCreated() {
            events.add("onCreated");
            // "create true" directly after "onCreated" in the expected list shows the delegate
            // added here still gets onCreate, with this App.
            addAppDelegate(new Recording());
        }
    }

    static class Recording implements ApplicationDelegate {
        @Override
        public void onCreate(Application application) {
            // true only when the application handed over is this test's App.
            events.add("create " + (application instanceof App));
        }

        @Override
        public void attachBaseContext(Context base) {
        }

        @Override
        public void onLowMemory() {
            events.add("lowMemory");
        }

        @Override
        public void onTrimMemory(int level) {
            events.add("trim " + level);
        }

        @Override
        public void onTerminate() {
            events.add("terminate");
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            events.add("configuration");
        }
    }

    @Test
    @Config(application = App.class)
    public void delegatesFollowTheLifecycle() {
        App app = (App) RuntimeEnvironment.getApplication();
        // the meeting module finds the application through its own base class
        assertSame(app, com.drabefen.manager.application.BaseApplication.getContext());
        app.onLowMemory();
        // The level 40 comes through unchanged as "trim 40".
        app.onTrimMemory(40);
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        // The entries follow the order of the calls above.
        assertEquals("[onCreated, create true, lowMemory, trim 40, configuration, terminate]", events.toString());
    }
}
