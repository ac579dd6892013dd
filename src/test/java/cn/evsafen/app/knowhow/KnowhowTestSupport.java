package cn.evsafen.app.knowhow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.stubserver.StubServerRule;

/** What the knowhow tests share: the app on its knowhow tab, a list's rows, taps. */
final class KnowhowTestSupport {

    private KnowhowTestSupport() {
    }

    /** The app started from its icon, on its knowhow tab (HomeActivity's third tab). */
    static ActivityController<HomeActivity> home() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        click(home.get().findViewById(R.id.layout_tabbar_knowhow));
        return home;
    }

    /** The knowhow tab's views. */
    static View tab(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("knowhow").getView();
    }

    /** Lets answers still on their way land, then closes the app. */
    static void close(ActivityController<HomeActivity> home) {
        StubServerRule.settle();
        home.pause().stop().destroy();
    }

    /** The screen a tap asked for, built from the intent it started. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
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
}
