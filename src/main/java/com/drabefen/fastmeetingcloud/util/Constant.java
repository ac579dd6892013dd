/*
 * Shared constants for the rest of the app, with no methods. They fall into groups: Intent extra
 * keys and actions, activity request and result codes, small integer codes for network type, video
 * window mode, video receive mode, main view state and shared resource type, timing intervals in
 * milliseconds, default video size, and the FTP location where crash and feedback reports go.
 * Several int groups reuse the same small values, so a code has meaning only within its own group.
 */
package com.drabefen.fastmeetingcloud.util;

/**
 * Constants of Class
 * 
 */
public class Constant {
    /**
     * API level 26 is Android 8.0, so it can be compared directly with Build.VERSION.SDK_INT.
     */
    public static final int SDK_ANDROID_8_0 = 26; // 8.0

	/**
	 * Crash reports and manual feedback use separate remote directories, given as relative paths
	 * without a leading slash.
	 */
	public static final String FTP_CRASH_DIR = "android/crash";
	public static final String FTP_ANDROID_FEEDBACK_DIR = "android/manual";
	/**
	 * This is only the file name; it needs one of the directories above to form a full path.
	 */
	public static final String FTP_REPORT_NAME = "Report.xml";

	public static final int MAX_HIS_RECODR = 5;
	/**
	 * Values 1 and 2 are also used by SELECT_PIC_BY_TACK_PHOTO and SELECT_PIC_BY_PICK_PHOTO, so
	 * the two groups cannot be told apart if they share one switch or request code.
	 */
	public static final int CREATE_ROOM = 1;
	public static final int EDIT_ROOM = 2;
	public static final String INTENT_CREATER_ROOM = "INTENT_CREATER_ROOM";
	public static final String INTENT_EDIT_ROOM = "INTENT_EDIT_ROOM";

	/**
	 * Each string value is a key into an Intent's extras, so sender and receiver must use the same
	 * constant.
	 */
	public static final String INTENT_INPUTPWD_ACCOUNT = "pwdInAccout";
	public static final String INTENT_INPUTPWD_ROOMID = "pwdInRoomId";
	public static final String INTENT_ACTION_ROOM = "roomAction";
	public static final String INTENT_ACTION_ACCOUNT = "accountAction";
	public static final String INTENT_EXTRA_ROOMID = "roomId";

	public static final String INTENT_NAME_USER_SELECET = "userSelect";

	/**
	 * 201 and 202 do not overlap ACTIVITY_REQUEST_PWD and ACTIVITY_RESPONCE_PWD (100 and 101).
	 */
	public static final int RESULT_CODE_SELECTED_USER = 201;
	public static final int RESULT_CODE_CANCLE_USER = 202;

	// video init info
	public static final int SIZE_WIDTH = 320;
	/**
	 * 320 by 240 is a 4:3 frame.
	 */
	public static final int SIZE_HEIGHT = 240;
	/**
	 * Unlike its neighbours this array is not final, so its reference and its elements can change
	 * at runtime. All values fit in a byte, since the largest is 64, and they rise in order.
	 */
	public static byte[] screenNums = { 1, 2, 4, 6, 9, 12, 16, 25, 36,
			49, 64 };
	public static final int VIDEO_DEFALUT_SCOLLER_COUNT = 3;

	public final static int HST_CHECK_STEPTIME = 10 * 1000; // 10s
	/**
	 * 120 000 ms divided by the 10 000 ms step gives 12 steps. The TOOL pair below gives 60 000 /
	 * 10 000 = 6.
	 */
	public final static int HST_CHECK_ALLTIME = 120 * 1000;

	public final static int TOOL_CHECK_STEPTIME = 10 * 1000;
	public final static int TOOL_CHECK_ALLTIME = 60 * 1000;
	/**
	 * The values differ from the INTENT_LINK_* and INTENT_APP_* keys, so the three sets of extras
	 * do not collide.
	 */
	public static final String INTENT_EXC_USERNAME = "exc_username";
	public static final String INTENT_EXC_PASSWORD = "exc_password";
	public static final String INTENT_ACTION_EXC_ACCOUNT = "exc_action_accout";
	public static final String INTENT_EXC_ROOMID = "exc_roomid";
	public static final String INTENT_ACTION_EXC_ROOMID = "exc_action_roomid";

	public static final String INTENT_CHAT_PUB = "isRoomPubChat";
	public static final String INTENT_CHAT_P2P = "isRoomP2PChat";

	public static final String INTENT_NAME_DOC = "fileItem";

	// call source
	public static final String INTENT_ACTION_TRYOUT_MEETING = "INTENT_ACTION_TRYOUT_MEETING";
	/**
	 * Each action string is the same as its constant name.
	 */
	public static final String INTENT_ACTION_SEARCH_ROOM = "INTENT_ACTION_SEARCH_ROOM";
	public static final String INTENT_ACTION_JOIN_MEETING = "INTENT_ACTION_JOIN_MEETING";
	public static final String INTENT_ACTION_ROOM_LIST_JOIN_MEETING = "INTENT_ACTION_ROOM_LIST_JOIN_MEETING";
	public static final String INTENT_ACTION_ROOM_LIST = "INTENT_ACTION_ROOM_LIST";
	public static final String INTENT_ACCOUNT_AND_PASSWORD_LOGING = "INTENT_ACCOUNT_AND_PASSWORD_LOGING";
	public static final String INTENT_EXTRA_ACCOUNT_LOGING_USERNAME = "INTENT_EXTRA_ACCOUNT_LOGING_USERNAME";
	public static final String INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD = "INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD";
	public static final String INTENT_EXTRA_LOGIN_TYPE = "INTENT_EXTRA_LOGIN_TYPE";
	public static final String INTENT_QQ_WX_LOGIN = "INTENT_QQ_WX_LOGIN";

