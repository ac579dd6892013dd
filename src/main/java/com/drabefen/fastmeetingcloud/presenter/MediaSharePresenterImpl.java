/*
 * Presenter for the media-share screen: it starts and stops the shared audio and video on the
 * media share model, and shows the video surface only while the meeting layout displays media
 * share and video receiving is allowed. The model's state callback, three observers (meeting
 * layout, video full screen, user list) and EventBus events each update the flags
 * isMediaShareLayout, isFullVideo, isPopFragment and isSwitchFragment. Those flags decide whether
 * video starts and whether the loading dialog appears. The constructor registers the model
 * listener and observers, start adds EventBus and the render notifier, and onStop removes all of
 * them. The current share is read as the first media-share bean from ShareBeanManager.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.notify.RenderNotify;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.MediaShareBean;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MediaSharePresenterImpl implements IMediaShareContract.IMediaSharePresenter,
        MediaShareModel.MediaStateChangeListener {

    private IMediaShareContract.IMediaShareView mediaShareView;
    private MediaShareModel mediaShareModel;
    private RenderNotify renderNotify;
    /**
     * True only when the layout is cultivate or standard, the active data is media share and no
     * video is full screen; set by LayoutObserver and VideoFullScreenObserver, and read before any
     * video start.
     */
    private boolean isMediaShareLayout = false;
    /**
     * Set by VideoFullScreenObserver; while true, isMediaShareLayout(...) returns false whatever
     * the layout is.
     */
    private boolean isFullVideo = false;
    /**
     * True while the more, chat or user pop fragment is shown; it only suppresses the loading
     * dialog and does not stop video.
     */
    private boolean isPopFragment = false;
    /**
     * True while the switch fragment is shown; it blocks the video restart in
     * VIDEO_ENABLE_CHANGED.
     */
    private boolean isSwitchFragment = false;
    private final Observer layoutObserver = new LayoutObserver();
    private final Observer videoFullScreenObserver = new VideoFullScreenObserver();
    private final Observer userObserver = new UserObserver();

    public MediaSharePresenterImpl(IMediaShareContract.IMediaShareView mediaShareView) {
        this.mediaShareView = mediaShareView;
        this.mediaShareView.setPresenter(this);
        this.mediaShareModel = MediaShareModel.getInstance();
        // This one notifier is attached to the surface in start() and passed to every
        // startMediaVideo call.
        this.renderNotify = new RenderNotify(2);
        // Copies the current receive rule into the model before any callback can arrive;
        // VIDEO_ENABLE_CHANGED keeps the two in step afterwards.
        this.mediaShareModel.setVideoEnable(ReceiveDataRules.isReceiveVideoEnable());

        // 设置媒体共享状态变化的监听器
        this.mediaShareModel.addMediaStateChangeListener(this);

        // 创建会议布局变化的观察者并添加到MeetingModel中
        MeetingModel.getInstance().addObserver(layoutObserver);
        VideoModel.getInstance().addObserver(videoFullScreenObserver);
        UserModel.getInstance().addObserver(userObserver);
    }

    @Override
    public void start() {
        // Registered here rather than in the constructor, so onEventMainThread only sees events
        // between start and onStop.
        EventBus.getDefault().register(this);
        if (renderNotify != null) {
            renderNotify.setMediaSharePresenter(this);
            mediaShareView.getSurfaceView().setVideoRenderNotify(renderNotify);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        if (renderNotify != null) {
            renderNotify.setMediaSharePresenter(null);
        }
        mediaShareView.getSurfaceView().getHolder().removeCallback(null);
        mediaShareView.dismissLoadingDialog();
        MeetingModel.getInstance().deleteObserver(layoutObserver);
        VideoModel.getInstance().deleteObserver(videoFullScreenObserver);
        UserModel.getInstance().deleteObserver(userObserver);
        mediaShareModel.removeMediaStateChangeListener(this);
    }


    private void startVideo(long userId, byte videoId) {
        // If video receiving is off or the meeting is audio-only, nothing is started and the
        // surface keeps its current visibility.
        if (ReceiveDataRules.isReceiveVideoEnable()
                && !MeetingModel.getInstance().isAudioMeeting()) {
            // Turns the default picture off before rendering starts; stopMediaShare restores it.
            mediaShareView.getSurfaceView().setDefaultPicture(false);
            mediaShareModel.startMediaVideo(userId,
                    videoId, mediaShareView.getSurfaceView(), renderNotify);
            mediaShareView.setSurfaceViewVisible(View.VISIBLE);
        }
    }

    private void stopVideo() {
        mediaShareModel.stopMediaVideo();
        mediaShareView.setSurfaceViewVisible(View.GONE);
    }

    @Override
    public void mediaShareStateChange(BaseUser baseUser, byte audioId, byte videoId) {
        // Read up front because both the done and pause branches need the current bean.
        List<BaseShareBean> baseShareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        // 1. 媒体共享正常
        if (baseUser.isMediaShareDone()) {
            mediaShareView.setPauseState(false);
            // Audio starts in any layout; video below needs the media-share layout.
            mediaShareModel.startMediaAudio(baseUser.getUserID(), audioId);
            // 2. 媒体共享正常 并且 在媒体共享布局中
            if (isMediaShareLayout) {
                // Returning here also skips the setIsAudio update at the end of the method.
                if (baseShareBeans == null || baseShareBeans.size() <= 0) {
                    return;
                }
                MediaShareBean mediaShareBean = (MediaShareBean) baseShareBeans.get(0);
                // 3. 当前有视频，但是当前类型上的视频没开启，就需显示并开启
                if (videoId != 0 && !mediaShareBean.isOpeningVideo()) {
                    //3.1 开启视频的loading框
                    if (!isPopFragment && ReceiveDataRules.isReceiveVideoEnable()
                            && !MeetingModel.getInstance().isAudioMeeting()) {
                        // The dialog is skipped while a pop fragment covers the view; it is closed
                        // by notifyLoadingFinishByUserID, by stopMediaShare or by leaving the
                        // layout.
                        mediaShareView.showLoadingDialog();
                    }
                    startVideo(baseUser.getUserID(), videoId);
                }
            }

        } else if (baseUser.isMediaSharePause()) { // 媒体共享暂停
            if (baseShareBeans == null || baseShareBeans.size() <= 0) {
                return;
            }
            MediaShareBean mediaShareBean = (MediaShareBean) baseShareBeans.get(0);
            // 当前媒体共享的音频功能未开启，先开启音频
            if (!mediaShareBean.isOpeningAudio() && audioId != 0) {
                mediaShareModel.startMediaAudio(baseUser.getUserID(), audioId);
            }
            // 当前媒体共享的视频功能未开启，先开启视频
            if (!mediaShareBean.isOpeningVideo() && videoId != 0) {
                startVideo(baseUser.getUserID(), videoId);
            }
            // 设置画面为暂停状态
            mediaShareView.setPauseState(true);
            ToastUtils.shortToast(HstApplication.getContext()
                    .getString(R.string.media_share_pause));
        } else {    // 其它情况下认为媒体共享结束
            // Any state other than done or paused ends the share.
            stopMediaShare();

        }
        // Example: audioId 3 and videoId 0 mark the share as audio-only; audioId 3 and videoId 2
        // clear that mark.
        if (audioId != 0 && videoId == 0) {
            mediaShareView.setIsAudio(true);
        } else {
            mediaShareView.setIsAudio(false);
        }
    }

    /**
     * Tears down in this order: clear pause, stop audio, stop video and hide the surface, close
     * the dialog, restore the default picture; used both for a normal end and when the sharer
     * leaves.
     */
    private void stopMediaShare() {
        mediaShareView.setPauseState(false);
        mediaShareModel.stopMediaAudio();
        stopVideo();
        mediaShareView.dismissLoadingDialog();
        mediaShareView.getSurfaceView().setDefaultPicture();
    }

    @Override
    public void onClick() {
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
    }

    /**
     * Both ids are ignored, so any finish notice closes the dialog.
     */
    @Override
    public void notifyLoadingFinishByUserID(long userId, long roomID) {
        mediaShareView.dismissLoadingDialog();
    }

    /**
     * Example: STANDARD_LAYOUT with DATA_MEDIA_SHARE gives true if isFullVideo is false and false
     * if it is true, so the result depends on the flag's value at call time.
     */
    private boolean isMediaShareLayout(MeetingModel.LayoutType layoutType, MeetingModel.DataActive dataActive) {
        return (layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT || layoutType == MeetingModel.LayoutType.STANDARD_LAYOUT)
                && dataActive == MeetingModel.DataActive.DATA_MEDIA_SHARE && !isFullVideo;
    }


    @Subscribe
    public void onEventMainThread(BaseDto event) {
        switch (event.getType()) {
            // Falls through on purpose, so the more fragment sets isPopFragment like chat and
            // user.
            case BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT:

            case BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT:
                isPopFragment = true;
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT:
                isPopFragment = false;
                break;
            case BaseDto.SWITCH_FRAGMENT_HIDDEN:
                isSwitchFragment = false;
                // Only the surface is shown again; video that was kept running while hidden is not
                // restarted here.
                if (isMediaShareLayout) {
                    List<BaseShareBean> baseShareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
                    if (baseShareBeans != null && baseShareBeans.size() > 0) {
                        MediaShareBean baseShareBean = (MediaShareBean) baseShareBeans.get(0);
                        if (baseShareBean.getVideoId() != 0) {
                            mediaShareView.setSurfaceViewVisible(View.VISIBLE);
                        }
                    }
                }
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT:
                isSwitchFragment = true;
                // Hides the surface without stopping the video, so hiding the switch fragment can
                // simply show it again.
                mediaShareView.setSurfaceViewVisible(View.GONE);
                break;
            case BaseDto.VIDEO_ENABLE_CHANGED:
                boolean enable = ReceiveDataRules.isReceiveVideoEnable();
                // The model flag is updated before the bean checks, so the startVideo below sees
                // the new rule.
                this.mediaShareModel.setVideoEnable(enable);
                List<BaseShareBean> baseShareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
                // 3. 当前有视频，但是当前类型上的视频没开启，就需显示并开启
                if (baseShareBeans != null && baseShareBeans.size() > 0) {
                    MediaShareBean mediaShareBean = (MediaShareBean) baseShareBeans.get(0);
                    // Restarts only when video is enabled, not yet open, the layout shows media
                    // share, the share has video and the switch fragment is hidden.
                    if (enable && !mediaShareBean.isOpeningVideo()
                            && isMediaShareLayout && mediaShareBean.getVideoId() != 0 && !isSwitchFragment) {
                        startVideo(mediaShareBean.getUserId(), mediaShareBean.getVideoId());
                    }
                    // Disabling stops an open video in any layout.
                    if (!enable && mediaShareBean.isOpeningVideo()) {
                        stopVideo();
                    }
                }
                break;
        }
    }

    class VideoFullScreenObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            // Assumes every VideoModel notification carries a VideoObserverMessage. Any message
            // other than full-screen-on clears isFullVideo. Every message recomputes the layout
            // flag from current meeting state, because that flag depends on isFullVideo.
            VideoModel.VideoObserverMessage message = (VideoModel.VideoObserverMessage) arg;
            VideoModel.VideoNotifyType type = message.getMessageType();
            if (type == VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN
                    && message.getChangedVideoInfo().isFullScreen) {
                isFullVideo = true;
            } else {
                isFullVideo = false;
            }
            MeetingModel meetingModel = MeetingModel.getInstance();
            isMediaShareLayout = isMediaShareLayout(meetingModel.getLayoutType()
                    , meetingModel.getMeetingDataActive());
        }
    }

    /**
     * 监听布局变化
     */
    class LayoutObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            // The layout is judged from the notification's own fields, not from MeetingModel
            // getters.
            MeetingInfo meetingInfo = (MeetingInfo) arg;

            List<BaseShareBean> baseShareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
            // 判断当前布局类型
            if (isMediaShareLayout(meetingInfo.layoutType, meetingInfo.dataActive)) {
                // The old value is kept so the loading dialog appears only on entering the layout.
                // Example: false then true shows it, while a repeated layout notice (true then
                // true) does not.
                boolean isMediaShareLayoutTemp = isMediaShareLayout;
                isMediaShareLayout = true;
                mediaShareModel.setMediaShareShowing();
                if (baseShareBeans != null && baseShareBeans.size() > 0) {
                    MediaShareBean mediaShareBean = (MediaShareBean) baseShareBeans.get(0);
                    // Needs both a sharer id and a video id; startVideo can still do nothing if
                    // receiving is off.
                    if (mediaShareBean.getUserId() != 0 && mediaShareBean.getVideoId() != 0) {
                        startVideo(mediaShareBean.getUserId(), mediaShareBean.getVideoId());
                        if (!isPopFragment && ReceiveDataRules.isReceiveVideoEnable() && !MeetingModel.getInstance().isAudioMeeting()
                                && !isMediaShareLayoutTemp) {
                            mediaShareView.showLoadingDialog();
                        }
                    }
                }
            } else {
                // Leaving the layout stops only video, while audio keeps playing; the dialog is
                // closed only when a bean exists.
                isMediaShareLayout = false;
                if (baseShareBeans != null && baseShareBeans.size() > 0) {
                    MediaShareBean mediaShareBean = (MediaShareBean) baseShareBeans.get(0);
                    if (mediaShareBean.getUserId() != 0 && mediaShareBean.getVideoId() != 0) {
                        stopVideo();
                    }
                    mediaShareView.dismissLoadingDialog();
                }
            }
        }
    }

    private class UserObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            List<BaseShareBean> baseShareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
            if (baseShareBeans != null && baseShareBeans.size() > 0) {
                MediaShareBean mediaShareBean = (MediaShareBean) baseShareBeans.get(0);
                // A sharer missing from the user list means the share has ended.
                if (UserModel.getInstance().getUserById(mediaShareBean.getUserId()) == null) {
                    stopMediaShare();
                    // The bean is removed after teardown; the local mediaShareBean reference is
                    // still used for the isShow check below.
                    ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
                    // 共享者已离开：若仍有其他共享且当前共享正在显示，通知切换显示
                    if (!ShareBeanManager.isEmpty() && mediaShareBean.isShow()) {
                        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
                    }
                }
            }
        }
    }
}
