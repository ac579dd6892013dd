/*
 * Adds to the base share fields the sharing user's id, the audio and video channel ids, a render
 * id, and flags for whether audio or video is being opened. The fields are public and written
 * directly, and the getters read them back.
 */
package com.drabefen.manager.share;

/**
 * 媒体共享（摄像+屏幕共享）数据源
 */
public class MediaShareBean extends BaseShareBean {

    public long userId;
    public byte audioId;
    public byte videoId;
    public long renderId;
    public boolean isOpeningAudio = false;
    public boolean isOpeningVideo = false;

    public long getUserId() {
        return userId;
    }

    public byte getVideoId() {
        return videoId;
    }

    public boolean isOpeningAudio() {
        return isOpeningAudio;
    }

    public boolean isOpeningVideo() {
        return isOpeningVideo;
    }
}
