/*
 * Keeps a list of network video windows in step with notifications from VideoModel, plus one
 * separate window that previews the local camera. The constructor registers this object as a
 * VideoModel observer and a user-state listener, may open the camera, and creates four empty
 * windows. Each notification goes through update(), which stores the new VideoInfo list and routes
 * the message to a handler. The handler attaches or detaches VideoInfo objects on windows and
 * reports the result to the VideoScreenChangeListener. The layout methods trim empty windows and
 * pad the list back to 1, 3 or 4 slots, and releaseObj undoes every registration made in the
 * constructor.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class VideoController implements Observer,
        CameraDeviceController.PreviewSizeListener {
    private static final String TAG = "VideoController";
    private Context context;
    private VideoModel videoModel;
    /**
     * Replaced by the list from each VideoModel message before the message is handled; its order
     * is the target window order that checkVideoPosition enforces.
     */
    private List<VideoInfo> videoInfos = new ArrayList<>();
    /**
     * Index 0 is the big video window and the rest are scroll windows; the list may hold more
     * windows than there are videos, and the spare ones have no VideoInfo.
     */
    private ArrayList<VideoScreenView> videoScreenViews = new ArrayList<>();

    /**
     * Scratch list reused by removeEmptyVideoScreenView and cleared at the start of every call.
     */
    private ArrayList<VideoScreenView> emptyScreenViews = new ArrayList<>();

    private UserModel userModel;

    /* 本地视频窗口(显示自己) */
    private VideoScreenView localVideoScreenView;
    /**
     * Starts as the placeholder built in createLocalVideoInfo; onVideoAdd swaps in the model's own
     * VideoInfo once the local user's video appears in the grid, so onPreviewSizeChanged can find
     * that grid window.
     */
    private VideoInfo localVideoInfo;

    /* 视频窗口布局 */
    private LayoutMark layoutMark = LayoutMark.VideoLayoutFour;

    /** 视频模块事件监听器 */
    private VideoScreenChangeListener videoChangeListener;

    public interface VideoScreenChangeListener {
        void onVideoScreenAdd(VideoScreenView videoScreenView);

        void onVideoScreenRemove(VideoScreenView videoScreenView);

        /** 视频全屏或退出全屏事件通知 */
        void onVideoFullScreen(VideoScreenView videoScreenView);

        /** 视频位置改变(包括大视频位置的变更) */
        void onVideoPositionChange(ArrayList<VideoScreenView> videoScreenViews);

        /**
         * Receives the whole window list, not only the windows affected by the change.
         */
        void onVideoRecStateChanged(boolean receiveVideoEnable,
                                    ArrayList<VideoScreenView> videoScreenViews);
    }


    public VideoController(Context context) {
        this.context = context;
        userModel = UserModel.getInstance();
        videoModel = VideoModel.getInstance();
        videoModel.addObserver(this);

        // The camera and its preview-size callback are set up only when a camera is needed; the
        // VNC flag is the negation of the receive rule, so the camera is blocked while receiving
        // video is off.
        if (MeetingUtils.isNeedOpenCamera()) {
            CameraDeviceController.getInstance().openCameraOnEnter(this.context);
            CameraDeviceController.getInstance().setPreviewSizeListener(this);
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(
                    !ReceiveDataRules.isReceiveVideoEnable());
        }

        userModel.addUserStateChangedListener(userStateChangedListener);

        // Four windows match the default VideoLayoutFour slot count.
        for (int i = 0; i < 4; i++) {
            videoScreenViews.add(new VideoScreenView(this.context));
        }
        localVideoScreenView = new VideoScreenView(this.context);
        initLocalVideoScreenView();
    }


    /**
     * Builds the placeholder first because attachVideoInfoAndOpenVideo needs it; the window is
     * made non-clickable so the preview ignores taps.
     */
    private void initLocalVideoScreenView() {

        createLocalVideoInfo();
        localVideoScreenView.attachVideoInfoAndOpenVideo(localVideoInfo);
        localVideoScreenView.setClickable(false);
    }

    private void createLocalVideoInfo() {
        // 创建本地视频窗口信息，用于显示自己
        localVideoInfo = new VideoInfo();
        localVideoInfo.isLocalUser = true;
        localVideoInfo.mediaId = 0;
        localVideoInfo.position = -1;

        // If no local user exists yet, userId and the user are left unset on the placeholder.
        if (userModel.getLocalUser() != null) {
            localVideoInfo.userId = userModel.getLocalUser().getUserID();
            localVideoInfo.setUser(userModel.getLocalUser());
        }
    }

    @Override
    public void update(Observable o, Object arg) {

        // Assumes every VideoModel notification carries a VideoObserverMessage; any other argument
        // type fails this cast with ClassCastException.
        VideoModel.VideoObserverMessage msg = (VideoModel.VideoObserverMessage) arg;

        // Stored before dispatch because onVideoAdd compares its size with the window count and
        // checkVideoPosition reads it.
        videoInfos = msg.getMessage();
        VideoInfo changeVideoInfo = msg.getChangedVideoInfo();
        switch (msg.getMessageType()) {
            case VIDEO_ADD:
                onVideoAdd(changeVideoInfo);
                break;
            case VIDEO_REMOVE:
                onVideoRemove(changeVideoInfo);
                break;
            case VIDEO_CHANGE_POS:
                onVideoPositionChange();
                break;
            case VIDEO_FULL_SCREEN:
                onVideoFullScreen(changeVideoInfo);
                break;
            case VIDEO_UPDATE_RECEIVE_STATE:
                // For this message type the changed VideoInfo must be non-null, since its flag is
                // read directly.
                onVideoUpdateReceiveState(changeVideoInfo.isReceiveVideo);
                break;
            default:
                break;
        }

        LogUtil.d(TAG, "==========================");
        for (VideoInfo info : videoInfos) {
            LogUtil.d(TAG, info.toString());
        }
    }


    /**
     * Picks a window for a new video. When the windows can hold every video, it starts from the
     * window at videoInfo.position and then takes the first window that has no VideoInfo. For
     * example, with window 0 occupied, window 1 empty and position 2, window 1 is chosen.
     * Otherwise a new window is appended. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    private void onVideoAdd(VideoInfo videoInfo) {
        VideoScreenView videoScreenView;

        // 判断视频启动窗口是否足够
        if (videoScreenViews.size() >= videoInfos.size()) { // 可容纳
            videoScreenView = videoScreenViews.get(videoInfo.position);
            if (videoScreenView != null) {
                // 寻找未使用的网络视频窗口
                for (VideoScreenView screenView : videoScreenViews) {
                    if (screenView.getVideoInfo() == null) {
                        videoScreenView = screenView;
                        break;
                    }
                }
            }
        } else {
            // 容纳不下，添加新的网络视频窗口
            videoScreenView = new VideoScreenView(context);
            videoScreenViews.add(videoScreenView);
        }

        // The video is attached only to a free window; if every window is taken, the window at the
        // position keeps its old video but is still reported to the listener.
        boolean isVideoScreenViewEmpty = (videoScreenView != null && videoScreenView
                .getVideoInfo() == null);
        if (isVideoScreenViewEmpty) {
            videoScreenView.attachVideoInfoAndOpenVideo(videoInfo);
        }


        // 通知UI层：有新的视频启动，请显示到当前窗口位置
        if (videoChangeListener != null && videoScreenView != null) {
            videoChangeListener.onVideoScreenAdd(videoScreenView);

            // While a video is full screen the grid is not re-laid out, and the new window is
            // paused so it does not play behind the full-screen video.
            if (!videoModel.hasVideoFullScreen()) {
                videoChangeListener.onVideoPositionChange(videoScreenViews);
            } else {
                videoScreenView.pauseOrPlayVideo(true, true);
            }
        }

        // Once the local user's video is in the grid, the separate preview window releases it, the
        // camera is switched, and localVideoInfo points at the grid entry.
        if (videoInfo.isLocalUser) {
            localVideoScreenView.detachVideoInfoAndCloseVideo();
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
            localVideoInfo = videoInfo;
        }

        LogUtil.d(TAG, "videoScreenViews size : " + videoScreenViews.size());
    }

    /**
     * Matches the window by renderId, so a VideoInfo object that differs from the attached one but
     * has the same renderId still removes the window. The break right after list.remove is
     * required, because continuing a for-each loop over a list that has been modified throws
     * ConcurrentModificationException.
     */
    private void onVideoRemove(VideoInfo videoInfo) {

        VideoScreenView videoScreenView;
        for (VideoScreenView screenView : videoScreenViews) {
            if (screenView.getVideoInfo() != null && screenView.getVideoInfo().renderId == videoInfo.renderId) {
                screenView.detachVideoInfoAndCloseVideo();
                videoScreenView = screenView;
                videoScreenViews.remove(videoScreenView);

                if (videoChangeListener != null) {
                    videoChangeListener.onVideoScreenRemove(videoScreenView);
                    if (!videoModel.hasVideoFullScreen()) {
                        videoChangeListener.onVideoPositionChange(videoScreenViews);
                    }
                }
                break;
            }
        }
        // Pads by at most one window. For example, with layout 4 and four windows, removing one
        // leaves 3, which is below 4, so one empty window is appended. If no window matched, the
        // count is unchanged but it is still padded when it is below the layout value.
        if (videoScreenViews.size() < layoutMark.getValue()) {
            addVideoScreenViews(1);
        }

        // The local user's video returns to the preview window after it leaves the grid.
        if (videoInfo.isLocalUser) {
            localVideoScreenView.attachVideoInfoAndOpenVideo(videoInfo);
        }
        LogUtil.d(TAG, "videoScreenViews size : " + videoScreenViews.size());
    }

    private void onVideoPositionChange() {
        checkVideoPosition();
        if (videoChangeListener != null && !videoModel.hasVideoFullScreen()) {
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (videoScreenView.getVideoInfo() != null) {
                LogUtil.d(TAG, "videoScreenView : getVideoInfo: " + videoScreenView.getVideoInfo().toString());
            }

        }

    }

    /**
     * Reorders windows so that window i shows videoInfos[i]. For example, with infos [A,B] and
     * windows [B,A], position 0 has a mismatch, the inner loop finds A at index 1, and remove(1)
     * followed by add(0) gives [A,B], logging "1--------->0". Positions with a null info or an
     * empty window are skipped. Windows at or beyond the number of infos are never searched.
     */
    private void checkVideoPosition() {
        List<VideoInfo> tempVideoInfos = new ArrayList<>();
        // Iterates over a copy so that replacing videoInfos from another notification does not
        // change the list during the loop.
        tempVideoInfos.addAll(videoInfos);
        for (int position = 0; position < tempVideoInfos.size() && position < videoScreenViews.size(); position++) {
            VideoInfo tempVideoInfo = tempVideoInfos.get(position);
            VideoScreenView tempView = videoScreenViews.get(position);
            if (tempVideoInfo == null || tempView.getVideoInfo() == null) {
                continue;
            }
            // 判断管理器的正确性
            if (tempVideoInfo.renderId != tempView.getVideoInfo().renderId) {
                for (int i = 0; i < tempVideoInfos.size() && i < videoScreenViews.size(); i++) {
                    VideoScreenView screenView = videoScreenViews.get(i);
                    if (screenView != null && screenView.getVideoInfo() != null
                            && screenView.getVideoInfo().renderId == tempVideoInfos.get(position).renderId) {
                        // The inner loop keeps going after a move, checking the shifted indices
                        // against the same renderId.
                        VideoScreenView temp = videoScreenViews.remove(i);
                        videoScreenViews.add(position, temp);
                        Log.d(TAG, i + "--------->" + position);
                    }
                }
            }
        }
    }


    /**
     * 当本地用户收到全屏视频事件时， 该方法会被调用
     *
     * @param videoInfo 需要全屏显示的视频
     */
    private void onVideoFullScreen(VideoInfo videoInfo) {

        // A request to show full screen a video that is not being received is refused: the flag is
        // cleared and the exit is broadcast instead.
        if (!videoInfo.isReceiveVideo && videoInfo.isFullScreen) {
            videoInfo.isFullScreen = false;
            videoModel.broadcastVideoFullScreen(videoInfo, false);

        } else {
            // 查找全屏的视频具体位于哪个窗口
            VideoScreenView videoScreenView = findVideoViewByVideoInfo(videoInfo);

            // 调用视频模块监听器的方法，触发相应的UI事件
            if (videoChangeListener != null && videoScreenView != null) {
                videoChangeListener.onVideoFullScreen(videoScreenView);

                // The full-screen video is played, whether the event enters or exits full screen.
                videoScreenView.pauseOrPlayVideo(false, false);

                // On exit from full screen, the grid order is repaired and re-laid out, because
                // relayout was held back while the video was full screen.
                if (!videoInfo.isFullScreen) {
                    checkVideoPosition();
                    videoChangeListener.onVideoPositionChange(videoScreenViews);
                }
            }
        }
    }

    private void onVideoUpdateReceiveState(boolean receiveVideoEnable) {

        // Audio meetings ignore receive-state changes entirely, including the camera block.
        if (!MeetingModel.getInstance().isAudioMeeting()) {
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(
                    !receiveVideoEnable);

            if (!receiveVideoEnable) {
                VideoScreenView videoScreenView = getFullScreenView();
                // When receiving is switched off, a full-screen video is forced out of full
                // screen, but only when a listener is set.
                if (videoScreenView != null && videoChangeListener != null) {
                    videoScreenView.getVideoInfo().isFullScreen = false;
                    videoModel.broadcastVideoFullScreen(videoScreenView.getVideoInfo(), false);
                }
            }
            if (videoChangeListener != null) {
                videoChangeListener.onVideoRecStateChanged(
                        receiveVideoEnable, videoScreenViews);
            }
        }
    }


    /**
     * Compares with VideoInfo.equals, not renderId as onVideoRemove does; returns the first
     * matching window or null.
     */
    private VideoScreenView findVideoViewByVideoInfo(VideoInfo videoInfo) {
        VideoScreenView videoScreenView = null;
        for (VideoScreenView screenView : videoScreenViews) {
            VideoInfo screenVideoInfo = screenView.getVideoInfo();
            if (screenVideoInfo != null && screenVideoInfo.equals(videoInfo)) {
                videoScreenView = screenView;
                break;
            }
        }

        return videoScreenView;
    }

    /**
     * Windows without a video and the full-screen window are left alone; both pause arguments take
     * the same value.
     */
    public void pauseOrPlayVideosExcludeFullVideo(boolean isPause) {
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (videoScreenView == null || videoScreenView.getVideoInfo() == null) {
                continue;
            }
            if (!videoScreenView.getVideoInfo().isFullScreen) {
                videoScreenView.pauseOrPlayVideo(isPause, isPause);
            }
        }
    }

    public void setVideoHideFlagExcludeFullVideo(boolean isHide) {
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (videoScreenView == null || videoScreenView.getVideoInfo() == null) {
                continue;
            }
            if (!videoScreenView.getVideoInfo().isFullScreen) {
                videoScreenView.setHideFlag(isHide);
            }
        }
    }

    /**
     * Skips the big window and any empty window.
     */
    public void hideOrShowScrollVideos(boolean isHide) {
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (!videoScreenView.isBigVideoView() && videoScreenView.getVideoInfo() != null) {
                videoScreenView.hideOrShowVideo(isHide);
            }
        }
    }

    /**
     * Returns the first window whose VideoInfo is marked full screen, or null.
     */
    private VideoScreenView getFullScreenView() {
        VideoScreenView videoScreenView = null;

        for (VideoScreenView screenView : videoScreenViews) {
            if (screenView == null ||
                    screenView.getVideoInfo() == null ||
                    !screenView.getVideoInfo().isFullScreen) {
                continue;
            }

            videoScreenView = screenView;
            break;
        }

        return videoScreenView;
    }

    /**
     * By list order the big window is always index 0; returns null when there are no windows.
     */
    public VideoScreenView getBigVideoScreenView() {
        if (videoScreenViews.size() == 0) {
            return null;
        }
        return videoScreenViews.get(0);
    }

    public VideoScreenView getLocalVideoScreenView() {
        return localVideoScreenView;
    }

    public VideoInfo getLocalVideoInfo() {
        return localVideoInfo;
    }

    public ArrayList<VideoScreenView> getScrollVideoScreenViews() {
        return subVideoScreenViews(videoScreenViews);
    }

    /**
     * Returns a new list each call, so changing it does not reorder the controller's windows; the
     * window objects themselves are shared.
     */
    private ArrayList<VideoScreenView> subVideoScreenViews(
            ArrayList<VideoScreenView> videoScreenViews) {
        ArrayList<VideoScreenView> scrollVideoViews = new ArrayList<>();

        // 从1开始，是为了去掉大的接收视频
        for (int i = 1; i < videoScreenViews.size(); ++i) {
            scrollVideoViews.add(videoScreenViews.get(i));
        }

        return scrollVideoViews;
    }

    /**
     * Windows are only dropped from the list here; closing their video is done by removeAllVideos.
     * The preview listener is cleared and the VNC block lifted even when no camera was opened.
     */
    public void releaseObj() {
        videoScreenViews.clear();
        VideoModel.getInstance().deleteObserver(this);
        userModel.removeUserStateChangedListener(userStateChangedListener);

        if (MeetingUtils.isNeedOpenCamera()) {
            CameraDeviceController.getInstance().closeCamera();
        }
        CameraDeviceController.getInstance().setPreviewSizeListener(null);
        CameraDeviceController.getInstance().disableCameraAffectedByVnc(false);
    }

    public void setVideoScreenChangeListener(VideoScreenChangeListener listener) {
        videoChangeListener = listener;
    }

    /**
     * Empty windows are removed first and the list is then padded to four. For example, six
     * windows with three in use leaves 3, and one is added to give 4. With more than four videos
     * nothing is added. Unlike the other two layouts, it skips the relayout callback while a video
     * is full screen.
     */
    public void adjustVideoLayoutFourScreens() {
        layoutMark = LayoutMark.VideoLayoutFour;

        int videoSize = removeEmptyVideoScreenView();
        if (videoSize <= 4) {
            addVideoScreenViews(4 - videoSize);
        }

        if (videoChangeListener != null && !videoModel.hasVideoFullScreen()) {
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
    }

    public void adjustCultivateLayoutThreeScreens() {
        layoutMark = LayoutMark.CultivateLayoutThree;

        int videoSize = removeEmptyVideoScreenView();
        if (videoSize <= 3) {
            addVideoScreenViews(3 - videoSize);
        }

        if (videoChangeListener != null) {
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
    }

    public void adjustCultivateLayoutOneScreens() {
        layoutMark = LayoutMark.CultivateLayoutOne;

        int videoSize = removeEmptyVideoScreenView();
        if (videoSize <= 1) {
            addVideoScreenViews(1 - videoSize);
        }

        if (videoChangeListener != null) {
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
    }

    /**
     * Each new window is announced to the listener before the next one is created; the returned
     * size is unused by the callers shown.
     */
    private int addVideoScreenViews(int addNumber) {
        for (int i = 0; i < addNumber; ++i) {
            VideoScreenView videoScreenView = new VideoScreenView(context);
            videoScreenViews.add(videoScreenView);

            if (videoChangeListener != null) {
                videoChangeListener.onVideoScreenAdd(videoScreenView);
            }
        }

        return videoScreenViews.size();
    }

    /**
     * Collects first and removes second so the indexed loop never sees the list shrink. The size
     * check uses the list size before any removal, so with two or more windows every empty one
     * goes, possibly leaving none: for example, [empty, empty] becomes an empty list. A lone empty
     * window is kept.
     */
    private int removeEmptyVideoScreenView() {
        emptyScreenViews.clear();

        for (int i = 0; i < videoScreenViews.size(); ++i) {
            VideoScreenView videoScreenView = videoScreenViews.get(i);
            if (videoScreenView != null) {
                VideoInfo videoInfo = videoScreenView.getVideoInfo();
                if (videoInfo == null && videoScreenViews.size() > 1) {
                    emptyScreenViews.add(videoScreenView);
                }
            }
        }

        for (VideoScreenView videoScreenView : emptyScreenViews) {
            videoScreenViews.remove(videoScreenView);

            if (videoChangeListener != null) {
                videoChangeListener.onVideoScreenRemove(videoScreenView);
            }
        }

        return videoScreenViews.size();
    }

    public void removeAllVideos() {
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (videoScreenView.getVideoInfo() != null) {
                videoScreenView.detachVideoInfoAndCloseVideo();
            }
        }
        if (localVideoScreenView != null && localVideoScreenView.getVideoInfo() != null) {
            localVideoScreenView.detachVideoInfoAndCloseVideo();
        }
    }

    /**
     * Each value is the number of window slots its layout fills; onVideoRemove pads back up to it.
     */
    private enum LayoutMark {
        CultivateLayoutOne(1),
        CultivateLayoutThree(3),
        VideoLayoutFour(4);

        private int value = 0;

        LayoutMark(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Renames windows showing the changed user. The scan stops at the first window without a
     * VideoInfo, so windows after an empty one are not updated.
     */
    private UserModel.SimpleUserStateChangedListener userStateChangedListener = new UserModel.SimpleUserStateChangedListener() {
        @Override
        public void onUserChanged(BaseUser user) {

            for (VideoScreenView videoScreenView : videoScreenViews) {
                if (videoScreenView.getVideoInfo() == null) {
                    break;
                }
                if (videoScreenView.getVideoInfo().userId == user.getUserID()) {
                    videoScreenView.updateUserName(user.getNickName());
                }
            }
        }
    };

    /**
     * Looks for localVideoInfo among the grid windows only, so nothing is resized while the local
     * video sits in the separate preview window.
     */
    @Override
    public void onPreviewSizeChanged(Camera.Size size) {
        VideoScreenView videoScreenView = findVideoViewByVideoInfo(localVideoInfo);
        if (videoScreenView != null) {
            videoScreenView.resetBigSurfaceViewParamsIfNeed();
        }
    }
}
