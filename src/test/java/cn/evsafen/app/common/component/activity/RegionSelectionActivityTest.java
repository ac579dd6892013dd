/*
 * Drives the region picker through its four levels and reads back the result it sets. For each
 * name in turn the test waits until the list shows it, then clicks it, so each level's load from
 * the stub server ends before the next pick. After done it waits for the screen to finish and
 * checks RESULT_OK, the comma-joined id path and the latitude in the returned
 * CommonSelectAbleWrapper. findList and position locate the list and its items by type and name
 * instead of by id or fixed index.
 */
package cn.evsafen.app.common.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.evsafen.app.R;
import cn.evsafen.app.common.model.CommonSelectAbleWrapper;

import chihane.jdaddressselector.ISelectAble;

import cn.evsafen.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * C1, the region picker the account screens open: four levels chosen from the server's region
 * list, then the place turned into coordinates, all handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionSelectionActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void chosenRegionComesBackWithItsCoordinates() {
        // Built from the activity's own getIntent, so it starts with the intent its callers use.
        ActivityController<RegionSelectionActivity> controller = Robolectric.buildActivity(
                RegionSelectionActivity.class, RegionSelectionActivity.getIntent(
                        RuntimeEnvironment.getApplication())).setup();
        RegionSelectionActivity activity = controller.get();
        // The list sits somewhere below frameLayout; findList walks down to it.
        ListView list = findList((ViewGroup) activity.findViewById(R.id.frameLayout));

        // a city the geocoder must know as well as the server's regions do
        for (String name : new String[]{"河南", "洛阳", "涧西", "湖北路街道"}) {
            // Each click replaces the list with the next level, so the name is awaited before its
            // position is read.
            StubServerRule.waitFor(() -> position(list, name) >= 0);
            int position = position(list, name);
            // Clicks with a freshly built row view, passing the position as the row id too.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        activity.findViewById(R.id.btn_region_selection_done).performClick();
        // Done first turns the place into coordinates, and the screen finishes only afterwards,
        // hence the wait.
        StubServerRule.waitFor(activity::isFinishing);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        CommonSelectAbleWrapper region = (CommonSelectAbleWrapper) shadow.getResultIntent()
                .getSerializableExtra(RegionSelectionActivity.PARAMS_REGION_SELECTION);
        // One id per level in order, each followed by a comma, the last included.
        assertEquals("41,4103,410305,410305001,", region.getIdCommas());
        assertEquals(34.6197, region.getLatitude(), 1e-6);
    }

    /**
     * Returns the first index whose ISelectAble item has exactly this name, skipping other items,
     * or -1 when none matches, as while a level is still loading.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ISelectAble
                    && name.equals(((ISelectAble) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first in child order, checking a child itself before searching inside it; returns the
     * first ListView found, or null if there is none under the group.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
