package com.drabefen.fastmeetingcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.nativeapi.interfaces.MeetingServer;

import cn.evsafen.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.ArrayList;
import java.util.List;

/**
 * The meeting client's entry flow as the tests drive it: a fresh start over the SDK stand-in,
 * screens opened with the intents the app itself sends, and the meeting entered through
 * LoadingActivity.
 */
public final class MeetingFlow {

    public static Application app;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private MeetingFlow() {
    }

    public static void fresh() {
        StubServer.start().reset();
        MeetingServer.reset();
        // what an earlier sign-in left in memory
        GlobalData.setHttpLoginInfo(null);
        GlobalData.setBindingLoginResponse(null);
        GlobalData.setIsAccountLogin(false);
        app = RuntimeEnvironment.getApplication();
        HstApplication.initHstApplication(app);
        onWifi(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    /** The last intent the activity started for a result with the given action, or null. */
    public static Intent startedForResult(Activity activity, String action) {
        Intent found = null;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (action.equals(next.intent.getAction())) {
                found = next.intent;
            }
        }
        return found;
    }

    /** Wi-Fi, or else mobile data, as the active network. */
    public static void onWifi(boolean wifi) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Runs what is due on the main looper (and what falls due within ms). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 30 s) for an answer of the stand-in server to reach the main looper. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(0);
        }
    }

    /** The text of the last toast (the app's toasts carry it in their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView text = toast.getView().findViewById(R.id.toast_message);
        return text.getText().toString();
    }

    public static Intent next() {
        idle(0);
        return shadowOf(app).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle(0);
        return controller.get();
    }

    /** Opens the screen the started intent names (it must name the given type). */
    public static <T extends Activity> T openNext(Class<T> type) {
        Intent intent = next();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return open(type, intent);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle(0);
    }

    /** Joins as a guest by room number and nickname, as the host app's hand-off does. */
    public static MeetingActivity joinAsGuest(long roomId, String nickname) {
        open(LoadingActivity.class, new Intent(app, LoadingActivity.class)
                .setAction("INTENT_ACTION_JOIN_MEETING").putExtra("roomId", roomId).putExtra("nickname", nickname));
        return openNext(MeetingActivity.class);
    }

    /** Signs in and enters the given room, as the app-to-app account login does. */
    public static MeetingActivity signInAndEnter(String user, String password, long roomId) {
        open(LoadingActivity.class, new Intent(app, LoadingActivity.class)
                .setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING")
                .putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", user)
                .putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password).putExtra("roomId", roomId));
        return openNext(MeetingActivity.class);
    }

    /** Destroys every screen the test opened (a meeting still open leaves its room). */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = opened.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        idle(0);
    }
}
