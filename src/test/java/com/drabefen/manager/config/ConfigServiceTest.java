/*
 * Each test starts from a reset MeetingServer and Robolectric's application context. It loads the
 * ConfigEntity, may change and save it, then calls initJni and reads the LoginParam cached in the
 * ConfDataContainer singleton.
 */
package com.drabefen.manager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The saved configuration the meeting core starts with: HstApplication.initJni reads
 * "android_server_config" through ConfigService and picks the default or the saved server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {

    private Context context;

    @Before
    public void setUp() {
        // Clears MeetingServer state so that an earlier test's server choice cannot carry into
        // this one.
        MeetingServer.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void withoutSavedConfigTheDefaultServerIsUsed() {
        // Nothing has been saved in this test's fresh application, so the defaults come back.
        ConfigEntity entity = ConfigService.loadConfig("android_server_config", context);
        assertTrue(entity.isSaveDefaultServer);
        assertTrue(entity.isNormalExit);
        assertEquals("640*480", entity.videoSize);

        HstApplication.initJni(context);
        assertFalse(ConfDataContainer.getInstance().getLoginInfoFromCache().setServerAddr);
    }

    @Test
    public void aSavedCustomServerReachesTheLoginParameters() {
        ConfigEntity entity = ConfigService.loadConfig("android_server_config", context);
        entity.isSaveDefaultServer = false;
        entity.serverIp = "private.example";
        entity.roomID = 247353L;
        // saveConfig takes no entity: it writes the instance that loadConfig returned, which the
        // lines above changed in place.
        ConfigService.saveConfig("android_server_config", context);

        // stored as "0", read back as false, in another reader of the same file
        assertEquals("0", context.getSharedPreferences("android_server_config", Context.MODE_PRIVATE)
                .getString("isSaveDefaultServer", null));
        // Blanking serverIp after the save shows that initJni takes the address from the saved
        // file, not from this in-memory entity.
        entity.serverIp = "";
        HstApplication.initJni(context);

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        assertTrue(loginParam.setServerAddr);
        assertEquals("private.example", loginParam.lastServerAddr);
        assertEquals(247353L, ConfigService.getConfigEntityInstance().roomID);
    }
}
