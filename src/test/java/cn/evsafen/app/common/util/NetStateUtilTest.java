/*
 * Checks NetStateUtil.isConnected against Robolectric's connectivity shadow: connected with the
 * default active network, not connected once it is replaced by a disconnected Wi-Fi network, and
 * not connected when there is no active network at all.
 */
package cn.evsafen.app.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network check the retry view (CM3) rests on. */
@RunWith(RobolectricTestRunner.class)
public class NetStateUtilTest {

    @Test
    public void connectedOnlyWhileTheActiveNetworkIsUp() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected.
        assertTrue(NetStateUtil.isConnected(context));

        // Wi-Fi, subtype 0, marked available but DISCONNECTED in both states, so being available
        // alone must not count.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(NetStateUtil.isConnected(context));

        // A null network must give false, not an exception.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetStateUtil.isConnected(context));
    }
}
