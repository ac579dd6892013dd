/*
 * Static helpers for the login screen that turn a login error code into a user-facing string and
 * persist the room number and nickname. Values go under separate preference keys for FM and
 * private servers, chosen by ServerManager.isCurFMServer on each call, so entries for one server
 * type never overwrite the other's.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.manager.util.ShareUtil;

public final class LoginHelper {

    private static final String XML_FM_ROOM_NUM = "fmRoomNum";
    private static final String XML_FM_NICKNAME = "fmNickName";
    private static final String XML_PRIVATE_ROOM_NUM = "privateRoomNum";
    private static final String XML_PRIVATE_NICKNAME = "privateNickName";

    public static String getAccountLoginErrorString(Context context, int errCode) {
        // Codes other than the two handled below yield this empty string, so callers must be ready
        // for an empty message.
        String errMsg = "";
        switch (errCode) {
            case ProtocolError.WPROTOCOL_RESULT_NET_ERROR:
                errMsg = context.getString(R.string.login_utils_connect_fail);
                break;
            case -10003:
                errMsg = context.getString(R.string.login_utils_must_update);
                break;
            default:
                break;
        }
        return errMsg;
    }

    public static void saveRoomNumAndNickname(String roomNum, String nickName) {
        // With isCurFMServer returning false, both values are written to the private keys.
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareUtil.setShare(HstApplication.getContext(), XML_FM_ROOM_NUM, roomNum);
            ShareUtil.setShare(HstApplication.getContext(), XML_FM_NICKNAME, nickName);
        } else {
            ShareUtil.setShare(HstApplication.getContext(), XML_PRIVATE_ROOM_NUM, roomNum);
            ShareUtil.setShare(HstApplication.getContext(), XML_PRIVATE_NICKNAME, nickName);
        }
    }

    public static String[] getRoomNumAndNickname() {
        // Index 0 is the room number and index 1 the nickname, the same order as the
        // saveRoomNumAndNickname arguments; either is an empty string when nothing was stored.
        String[] roomAndNickname = new String[2];
        if (ServerManager.getInstance().isCurFMServer()) {
            roomAndNickname[0] = ShareUtil.getString(HstApplication.getContext(), XML_FM_ROOM_NUM, "");
            roomAndNickname[1] = ShareUtil.getString(HstApplication.getContext(), XML_FM_NICKNAME, "");
        } else {
            roomAndNickname[0] = ShareUtil.getString(HstApplication.getContext(), XML_PRIVATE_ROOM_NUM, "");
            roomAndNickname[1] = ShareUtil.getString(HstApplication.getContext(), XML_PRIVATE_NICKNAME, "");
        }

        return roomAndNickname;
    }

}
