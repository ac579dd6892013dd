/*
 * Walks a person through the account screens at a fixed phone size with native graphics and runs
 * ScreenCheck on each screen reached. StubServerRule supplies the server and sign-in for each
 * test. tap clicks a view and builds the activity that the click started, so chains like
 * tap(tap(home, a), b) follow the app's own navigation. assertUsable first settles pending work,
 * then requires ScreenCheck to report no problems, naming the screen in the failure message.
 */
package cn.evsafen.app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Collections;

import cn.evsafen.app.R;
import cn.evsafen.app.ScreenCheck;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

import static cn.evsafen.app.account.AccountTestSupport.rowAt;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens a person reaches from the account tab, drawn on a 1080x1920 phone: every
 * control shows its words, is big enough to tap and lies below the status bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = NfbApplication.class)
public class AccountScreensTest {

    /**
     * A JUnit rule, so it is applied around every test; signIn is called on this instance, while
     * click, waitFor and settle are called statically.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private static HomeActivity accountTab(String nick) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StubServerRule.click(home.findViewById(R.id.layout_tabbar_account));
        // A null nickname skips the wait, for the signed-out case where no name shows.
        if (nick != null) {
            StubServerRule.waitFor(() -> home.findViewById(R.id.tv_nickname) != null
                    && nick.equals(((TextView) home.findViewById(R.id.tv_nickname)).getText().toString()));
        }
        return home;
    }

    /** Starts the screen the last tap asked for. */
    private static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each call uses up one start; a
        // second call after a single tap would get null and fail.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity tap(Activity from, int id) throws ClassNotFoundException {
        StubServerRule.click(from.findViewById(id));
        return next(from);
    }

    private static void assertUsable(Activity screen, String name) throws Exception {
        StubServerRule.settle();
        // An empty list of problems is required, with the screen name as the failure message.
        assertEquals(name, Collections.emptyList(), ScreenCheck.problems(screen, name));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signed out, the account tab opens the login screen. */
    @Test
    public void login() throws Exception {
        LoginStatus.getInstance(RuntimeEnvironment.getApplication()).logout();
        HomeActivity home = accountTab(null);
        // Main-looper time is moved on a second so the delayed start of the login screen has been
        // requested before next reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the home screen opens login after a pause
        assertUsable(next(home), "account_login");
    }

    /** A user's tab, profile, record search, orders, an order and its rating with the four choices in order. */
    @Test
    public void userScreens() throws Exception {
        server.signIn(1);
        HomeActivity home = accountTab("张农");
        assertUsable(home, "account_tab_user");
        assertUsable(tap(home, R.id.user_information), "account_profile");
        assertUsable(tap(home, R.id.user_expert_apply), "account_become_expert");
        // The record search screen is reached with two taps: my service, then its search button.
        assertUsable(tap(tap(home, R.id.ll_account_my_service), R.id.tv_nav_search), "account_record_search");

        Activity orders = tap(home, R.id.ll_account_my_order);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // More than two rows must be laid out before the third row, at index 2, can be clicked.
        StubServerRule.waitFor(() -> list.getChildCount() > 2);
        assertUsable(orders, "account_orders");
        StubServerRule.click(rowAt(list, 2).findViewById(R.id.ll_order_details));
        Activity detail = next(orders);
        StubServerRule.waitFor(() -> "李明".equals(text(detail, R.id.tv_realName)));
        assertUsable(detail, "account_order_detail");

        Activity rating = tap(detail, R.id.btn_evaluate);
        StubServerRule.waitFor(() -> "李明".equals(text(rating, R.id.tv_realName)));
        assertUsable(rating, "account_rating");
        // The four rating labels are joined with spaces and compared as one string, so both the
        // words and their order are checked.
        assertEquals("非常满意 满意 一般 不满意", text(rating, R.id.tv_evaluate1) + " " + text(rating, R.id.tv_evaluate2)
                + " " + text(rating, R.id.tv_evaluate3) + " " + text(rating, R.id.tv_evaluate4));
    }

    /** An expert's tab with its wallet, video switch and rows. */
    @Test
    public void expertTab() throws Exception {
        server.signIn(2);
        assertUsable(accountTab("李教授"), "account_tab_expert");
    }
}
