package cn.evsafen.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.net.ThreadSwitchHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * For Robolectric tests that reach the app's backend: runs the stand-in server with freshly
 * loaded data before each test ({@code @Rule public StubServerRule server = new StubServerRule();}).
 * Create the rule before the app makes its first request (the app's OkHttpClient takes the trust
 * store when it is built).
 */
public class StubServerRule extends ExternalResource {

    private static final long TIMEOUT_MILLIS = 30_000;
    /** How long the app must have shown no request on its way (see {@link #settle}). */
    private static final long QUIET_MILLIS = 100;

    private boolean signedIn;

    @Override
    protected void before() {
        StubServer.start().reset();
        takeTaps();
    }

    public Store store() {
        return StubServer.start().store();
    }

    /** A token naming the user, for the app's X-Access-Token (NetClientManager.setToken). */
    public String tokenFor(long userId) {
        return store().issueToken(userId);
    }

    /**
     * Signs a user of the data files in as a login would: the token in the header and the
     * account in LoginStatus. Signed out again after the test.
     */
    public String signIn(long userId) {
        JsonObject user = store().find("users", userId);
        String token = tokenFor(userId);
        AccountInfo info = new Gson().fromJson(user, AccountInfo.class);
        info.setToken(token);
        info.setFollows(store().where("follows", f -> f.get("userId").getAsLong() == userId).size());
        info.setFans(store().where("follows", f -> f.get("followUserId").getAsLong() == userId).size());
        LoginStatus.getInstance(RuntimeEnvironment.getApplication()).login(info);
        NetClientManager.getInstance().setToken(token);
        signedIn = true;
        return token;
    }

    @Override
    protected void after() {
        // Answers still on their way land now, not in a later test; work the test left queued
        // (e.g. ButterKnife taking clicks again) runs now, not never.
        settle();
        if (signedIn) {
            LoginStatus.getInstance(RuntimeEnvironment.getApplication()).logout();
            NetClientManager.getInstance().cleanToken();
            signedIn = false;
        }
    }

    /**
     * Taps a view and lets the main looper run. A user's taps are frames apart: ButterKnife's
     * guard against a double tap, one static flag re-armed by a post that an earlier test (or a
     * view that was never attached) may have left unrun, is taken down first.
     */
    public static void click(View view) {
        takeTaps();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ButterKnife's click listeners take a tap again (see {@link #click}). */
    public static void takeTaps() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Closes the app's kept-alive connections (after StubServer.stop(): a request then meets the
     * refused connection of a server that is down, not a pooled one the server closed under it).
     */
    public static void dropConnections() {
        NetClientManager.getInstance().getOkHttpClient().connectionPool().evictAll();
    }

    /**
     * Runs the main looper until the app has no request on its way and every answer has landed.
     * Call it before closing screens: an answer that reaches a closed screen finds its views gone.
     * The app's requests run on ThreadSwitchHelper's pool (and okhttp's dispatcher); a task handed
     * to an idle pool thread shows as active only once that thread runs, so the quiet must last.
     */
    public static void settle() {
        ThreadPoolExecutor pool;
        try {
            Field executor = ThreadSwitchHelper.class.getDeclaredField("EXECUTOR");
            executor.setAccessible(true);
            pool = (ThreadPoolExecutor) executor.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long[] quietSince = {0};
        waitFor(() -> {
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || NetClientManager.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            long now = System.currentTimeMillis();
            if (busy || quietSince[0] == 0) {
                quietSince[0] = busy ? 0 : now;
                return false;
            }
            return now - quietSince[0] >= QUIET_MILLIS;
        });
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + TIMEOUT_MILLIS + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
