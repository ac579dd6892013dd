package cn.evsafen.app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.stubserver.StubServerRule;

/** What the home tests share: a host for the home fragment, signing in, rows of a list. */
public final class HomeTestSupport {

    /** Hosts a fragment the way HomeActivity does: a BaseActivity with the home layout. */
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

    private HomeTestSupport() {
    }

    public static HostActivity host(Fragment fragment) {
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, fragment).commitNow();
        return host;
    }

    /**
     * Runs a screen's own start method from a plain screen and builds the screen it asked for.
     */
    public static <T extends Activity> T launch(Consumer<Context> start, Class<T> type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs the stand-in server's user in, as the login screen leaves it. */
    public static void signIn(Context context, StubServerRule server, int userId, String mobile) {
        AccountInfo info = new AccountInfo();
        info.setId(userId);
        info.setMobile(mobile);
        info.setNickName("user" + userId);
        info.setToken(server.tokenFor(userId));
        LoginStatus.getInstance(context).login(info);
        NetClientManager.getInstance().setToken(info.getToken());
    }

    public static void signOut(Context context) {
        LoginStatus.getInstance(context).logout();
        NetClientManager.getInstance().cleanToken();
    }

    /** A question row of the server: region ids, industry type, category and creation time. */
    public static JsonObject question(StubServerRule server, String content, String regionIds, int industryTypeId,
                                      int catId, String createTime) {
        JsonObject q = new JsonObject();
        q.addProperty("content", content);
        q.addProperty("regionIds", regionIds);
        q.addProperty("industryTypeId", industryTypeId);
        q.addProperty("catId", catId);
        q.addProperty("createTime", createTime);
        return server.store().insert("questions", q);
    }

    /** The adapter's items (the load-more footer left out). */
    public static List<Object> items(RecyclerView recyclerView) {
        LoadMoreDelegationAdapter adapter = (LoadMoreDelegationAdapter) recyclerView.getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** Taps a view as a user does and lets the main looper run (see StubServerRule.click). */
    public static void click(View view) {
        StubServerRule.click(view);
    }

    /** The laid-out row of an adapter position. */
    public static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