	/**
	 * Values 1 to 5 continue across the photo, document and whiteboard codes without a gap.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	public static final int SELECT_DOCMENT_BY_ITEM = 3;
	public static final int SELECT_WB_SMALL = 4;
	public static final int SELECT_WHITE_ITEM_CANCLE = 5;

	public static final String INTENT_USER_ID = "userId";
	public static final String INTENT_USER_NAME = "userName";

	/**
	 * Network codes start at 1, so 0 is not one of them.
	 */
	public static final int NET_NONE = 0x01;
	public static final int NET_WIFI = 0x02;
	public static final int NET_MOBILE = 0x03;
	public static final int NET_OTHER = 0x04;

	/**
	 * Window modes are numbered 1 to 5.
	 */
	public static final int WND_VIDEO_ALL_FULL = 0x01;
	public static final int WND_VIDEO_ALL_EXIT = 0x02;
	public static final int WND_VIDEO_SINGLE_FULL = 0x03;
	public static final int WND_VIDEO_SINGLE_EXIT = 0x04;
	public static final int WND_VIDEO_SWITCH = 0x05;

	/**
	 * The receive modes take the values 0, 1, 2 and 4; 3 is not used.
	 */
	public static final int VIDEO_RECEIVE_NULL = 0x00;
	public static final int VIDEO_RECEIVE_WIFI_ONLY = 0x01;
	public static final int VIDEO_RECEIVE_WIFI_DATA = 0x02;
	public static final int VIDEO_DEFAULT = 0x04;

	/**
	 * Main view states are numbered 1 to 4.
	 */
	public static final int STATE_MAIN_VIDEO = 0x01;
	public static final int STATE_MAIN_WHITE = 0x02;
	public static final int STATE_MAIN_SHARE = 0x03;
	public static final int STATE_MAIN_UNRECEIVE_VIDEO = 0x04;

	/**
	 * 快速链接房间
	 */

	public static final String INTENT_LINK_SERVER = "linkServer";
	/**
	 * These keys, together with INTENT_LINK_SERVER above, carry the server, user and room
	 * credentials for a quick room link.
	 */
	public static final String INTENT_LINK_USERNAME = "linkUserName";
	public static final String INTENT_LINK_USERPWD = "linkUserPwd";
	public static final String INTENT_LINK_ROOMID = "linkRoomId";
	public static final String INTENT_LINK_ROOMPWD = "linkRoomPwd";

	public static final String INTENT_LINK_TYPE = "linkType"; // 快速链接触发事件
	public static final String INTENT_ACTION_LINK_MODE = "INTENT_ACTION_LINK_MODE";
	/**
	 * Resource types are numbered 1 to 3.
	 */
	public static final int RESOUCE_TYPE_SHARESCREEN = 0x01;
	public static final int RESOUCE_TYPE_LOCALVIDEO = 0x02;
	public static final int RESOUCE_TYPE_WHITEBROAD = 0x03;


	public static final String INTENT_LOCAL_USERID = "localUserId";
	public static final String INTENT_APP_ACTION_NICK_ROOMID = "intent_nick_roomid";

	/**
	 * The action value names the fields it carries, for example account, password and room ID for
	 * the first one.
	 */
	public static final String INTENT_APP_ACTION_ACCOUNT_PASSWORD_ROOMID = "intent_account_password_roomid";
	public static final String INTENT_APP_ACTION_ACCOUNT_PASSWORD = "intent_account_password";
	public static final String INTENT_APP_ACTION_ROOMID_PASSWORD = "intent_roomid_password";

    /**
     * Unlike most keys here, the username and password keys are plain lower-case words.
     */
    public static final String INTENT_APP_ACTION = "intent_app_action";
    public static final String INTENT_APP_USERNAME = "username";
    public static final String INTENT_APP_PASSWORD = "password";

	// broadcast
	public static final String BROADCAST_INTENT_USER_DATA_CHANGE = "BROADCAST_INTENT_USER_DATA_CHANGE";
	/**
	 * Both broadcast action strings are the same as their constant names.
	 */
	public static final String BROADCAST_INTENT_ENTER_MEETING = "BROADCAST_INTENT_ENTER_MEETING";

	/**
	 * The privacy statement page address is stored as a plain http string.
	 */
	public static final String URL_PRIVACY = "http://www.vendor.example/Privacy.html"; // 隐私声明

	/**
	 * Request and response codes 100 and 101 are consecutive.
	 */
	public static final int ACTIVITY_REQUEST_PWD = 100;
	public static final int ACTIVITY_RESPONCE_PWD = 101;

	// FTP error report server
	public static final String FTP_SERVER = "er.vendor.example";
	/**
	 * The login for the report server is compiled into the class as constants.
	 */
	public static final String FTP_USERNAME = "FTP_USERNAME_PLACEHOLDER";
	public static final String FTP_PASSWORD = "FTP_PASSWORD_PLACEHOLDER";
}
