/*
 * Mutable record for one video view: the user it shows, that user's channel user and media IDs,
 * its position, local, full-screen and receive flags, and the render channel ID. All fields but
 * the user are public and written directly; the user goes through setUser and getVideoUser.
 */
package com.drabefen.manager.model;

import com.drabefen.manager.model.user.BaseUser;

public class VideoInfo {
    /** 视频所属的用户 */
    private BaseUser videoUser;
    /** 用户对应通道的UserID */
    public long userId;
    /** 用户对应通道的MediaID */
    public byte mediaId;
    /** 视频的具体位置 */
    public int position;
    /**
     * 是不是自己
     */
    public boolean isLocalUser;

    /** 是不是大画面 */
    public boolean isFullScreen;

    public boolean isReceiveVideo;
    /** 视频渲染通道的ID */
    public long renderId;

    /**
     * Only stores the reference; userId and the other fields are not filled in from the user.
     */
    public void setUser(BaseUser user) {
        videoUser = user;
    }
    public BaseUser getVideoUser(){
        return videoUser;
    }
    @Override
    public String toString() {
        // Prints just the user's nickname, or "null" when no user has been set.
        return "VideoInfo{" +
                "videoUser=" + (videoUser != null ? videoUser.getNickName() : "null") +
                ", userId=" + userId +
                ", mediaId=" + mediaId +
                ", position=" + position +
                ", isLocalUser=" + isLocalUser +
                ", isFullScreen=" + isFullScreen +
                ", isReceiveVideo=" + isReceiveVideo +
                ", renderId=" + renderId +
                '}';
    }
}
