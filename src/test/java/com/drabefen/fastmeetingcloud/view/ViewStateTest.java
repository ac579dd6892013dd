/*
 * Builds a user through UserFactory from a RoomUserInfo whose dataState is 0, and checks that
 * ViewState reports NONE, not DONE, for its local main-speaker state. Robolectric runs the test on
 * the JVM.
 */
package com.drabefen.fastmeetingcloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.model.user.UserFactory;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Toolbar state of the presenter role (D4).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewStateTest {

    @Test
    public void aUserWithoutThePresenterRoleStaysWithoutIt() {
        RoomUserInfo info = new RoomUserInfo();
        info.dataState = 0;
        BaseUser user = new UserFactory().createUser(info);

        // Already implied by the NONE assertion below.
        assertNotEquals(ViewState.MainSpeakerState.DONE, ViewState.getLocalMainSpeakerState(user));
        assertEquals(ViewState.MainSpeakerState.NONE, ViewState.getLocalMainSpeakerState(user));
    }
}
