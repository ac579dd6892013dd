/*
 * Turns a room user's numeric right into a role object: 1 is listener, 2 is attender, 3 is chair.
 */
package com.drabefen.manager.model.user;

import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class UserFactory {

	private static final String TAG = "UserFactory";

	public BaseUser createUser(RoomUserInfo userInfo) {
		BaseUser user;
		switch (userInfo.userRight) {
			case 2 :
				user = new AttenderUser(userInfo);
				break;
			case 3 :
				user = new ChairUser(userInfo);
				break;
			case 1 :
				user = new ListenerUser(userInfo);
				break;
			// Any other right, such as 0 or 5, is logged and still yields a listener, so callers
			// never get null here.
			default :
				LogUtil.e(TAG, "create User return null, userRight = " + (int) userInfo.userRight);
				user = new ListenerUser(userInfo);
				break;
		}
		return user;
	}

}
