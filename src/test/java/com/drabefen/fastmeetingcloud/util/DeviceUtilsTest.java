/*
 * Checks that DeviceUtils.getDeviceId falls back to ANDROID_ID from Settings.Secure when the app
 * holds no phone permission; the test grants no permissions.
 */
package com.drabefen.fastmeetingcloud.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Device id sent to the meeting server at start.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void withoutPhonePermissionTheAndroidIdIsUsed() {
        Context context = RuntimeEnvironment.getApplication();
        // Seeds the secure setting so the expected id is known before the call.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7f0c2b9d4e31");
        assertEquals("5a1e7f0c2b9d4e31", DeviceUtils.getDeviceId(context));
    }
}
