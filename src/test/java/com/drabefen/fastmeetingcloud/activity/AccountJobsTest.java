/*
 * Exercises the meeting client's account web services against the stub server. Each test starts
 * from MeetingFlow.fresh, which resets the server data and the sign-in globals, and tearDown
 * destroys every screen the test opened. Each next screen is opened from the intent the previous
 * one started, and server answers, which arrive from other threads, are awaited with until, which
 * sleeps and idles the main looper until a condition holds. What the server recorded is then read
 * back from tables in the stub server's store.
 */
package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.MeetingFlow.click;
import static com.drabefen.fastmeetingcloud.MeetingFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingFlow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.evsafen.stubserver.StubServer;

/**
 * Account web services of the meeting client (MT-A11, A12) against the stand-in
 * server's MeetingEndpoints: binding a QQ login to an account, registering by SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        MeetingFlow.fresh();
    }

    @After
    public void tearDown() {
        MeetingFlow.closeAll();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void anUnboundQqLoginIsBoundToAnAccount() {
        // The QQ login response is placed in GlobalData as the QQ sign-in leaves it, so
        // LoadingActivity with INTENT_QQ_WX_LOGIN starts from an unbound QQ login.
        LoginResponse qq = new LoginResponse();
        qq.setOpenId("qq-open-id-7");
        qq.setToken("qq-access-token");
        qq.setType(LoginResponse.LoginType.QQ);
        GlobalData.setBindingLoginResponse(qq); // as the QQ sign-in leaves it
        MeetingFlow.open(LoadingActivity.class, new Intent(MeetingFlow.app, LoadingActivity.class)
                .setAction("INTENT_QQ_WX_LOGIN"));
        // A one-element array lets the lambda store the intent it found, so it can be used once
        // until returns.
        Intent[] next = new Intent[1];
        // The next screen is started only after the server has answered, so the wait polls until
        // an intent appears.
        until(() -> (next[0] = MeetingFlow.next()) != null);
        BindingActivity binding = MeetingFlow.open(BindingActivity.class, next[0]);

        type(binding, R.id.edtTxt_account, "carol");
        type(binding, R.id.edtTxt_password, "carol123");
        click(binding, R.id.btn_binding);
        until(() -> (next[0] = MeetingFlow.next()) != null);
        assertEquals(BindingSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        List<JsonObject> bound = StubServer.start().store().table("meetingBindings");
        // Server data is reset before each test, so the first binding row is the one this test
        // made.
        assertEquals("qq-open-id-7", bound.get(0).get("openId").getAsString());
    }

    @Test
    public void aMobileNumberIsRegisteredWithTheSmsCodeAndSignsInToTheEmptyRoomList() {
        AccountLoginActivity login = MeetingFlow.open(AccountLoginActivity.class, new Intent(MeetingFlow.app, AccountLoginActivity.class));
        click(login, R.id.btn_apply_account);
        // Applying for an account shows a dialog, and its continue button is clicked on the
        // dialog's own view.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_register_continue).performClick();
        RegisterActivity register = MeetingFlow.openNext(RegisterActivity.class);

        type(register, R.id.edt_phone, "13800000001");
        click(register, R.id.btn_get_code);
        until(() -> register.getString(R.string.verifyCodeSent).equals(MeetingFlow.toast()));
        // No SMS is delivered, so the code is read from the server's code table; its first row
        // belongs to this number, because the data was reset.
        String code = StubServer.start().store().table("meetingSmsCodes").get(0).get("code").getAsString();
        type(register, R.id.edt_code, code);
        click(register, R.id.btn_register);

        // The register screen finishing is taken as the sign that registration succeeded.
        until(register::isFinishing);
        assertEquals(register.getString(R.string.registerSuccess), MeetingFlow.toast());

        // the new account holds no rooms: signing in opens the room list with its no-rooms view
        type(login, R.id.edtTxt_account, "13800000001");
        type(login, R.id.edtTxt_password, code); // the code is the new account's first password
        MeetingFlow.idle(1000); // typing takes longer than the guard against double taps
        click(login, R.id.btn_login);
        // The login first starts LoadingActivity, and that screen then starts the room list.
        MeetingFlow.openNext(LoadingActivity.class);
        RoomListActivity rooms = MeetingFlow.openNext(RoomListActivity.class);
        // The new account owns no rooms, so the no-meeting view is shown.
        assertEquals(View.VISIBLE, rooms.findViewById(R.id.ll_no_meeting).getVisibility());
    }

    @Test
    public void aWrongSmsCodeShowsTheServersRefusal() {
        AccountLoginActivity login = MeetingFlow.open(AccountLoginActivity.class, new Intent(MeetingFlow.app, AccountLoginActivity.class));
        click(login, R.id.btn_apply_account);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_register_continue).performClick();
        RegisterActivity register = MeetingFlow.openNext(RegisterActivity.class);

        type(register, R.id.edt_phone, "13800000002");
        type(register, R.id.edt_code, "123456"); // no code was sent to this number
        click(register, R.id.btn_register);
        // The refusal arrives as a server answer, so the wait is for its toast; the screen then
        // stays open.
        until(() -> register.getString(R.string.meeting_register_refused).equals(MeetingFlow.toast()));
        assertFalse(register.isFinishing());
    }
}
