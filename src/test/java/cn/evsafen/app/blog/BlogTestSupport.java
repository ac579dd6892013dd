package cn.evsafen.app.blog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    /** The blog tab of HomeActivity, tapped. */
    static BlogMainFragment blogTab() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        click(home.findViewById(R.id.layout_tabbar_blog));
        return (BlogMainFragment) home.getSupportFragmentManager().findFragmentByTag("blog");
    }

    /** Signs a user of the stand-in server in, as the login screen leaves it. */
    static void signIn(Context context, StubServerRule server, int userId) {
        AccountInfo info = new AccountInfo();
        info.setId(userId);
        info.setMobile(server.store().find("users", userId).get("mobile").getAsString());
        info.setNickName(server.store().find("users", userId).get("nickName").getAsString());
        info.setIsExpert(server.store().find("users", userId).get("isExpert").getAsInt());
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

    /** Taps a view as a user does and lets the main looper run (see StubServerRule.click). */
    static void click(View view) {
        StubServerRule.click(view);
    }

    /** The laid-out row of an adapter position. */
    static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The popup shown last (a post's like / comment choice). */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the blank end of a comment's text (not the names in it). */
    static void tapText(View text) {
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        float x = text.getWidth() - 2;
        float y = text.getHeight() / 2f;
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the list dialog shown last (ECListDialog). */
    static void pick(int index) {
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(list.getChildAt(index), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Rows of a server table matching a column's value. */
    static List<JsonObject> rows(StubServerRule server, String table, String column, long value) {
        return server.store().where(table, r -> r.has(column) && r.get(column).getAsLong() == value);
    }

    /** The dialog or window shown last. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
