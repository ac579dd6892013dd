/*
 * Tests the expert's wallet screens as user 2 against a StubServer: coin income, coin-to-cash
 * exchange, cash balance, withdrawal and its validations, and choosing and adding a payout
 * account. setUp resets the server, signs user 2 in and clears sticky EventBus events; the payout
 * screens hand their choice on as a sticky AccountCashWithdrawEvent that would otherwise carry
 * over between tests. Tests seed rows or user 2's balances in the store, drive the screen, then
 * read the store back through balance(). Across the tests, credit1 holds coins and credit2 holds
 * cash: exchanging 100 coins leaves credit1 at 0 and credit2 at 1.
 */
package cn.evsafen.app.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountCashBalanceActivity;
import cn.evsafen.app.account.component.activity.AccountCashWithdrawActivity;
import cn.evsafen.app.account.component.activity.AccountChoicegGatherActivity;
import cn.evsafen.app.account.component.activity.AccountChoicegGatherAddActivity;
import cn.evsafen.app.account.component.activity.AccountGoldcoinExchangeActivity;
import cn.evsafen.app.account.component.activity.AccountGoldcoinIncomeActivity;
import cn.evsafen.app.account.events.AccountCashWithdrawEvent;
import cn.evsafen.stubserver.StubServer;
import cn.evsafen.stubserver.StubServerRule;

