/*
 * The in-meeting version of SettingLayout. It hides the server row, opens About as a dialog in the
 * current orientation rather than as an activity, opens feedback as an activity, and passes each
 * receive-video change to ReceiveDataRules. It refreshes the displayed state once in the
 * constructor.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;

/**
 * 会议中的设置（SettingDialog）：不能设置服务器，关于为会议内的 AboutDialog，接收视频类型改变后通知会议
 */
public class MeetingSettingLayout extends SettingLayout {

    public MeetingSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the dialog has no resume of its own: show the stored state when it is built
        updateSettingState();
    }

    @Override
    protected void setServerVisibility() {
        rlSetServer.setVisibility(View.GONE);
    }

    @Override
    protected void showAboutView() {
        // The current orientation is passed so the dialog can lay itself out to match.
        new AboutDialog(context, ScreenUtils.isPortrait(context)).show();
    }

    @Override
    protected void showFeedBackView() {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void receiveVideoTypeChanged(int receiveVideoType) {
        // Passed on at once, unlike the join screen layouts, where the change goes nowhere.
        ReceiveDataRules.notifyReceiveVideoTypeChanged(receiveVideoType);
    }
}
