package cn.evsafen.app.blog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.blog.component.fragment.BlogMainFragment;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.stubserver.StubServerRule;

/** What the blog tests share: the blog tab of HomeActivity, signing in, rows, taps, dialogs. */
final class BlogTestSupport {

    private BlogTestSupport() {
    }

    /** HomeActivity with its blog tab tapped. */
    static HomeActivity blogTab() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        click(home.findViewById(R.id.layout_tabbar_blog));
        assertEquals(BlogMainFragment.class,
                home.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getClass());
        return home;
    }

    /** Signs a user of the stand-in server in, as the login screen leaves it. */
    static void signIn(Context context, StubServerRule server, int userId) {
        AccountInfo info = new AccountInfo();
        info.setId(userId);
        info.setMobile(server.store().find("users", userId).get("mobile").getAsString());
        info.setNickName(server.store().find("users", userId).get("nickName").getAsString());
        info.setToken(server.tokenFor(userId));
        LoginStatus.getInstance(context).login(info);
        NetClientManager.getInstance().setToken(info.getToken());
    }

    static void signOut(Context context) {
        LoginStatus.getInstance(context).logout();
        NetClientManager.getInstance().cleanToken();
    }

    /** The screen a tap asked for, built from the intent it started. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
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

    /** Taps a view and lets the main looper run (ButterKnife re-enables clicks by a post). */
    static void click(View view) {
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

    /** The dialog or window shown last. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