import static cn.evsafen.app.account.AccountTestSupport.await;
import static cn.evsafen.app.account.AccountTestSupport.confirm;
import static cn.evsafen.app.account.AccountTestSupport.lastToast;
import static cn.evsafen.app.account.AccountTestSupport.shows;
import static cn.evsafen.app.account.AccountTestSupport.signIn;
import static cn.evsafen.app.account.AccountTestSupport.tap;
import static cn.evsafen.app.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Coins, cash and payout accounts (AC-E1 … E6) of the expert (user 2) against the stand-in
 * server; only the stand-in's balances move.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWalletTest {

    private StubServer server;
    /**
     * Built but never set up; used only as the Context for sign-in and for building intents.
     */
    private Activity launcher;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(AccountGoldcoinIncomeActivity.class).get();
        server = AccountTestSupport.freshServer(launcher);
        signIn(server, launcher, 2);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Works for EditTexts too, since they are TextViews; gives the text currently shown.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads user 2's row straight from the store, so assertions check the server's balance rather
     * than what a screen displays.
     */
    private double balance(String key) {
        return server.store().find("users", 2).get(key).getAsDouble();
    }

    /**
     * Only the store row changes, so it must run before the screen that loads the balance is set
     * up.
     */
    private void cash(double credit2) {
        server.store().find("users", 2).addProperty("credit2", credit2);
    }

    /** AC-E1: the coin balance and its movements. */
    @Test
    public void coinIncome() throws Exception {
        // A type 1 credit is a coin movement; the intent below passes 0, so the 100 shown as the
        // coin total comes from the user row the screen loads.
        JsonObject credit = new JsonObject();
        credit.addProperty("userId", 2);
        credit.addProperty("type", 1);
        credit.addProperty("amount", 5);
        credit.addProperty("remark", "每日登录");
        server.store().insert("credits", credit);
        Activity income = Robolectric.buildActivity(AccountGoldcoinIncomeActivity.class,
                AccountGoldcoinIncomeActivity.getIntent(launcher, 0)).setup().get();
        await(() -> shows(income, "每日登录"));
        assertEquals("100", text(income, R.id.tv_credit1));
        assertTrue(shows(income, "+5"));
    }

    /** AC-E2: 100 coins become 1 yuan; more coins than held are refused on the screen. */
    @Test
    public void exchange() throws Exception {
        Activity exchange = Robolectric.buildActivity(AccountGoldcoinExchangeActivity.class,
                AccountGoldcoinExchangeActivity.getIntent(launcher, 100)).setup().get();
        // Waits for all three exchange options to be bound before clicking children by index.
        await(() -> ((RecyclerView) exchange.findViewById(R.id.recyclerView)).getChildCount() == 3);
        assertEquals("本月还可兑换3次", text(exchange, R.id.tv_count));
        RecyclerView combos = exchange.findViewById(R.id.recyclerView);

        // Option 1 needs 500 coins while user 2 holds 100, so confirming it is refused with a
        // toast at once, asserted without await.
        combos.getChildAt(1).performClick();
        confirm();
        assertEquals("当前可兑换金币不足500金币，无法兑换", lastToast());

        // Option 0 trades the 100 coins for 1 yuan; the screen finishes on success, after which
        // the store shows credit1 at 0 and credit2 at 1.
        combos.getChildAt(0).performClick();
        confirm();
        await(exchange::isFinishing);
        assertEquals(0, balance("credit1"), 0.001);
        assertEquals(1, balance("credit2"), 0.001);
    }

    /** AC-E3: the cash balance and its movements. */
    @Test
    public void cashBalance() throws Exception {
        // The balance and the movement row both hold 12.5, and the screen shows two decimals,
        // hence 12.50 and +12.50.
        cash(12.5);
        JsonObject credit = new JsonObject();
        credit.addProperty("userId", 2);
        credit.addProperty("type", 2);
        credit.addProperty("amount", 12.5);
        credit.addProperty("remark", "金币兑换");
        server.store().insert("credits", credit);
        Activity balance = Robolectric.buildActivity(AccountCashBalanceActivity.class,
                AccountCashBalanceActivity.getIntent(launcher, 0)).setup().get();
        await(() -> shows(balance, "金币兑换"));
        assertEquals("12.50", text(balance, R.id.tv_credit2));
        assertTrue(shows(balance, "+12.50"));
    }

    /** AC-E4: a withdrawal to the payout account takes the amount from the cash. */
    @Test
    public void withdraw() throws Exception {
        cash(20);
        Activity withdraw = Robolectric.buildActivity(AccountCashWithdrawActivity.class,
                AccountCashWithdrawActivity.getIntent(launcher, 20)).setup().get();
        // Submitting is only meaningful once the seeded payout account has loaded and is shown as
        // the selected one.
        await(() -> "支付宝".equals(text(withdraw, R.id.tv_card_name)));
        // The field keeps at most two decimals by cutting, not rounding: 12.345 becomes 12.34,
        // where rounding would give 12.35.
        type(withdraw, R.id.et_user_credit, "12.345");
        assertEquals("12.34", text(withdraw, R.id.et_user_credit));
        tap(withdraw, R.id.btn_submit);
        confirm();

        await(withdraw::isFinishing);
        // 20 − 12.34 = 7.66 left in the store, and the withdrawal row points at bank card 1.
        assertEquals(7.66, balance("credit2"), 0.001);
        assertEquals(1, server.store().table("withdrawals").get(0).get("bankCardId").getAsInt());
    }

    /** E4's checks: nothing entered, more than the cash, and no payout account. */
    @Test
    public void withdrawChecks() throws Exception {
        cash(20);
        // Deletes every payout account so the last check, for a missing account, can be reached.
        server.store().removeWhere("bankcards", c -> true);
        Activity withdraw = Robolectric.buildActivity(AccountCashWithdrawActivity.class,
                AccountCashWithdrawActivity.getIntent(launcher, 20)).setup().get();
        await(() -> "请先添加收款账号".equals(text(withdraw, R.id.tv_card_name)));
        // Each attempt submits, then confirms, before the toast is read; the three attempts meet
        // the empty-amount, over-balance and no-account checks in turn.
        tap(withdraw, R.id.btn_submit);
        confirm();
        assertEquals("请输入提现金额", lastToast());
        type(withdraw, R.id.et_user_credit, "25");
        tap(withdraw, R.id.btn_submit);
        confirm();
        // 25 exceeds the 20 in cash; the message repeats the entered amount with two decimals.
        assertEquals("当前可提现现金不足25.00元，无法提现", lastToast());
        type(withdraw, R.id.et_user_credit, "5");
        tap(withdraw, R.id.btn_submit);
        confirm();
        assertEquals("请选择提现收款账号", lastToast());
        // None of the three attempts touched the server: cash is still 20 and no withdrawal row
        // exists.
        assertEquals(20, balance("credit2"), 0.001);
        assertTrue(server.store().table("withdrawals").isEmpty());
    }

    /** AC-E5: choosing a payout account hands it to the withdrawal screen. */
    @Test
    public void choosePayoutAccount() throws Exception {
        // Tapping row 0 finishes the screen at once, so isFinishing is checked without await, and
        // the choice is posted as a sticky event the withdrawal screen can still read after this
        // one is gone.
        Activity choose = Robolectric.buildActivity(AccountChoicegGatherActivity.class).setup().get();
        await(() -> shows(choose, "支付宝"));
        ((RecyclerView) choose.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertTrue(choose.isFinishing());
        // Because setUp cleared sticky events, this one can only come from the tap above.
        AccountCashWithdrawEvent event = EventBus.getDefault().getStickyEvent(AccountCashWithdrawEvent.class);
        assertEquals(1, event.getUserBankCard().getId().intValue());
    }

    /** AC-E5: with the server down the screen says so instead of loading for ever. */
    @Test
    public void choosePayoutAccountOffline() throws Exception {
        // The server is stopped and its connections dropped before setup, so the first list
        // request fails; the test passes once the network toast appears.
        StubServer.stop();
        StubServerRule.dropConnections();
        Activity choose = Robolectric.buildActivity(AccountChoicegGatherActivity.class).setup().get();
        await(() -> choose.getString(R.string.please_check_network).equals(lastToast()));
    }

    /** AC-E6: a bank card is added; its required fields are checked first. */
    @Test
    public void addPayoutAccount() throws Exception {
        Activity add = Robolectric.buildActivity(AccountChoicegGatherAddActivity.class).setup().get();
        // Switches the form to bank card, which makes the branch field required, checked further
        // down.
        tap(add, R.id.ll_bankcard);
        // An empty submit fails first on the account number.
        tap(add, R.id.btn_submit);
        assertEquals("请输入收账账号", lastToast());
        type(add, R.id.et_bank_card, "6222000011112222");
        type(add, R.id.et_real_name, "李明");
        type(add, R.id.et_mobile, "13800000002");
        // Account, name and phone are filled but not the branch, so the bank-card check fires.
        tap(add, R.id.btn_submit);
        assertEquals("请输入开户行，银行卡必填", lastToast());
        type(add, R.id.et_kaihuhang, "农业银行济南分行");
        tap(add, R.id.btn_submit);

        await(add::isFinishing);
        // payMethod 0 picks out the new bank card row; the same number must also come back in the
        // sticky event meant for the withdrawal screen.
        JsonObject card = server.store().where("bankcards", c -> c.get("payMethod").getAsInt() == 0).get(0);
        assertEquals("6222000011112222", card.get("bankCard").getAsString());
        assertEquals("6222000011112222",
                EventBus.getDefault().getStickyEvent(AccountCashWithdrawEvent.class).getUserBankCard().getBankCard());
    }
}
