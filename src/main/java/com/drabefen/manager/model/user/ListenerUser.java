/*
 * Listener role wrapper around room user info, constructible only within this package.
 */
package com.drabefen.manager.model.user;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class ListenerUser extends BaseUser {
	ListenerUser(RoomUserInfo userInfo) {
		super(userInfo);
	}
}
