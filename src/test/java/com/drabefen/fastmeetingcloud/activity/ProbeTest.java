package com.drabefen.fastmeetingcloud.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.nativeapi.interfaces.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() {
        MeetingServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        HstApplication.initHstApplication(app);
        Intent intent = new Intent(app, LoadingActivity.class).setAction("INTENT_ACTION_JOIN_MEETING")
                .putExtra("roomId", 247353L).putExtra("nickname", "Guest");
        ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next);
        ActivityController<MeetingActivity> m = Robolectric.buildActivity(MeetingActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("FRAGS " + m.get().getSupportFragmentManager().getFragments());
    }
}
