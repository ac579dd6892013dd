/*
 * Receives every conference-room event from the SDK and passes it on to the singleton models. The
 * constructor creates one MeetingRoomConfState, gives it to seven module singletons, and only then
 * registers this object for callbacks. For enter, data-state and screen-share events, UserModel
 * updates first and the BaseUser it returns is handed on to MeetingModel, VideoModel and
 * VncRecvModel. Document, layout, session and room-closing events go straight to their module.
 * releaseObj ends the cycle by nulling the shared state, so the next meeting needs a new instance.
 */
package com.drabefen.manager.model;

import android.content.Context;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.UserManager;

/**
 * 会议室回调的入口：创建会议室状态对象交给各模块，并把SDK的每个事件交给对应的模块处理
 */
public class MeetingRoomNotify implements MeetingRoomConfStateNotify {

    private static final String TAG = "MeetingRoomNotify";

    private MeetingRoomConfState meetingRoomConfState;

    public MeetingRoomNotify(Context context) {
        meetingRoomConfState = new MeetingRoomConfState();
        MeetingModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        VideoModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        AudioModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        CameraDeviceController.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        ChatModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        VncSendModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        UserModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        // Registering this object last means no callback can arrive before every module holds the
        // shared state.
        meetingRoomConfState.initAction(this);
    }

    @Override
    public void onUserEnter(RoomUserInfo[] users) {
        LogUtil.i(TAG, "onUserEnter, count = " + users.length);
        // UserModel builds the BaseUser objects first, so the main speaker and screen-share checks
        // read fresh state; a user who arrives already as main speaker is announced to the meeting
        // and video models at once.
        for (BaseUser user : UserModel.getInstance().onUserEnter(users)) {
            if (user.isMainSpeakerDone()) {
                MeetingModel.getInstance().onMainSpeakChange(user.getUserID());
                VideoModel.getInstance().onMainSpeakChange(user.getUserID());
            }
            VncRecvModel.getInstance().updateVncState(user);
        }
        // Videos are added from the raw room infos only after the user list is updated.
        VideoModel.getInstance().addVideoByUsers(users);
    }

    @Override
    public void onUserLeave(long userId) {
        LogUtil.i(TAG, "onUserLeave, userId = " + userId);
        // The video goes first, while UserModel still lists the user.
        VideoModel.getInstance().removeVideoByUser(userId);
        UserModel.getInstance().onUserLeave(userId);
    }

    @Override
    public void onUserDataState(long userId, byte state) {
        // The user may be null for an id that is not listed; the main speaker change is passed on
        // whatever the state value.
        BaseUser user = UserModel.getInstance().onUserDataState(userId);
        MeetingModel.getInstance().onMainSpeakChange(userId);
        VideoModel.getInstance().onMainSpeakChange(userId);
        VncRecvModel.getInstance().updateVncState(user);
    }

    @Override
    public void onUserAudioState(long userId, byte channel, byte state) {
        UserModel.getInstance().onUserAudioState(userId);
    }

    @Override
    public void onUserVideoState(long userId, byte mediaId, byte state) {
        // Only state 2 adds the stream for this mediaId; every other value removes it.
        if (state == 2) {
            VideoModel.getInstance().addVideoById(userId, mediaId);
        } else {
            VideoModel.getInstance().removeVideoById(userId, mediaId);
        }
        UserModel.getInstance().onUserVideoState(userId);
    }

    @Override
    public void onUserVNCState(long userId, byte state) {
        BaseUser user = UserModel.getInstance().onUserVncState(userId);
        VncRecvModel.getInstance().updateVncState(user);
    }

    @Override
    public void onChatMsg(ChatMsgInfo msg) {
        // 自己发送的消息已由ChatModel加入列表，房间的回送不再重复添加
        if (msg.srcUserId == UserManager.getInstance().getLocalUserID()) {
            return;
        }
        ChatModel.getInstance().onChatMsg(msg);
    }

    @Override
    public void onRoomEnableVoiceMotivation(boolean enable) {
        MeetingModel.getInstance().onRoomEnableVoiceMotivation(enable);
    }

    @Override
    public void onDocList(FileListItem[] docs) {
        DocManager.addAll(docs);
    }

    @Override
    public void onDocAdd(FileListItem doc) {
        DocManager.add(doc);
    }

    @Override
    public void onWndState(RoomWndState state, boolean isNewProtocol) {
        MeetingModel.getInstance().updateLayoutType(state, isNewProtocol);
    }

    @Override
    public void onInitMeetingCompleted() {
        MeetingModel.getInstance().notifyInitMeetingCompleted();
    }

    @Override
    public void onSessionStateChanged(int state, long sessionId) {
        MeetingModel.SessionState[] states = MeetingModel.SessionState.values();
        // The int is used as the enum ordinal: with four constants, for example, 0 to 3 map to
        // them and -1 or 4 are dropped.
        if (state >= 0 && state < states.length) {
            MeetingModel.getInstance().notifySessionStateChanged(states[state], sessionId);
        }
    }

    @Override
    public void onRoomClosed(int reason) {
        // Marking the local user disabled before notifying means handlers of the close event
        // already see isLocalUserDisable as true.
        UserModel.getInstance().setLocalUserDisable();
        MeetingModel.getInstance().notifyRoomClosed(reason);
    }

    @Override
    public void onUserKicked(long byUserId) {
        UserModel.getInstance().setLocalUserDisable();
        MeetingModel.getInstance().notifyUserKicked(byUserId);
    }

    /**
     * 离开会议后释放会议室状态与各模块
     */
    public void releaseObj() {
        // Nulling the state makes a second call skip releasing it again; the module singletons are
        // then reset so the next meeting starts fresh.
        if (meetingRoomConfState != null) {
            meetingRoomConfState.release();
            meetingRoomConfState = null;
        }
        MeetingModel.releaseObj();
        VideoModel.releaseObj();
        AudioModel.releaseObj();
        ChatModel.releaseObj();
        UserModel.releaseObj();
        VncSendModel.releaseObj();
        VncRecvModel.releaseObj();
        MediaShareModel.releaseObj();
        WhiteBoardModel.releaseObj();
    }
}
