/*
 * Keeps an ordered, synchronized list of VideoInfo entries, one per user video channel added, and
 * reports each change to Observers as a VideoObserverMessage that carries the change kind, the
 * changed entry and the live list. Package-level callers add and remove entries as users' channels
 * open or close, reorder them from window-state blocks, and set full screen. Public methods move
 * entries to the front, swap them, and ask meetingRoomConfState to start or close a user's video.
 * After most layout changes the current RoomWndState is sent through meetingRoomConfState when the
 * local user's isMainSpeakerDone is true, so setMeetingRoomConfState must run before those paths.
 * List order is display order: verifyPosition renumbers every entry before each notification, and
 * the two cast helpers turn that order into position bytes.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.RecordVideoItemPos;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

public class VideoModel extends Observable {

    private static final String TAG = "VideoModel";
    private MeetingRoomConfState meetingRoomConfState;
    /**
     * An entry's index in this list is its display slot. The same list instance is placed in every
     * VideoObserverMessage, so observers see later changes through it.
     */
    private List<VideoInfo> videoInfos = Collections.synchronizedList(new ArrayList<VideoInfo>());
    /**
     * Last full-screen value set through this model. broadcastVideoFullScreen returns early when
     * asked for this same value, and the set, cancel and clear methods below reset it.
     */
    private boolean preFullScreen = false;
    private UserModel userModel = UserModel.getInstance();

    private static VideoModel instance;

    /**
     * Creates the instance on first use. After releaseObj drops it, the next call builds a fresh
     * model with an empty list.
     */
    public static VideoModel getInstance() {
        if (instance == null) {
            instance = new VideoModel();
        }
        return instance;
    }

    /**
     * 接收视频指令, 如果收到为true，否则为false
     */
    private boolean isReceiveVideo = true;

    /**
     * Stores the flag and copies it into each existing entry. It then notifies with a new
     * VideoInfo that carries only the flag, so observers read the new state from
     * getChangedVideoInfo and not from a list entry. Entries created later take the flag through
     * createVideoInfo.
     */
    public void broadcastVideoReceiveState(boolean isReceiveVideo) {
        this.isReceiveVideo = isReceiveVideo;
        for (VideoInfo videoInfo : videoInfos) {
            videoInfo.isReceiveVideo = this.isReceiveVideo;
        }
        VideoInfo info = new VideoInfo();
        info.isReceiveVideo = this.isReceiveVideo;
        notifyVideoMessage(VideoNotifyType.VIDEO_UPDATE_RECEIVE_STATE, info, videoInfos);
    }

    /**
     * Must be set before any path that calls wndState or userVideoState, because those calls
     * dereference this field.
     */
    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {

        this.meetingRoomConfState = meetingRoomConfState;
    }

    public enum VideoNotifyType {
        /**
         * 添加视频通知
         */
        VIDEO_ADD,
        /**
         * 移除视频通知
         */
        VIDEO_REMOVE,
        /**
         * 视频位置变更通知
         */
        VIDEO_CHANGE_POS,
        /**
         * 视频全屏通知
         */
        VIDEO_FULL_SCREEN,
        /**
         * 接收视频状态变更通知
         */
        VIDEO_UPDATE_RECEIVE_STATE
    }

    /**
     * Does nothing when the user is unknown. Otherwise it appends a new entry at the end and
     * notifies VIDEO_ADD. Nothing checks for an existing entry, so calling twice with the same ids
     * adds two entries.
     */
    void addVideoById(long dwStateUserID, byte byteID) {


        final BaseUser user = UserModel.getInstance().getUserById(dwStateUserID);


        if (user != null) {
            VideoInfo videoInfo;
            if (user.isLocalUser()) {
                videoInfo = createVideoInfo(user, byteID, true);
            } else {
                videoInfo = createVideoInfo(user, byteID, false);
            }
            videoInfos.add(videoInfo);
            notifyVideoMessage(VideoNotifyType.VIDEO_ADD, videoInfo, videoInfos);

            // Local video moves to the first slot when there is no main speaker, or when the main
            // speaker is local. When a remote user is main speaker, the local entry stays last.
            if (user.isLocalUser()
                    && (!userModel.haveMainSpeaker() || userModel.haveMainSpeaker() && userModel.getMainSpeakerUser().isLocalUser())) {
                broadcastVideoToFirst(videoInfo);
            }

            // 同步窗口状态，发送网络包
            this.broadcastVideoStatus();
        }
    }

    /**
     * Only channels whose state is 2 get an entry, the same value used as the start flag in
     * userVideoState. Null channels are skipped. The count comes from getChannelCount and the
     * channels from getChannelList by index.
     */
    void addVideoByUser(RoomUserInfo roomUserInfo) {
        VideoChannelManager vclmgr = roomUserInfo.vclmgr;
        long count = vclmgr.getChannelCount();
        for (int j = 0; j < count; j++) {
            VideoChannel videoChannel = vclmgr.getChannelList().get(j);
            if (videoChannel != null) {
                if (vclmgr.getChannelState(videoChannel.id) == 2) {
                    addVideoById(roomUserInfo.userID, videoChannel.id);
                }
            }
        }
    }

    void addVideoByUsers(RoomUserInfo[] lsRoomUsers) {
        for (RoomUserInfo roomUserInfo : lsRoomUsers) {
            addVideoByUser(roomUserInfo);
        }
    }

    /**
     * Sorts the list to match the blocks. For slot i, an entry whose userId and mediaId already
     * equal block i's dataID and userData stays in place. Otherwise the matching entry is found
     * and moved to i. Example: [A,B,C] with blocks [C,A,B]: at i=0, C is found at j=2 and moved,
     * giving [C,A,B]; slots 1 and 2 already match; one VIDEO_CHANGE_POS is sent.
     */
    void updateVideoPosition(RoomWndState.DataBlock[] dataBlockList) {
        if (dataBlockList != null) {
            boolean notifyChange = false;
            for (int i = 0; i < videoInfos.size(); i++) {
                // The moves below never change the size, so this check fails on the first pass if
                // it fails at all. In that case nothing moves and nothing is notified.
                if (dataBlockList.length < videoInfos.size()) {
                    return;
                }

                RoomWndState.DataBlock dataBlock = dataBlockList[i];
                if (videoInfos.size() <= 0) {
                    break;
                }

                if (videoInfos.get(i).userId == dataBlock.dataID
                        && videoInfos.get(i).mediaId == dataBlock.userData) {
                    continue;
                }

                for (int j = 0; j < videoInfos.size(); j++) {
                    VideoInfo videoInfo = videoInfos.get(j);
                    if (videoInfo.userId == dataBlock.dataID
                            && videoInfo.mediaId == dataBlock.userData) {
                        // remove(j) then add(i, ...) shifts the entries from slot i onward right
                        // by one. A block with no matching entry leaves slot i as it was.
                        videoInfos.add(i, videoInfos.remove(j));
                        notifyChange = true;

                        LogUtil.d(TAG, j + "--------->" + i);
                    }
                }

            }

            if (notifyChange) {
                notifyVideoMessage(VideoModel.VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);
            }

        }

    }

    /**
     * 语音激励通知
     */
    public void setAudioEnergy(long userId) {
        // A negative userId selects the main speaker. Only the user's first channel in state 2 is
        // used. The loop index serves as the media id for both getChannelState and the entry
        // lookup.
        BaseUser user;
        if (userId < 0) {
            user = UserModel.getInstance().getMainSpeakerUser();
        } else {
            user = UserModel.getInstance().getUserById(userId);
        }

        if (user == null) {
            return;
        }

        for (int index = 0; index < user.getVideoManager().getChannelCount(); index++) {
            if (user.getVideoManager().getChannelState(index) == 2) {
                final VideoInfo videoInfo = getSameIdVideoInfo(user.getUserID(), index);

                // The swap and the notification it fires run on the main looper. If no entry
                // matched, videoInfo is null, indexOf returns -1 and nothing moves.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        broadcastSwitchWithFirstVideo(videoInfo);
                    }
                });
                break;
            }
        }
    }

    /**
     * Linear search that returns the first entry with both ids equal, or null.
     */
    private VideoInfo getSameIdVideoInfo(long userId, int mediaid) {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.userId == userId && videoInfo.mediaId == mediaid) {
                return videoInfo;
            }
        }
        return null;
    }

    /**
     * Removes only the first matching entry. The break matters: going on with the for-each after
     * remove would throw ConcurrentModificationException.
     */
    void removeVideoById(long dwStateUserID, byte byteID) {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.userId == dwStateUserID && videoInfo.mediaId == byteID) {
                videoInfos.remove(videoInfo);
                notifyVideoMessage(VideoNotifyType.VIDEO_REMOVE, videoInfo, videoInfos);

                // 关播视频，发送网络包
                this.broadcastVideoStatus();
                break;
            }
        }

    }

    /**
     * Matches by equals. As above, it stops after the first removal so the iterator is not
     * advanced over a changed list.
     */
    private void removeVideoByVideoInfo(VideoInfo removeVideoInfo) {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.equals(removeVideoInfo)) {
                videoInfos.remove(removeVideoInfo);
                notifyVideoMessage(VideoNotifyType.VIDEO_REMOVE, videoInfo, videoInfos);

                // 关播视频，发送网络包
                this.broadcastVideoStatus();
                break;
            }
        }

    }


    /**
     * Collects the entries first and removes them in a second loop, so the list is not changed
     * while this method iterates it. Each removal notifies and sends window state separately.
     */
    void removeVideoByUser(long dwUserID) {
        ArrayList<VideoInfo> removeList = new ArrayList<>();
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.userId == dwUserID) {
                removeList.add(videoInfo);
            }
        }
        for (VideoInfo removeVideo : removeList) {
            removeVideoByVideoInfo(removeVideo);
        }
    }

    /**
     * Returns true only when an entry became full screen. If the ids already name the full-screen
     * entry, nothing changes and false is returned. Example: with (5,1) in full screen, a call
     * with (7,2) notifies (5,1) off, then (7,2) on, and returns true. Calling again with (7,2)
     * returns false. A userId of 0 always cancels the current full screen.
     */
    boolean setVideoInfoFullScreen(long dwUserID, long byteID) {
        boolean isFullScreen = false;
        VideoInfo fullScreenVideoInfo = getFullScreenVideoInfo();
        if (dwUserID == 0
                || fullScreenVideoInfo == null
                || dwUserID != fullScreenVideoInfo.userId
                || fullScreenVideoInfo.mediaId != byteID) {

            cancelFullScreen();

            for (VideoInfo videoInfo : videoInfos) {
                if (videoInfo.userId == dwUserID
                        && videoInfo.mediaId == byteID) {
                    videoInfo.isFullScreen = true;

                    notifyVideoMessage(VideoNotifyType.VIDEO_FULL_SCREEN, videoInfo, videoInfos);
                    preFullScreen = true;
                    isFullScreen = true;
                    break;
                }
            }
        }
        return isFullScreen;

    }

    /**
     * Clears only the first flagged entry it finds, and notifies VIDEO_FULL_SCREEN with that
     * entry's flag now false. preFullScreen resets even when no entry was flagged.
     */
    void cancelFullScreen() {
        preFullScreen = false;
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isFullScreen) {
                videoInfo.isFullScreen = false;

                notifyVideoMessage(VideoNotifyType.VIDEO_FULL_SCREEN, videoInfo, videoInfos);
                break;
            }
        }
    }

    public VideoInfo getFullScreenVideoInfo() {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isFullScreen) {
                return videoInfo;
            }
        }
        return null;
    }

    public boolean hasVideoFullScreen() {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isFullScreen) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the local entry only when it is in full screen, otherwise null.
     */
    public VideoInfo isLocalVideoFullScreen() {
        VideoInfo videoInfo = getLocalVideoInfo();
        if (videoInfo != null && videoInfo.isFullScreen) {
            return videoInfo;
        }
        return null;
    }

    /**
     * When the local user has several entries, only the first in current list order is returned.
     */
    private VideoInfo getLocalVideoInfo() {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isLocalUser) {
                return videoInfo;
            }
        }
        return null;
    }



    /*
     * 本地用户成为主讲人时，将本地视频放到第一个位置
     * */
    void onMainSpeakChange(long dwStateUserID) {
        // Acts only when the changed user is local and isMainSpeakerDone is true. A remote user
        // becoming main speaker leaves the order untouched.
        BaseUser user = userModel.getUserById(dwStateUserID);

        if (user != null && user.isLocalUser()
                && user.isMainSpeakerDone()) {
            VideoInfo localVideoInfo = getLocalVideoInfo();
            if (localVideoInfo != null)
                broadcastVideoToFirst(localVideoInfo);
        }
    }

    /*
     * 将第一个非本地用户的视频放到第一个位置
     * */

    public void broadcastRemoteVideoToFirst() {
        // Needs at least two entries. The first entry not owned by the local user moves to slot 0,
        // for example [L1,R,L2] becomes [R,L1,L2]. If every entry is local, it returns without
        // notifying.
        if (videoInfos.size() > 1) {
            long userId = userModel.getLocalUser().getUserID();
            VideoInfo tempVideoInfo = null;
            for (VideoInfo vInfo : videoInfos) {
                if (vInfo.userId != userId) {
                    tempVideoInfo = vInfo;
                    videoInfos.remove(vInfo);
                    break;
                }
            }
            if (tempVideoInfo == null) {
                return;
            }
            videoInfos.add(0, tempVideoInfo);

            RoomWndState state = MeetingModel.getInstance().getCurrentRoomWndState();
            notifyVideoMessage(VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);
            if (UserModel.getInstance().getLocalUser().isMainSpeakerDone())
                meetingRoomConfState.wndState(state, true);
        }

    }

    /*
     * 将视频媒体放到第一个位置
     *
     * * */
    public void broadcastVideoToFirst(VideoInfo videoInfo) {
        // Looks the entry up with equals, and nothing happens when it is absent. An entry already
        // at slot 0 is still removed, re-added and notified.
        int index = videoInfos.indexOf(videoInfo);
        if (index != -1) {
            VideoInfo tempVideoInfo = videoInfos.remove(index);
            videoInfos.add(0, tempVideoInfo);

            RoomWndState state = MeetingModel.getInstance().getCurrentRoomWndState();
            notifyVideoMessage(VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);
            if (UserModel.getInstance().getLocalUser().isMainSpeakerDone())
                meetingRoomConfState.wndState(state, true);
        }

    }

    /*
     * 将视频媒体与第一个位置的视频交换
     *
     * * */
    public void broadcastSwitchWithFirstVideo(VideoInfo videoInfo) {
        // Swaps the entry with slot 0. Example: index 2 in [A,B,C]: remove(2) and add at 0 give
        // [C,A,B], then remove(1) and add at 2 give [C,B,A]. At index 1, [A,B] becomes [B,A] and
        // the second step puts A back at 1. Index 0 or -1 does nothing.
        int index = videoInfos.indexOf(videoInfo);
        if (index > 0) {
            videoInfos.add(0, videoInfos.remove(index));
            videoInfos.add(index, videoInfos.remove(1));

            RoomWndState state = MeetingModel.getInstance().getCurrentRoomWndState();
            notifyVideoMessage(VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);
            if (UserModel.getInstance().getLocalUser().isMainSpeakerDone())
                meetingRoomConfState.wndState(state, true);

        }

    }

    /*
     * 本地用户为主讲人时，发送当前窗口状态
     *
     * */
    private void broadcastVideoStatus() {
        // Sends the window state only when the local user is main speaker. Other users' changes
        // reach the meeting through that user's client.
        RoomWndState state = MeetingModel.getInstance().getCurrentRoomWndState();
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone())
            meetingRoomConfState.wndState(state, true);
    }


    /**
     * Ignored for a null entry, or when the requested value equals the last one set here. Only
     * this entry's flag is written, and other entries flagged earlier keep their flag.
     * fullDataBlock gets the video type plus the entry's user and media ids, or NONE with zeros.
     */
    public void broadcastVideoFullScreen(VideoInfo videoInfo, boolean isFullScreen) {

        if (preFullScreen == isFullScreen || videoInfo == null) {
            return;
        }
        preFullScreen = isFullScreen;

        RoomWndState state = MeetingModel.getInstance().getCurrentRoomWndState();
        if (isFullScreen) {
            state.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_VIDEO.ordinal();
            state.fullDataBlock.dataID = videoInfo.userId;
            state.fullDataBlock.userData = videoInfo.mediaId;
        } else {
            state.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_NONE.ordinal();
            state.fullDataBlock.dataID = 0;
            state.fullDataBlock.userData = 0;
        }

        LogUtil.d(TAG, videoInfo.toString() + "  isFullScreen:   " + isFullScreen);
        videoInfo.isFullScreen = isFullScreen;
        notifyVideoMessage(VideoNotifyType.VIDEO_FULL_SCREEN, videoInfo, videoInfos);
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone())
            meetingRoomConfState.wndState(state, true);
    }

    /**
     * Resets the local flag and the state's full-screen block without notifying observers or
     * sending the state.
     */
    public void clearVideoFullScreenMark() {
        preFullScreen = false;
        RoomWndState state = MeetingModel.getInstance().getCurrentRoomWndState();
        state.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_NONE.ordinal();
        state.fullDataBlock.dataID = 0;
        state.fullDataBlock.userData = 0;

    }

    /*
     * 广播视频
     * */
    public void broadcastVideoByVideoInfo(VideoInfo videoInfo) {
        // Requests a start for the entry's user and media id. The entry must not be null.
        meetingRoomConfState.userVideoState(videoInfo.userId,
                videoInfo.mediaId, (byte) 2 /* start flag */);
    }

    /**
     * Returns without action for a null user, a null manager, or a null first channel. Only the
     * first channel in the user's list is toggled.
     */
    public void broadcastVideoByUser(BaseUser user) {
        if (user == null) {
            return;
        }

        VideoChannelManager videoChannelManager = user.getVideoManager();
        if (videoChannelManager == null) {
            return;
        }

        List<VideoChannel> videoChannelList = videoChannelManager.getChannelList();
        if (videoChannelList.size() > 0) {
            VideoChannel videoChannel = videoChannelList.get(0);

            if (videoChannel == null) {
                return;
            }
            switchVideoState(user, videoChannel.id);
        }
    }

    /**
     * The request depends on the channel's current state: a channel not yet done gets start, a
     * done one gets close. Calling this again once the state updates reverses the earlier call.
     */
    public void switchVideoState(BaseUser user, byte mediaid) {
        if (!user.isVideoChannelDone(mediaid)) {
            meetingRoomConfState.userVideoState(user.getUserID(), mediaid, (byte) 2 /* start flag */);
        } else {
            meetingRoomConfState.userVideoState(user.getUserID(), mediaid, (byte) 0/* close flag */);
        }
    }


    /*
     * 关闭广播视频
     * */
    public void cancelBroadcastVideoByVideoInfo(VideoInfo videoInfo) {
        meetingRoomConfState.userVideoState(videoInfo.userId,
                videoInfo.mediaId, (byte) 0 /* close flag */);
    }


    /**
     * The setters are package-private, so only this package builds messages. getMessage returns
     * the model's live list.
     */
    public class VideoObserverMessage {
        private VideoNotifyType messageType;
        private List<VideoInfo> message;
        private VideoInfo changedVideoInfo;

        void setChangedVideoInfo(VideoInfo videoInfo) {
            this.changedVideoInfo = videoInfo;
        }

        void setMessageType(VideoNotifyType videoNotifyType) {
            this.messageType = videoNotifyType;
        }

        void setMessage(List<VideoInfo> videoInfos) {
            this.message = videoInfos;
        }

        public VideoNotifyType getMessageType() {
            return messageType;
        }

        public List<VideoInfo> getMessage() {
            return message;
        }

        public VideoInfo getChangedVideoInfo() {
            return changedVideoInfo;
        }
    }

    /**
     * Only stores the flag. Unlike broadcastVideoReceiveState, it leaves existing entries
     * unchanged and sends no notification. createVideoInfo copies it into new entries.
     */
    public void setVideoEnable(boolean isReceiveVideo) {
        this.isReceiveVideo = isReceiveVideo;
    }

    public RecordVideoItemPos[] getVideoItemPos() {
        return castVideoInfosToRecord(videoInfos);
    }

    public int getVideoCount() {
        return videoInfos == null ? 0 : videoInfos.size();
    }

    public RoomWndState.DataBlock[] getVideosDataBlock() {
        return videoInfosCastIntoDataBlock(videoInfos);
    }

    /**
     * One block per entry, with pos equal to the list index and dataType 6. The byte cast makes
     * indexes above 127 negative. A null entry leaves its array slot null.
     */
    private RoomWndState.DataBlock[] videoInfosCastIntoDataBlock(List<VideoInfo> videoInfoArrayList) {
        RoomWndState.DataBlock[] videoitemposes = new RoomWndState.DataBlock[videoInfoArrayList.size()];
        if (videoInfoArrayList.size() > 0) {

            for (int i = 0; i < videoInfoArrayList.size(); i++) {
                VideoInfo videoInfo = videoInfoArrayList.get(i);
                if (videoInfo != null) {
                    videoitemposes[i] = new RoomWndState.DataBlock();
                    videoitemposes[i].userData = videoInfo.mediaId;
                    videoitemposes[i].dataID = videoInfo.userId;
                    videoitemposes[i].pos = (byte) i;
                    videoitemposes[i].dataType = 6;
                }
            }
        }
        return videoitemposes;
    }

    /**
     * Same mapping as the block builder but without a data type. The array length always equals
     * the list size.
     */
    private RecordVideoItemPos[] castVideoInfosToRecord(List<VideoInfo> videoInfoArrayList) {
        RecordVideoItemPos[] videoitemposes = new RecordVideoItemPos[videoInfoArrayList.size()];
        if (videoInfoArrayList.size() > 0) {

            for (int i = 0; i < videoInfoArrayList.size(); i++) {
                VideoInfo videoInfo = videoInfoArrayList.get(i);
                if (videoInfo != null) {
                    videoitemposes[i] = new RecordVideoItemPos();
                    videoitemposes[i].mediaID = videoInfo.mediaId;
                    videoitemposes[i].userID = videoInfo.userId;
                    videoitemposes[i].pos = (byte) i;
                }
            }
        }
        return videoitemposes;
    }


    /**
     * position starts at 0 and gets its real value from verifyPosition during the VIDEO_ADD
     * notification. The receive flag is copied from the model.
     */
    private VideoInfo createVideoInfo(BaseUser user, byte byteID, boolean isLocalUser) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.isLocalUser = isLocalUser;
        videoInfo.setUser(user);
        videoInfo.mediaId = byteID;
        videoInfo.position = 0;
        videoInfo.userId = user.getUserID();
        videoInfo.isFullScreen = false;
        videoInfo.isReceiveVideo = isReceiveVideo;
        return videoInfo;
    }

    /**
     * Empties the list and drops the instance. Observers registered on the old instance stay
     * attached to it.
     */
    static void releaseObj() {
        if (instance != null) {
            instance.videoInfos.clear();
            instance = null;
        }
    }


    /**
     * Logs the size and the ids of each entry after every notification.
     */
    private void displayMediaInfo() {
        Log.d(TAG, "----------------------");
        for (VideoInfo videoInfo : videoInfos) {
            Log.d(TAG, "size :" + videoInfos.size() + " userid:" + videoInfo.userId + "  mediaid:" + videoInfo.mediaId);
        }
    }


    /**
     * 这个是收集视频变化，并通知获取最新视频列表的方法
     */
    private void notifyVideoMessage(VideoNotifyType notifyType,
                                    VideoInfo videoInfo, List<VideoInfo> message) {
        // Positions are renumbered even during audio meetings, so each entry's position always
        // matches its list index once this returns.
        verifyPosition();
        VideoObserverMessage observerMessage = new VideoObserverMessage();
        observerMessage.setMessageType(notifyType);
        observerMessage.setMessage(message);
        observerMessage.setChangedVideoInfo(videoInfo);

        if (!MeetingModel.getInstance().isAudioMeeting()) {
            // Observable.notifyObservers does nothing unless setChanged was called first.
            setChanged();
            notifyObservers(observerMessage);
        }
        displayMediaInfo();
    }

    /**
     * Makes each position equal its index, for example [A,B,C] gives positions 0, 1 and 2.
     */
    private void verifyPosition() {
        for (int i = 0; i < videoInfos.size(); i++) {
            videoInfos.get(i).position = i;
        }
    }


}
