/*
 * Keeps small meeting settings in the private "meeting_utils" preferences file, which is fetched
 * on each call. Room node ids are stored per room, and the mark-guide flag is written once after
 * the guide is shown. The share resolution is only read here.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.share.VncSendModel;

/**
 * 会议相关的本地记录：房间节点号、标注引导、屏幕共享清晰度
 */
public class MeetingUtils {

    private static final String XML_NAME = "meeting_utils";
    private static final String KEY_ROOM_NODE_ID = "room_node_id_";
    private static final String KEY_MARK_GUIDE = "mark_guide_have_show";
    private static final String KEY_VNC_RESOLUTION = "vnc_share_resolution";

    private static SharedPreferences getXml() {
        return HstApplication.getContext().getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
    }

    public static void setRoomNodeIdByRoomId(long roomId, String roomNodeId) {
        // The key is the prefix plus the room id, so room 123 uses "room_node_id_123". apply
        // writes to disk in the background, while later reads see the new value at once.
        getXml().edit().putString(KEY_ROOM_NODE_ID + roomId, roomNodeId).apply();
    }

    public static String getRoomNodeId(long roomId) {
        // Returns null when no node id was stored for this room, or when it was cleared.
        return getXml().getString(KEY_ROOM_NODE_ID + roomId, null);
    }

    public static void clearRoomNodeId(long roomId) {
        getXml().edit().remove(KEY_ROOM_NODE_ID + roomId).apply();
    }

    /**
     * 本地共享屏幕时摄像头被停用，前后台切换时不再开关摄像头
     */
    public static boolean isNeedOpenCamera() {
        return !VncSendModel.getInstance().isVnc();
    }

    public static boolean shouldShowMarkGuide() {
        // Returns true until setMarkGuideHaveShow has been called once.
        return !getXml().getBoolean(KEY_MARK_GUIDE, false);
    }

    public static void setMarkGuideHaveShow() {
        getXml().edit().putBoolean(KEY_MARK_GUIDE, true).apply();
    }

    /**
     * 屏幕共享清晰度（VncSendService.SHARPNESS_*），未设置时取默认值
     */
    public static int getVncShareResolution(int defaultValue) {
        return getXml().getInt(KEY_VNC_RESOLUTION, defaultValue);
    }
}
