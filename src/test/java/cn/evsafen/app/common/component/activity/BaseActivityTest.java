/*
 * Checks what tearing down one activity does to things it shares with the rest of the app. The
 * first test signs in, opens the account message list, takes its internalReceiver and asserts that
 * after pause, stop and destroy the application no longer holds it for the group-sync action. The
 * second finishes and pauses the industry type screen, enqueues a request on the app-wide OkHttp
 * client as the screen underneath would, then destroys the first screen and asserts that the call
 * was not cancelled.
 */
package cn.evsafen.app.common.component.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;

import cn.evsafen.app.account.component.activity.AccountMessageListActivity;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** What every screen does when it closes: its broadcasts and its requests end, no one else's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class BaseActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aClosedScreenNoLongerReceivesBroadcasts() {
        // The message list is opened signed in as user 1.
        server.signIn(1);
        ActivityController<AccountMessageListActivity> controller =
                Robolectric.buildActivity(AccountMessageListActivity.class).setup();
        BroadcastReceiver receiver = controller.get().internalReceiver;
        // Without a registered receiver the later check would pass for nothing, so it must exist
        // first.
        assertNotNull(receiver);
        // Lets the screen's start-up requests finish before it is torn down.
        StubServerRule.settle();

        // Runs the full closing order; destroy alone would skip pause and stop.
        controller.pause().stop().destroy();
        // Looks the receiver up by the action it listens for; other receivers for that action may
        // stay registered.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("cn.evsafen.app.ytx.ACTION_SYNC_GROUP")).contains(receiver));
    }

    @Test
    public void goingBackKeepsTheRequestsOfTheScreenBelow() throws IOException {
        ActivityController<IndustryTypeSelectionActivity> controller =
                Robolectric.buildActivity(IndustryTypeSelectionActivity.class).setup();
        // A separate server stands for the host of the screen below; try-with-resources shuts it
        // down at the end.
        try (MockWebServer below = new MockWebServer()) {
            // NO_RESPONSE keeps the call pending, so it is still in flight at destroy; an answered
            // call would already be finished and prove nothing.
            below.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
            // finish then pause is the order of going back.
            controller.get().finish();
            controller.pause();
            // the screen below resumes and asks for its data before this one is destroyed
            Call call = NetClientManager.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(below.url("/")).build());
            // The callbacks do nothing, since only the cancelled state is checked.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                }
            });
            controller.stop().destroy();

            assertFalse(call.isCanceled());
            // Cancel so the pending call does not outlive the test and its server.
            call.cancel();
        }
    }
}
