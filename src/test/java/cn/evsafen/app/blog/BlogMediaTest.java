/*
 * Checks that a signed-out user can open a post's media from the blog tab: the second picture and
 * the video each start an ACTION_VIEW intent with the media URL, and the voice row starts
 * playback. The StubServerRule serves the posts, and the BlogTestSupport helpers tap views, lay
 * out rows and read the adapter's items. The shadow media player has to know the voice URL before
 * the voice row is tapped, and the shared player is stopped at the end.
 */
package cn.evsafen.app.blog;

import static cn.evsafen.app.blog.BlogTestSupport.blogTab;
import static cn.evsafen.app.blog.BlogTestSupport.click;
import static cn.evsafen.app.blog.BlogTestSupport.items;
import static cn.evsafen.app.blog.BlogTestSupport.row;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.component.fragment.BlogMainFragment;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.ytx.common.utils.MediaPlayTools;
import cn.evsafen.stubserver.StubServerRule;

/** BL9: a post's pictures, video and voice, from the blog tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class BlogMediaTest {

    /**
     * JUnit makes a new test instance for each test method, so every test starts with its own rule
     * and its own server data.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void viewPicturesPlayVideoAndVoice() {
        // Signed out, the tab lists four posts, while signed-in user 1 sees five in the other
        // tests.
        BlogTestSupport.signOut(RuntimeEnvironment.getApplication());
        String voice = "http://app.example/uploads/voice/pig.amr";
        // Gives ShadowMediaPlayer a duration of 3000 ms and a preparation delay of 0 for the voice
        // URL, so the shadow player has media info for the source the voice row plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        BlogMainFragment tab = blogTab();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // rows: post 3 (voice), post 2 (text), post 1 (two pictures), post 5 (video)
        waitFor(() -> items(list).size() == 4);

        // Row 2 is post 1, the post with two pictures, so its grid holds two child views.
        ViewGroup grid = row(list, 2).findViewById(R.id.expandGridView);
        assertEquals(2, grid.getChildCount());
        // Tapping the second picture (index 1) is expected to open banner2.png, not the first
        // picture.
        click(grid.getChildAt(1).findViewById(R.id.expand_grid_view_image_view));
        Intent picture = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, picture.getAction());
        assertEquals("http://app.example/static/banner2.png", picture.getDataString());

        // Row 3 is post 5, whose play button hands the video URL to an outside viewer instead of
        // playing it in place.
        click(row(list, 3).findViewById(R.id.btn_play));
        Intent video = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://app.example/uploads/video/sheep.mp4", video.getDataString());

        // Row 0 is post 3, the voice post.
        click(row(list, 0).findViewById(R.id.fl_voice));
        // Runs the work queued on the main looper so playback has started before isPlaying is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaPlayTools.getInstance().isPlaying());
        // MediaPlayTools is a shared instance, so it is stopped here to keep it from still playing
        // after this test.
        MediaPlayTools.getInstance().stop();
    }
}
