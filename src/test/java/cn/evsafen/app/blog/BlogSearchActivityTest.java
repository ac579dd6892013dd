/*
 * Checks the search screen reached from the blog tab while signed out. A keyword can be submitted
 * with the submit button or with the keyboard's search action, and both paths are expected to give
 * the same result. The matches fill the screen's RecyclerView, and the found post is checked by
 * its id.
 */
package cn.evsafen.app.blog;

import static cn.evsafen.app.blog.BlogTestSupport.blogTab;
import static cn.evsafen.app.blog.BlogTestSupport.click;
import static cn.evsafen.app.blog.BlogTestSupport.items;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.component.activity.BlogSearchActivity;
import cn.evsafen.app.blog.component.fragment.BlogMainFragment;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

/** BL5: searching the posts from the blog tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class BlogSearchActivityTest {

    /**
     * A new rule for each test, so both tests search the same posts.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void searchPostsByKeyword() {
        // Searching signed out means only public posts can be found.
        BlogTestSupport.signOut(RuntimeEnvironment.getApplication());
        BlogMainFragment tab = blogTab();
        // The search screen is built from the intent the search button started.
        click(tab.getView().findViewById(R.id.tv_nav_search));
        BlogSearchActivity search = BlogTestSupport.next(tab.getActivity(), BlogSearchActivity.class);

        ((EditText) search.findViewById(R.id.et_search_keyword_input)).setText("玉米");
        click(search.findViewById(R.id.tv_search_submit));
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // This keyword matches exactly one post, post 2.
        waitFor(() -> items(list).size() == 1);
        assertEquals(2, (int) ((Blog) items(list).get(0)).getId());

        // a private post is found by nobody but its author
        ((EditText) search.findViewById(R.id.et_search_keyword_input)).setText("种植记录");
        // The second keyword matches only a private post, so a signed-out search leaves the list
        // empty.
        click(search.findViewById(R.id.tv_search_submit));
        waitFor(() -> items(list).isEmpty());
    }

    @Test
    public void keyboardSearchActionSearches() {
        // Signed out again, so this test starts from the same visible posts as the first one.
        BlogTestSupport.signOut(RuntimeEnvironment.getApplication());
        BlogMainFragment tab = blogTab();
        click(tab.getView().findViewById(R.id.tv_nav_search));
        BlogSearchActivity search = BlogTestSupport.next(tab.getActivity(), BlogSearchActivity.class);

        EditText input = search.findViewById(R.id.et_search_keyword_input);
        input.setText("玉米");
        // The IME_ACTION_SEARCH editor action has to start the same search as the submit button
        // and give the same single result.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        waitFor(() -> items(list).size() == 1);
        assertEquals(2, (int) ((Blog) items(list).get(0)).getId());
    }
}
