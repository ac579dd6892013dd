/*
 * Wraps one meeting participant's SDK RoomUserInfo and answers role, permission and media-state
 * questions by reading that record on every call, so after setUserInfo every later answer comes
 * from the new record. The role comes from the concrete subclass through instanceof. Speaker,
 * speech, video, screen-share, whiteboard-mark and media-share states are single bytes compared
 * against the three STATE constants. Permission checks combine the role with those states and, for
 * chat, with the room flags held by MeetingModel.
 */
package com.drabefen.manager.model.user;

import com.drabefen.manager.model.MeetingModel;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;

/**
 * 会议中的一个用户。身份由子类决定（主持人、与会者、旁听者），各项状态读自SDK的用户信息：
 * 0 无，1 等待（申请中），2 完成
 */
public class BaseUser {

    /**
     * Shared encoding of every SDK state byte read here: 0 none, 1 waiting or requesting, 2
     * granted or active.
     */
    private static final byte STATE_NONE = 0;
    private static final byte STATE_WAIT = 1;
    private static final byte STATE_DONE = 2;

    protected RoomUserInfo userInfo;

    /**
     * Package-private, so only classes in this package, such as the role subclasses, can create
     * users.
     */
    BaseUser(RoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserInfo(RoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public long getUserID() {
        return userInfo.userID;
    }

    public String getNickName() {
        return userInfo.strNickName;
    }

    public boolean isLocalUser() {
        return userInfo.userID == UserManager.getInstance().getLocalUserID();
    }

    public boolean isChair() {
        return this instanceof ChairUser;
    }

    public boolean isAttender() {
        return this instanceof AttenderUser;
    }

    public boolean isListener() {
        return this instanceof ListenerUser;
    }

    /**
     * 列表排序用的优先级：主讲人最高，其次主持人、与会者、旁听者
     */
    public int getUserPriority() {
        // Any user in state 2 gets 4 whatever the role. Otherwise a chair gets 3, an attender 2,
        // and a listener or any other subclass 1.
        if (isMainSpeakerDone()) {
            return 4;
        }
        return isChair() ? 3 : isAttender() ? 2 : 1;
    }

    /** 旁听者不能发言 */
    public boolean checkAudioPermission() {
        return !isListener();
    }

    /** 旁听者不能成为主讲人 */
    public boolean checkMainSpeakPermission() {
        return !isListener();
    }

    /**
     * 会议室允许公聊（所有人聊天）时才能发送聊天消息
     */
    public boolean checkPubChatPermission() {
        // Depends only on the room flags, not on the user's role, and both chat and public chat
        // must be enabled.
        return MeetingModel.getInstance().chatEnable() && MeetingModel.getInstance().pubChatEnable();
    }

    /** 主持人或主讲人拥有最高权限 */
    public boolean checkHighestPermission() {
        return isChair() || isMainSpeakerDone();
    }

    /** 能否控制其他用户（授权发言等） */
    public boolean checkControlRemotePermission() {
        return checkHighestPermission();
    }

    // 主讲
    public boolean isMainSpeakerDone() {
        return userInfo.dataState == STATE_DONE;
    }

    public boolean isMainSpeakerWait() {
        return userInfo.dataState == STATE_WAIT;
    }

    public boolean isMainSpeakerNone() {
        return userInfo.dataState == STATE_NONE;
    }

    // 发言
    public boolean isSpeechDone() {
        return userInfo.audioChannel.state == STATE_DONE;
    }

    public boolean isSpeechWait() {
        return userInfo.audioChannel.state == STATE_WAIT;
    }

    public boolean isSpeechNone() {
        return userInfo.audioChannel.state == STATE_NONE;
    }

    // 视频
    public VideoChannelManager getVideoManager() {
        return userInfo.vclmgr;
    }

    public ArrayList<VideoChannel> getVideoChannelList() {
        return userInfo.vclmgr.getChannelList();
    }

    public boolean isVideoChannelDone(byte mediaId) {
        return userInfo.vclmgr.getChannelState(mediaId) == STATE_DONE;
    }

    /** 有任一路视频打开 */
    public boolean isVideoDone() {
        // Asks the manager for each channel's state and stops at the first one in state 2. A user
        // with no channels yields false, so isVideoNone is then true.
        for (VideoChannel channel : userInfo.vclmgr.getChannelList()) {
            if (userInfo.vclmgr.getChannelState(channel.id) == STATE_DONE) {
                return true;
            }
        }
        return false;
    }

    public boolean isVideoNone() {
        return !isVideoDone();
    }

    // 屏幕共享
    public boolean isVncDone() {
        return userInfo.vncState == STATE_DONE;
    }

    public boolean isVncNone() {
        return userInfo.vncState == STATE_NONE;
    }

    /** 屏幕共享的音频id，SDK未提供时为0（无音频） */
    public byte getVncAudioId() {
        return 0;
    }

    /** SDK 的用户信息中没有虚拟共享用户，都按普通用户处理 */
    public boolean isVirtualShareScreen() {
        return false;
    }

    // 白板标注
    public boolean isWBMarkDone() {
        return userInfo.wbMarkState == STATE_DONE;
    }

    // 媒体共享：2 共享中，1 暂停
    public boolean isMediaShareDone() {
        // For media share, state 1 means paused rather than waiting.
        return userInfo.mediaShareState == STATE_DONE;
    }

    public boolean isMediaSharePause() {
        return userInfo.mediaShareState == STATE_WAIT;
    }

    public boolean isMediaShareNone() {
        return userInfo.mediaShareState == STATE_NONE;
    }
}
