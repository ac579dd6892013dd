/*
 * Walks one publish from the blog tab: the user types text, picks a picture through the picker,
 * taps done, closes the reward dialog, and the new post appears at the top of the tab. The picker
 * and the return to the tab are both answered with shadow receiveResult calls, because nothing
 * else runs the other screens. The same request intent is used to build BlogPublishActivity and,
 * later, to return its result to the tab. The server's blogs table is read directly to check the
 * stored content, type and upload path.
 */
package cn.evsafen.app.blog;

import static cn.evsafen.app.blog.BlogTestSupport.blogTab;
import static cn.evsafen.app.blog.BlogTestSupport.click;
import static cn.evsafen.app.blog.BlogTestSupport.dialog;
import static cn.evsafen.app.blog.BlogTestSupport.items;
import static cn.evsafen.app.blog.BlogTestSupport.rows;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.component.activity.BlogPublishActivity;
import cn.evsafen.app.blog.component.fragment.BlogMainFragment;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

/** BL2: publishing a post with a picture from the blog tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class BlogPublishActivityTest {

    /**
     * A new rule for each test, so the blogs table starts with the same rows every run.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void publishAPostWithAPicture() throws Exception {
        // Signed in as user 1, the tab shows five posts, one more than a signed-out user sees.
        BlogTestSupport.signIn(RuntimeEnvironment.getApplication(), server, 1);
        BlogMainFragment tab = blogTab();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 5);
        // The publish button starts an intent, kept as asked; the publish screen is built from it,
        // and it is handed back later as the request the result answers.
        click(tab.getView().findViewById(R.id.btn_publish));
        Intent asked = shadowOf(tab.getActivity()).getNextStartedActivity();
        BlogPublishActivity publish = Robolectric.buildActivity(BlogPublishActivity.class, asked).setup().get();

        ((EditText) publish.findViewById(R.id.et_blog_content)).setText("今天给小麦浇了水。");
        // The photo option starts a picker activity; the test answers it with RESULT_OK and a file
        // URI for a three-byte file in the cache directory.
        click(publish.findViewById(R.id.tv_publish_media_photo));
        File picture = new File(publish.getCacheDir(), "field.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // Done uploads the picture and creates the post; the success dialog appears only after the
        // server replies.
        click(publish.findViewById(R.id.btn_done));

        // the reward of blog_create_credit, then back to the tab
        waitFor(() -> dialog().findViewById(R.id.tv_content) != null
                && "日志发布成功!".equals(((TextView) dialog().findViewById(R.id.tv_content)).getText().toString()));
        // The dialog shows the credit the create action earned, "+2".
        assertEquals("+2", ((TextView) dialog().findViewById(R.id.tv_credit)).getText().toString());
        // User 1 already owns two posts, so the new row is the third (index 2) of user 1's rows in
        // the blogs table.
        JsonObject post = rows(server, "blogs", "userId", 1).get(2);
        assertEquals("今天给小麦浇了水。", post.get("content").getAsString());
        assertEquals(1, post.get("type").getAsInt());
        // A picture post is stored with type 1, and its addition field holds the uploaded file's
        // path under /uploads/.
        assertTrue(post.get("addition").getAsString().contains("/uploads/"));
        // Closing the dialog finishes the publish screen with RESULT_OK.
        click(dialog().findViewById(R.id.iv_close));
        assertTrue(publish.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        // Hands the publish result back to the tab's activity under the original request intent,
        // as the system would.
        shadowOf(tab.getActivity()).receiveResult(asked, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        // Lets up to 600 ms of delayed main-looper work run, so work the tab schedules after the
        // result can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The list grows from five to six posts, with the new post first.
        waitFor(() -> items(list).size() == 6);
        assertEquals("今天给小麦浇了水。", ((Blog) items(list).get(0)).getContent());
    }
}
