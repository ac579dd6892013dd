/*
 * Exercises the settings-side screens: feedback, cache clearing, the new-message notification
 * switch, hotline dialling, version, about us and documents held as server configs. Every test
 * starts from a fresh StubServer with user 1 signed in by setUp. It then builds a screen, taps
 * through it with the AccountTestSupport helpers, and checks a toast, a started intent, a shared
 * preference, the HTML a WebView loaded, or the server's store. confirm() follows actions that
 * wait on a confirmation dialog.
 */
package cn.evsafen.app.account;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountAboutUsActivity;
import cn.evsafen.app.account.component.activity.AccountFeedbackActivity;
import cn.evsafen.app.account.component.activity.AccountPresentationActivity;
import cn.evsafen.app.account.component.activity.AccountSystemSettingActivity;
import cn.evsafen.app.account.component.activity.AccountSystemSettingPushActivity;
import cn.evsafen.app.account.component.activity.AccountVersionUpgradesActivity;
import cn.evsafen.app.ytx.common.utils.ECPreferenceSettings;
import cn.evsafen.app.ytx.common.utils.ECPreferences;
import cn.evsafen.stubserver.StubServer;

import static cn.evsafen.app.account.AccountTestSupport.await;
import static cn.evsafen.app.account.AccountTestSupport.confirm;
import static cn.evsafen.app.account.AccountTestSupport.lastToast;
import static cn.evsafen.app.account.AccountTestSupport.signIn;
import static cn.evsafen.app.account.AccountTestSupport.tap;
import static cn.evsafen.app.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback, cache, notification settings, hotline, version, about us and the explanation
 * documents (AC-I1 … I7), from the settings screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    private StubServer server;
    private Activity launcher;

    @Before
    public void setUp() {
        // Built without setup, so it only serves as the Context for the server and the sign-in.
        launcher = Robolectric.buildActivity(AccountFeedbackActivity.class).get();
        server = AccountTestSupport.freshServer(launcher);
        // Every test in this class runs signed in as user 1.
        signIn(server, launcher, 1);
    }

    /** AC-I1: feedback reaches the server; an empty one is refused on the screen. */
    @Test
    public void feedback() throws Exception {
        Activity feedback = Robolectric.buildActivity(AccountFeedbackActivity.class).setup().get();
        tap(feedback, R.id.btn_commit);
        // An empty submit is refused with the feedback_empty toast.
        assertEquals(feedback.getString(R.string.feedback_empty), lastToast());
        // The typed text has spaces around it, and the stored content is expected without them.
        type(feedback, R.id.et_feedback, "  希望增加果树专家  ");
        tap(feedback, R.id.btn_commit);

        await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), lastToast());
        assertEquals("希望增加果树专家", server.store().table("feedbacks").get(0).get("content").getAsString());
    }

    /** AC-I2: clearing the image cache ends with a zero size. */
    @Test
    public void clearCache() throws Exception {
        // A 2048-byte file in Glide's photo cache directory gives the cache a nonzero size to
        // clear.
        File cached = new File(Glide.getPhotoCacheDir(launcher), "cached-image");
        Files.write(cached.toPath(), new byte[2048]);
        Activity settings = Robolectric.buildActivity(AccountSystemSettingActivity.class).setup().get();
        tap(settings, R.id.ll_clear_cache);
        // Clearing waits on a confirmation dialog, which confirm accepts.
        confirm();
        await(() -> settings.getString(R.string.account_clear_cache_finish).equals(lastToast()));
        // Both the size label and the deletion of the file are checked, so showing zero while
        // keeping the file would fail.
        assertEquals(settings.getString(R.string.account_zero_mb), ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());
        assertFalse(cached.exists());
    }

    /** AC-I3: the new-message switch is kept in the IM settings. */
    @Test
    public void notificationSettings() {
        Activity push = Robolectric.buildActivity(AccountSystemSettingPushActivity.class).setup().get();
        CheckBox newMessage = push.findViewById(R.id.new_message_switch_open);
        // The starting state is read rather than assumed. The stored value is then compared with
        // its negation, and the old value is passed as getBoolean's default, so a key that was
        // never written fails the test.
        boolean before = newMessage.isChecked();
        newMessage.performClick();
        assertEquals(!before, ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_NEW_MSG_NOTIFICATION.getId(), before));
    }

    /** AC-I4: the hotline is dialled after confirming. */
    @Test
    public void hotline() {
        Activity settings = Robolectric.buildActivity(AccountSystemSettingActivity.class).setup().get();
        tap(settings, R.id.ll_customer_telephone);
        confirm();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent must carry a tel: URI built from the hotline string resource.
        assertEquals("tel:" + settings.getString(R.string.account_customer_telephone), dial.getData().toString());
    }

    /** AC-I5 and I6: the version screen and about us show the app's version and text. */
    @Test
    public void versionAndAboutUs() throws Exception {
        Activity settings = Robolectric.buildActivity(AccountSystemSettingActivity.class).setup().get();
        tap(settings, R.id.ll_version_upgrades);
        Intent version = shadowOf(settings).getNextStartedActivity();
        Activity versionScreen = Robolectric.buildActivity(AccountVersionUpgradesActivity.class, version).setup().get();
        // The version text only needs to contain 1.0.0, so other words around it are allowed.
        assertTrue(((TextView) versionScreen.findViewById(R.id.tv_version_no)).getText().toString().contains("1.0.0"));

        tap(settings, R.id.ll_about_us);
        Intent about = shadowOf(settings).getNextStartedActivity();
        Activity aboutUs = Robolectric.buildActivity(AccountAboutUsActivity.class, about).setup().get();
        // The expected text comes from the server's about_us config, so the page must show what
        // the server holds.
        String text = server.store().config("about_us");
        // Polls the WebView shadow's last loadDataWithBaseURL call until its data contains that
        // text; null means nothing has been loaded yet.
        await(() -> {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) aboutUs.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
            return page != null && page.data.contains(text);
        });
    }

    /** AC-I7: an explanation document is read from the server's configs. */
    @Test
    public void explanation() throws Exception {
        // The params:key extra chooses which config the screen loads; for service_contract the nav
        // title checked below is expected too.
        Intent intent = new Intent(launcher, AccountPresentationActivity.class).putExtra("params:key", "service_contract");
        Activity doc = Robolectric.buildActivity(AccountPresentationActivity.class, intent).setup().get();
        String text = server.store().config("service_contract");
        await(() -> {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) doc.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
            return page != null && page.data.contains(text);
        });
        assertEquals("用户服务协议", ((TextView) doc.findViewById(R.id.tv_nav_title)).getText().toString());
    }
}
