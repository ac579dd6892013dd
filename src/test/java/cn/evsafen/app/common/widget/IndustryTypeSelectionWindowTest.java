/*
 * Builds the industry type popup over a bare activity, feeds it two left items and three children
 * tied to them by parentId, and checks the CommonSelectionWrapper passed to the listener on done.
 * On first show the right list holds the two children of left item 11; tapping the second gives 11
 * and 112. Shown again, tapping left item 12 narrows the right list to its one child, and done
 * hands back 12 and 121 with no child tapped.
 */
package cn.evsafen.app.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.evsafen.app.R;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.CommonSelectionWrapper;
import cn.evsafen.stubserver.StubServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The industry type filter (home, expert list, blog): a left item shows its children, a tapped
 * child is the choice handed back on done.
 */
@RunWith(RobolectricTestRunner.class)
public class IndustryTypeSelectionWindowTest {

    @Test
    public void chosenChildIsHandedBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Object> results = new ArrayList<>();
        // The listener collects every handed-back object, one per done.
        IndustryTypeSelectionWindow window = new IndustryTypeSelectionWindow(activity, (v, o) -> results.add(o));
        List<CommonSelection> items = new ArrayList<>();
        // Type 1 rows with key "1" are left items; type 2 rows with no key are children whose
        // parentId names a left id.
        items.add(item(11, "粮食", 1, "1", 0));
        items.add(item(12, "果蔬", 1, "1", 0));
        items.add(item(111, "水稻", 2, null, 11));
        items.add(item(112, "小麦", 2, null, 11));
        items.add(item(121, "苹果", 2, null, 12));
        window.setData(items);
        window.show();
        // Lets work posted by show run before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView left = (RecyclerView) window.findViewById(R.id.rv_leftList);
        RecyclerView right = (RecyclerView) window.findViewById(R.id.rv_rightList);
        // Two children, those of item 11, so the first left item starts selected.
        assertEquals(2, right.getAdapter().getItemCount());
        click(right, 1, R.id.ll_common_selection_item_right);
        StubServerRule.click(window.findViewById(R.id.btn_industry_type_selection_done));
        CommonSelectionWrapper chosen = (CommonSelectionWrapper) results.get(0);
        assertEquals(11, chosen.getLeft().getId());
        assertEquals(112, chosen.getRight().getId());

        window.show();
        click(left, 1, R.id.ll_common_selection_item_left);
        assertEquals(1, right.getAdapter().getItemCount());
        StubServerRule.click(window.findViewById(R.id.btn_industry_type_selection_done));
        chosen = (CommonSelectionWrapper) results.get(1);
        assertEquals(12, chosen.getLeft().getId());
        // 121 comes back although no child was tapped after the switch, so the right choice
        // follows the new left item.
        assertEquals(121, chosen.getRight().getId());
    }

    /**
     * Rows exist only after layout: idle first so adapter updates land, then measure and lay out
     * at a fixed 480 by 800 so the holder at this position can be found.
     */
    private static void click(RecyclerView list, int position, int boxId) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // boxId names the tappable area inside the row; the click goes there, not to the row view.
        StubServerRule.click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(boxId));
    }

    /**
     * Sets only these five fields; the rest keep their defaults.
     */
    private static CommonSelection item(int id, String name, int type, String key, int parentId) {
        CommonSelection item = new CommonSelection();
        item.setId(id);
        item.setName(name);
        item.setType(type);
        item.setKey(key);
        item.setParentId(parentId);
        return item;
    }
}
