/*
 * Reports meeting UI actions to UmsAgent, with each subclass supplying the role prefix that begins
 * every event name. The public methods differ only in the action string they pass to onEvent.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.wbtech.ums.UmsAgent;

/**
 * 按本地用户的身份统计会议中的操作：事件名为 身份前缀 + 操作
 */
public abstract class UmsBaseUser {

    /**
     * 身份前缀，如 "main"、"chair"
     */
    protected abstract String getRolePrefix();

    private void onEvent(String action) {
        // Joins the prefix and the action with an underscore. Example: a chair calling
        // moreMeetingInfoEvent sends "chair_more_meetinginfo".
        UmsAgent.onEvent(HstApplication.getContext(), getRolePrefix() + "_" + action);
    }

    public void bottomToolbarSpeechEvent() {
        onEvent("toolbar_speech");
    }

    public void bottomToolbarVideoEvent() {
        onEvent("toolbar_video");
    }

    public void bottomToolbarShareEvent() {
        onEvent("toolbar_share");
    }

    public void bottomToolbarUsersEvent() {
        onEvent("toolbar_users");
    }

    public void bottomToolbarChatEvent() {
        onEvent("toolbar_chat");
    }

    public void bottomToolbarMoreEvent() {
        onEvent("toolbar_more");
    }

    public void moreMainSpeakerEvent() {
        onEvent("more_mainspeaker");
    }

    public void moreMeetingInfoEvent() {
        onEvent("more_meetinginfo");
    }
}
