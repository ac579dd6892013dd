/*
 * Receives native render callbacks and forwards (userID, videoID) to one target chosen by the mode
 * fixed at construction: a VideoScreenView or a media-share presenter. Both targets are injected
 * later through setters, and callbacks that arrive while the matching target is still null are
 * dropped.
 */
package com.drabefen.fastmeetingcloud.notify;

import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * 视频渲染炫染成功监听
 */
public class RenderNotify implements VideoRenderNotify {

    /**
     * Mode constants for the type field. TYPE_SWITCH_MEDIA_SHARE has no case of its own, so it
     * reaches the default branch, which does nothing.
     */
    public static final int TYPE_VIDEO_SCREEN_VIEW = 1;
    public static final int TYPE_MEDIA_SHARE = 2;
    public static final int TYPE_SWITCH_MEDIA_SHARE = 3;

    int type = TYPE_VIDEO_SCREEN_VIEW;

    public RenderNotify(int type) {
        this.type = type;
    }

    /**
     * Without an argument the notifier runs in video-screen mode.
     */
    public RenderNotify() {
        this(TYPE_VIDEO_SCREEN_VIEW);
    }

    VideoScreenView videoScreenView = null;

    IMediaShareContract.IMediaSharePresenter mediaSharePresenter = null;

    @Override
    public void onVideoRenderNotify(long userID, long videoID) {
        // Only the target that matches type is notified. For example, with type 2 a
        // videoScreenView that has been set is ignored.
        switch (type) {
            case TYPE_VIDEO_SCREEN_VIEW: {
                if (videoScreenView != null) {
                    videoScreenView.notifyLoadingFinishByUserID(userID, videoID);
                }
            }
            break;

            case TYPE_MEDIA_SHARE: {
                if (mediaSharePresenter != null) {
                    mediaSharePresenter.notifyLoadingFinishByUserID(userID, videoID);
                }
            }
            break;

            default: {

            }
        }
    }

    public void setVideoScreenView(VideoScreenView videoScreenView) {
        this.videoScreenView = videoScreenView;
    }

    public void setMediaSharePresenter(IMediaShareContract.IMediaSharePresenter mediaSharePresenter) {
        this.mediaSharePresenter = mediaSharePresenter;
    }
}
