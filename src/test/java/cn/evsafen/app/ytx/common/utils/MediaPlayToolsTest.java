package cn.evsafen.app.ytx.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** The voice playback of BL9: the voice plays to its end and says so, once. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayToolsTest {

    private static final String VOICE = "http://media.example/voice/1.amr";
    private static final String MISSING = "http://media.example/voice/missing.amr";

    @Test
    public void playbackReportsItsEndButNotAStop() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(MISSING), new IOException("not found"));
        final int[] completions = new int[1];
        MediaPlayTools tools = MediaPlayTools.getInstance();
        tools.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
            @Override
            public void OnVoicePlayCompletion() {
                completions[0]++;
            }
        });

        assertTrue(tools.playVoice(VOICE, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tools.isPlaying());
        tools.stop(); // stopped by the user (or by the next voice): no completion
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, completions[0]);

        tools.playVoice(VOICE, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(tools.isPlaying());
        assertEquals(1, completions[0]);

        // a voice that can't be played ends at once, so the caller's animation stops
        assertFalse(tools.playVoice(MISSING, false));
        assertEquals(2, completions[0]);
    }
}
