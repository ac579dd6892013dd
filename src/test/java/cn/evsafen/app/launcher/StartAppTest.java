/*
 * Launches whichever activity the manifest marks as launcher, after the server has been started
 * and reset, and waits until the home feed holds questions from the server. It then draws the
 * window at a fixed size into a bitmap, writes it as start-app.png two directories above the
 * robolectric.properties resource, prints that path and closes the activity.
 */
package cn.evsafen.app.launcher;

import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.evsafen.app.R;
import cn.evsafen.app.home.HomeTestSupport;
import cn.evsafen.app.question.model.Question;
import cn.evsafen.stubserver.StubServer;
import cn.evsafen.stubserver.StubServerRule;

/**
 * Starts the program as Android does, with the stand-in server running: the manifest's
 * application (NfbApplication), then the activity the manifest names as MAIN/LAUNCHER. Writes what
 * that screen shows to start-app.png in the build directory and prints where.
 * {@code mvn -B -ntp test -Dtest=StartAppTest -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartAppTest {

    @Test
    public void startShowsTheHomeScreen() throws Exception {
        // No StubServerRule runs in this class, so the server is started and its data reset by
        // hand.
        StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, NfbApplication.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity screen = controller.get();
        // the home feed: banners, four tiles, the filter, then the questions of the server
        RecyclerView feed = screen.findViewById(R.id.recyclerView);
        // The feed is ready only once its adapter is set and holds at least one Question.
        waitFor(() -> feed.getAdapter() != null && HomeTestSupport.items(feed).stream().anyMatch(i -> i instanceof Question));
        // Lets responses still in flight land so the picture shows the finished screen.
        StubServerRule.settle();

        View decor = screen.getWindow().getDecorView();
        // Matches the configured w360dp-h640dp at xxhdpi, three pixels per dp: 360 × 3 = 1080 and
        // 640 × 3 = 1920.
        int width = 1080;
        int height = 1920;
        // Measuring and laying out with exact specs gives the decor view the full size before
        // drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // robolectric.properties sits in the test class output; its parent's parent is the build
        // directory.
        File buildDir = new File(StartAppTest.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
        File png = new File(buildDir, "start-app.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // compress returns false when the PNG could not be written, which fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Start screen of " + launcher.getSimpleName() + " in " + app.getClass().getSimpleName()
                + " written to " + png.getAbsolutePath());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_tabbar_home).getVisibility());
        controller.pause().stop().destroy();
    }
}
