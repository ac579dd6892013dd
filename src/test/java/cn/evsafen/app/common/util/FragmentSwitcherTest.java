/*
 * Checks that FragmentSwitcher, given a container id, a new fragment and a tag, shows one fragment
 * at a time, and that switching to a tag it already holds returns the kept fragment instead of the
 * new instance passed in.
 */
package cn.evsafen.app.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tabs: one fragment shown at a time, a tab's fragment kept and shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentSwitcherTest {

    @Test
    public void switchingBackShowsTheKeptFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // A fixed id lets the fragment manager find the container once setContentView attaches it.
        container.setId(0x7f0f0001);
        activity.setContentView(container);
        FragmentSwitcher switcher = new FragmentSwitcher(activity.getSupportFragmentManager());

        // Switching to "blog" hides "home" instead of removing it.
        Fragment home = switcher.switchFragment(container.getId(), new Fragment(), "home");
        Fragment blog = switcher.switchFragment(container.getId(), new Fragment(), "blog");
        assertTrue(home.isHidden());
        assertFalse(blog.isHidden());

        // The fresh Fragment passed here is not used: the tag already has one, and that earlier
        // instance comes back.
        Fragment again = switcher.switchFragment(container.getId(), new Fragment(), "home");
        assertSame(home, again);
        assertFalse(home.isHidden());
        assertTrue(blog.isHidden());
    }
}
