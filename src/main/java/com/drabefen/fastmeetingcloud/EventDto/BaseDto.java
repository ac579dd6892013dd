/*
 * Event object that pairs an integer event code with at most one optional payload: an Integer, a
 * String or a Boolean. The constants list the codes, in one block from 101 to 111 and another from
 * 201 to 221. Each short constructor hands off to the four-argument one and leaves the other
 * payload fields null. A receiver reads getType to pick the case, then reads whichever payload
 * that code carries, and should check it for null. The Boolean payload has a getter but no setter,
 * so it can only be set when the object is built.
 */
package com.drabefen.fastmeetingcloud.EventDto;

public class BaseDto {
    public static final int UNREAD_CHAT_MSG_COUNT = 102;
    public static final int OPEN_WHITE_BOARD = 101;
    public static final int NETWORK_CHANGED = 104;
    public static final int SWITCH_FRAGMENT_HIDDEN = 105;
    public static final int LOCAL_FILE_PATH = 103;
    public static final int PHONE_STATE_CHANGED = 106;
    public static final int VIDEO_SCROLLVIEW_STATUS = 107;
    public static final int VIDEO_ENABLE_CHANGED = 108;

    /**
     * VNC request codes; 110 is not used by any constant here.
     */
    public static final int REQUEST_SEND_VNC = 109;
    public static final int REQUEST_STOP_VNC = 111;


    //MeetingActiviy fragment handle communication event.
    public static final int MEETINGACTIVITY_TURN_TO_LAST_FRAGMENT = 201;
    public static final int MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT = 202;
    public static final int MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT = 203;
    public static final int MEETINGACTIVITY_SHARE_LOCAL_PHOTO = 204;
    public static final int MEETINGACTIVITY_TURN_TO_MARK_WHITE_BOARD_FRAGMENT = 205;
    public static final int MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT = 206;
    public static final int MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT = 207;
    public static final int MEETINGACTIVITY_TURN_TO_USER_FRAGMENT = 208;
    public static final int MEETINGACTICITY_TURN_TO_DEFAULT_LAYOUT = 209;
    public static final int MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT = 210;
    public static final int MEETINGACTIVITY_TURN_TO_SHARE_SCREEN_FRAGMENT = 211;
    public static final int MEETINGACTIVITY_TAKE_PHOTO = 212;
    public static final int MEETINGACTIVITY_QUIT_ROOM_NORMAL = 213;
    public static final int MEETINGACTIVITY_CHANGE_TO_MAIN_SPEAKER_LAYOUT = 214;
    public static final int MEETINGACTIVITY_HIDE_POP_FRAGMENT = 215;
    public static final int MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT = 216;
    public static final int MEETINGACTIVITY_SHOW_TOOLBAR = 217;
    public static final int MEETINGACTIVITY_HIDE_TOOLBAR = 218;
    public static final int MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG = 219;

    public static final int MEETINGACTIVITY_TURN_TO_MEDIA_SHARE_FRAGMENT = 220;
    public static final int MEETINGACTIVITY_TURN_TO_SEND_VNC_FRAGMENT = 221;


    /**
     * A null payload field means that value was not supplied; only the constructor used decides
     * which one is non-null.
     */
    private Integer intValue = null;
    private String stringValue = null;
    private Boolean boolValue = null;
    private int eventType;

    public BaseDto(int eventType) {
        this(eventType, null, null, null);
    }

    public BaseDto(int eventType, Integer intValue) {
        this(eventType, intValue, null, null);
    }

    public BaseDto(int eventType, String stringValue) {
        this(eventType, null, stringValue, null);
    }

    public BaseDto(int eventType, Boolean boolValue) {
        this(eventType, null, null,boolValue);
    }

    /**
     * Every other constructor ends up here, so field assignment happens in this one place.
     */
    public BaseDto(int eventType, Integer intValue, String stringValue, Boolean boolValue) {
        this.eventType = eventType;
        this.intValue = intValue;
        this.stringValue = stringValue;
        this.boolValue = boolValue;
    }

    public int getType() {
        return eventType;
    }

    /**
     * Changes only the code and leaves the payload fields as they were, so a reused object keeps
     * its old values.
     */
    public void setType(int eventType) {
        this.eventType = eventType;
    }

    public Integer getIntValue() {
        return intValue;
    }

    public void setIntValue(Integer intValue) {
        this.intValue = intValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Boolean getBoolValue() {
        return boolValue;
    }
}
