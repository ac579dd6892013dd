/*
 * Drives the map screen against the server rule. With a fixed user position it waits for two
 * markers, taps each one and checks which screen it starts and with what extra. It then submits a
 * keyword and waits until two matching markers are shown and the map is centred on them. The
 * position is held in static fields on the application class, so it is set before the activity is
 * built and reset after every test.
 */
package cn.evsafen.app.home;

import static cn.evsafen.app.home.HomeTestSupport.click;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.mapapi.map.MapView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.ClearEditText;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;
import cn.evsafen.app.home.component.activity.ExpertListActivity;
import cn.evsafen.app.home.component.activity.MapActivity;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

/** HM5: the map of experts and stations around the user, its search, and where a marker leads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class MapActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        // The statics outlive a single test in the same process, so they go back to zero here;
        // otherwise a later test would start from this test's coordinates.
        NfbApplication.latitude = 0;
        NfbApplication.longitude = 0;
    }

    @Test
    public void markersAroundTheUserOpenAnExpertOrAStation() {
        // The screen reads the user's position from these statics when it starts, so they must be
        // set before buildActivity runs.
        NfbApplication.latitude = 36.68;
        NfbApplication.longitude = 117.06;
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        MapView map = activity.findViewById(R.id.bmapView);
        // Markers arrive from an asynchronous request, so the test polls until both are on the map
        // before tapping any of them.
        waitFor(() -> map.getMap().getMarkers().size() == 2);

        click(map.getChildAt(0));
        // getNextStartedActivity consumes the recorded intent, so the second tap's intent is read
        // fresh and not mistaken for this one.
        Intent expert = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertDetailActivity.class.getName(), expert.getComponent().getClassName());
        assertEquals(2, expert.getIntExtra("params:expertId", 0));
        click(map.getChildAt(1));
        Intent station = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertListActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("YNS370112", station.getStringExtra("params:ynsId"));

        // a keyword finds matches anywhere and centres the map on them
        ((ClearEditText) activity.findViewById(R.id.et_search_keyword_input)).setText("金水");
        click(activity.findViewById(R.id.tv_nav_search));
        // The marker count alone could still match the first result, so the centre check (within
        // 0.01 of latitude 34.775) shows the search result has actually been applied.
        waitFor(() -> map.getMap().getMarkers().size() == 2
                && Math.abs(map.getMap().getMapStatus().target.latitude - 34.775) < 0.01);
    }
}
