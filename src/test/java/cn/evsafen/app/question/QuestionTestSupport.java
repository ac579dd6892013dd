package cn.evsafen.app.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.stubserver.StubServerRule;

/** What the question tests share: signing in, rows of the stand-in server, lists and taps. */
final class QuestionTestSupport {

    private QuestionTestSupport() {
    }

    /** Signs a user of the stand-in server in (user 1 asks; users 2 and 3 are experts). */
    static void signIn(Context context, StubServerRule server, int userId) {
        JsonObject user = server.store().find("users", userId);
        AccountInfo info = new AccountInfo();
        info.setId(userId);
        info.setMobile(user.get("mobile").getAsString());
        info.setNickName(user.get("nickName").getAsString());
        info.setIsExpert(user.get("isExpert").getAsInt());
        info.setToken(server.tokenFor(userId));
        LoginStatus.getInstance(context).login(info);
        NetClientManager.getInstance().setToken(info.getToken());
    }

    /** A question of user 1 about wheat (111) diseases (category 1). */
    static JsonObject question(StubServerRule server, String content, String createTime) {
        JsonObject q = new JsonObject();
        q.addProperty("userId", 1);
        q.addProperty("userNickName", "张农");
        q.addProperty("content", content);
        q.addProperty("type", 0);
        q.addProperty("industryTypeId", 111);
        q.addProperty("industryTypeName", "小麦");
        q.addProperty("catId", 1);
        q.addProperty("catName", "病害");
        q.addProperty("answers", 0);
        q.addProperty("createTime", createTime);
        return server.store().insert("questions", q);
    }

    static JsonObject answer(StubServerRule server, JsonObject question, int userId, String content) {
        JsonObject a = new JsonObject();
        a.addProperty("questionId", question.get("id").getAsLong());
        a.addProperty("userId", userId);
        a.addProperty("userNickName", server.store().find("users", userId).get("nickName").getAsString());
        a.addProperty("content", content);
        a.addProperty("type", 0);
        a.addProperty("praises", 0);
        question.addProperty("answers", question.get("answers").getAsInt() + 1);
        return server.store().insert("answers", a);
    }

    /** Runs a screen's own start method from a plain screen and builds the screen it asked for. */
    static <T extends Activity> T launch(Consumer<Context> start, Class<T> type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        return next(from, type);
    }

    /** Builds the screen an activity started last, which must be of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The adapter's items (the load-more footer left out). */
    static List<Object> items(RecyclerView recyclerView) {
        LoadMoreDelegationAdapter adapter = (LoadMoreDelegationAdapter) recyclerView.getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; adapter != null && adapter.getItem(i) != null; i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** The laid-out row of an adapter position. */
    static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view as a user does and lets the main looper run (see StubServerRule.click). */
    static void click(View view) {
        StubServerRule.click(view);
    }

    /** Picks an entry of a list dialog (ECListDialog). */
    static void pick(Dialog dialog, int position) {
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
