/*
 * Visits an expert's messages, wallet, withdrawal, payout method, information collection, sharing
 * and settings screens in one test. It collects every ScreenCheck problem and fails once at the
 * end with the whole list. User 2 is signed in first. open clicks a view, builds the activity
 * started from its intent and settles it, so screens are chained the way the app opens them.
 */
package cn.evsafen.app.account;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.ScreenCheck;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The expert's wallet, information collection, sharing, message and settings screens, reached by
 * tapping from the home screen and its account tab, can be read and used on a 1080x1920 phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AccountServiceScreensTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Gathers the problems from every check, each prefixed with its screen name, so one failing
     * screen does not hide the others.
     */
    private final List<String> problems = new ArrayList<>();

    /** Taps the view and opens the screen it starts, once its answers have landed. */
    private static Activity open(Activity from, int id) throws Exception {
        StubServerRule.click(from.findViewById(id));
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Settling after setup lets the screen's answers land before the screen is checked.
        StubServerRule.settle();
        return screen;
    }

    private void check(Activity screen, String name) throws Exception {
        for (String problem : ScreenCheck.problems(screen, name)) {
            problems.add(name + ": " + problem);
        }
    }

    @Test
    public void screensCanBeReadAndUsed() throws Exception {
        server.signIn(2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StubServerRule.settle();
        Activity messages = open(home, R.id.tv_nav_message);
        check(messages, "account_messages");
        // On the messages screen as first opened, the delete button must be hidden.
        assertFalse(messages.findViewById(R.id.btn_delete).isShown());

        // The account tab is opened and settled before its rows, such as the gold-coin income, are
        // clicked.
        StubServerRule.click(home.findViewById(R.id.layout_tabbar_account));
        StubServerRule.settle();
        check(open(home, R.id.user_goldcoin_income), "account_goldcoin");
        Activity withdraw = open(open(home, R.id.account_cashbalance), R.id.btn_put_forward);
        check(withdraw, "account_withdraw");
        Activity add = open(open(withdraw, R.id.ll_bank_card_choose), R.id.bt_gather_account_add);
        check(add, "account_payout_method");
        // The form is hidden until a payout method is picked; after the bank card is chosen the
        // form shows and the method list hides, and both states are checked.
        assertFalse(add.findViewById(R.id.ll_form).isShown());
        StubServerRule.click(add.findViewById(R.id.ll_bankcard));
        check(add, "account_payout_form");
        assertTrue(add.findViewById(R.id.ll_form).isShown() && !add.findViewById(R.id.ll_pay_method).isShown());
        check(open(home, R.id.ll_information_acquisition), "account_collect");
        check(open(open(home, R.id.ll_share), R.id.ll_face), "account_share_face");
        check(open(home, R.id.system_setting), "account_settings");
        // Comparing with an empty list prints every collected problem when the test fails.
        assertEquals(new ArrayList<String>(), problems);
    }
}
