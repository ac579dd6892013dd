/*
 * Fills in the SettingLayout hooks for the join screen. The server row is shown, About opens
 * AboutActivity with an update option, feedback opens FeedbackActivity, and a change of video
 * receive type is not passed on.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.drabefen.fastmeetingcloud.activity.AboutActivity;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;

/**
 * 入会界面的设置：可以设置服务器
 */
public class JoinMeetingSettingLayout extends SettingLayout {

    public JoinMeetingSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setServerVisibility() {
        rlSetServer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showAboutView() {
        // The boolean goes under the key isUpdateVisible, so the receiving screen must read the
        // same key.
        context.startActivity(new Intent(context, AboutActivity.class).putExtra("isUpdateVisible", true));
    }

    @Override
    protected void showFeedBackView() {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void receiveVideoTypeChanged(int receiveVideoType) {
    }
}
