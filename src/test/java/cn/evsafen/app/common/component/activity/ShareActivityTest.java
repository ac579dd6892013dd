package cn.evsafen.app.common.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import cn.evsafen.app.R;
import cn.evsafen.stubserver.StubServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a question, know-how or expert page: a platform that cannot share says why and the sheet
 * stays; copying the link puts it on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void shareOrCopyTheLink() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.startActivity(detail, "问题", "描述", "http://app.example/i.png", "http://app.example/spweb/share/question/?id=3");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        // taps as a user makes them (see StubServerRule.click: @OnClick takes one a frame)
        StubServerRule.click(activity.findViewById(R.id.ll_share_wechat));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
        assertFalse(activity.isFinishing());

        StubServerRule.click(activity.findViewById(R.id.ll_share_copy));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.example/spweb/share/question/?id=3", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.isFinishing());
    }
}
