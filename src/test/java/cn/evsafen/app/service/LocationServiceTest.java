package cn.evsafen.app.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.evsafen.app.launcher.NfbApplication;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The location the home screen shows: the application's start gives it a location service
 * (BaiduMapAppDelegate) that reports fixes to a listener while started, as HomeActivity uses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class LocationServiceTest {

    @Test
    public void startedServiceReportsFixesUntilStopped() {
        LocationService service = ((NfbApplication) RuntimeEnvironment.getApplication()).locationService;
        List<BDLocation> fixes = new ArrayList<>();
        BDAbstractLocationListener listener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                fixes.add(location);
            }
        };
        service.registerListener(listener);
        service.setLocationOption(service.getDefaultLocationClientOption());
        service.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        assertEquals(39.9087, fixes.get(0).getLatitude(), 1e-6);

        service.stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(1, fixes.size());
    }
}
