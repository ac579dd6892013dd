/*
 * Signs users in, registers, resets a password and logs out through the account activities, with a
 * fresh StubServer per test built in setUp around an already set-up login screen. assertSignedIn
 * checks that a session shows up as a LoginStatus uid and a non-empty token, and that
 * NetClientManager holds the same token. smsCode reads back from the server the code sent for a
 * phone, so each get-code tap comes before it. The form-check test requires refusals to happen on
 * the device: no SMS code row is stored and user 1's password stays as it was.
 */
package cn.evsafen.app.account;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountForgetPasswordActivity;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.account.component.activity.AccountRegisterActivity;
import cn.evsafen.app.account.component.activity.AccountSetPasswordActivity;
import cn.evsafen.app.account.component.activity.AccountSystemSettingActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.stubserver.StubServer;

import static cn.evsafen.app.account.AccountTestSupport.await;
import static cn.evsafen.app.account.AccountTestSupport.confirm;
import static cn.evsafen.app.account.AccountTestSupport.lastToast;
import static cn.evsafen.app.account.AccountTestSupport.signIn;
import static cn.evsafen.app.account.AccountTestSupport.smsCode;
import static cn.evsafen.app.account.AccountTestSupport.tap;
import static cn.evsafen.app.account.AccountTestSupport.tapSlowly;
import static cn.evsafen.app.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in jobs (AC-A1 … A6) from their screens against the stand-in server, then the checks the
 * forms make before sending anything.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    /**
     * User 1's phone; formChecks expects the stored password for user 1 to be 123456.
     */
    private static final String PHONE = "13800000001";

    private Activity login;
    private StubServer server;

    @Before
    public void setUp() {
        // The login screen is set up first and also serves as the Context for the server and
        // LoginStatus.
        login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        server = AccountTestSupport.freshServer(login);
    }

    private void assertSignedIn(int uid) {
        LoginStatus status = LoginStatus.getInstance(login);
        // getUid is unboxed with intValue, so a missing uid fails with an exception rather than a
        // mismatch.
        assertEquals(uid, status.getUid().intValue());
        assertFalse(status.getToken().isEmpty());
        assertEquals(status.getToken(), NetClientManager.getInstance().getToken());
    }

    private String password(int uid) {
        // The stored password is read as plain text and compared directly with what was typed.
        return server.store().find("users", uid).get("password").getAsString();
    }

    /** AC-A1: phone and password sign the seeded user in; the session is kept. */
    @Test
    public void passwordLogin() throws Exception {
        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_password, "123456");
        tap(login, R.id.tv_login);

        await(login::isFinishing);
        assertSignedIn(1);
        assertEquals(PHONE, LoginStatus.getInstance(login).getPhone());
    }

    /** AC-A2: the code the server "sends" signs the user in. */
    @Test
    public void smsCodeLogin() throws Exception {
        type(login, R.id.et_username, PHONE);
        // The method is switched to code login before a code is requested.
        tap(login, R.id.tv_switch_login_method);
        tap(login, R.id.tv_get_verify_code);
        // The code is read from the server only after the get-code tap has asked for it.
        type(login, R.id.et_verify_code, smsCode(server, PHONE));
        tap(login, R.id.tv_login);

        await(login::isFinishing);
        assertSignedIn(1);
    }

    /** AC-A3 and A4: register with a code and the protocol ticked, then set a password. */
    @Test
    public void registerThenSetPassword() throws Exception {
        Activity register = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        type(register, R.id.et_username, "13900000009");
        tap(register, R.id.tv_get_verify_code);
        type(register, R.id.et_verify_code, smsCode(server, "13900000009"));
        tapSlowly(register, R.id.tv_select_protocol);
        tapSlowly(register, R.id.tv_register);

        await(register::isFinishing);
        // The new user's id is looked up by mobile number, since the server assigns it.
        JsonObject user = server.store().where("users", u -> u.get("mobile").getAsString().equals("13900000009")).get(0);
        int uid = user.get("id").getAsInt();
        assertSignedIn(uid);
        // Registering must start the set-password screen; its intent is then reused to build that
        // screen, so the screen gets whatever extras it carries.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(AccountSetPasswordActivity.class.getName(), next.getComponent().getClassName());

        Activity setPassword = Robolectric.buildActivity(AccountSetPasswordActivity.class, next).setup().get();
        type(setPassword, R.id.et_password, "abc123");
        type(setPassword, R.id.et_repeat_password, "abc123");
        tap(setPassword, R.id.btn_done);

        // peekNextStartedActivity does not remove the intent, so the getNextStartedActivity on the
        // next line still returns the home screen's intent.
        await(() -> shadowOf(setPassword).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(setPassword).getNextStartedActivity().getComponent().getClassName());
        assertEquals("abc123", password(uid));
    }

    /** AC-A5: a forgotten password is reset with a code. */
    @Test
    public void resetPassword() throws Exception {
        Activity forget = Robolectric.buildActivity(AccountForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_username, PHONE);
        tap(forget, R.id.tv_get_verify_code);
        type(forget, R.id.et_verify_code, smsCode(server, PHONE));
        type(forget, R.id.et_new_password, "newpass");
        type(forget, R.id.et_repeat_password, "newpass");
        tap(forget, R.id.btn_submit);

        await(forget::isFinishing);
        assertEquals("newpass", password(1));
    }

    /** AC-A6: logging out in the settings clears the session. */
    @Test
    public void logout() throws Exception {
        signIn(server, login, 1);
        Activity settings = Robolectric.buildActivity(AccountSystemSettingActivity.class).setup().get();
        tap(settings, R.id.btn_logout);
        // The checks that follow have no await, so the test expects logout to be complete once
        // confirm returns.
        confirm();

        assertTrue(settings.isFinishing());
        assertFalse(LoginStatus.getInstance(login).isLogin());
        // The token in NetClientManager is expected to be the empty string, not null.
        assertEquals("", NetClientManager.getInstance().getToken());
        assertEquals("logout", shadowOf(settings).getResultIntent().getStringExtra("params:systemSettingResult"));
    }

    /** Each empty field, differing passwords and the protocol box stop the form; nothing is sent. */
    @Test
    public void formChecks() throws Exception {
        // Each tap meets the next unfilled field: the username, then the password, then, after
        // switching method, the code.
        tap(login, R.id.tv_login);
        assertEquals(login.getString(R.string.account_username_cannot_empty), lastToast());
        type(login, R.id.et_username, PHONE);
        tap(login, R.id.tv_login);
        assertEquals(login.getString(R.string.account_psw_cannot_empty), lastToast());
        tap(login, R.id.tv_switch_login_method);
        tap(login, R.id.tv_login);
        assertEquals(login.getString(R.string.account_code_cannot_empty), lastToast());

        Activity register = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        type(register, R.id.et_username, "13900000009");
        // Username and code are filled but the protocol box is not ticked, so the protocol toast
        // is expected.
        type(register, R.id.et_verify_code, "123456");
        tapSlowly(register, R.id.tv_register);
        assertEquals(register.getString(R.string.account_user_protocol_not_select), lastToast());

        Activity forget = Robolectric.buildActivity(AccountForgetPasswordActivity.class).setup().get();
        // Asking for a code without a phone number must be refused.
        tap(forget, R.id.tv_get_verify_code);
        assertEquals(forget.getString(R.string.account_phone_cannot_empty), lastToast());
        type(forget, R.id.et_username, PHONE);
        type(forget, R.id.et_verify_code, "123456");
        // The two passwords a1 and a2 differ, so the reset must stop with the differ toast.
        type(forget, R.id.et_new_password, "a1");
        type(forget, R.id.et_repeat_password, "a2");
        tap(forget, R.id.btn_submit);
        assertEquals(forget.getString(R.string.account_pwd_reset_differ), lastToast());

        // An empty smsCodes table, user 1's password still 123456 and no activity started by
        // register show that none of the refused forms reached the server.
        assertTrue(server.store().table("smsCodes").isEmpty());
        assertEquals("123456", password(1));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** A wrong password or code is refused by the server and nobody is signed in. */
    @Test
    public void refusedLogin() throws Exception {
        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_password, "wrong");
        tap(login, R.id.tv_login);

        // The refusal toast follows the server's answer, so the test waits for it instead of
        // reading it right away.
        await(() -> "账号或密码错误".equals(lastToast()));
        // The login screen stays open and LoginStatus stays signed out.
        assertFalse(login.isFinishing());
        assertFalse(LoginStatus.getInstance(login).isLogin());
    }
}
