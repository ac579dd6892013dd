package cn.evsafen.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.net.NetClientManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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

    private static final long TIMEOUT_MILLIS = 10_000;

    private boolean signedIn;

    @Override
    protected void before() {
        StubServer.start().reset();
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
        // Work the test left queued (e.g. ButterKnife taking clicks again) runs now, not never.
        shadowOf(Looper.getMainLooper()).idle();
        if (signedIn) {
            LoginStatus.getInstance(RuntimeEnvironment.getApplication()).logout();
            NetClientManager.getInstance().cleanToken();
            signedIn = false;
        }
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
