package cn.evsafen.app.knowhow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.stubserver.StubServerRule;

/** What the knowhow tests share: a host for the knowhow tab, signing in, a list's rows, taps. */
final class KnowhowTestSupport {

    /** Hosts a tab fragment the way HomeActivity does: a BaseActivity with the home layout. */
    public static class HostActivity extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.home_activity_home;
        }

        @Override
        protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        }

        @Override
        protected void onInitial(@Nullable Bundle savedInstanceState) {
            apiIsShowLoading = false;
        }

        @Override
        protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        }
    }

    private KnowhowTestSupport() {
    }

    static ActivityController<HostActivity> host(Fragment fragment) {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, fragment, "knowhow").commitNow();
        return host;
    }

    /** The screen a tap asked for, built from the intent it started. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs a user of the stand-in server in, as the login screen leaves it. */
    static void signIn(Context context, StubServerRule server, int userId) {
        AccountInfo info = new AccountInfo();
        info.setId(userId);
        info.setNickName("user" + userId);
        info.setToken(server.tokenFor(userId));
        LoginStatus.getInstance(context).login(info);
        NetClientManager.getInstance().setToken(info.getToken());
    }

    static void signOut(Context context) {
        LoginStatus.getInstance(context).logout();
        NetClientManager.getInstance().cleanToken();
    }

    /** The adapter's items (the load-more footer left out). */
    static List<Object> items(RecyclerView recyclerView) {
        LoadMoreDelegationAdapter adapter = (LoadMoreDelegationAdapter) recyclerView.getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /**
     * Taps a view and lets the main looper run. A user's taps are frames apart: ButterKnife's
     * guard against a double tap, re-armed by a post that a view of an earlier test may never
     * have run, is taken down first.
     */
    static void click(View view) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row of an adapter position. */
    static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
