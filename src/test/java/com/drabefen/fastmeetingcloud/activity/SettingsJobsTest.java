/*
 * Covers the settings screen under Robolectric: each case opens SettingActivity on a fresh
 * MeetingFlow and walks to the server, video-receive or about screens, checking what they store or
 * show. The server case reads the address and port back from ConfDataContainer's login caches, and
 * the video case reads ReceiveDataRules. The update cases may seed MeetingServer with a release
 * before the check, so the About screen either reports that no update is needed or offers one
 * through PrivateUpdateDialog.
 */
package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.MeetingFlow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingFlow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen the join screen opens (MT-C1..C3): private server, video-receive
 * policy, about and update check over the SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Opened fresh by setUp for every case.
     */
    private SettingActivity settings;

    @Before
    public void setUp() {
        MeetingFlow.fresh();
        settings = MeetingFlow.open(SettingActivity.class, new Intent(MeetingFlow.app, SettingActivity.class));
    }

    @After
    public void tearDown() {
        MeetingFlow.closeAll();
    }

    @Test
    public void aPrivateServerIsSavedOnLeaving() {
        click(settings, R.id.rl_set_server);
        ServerSettingActivity server = MeetingFlow.openNext(ServerSettingActivity.class);
        ((CompoundButton) server.findViewById(R.id.server_setting_switch)).setChecked(true);
        ((TextView) server.findViewById(R.id.server_address_edittext)).setText("meeting.example");
        ((TextView) server.findViewById(R.id.server_port_edittext)).setText("2345");
        // The server settings are saved when leaving the screen, not by a button, so the case
        // presses back.
        server.onBackPressed();
        // Idles 3.1 seconds so the work started on leaving can run before finishing and the caches
        // are checked.
        MeetingFlow.idle(3100);

        assertTrue(server.isFinishing());
        // The address lands in the login parameter cache and the port in the network parameter
        // cache, parsed from the text 2345 into an int.
        assertEquals("meeting.example", ConfDataContainer.getInstance().getLoginInfoFromCache().lastServerAddr);
        assertEquals(2345, ConfDataContainer.getInstance().getLoginNetworkParamFromCache().serverPort);
    }

    @Test
    public void theVideoReceivePolicyIsChosen() {
        click(settings, R.id.rl_receive_video);
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.rb_receive_video_no)).setChecked(true);

        // Checking the "no" radio button sets the receive type to 0 at once and updates the
        // summary text on the settings screen, with no extra confirm step.
        assertEquals(0, ReceiveDataRules.getReceiveType());
        assertEquals(settings.getString(R.string.receive_video_no),
                ((TextView) settings.findViewById(R.id.tv_receive_video)).getText().toString());
    }

    @Test
    public void aboutChecksForAnUpdate() {
        click(settings, R.id.rl_about);
        AboutActivity about = MeetingFlow.openNext(AboutActivity.class);
        click(about, R.id.rl_check_upgrade);

        // The check answers later, so the case waits until the latest dialog has a tip view.
        MeetingFlow.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip) != null);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
        // With no release seeded, the check reports that no update is needed.
        assertEquals(about.getString(R.string.noNeedUpdate), tip.getText().toString());
    }

    @Test
    public void aNewerReleaseIsOfferedByTheUpdateCheck() {
        // Seeds release 3.1.0, with the second flag off, before About opens, so the check finds a
        // newer version.
        MeetingServer.injectRelease("3.1.0", false);
        click(settings, R.id.rl_about);
        AboutActivity about = MeetingFlow.openNext(AboutActivity.class);
        assertFalse(about.isFinishing());
        click(about, R.id.rl_check_upgrade);

        MeetingFlow.until(() -> ShadowDialog.getLatestDialog() instanceof PrivateUpdateDialog);
        TextView desc = ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc);
        // The description marks this update as optional rather than required.
        assertEquals(about.getString(R.string.find_new_version_optional_update), desc.getText().toString());
    }

    @Test
    public void updateNowDownloadsAReleaseNewerThanTheVersionAboutShows() {
        // 1.0.1 is one patch above the V1.0.0 that About shows, so even a patch-level difference
        // has to count as newer.
        MeetingServer.injectRelease("1.0.1", false);
        click(settings, R.id.rl_about);
        AboutActivity about = MeetingFlow.openNext(AboutActivity.class);
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        click(about, R.id.rl_check_upgrade);
        MeetingFlow.until(() -> ShadowDialog.getLatestDialog() instanceof PrivateUpdateDialog);
        // Update now is expected to end by starting an installer intent, recognised by the APK
        // MIME type.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_now).performClick();

        Intent[] install = new Intent[1];
        MeetingFlow.until(() -> (install[0] = MeetingFlow.next()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
