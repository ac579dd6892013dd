package cn.evsafen.app.blog;

import static cn.evsafen.app.blog.BlogTestSupport.blogTab;
import static cn.evsafen.app.blog.BlogTestSupport.click;
import static cn.evsafen.app.blog.BlogTestSupport.dialog;
import static cn.evsafen.app.blog.BlogTestSupport.items;
import static cn.evsafen.app.blog.BlogTestSupport.row;
import static cn.evsafen.stubserver.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.stubserver.StubServerRule;

/** BL1: the blog tab lists the posts and filters them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NfbApplication.class)
public class BlogMainFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        BlogTestSupport.signOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void browseAndFilterPosts() {
        HomeActivity home = blogTab();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        RecyclerView filter = home.findViewById(R.id.rv_common_filter);
        // the private post of user 1 is not listed; newest first
        waitFor(() -> items(list).size() == 3);
        assertEquals(3, (int) ((Blog) items(list).get(0)).getId());

        // 日志类型 → 音频 (the fourth choice)
        click(row(filter, 0).findViewById(R.id.ll_common_filter_question_type));
        Dialog window = dialog();
        RecyclerView choices = window.findViewById(R.id.rv_leftList);
        click(row(choices, 3));
        click(window.findViewById(R.id.btn_question_type_selection_done));
        waitFor(() -> items(list).size() == 1);
        assertEquals("生猪养殖要注意通风和消毒，讲解录音请收听。", ((Blog) items(list).get(0)).getContent());

        // 服务类型 → 全部专家 (third choice) with 日志类型 back at 全部
        click(row(filter, 0).findViewById(R.id.ll_common_filter_question_type));
        window = dialog();
        click(row(window.findViewById(R.id.rv_leftList), 0));
        click(window.findViewById(R.id.btn_question_type_selection_done));
        waitFor(() -> items(list).size() == 3);
        click(row(filter, 0).findViewById(R.id.ll_common_filter_industry_type));
        window = dialog();
        click(row(window.findViewById(R.id.rv_leftList), 2));
        click(window.findViewById(R.id.btn_question_type_selection_done));
        waitFor(() -> items(list).size() == 2);
        assertEquals(1, ((Blog) items(list).get(0)).getIsExpert());
        assertEquals(1, ((Blog) items(list).get(1)).getIsExpert());
    }
}
