package cn.evsafen.app.account;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.stubserver.StubServer;
import cn.evsafen.stubserver.StubServerRule;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the account tests: a fresh stand-in server, waiting for the app's background
 * requests, typing and tapping.
 */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** The stand-in server with its seeded data, and nobody signed in. */
    static StubServer freshServer(Activity any) {
        StubServer server = StubServer.start();
        // answers an earlier test left on their way land now, not amid this one
        StubServerRule.settle();
        server.reset();
        // ButterKnife's click debounce is one static flag, re-enabled by a post that a test
        // ending right after a tap leaves unrun.
        StubServerRule.takeTaps();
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
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Lets the app's own delays (postDelayed) run as the time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
        StubServerRule.settle(); // and the app has the answer ("code sent") before the next tap
        return server.store().where("smsCodes", r -> r.get("phone").getAsString().equals(phone)).get(0)
                .get("code").getAsString();
    }

    /** Taps the confirm button of the dialog on top. */
    static void confirm() {
        StubServerRule.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps after a pause, as a person does (the register screen ignores taps within 500 ms). */
    static void tapSlowly(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        tap(activity, id);
    }

    static void tap(Activity activity, int id) {
        StubServerRule.click(activity.findViewById(id));
    }

    /** Whether a shown text view below root reads text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** The row of a list at an adapter position, scrolled into view. */
    static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
