/*
 * Chair role wrapper around room user info, constructible only within this package.
 */
package com.drabefen.manager.model.user;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class ChairUser extends BaseUser {
	ChairUser(RoomUserInfo userInfo) {
		super(userInfo);
	}
}
