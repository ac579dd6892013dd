package cn.evsafen.app.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.stubserver.StubServer;

import static org.junit.Assert.fail;

/**
 * Shared steps of the account tests: a fresh stand-in server, waiting for the app's background
 * requests, typing and tapping.
 */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** The stand-in server with its seeded data, and nobody signed in. */
    static StubServer freshServer(Activity any) {
        StubServer server = StubServer.start().reset();
        // As the application does on start (NfbApplication.onCreated) for the IM layer.
        if (CCPAppManager.getContext() == null) {
            CCPAppManager.setContext(any.getApplicationContext());
        }
        LoginStatus.getInstance(any).logout();
        NetClientManager.getInstance().cleanToken();
        return server;
    }

    /** Runs the main looper until condition holds (requests run on background threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out; last toast: " + lastToast());
    }

    /** Signs the seeded user in as the login screen would (token from the stand-in server). */
    static void signIn(StubServer server, Context context, int userId) {
        com.google.gson.JsonObject row = server.store().find("users", userId);
        AccountInfo info = new AccountInfo();
        info.setId(userId);
        info.setMobile(row.get("mobile").getAsString());
        info.setNickName(row.get("nickName").getAsString());
        info.setIsExpert(row.get("isExpert").getAsInt());
        info.setToken(server.store().issueToken(userId));
        LoginStatus.getInstance(context).login(info);
        NetClientManager.getInstance().setToken(info.getToken());
    }

    /** The SMS code the stand-in server last "sent" to phone. */
    static String smsCode(StubServer server, String phone) throws Exception {
        await(() -> !server.store().where("smsCodes", r -> r.get("phone").getAsString().equals(phone)).isEmpty());
        return server.store().where("smsCodes", r -> r.get("phone").getAsString().equals(phone)).get(0)
                .get("code").getAsString();
    }

    /** Taps the confirm button of the dialog on top. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
