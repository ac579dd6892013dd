/*
 * Drives the publish media widget in a bare activity, feeding picker results straight to
 * onActivityResult with files made in the cache folder. Two picture picks add up to two files with
 * type PHOTO; a video pick then replaces them with its one file and type VIDEO. Back shows the
 * confirm dialog, and its OK button calls the listener set beforehand.
 */
package cn.evsafen.app.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import cn.evsafen.app.R;
import cn.evsafen.app.common.enums.PublishMediaType;

import com.luck.picture.lib.config.PictureConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The media of a post, question or answer: chosen pictures add up, a video replaces them; the
 * files and their kind are what the screen uploads and publishes. Leaving asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPublishMediaViewTest {

    @Test
    public void chosenMediaAreUploadedWithTheirKind() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonPublishMediaView view = new CommonPublishMediaView(activity);
        view.init(activity);
        List<String> left = new ArrayList<>();
        view.setConfirmDialogClickListener(() -> left.add("left"));
        // 0 before any pick: no media kind yet.
        assertEquals(0, view.publishType);

        // Photo and video results carry the same request code, so the tap before each result is
        // what tells the two apart.
        view.findViewById(R.id.tv_publish_media_photo).performClick();
        view.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(activity, "a.jpg"));
        view.findViewById(R.id.tv_publish_media_photo).performClick();
        view.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(activity, "b.jpg"));
        assertEquals(PublishMediaType.PHOTO, view.publishType);
        // The second picture adds to the first instead of replacing it.
        assertEquals(2, view.getSelectFileList().size());

        view.findViewById(R.id.tv_publish_media_video).performClick();
        // Video is chosen through the system content picker, not the picture library.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
        view.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(activity, "c.mp4"));
        assertEquals(PublishMediaType.VIDEO, view.publishType);
        assertEquals("c.mp4", view.getSelectFileList().get(0).getName());
        // The two pictures are dropped, not kept beside the video.
        assertEquals(1, view.getSelectFileList().size());

        view.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        // One OK gives exactly one call of the listener.
        assertEquals(1, left.size());
    }

    /**
     * Makes the file exist and returns an intent carrying only its file Uri, as a picker result
     * would.
     */
    private static Intent picked(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        file.createNewFile();
        return new Intent().setData(Uri.fromFile(file));
    }
}
