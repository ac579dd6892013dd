package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.drabefen.fastmeetingcloud.activity.AboutActivity;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;

/**
 * 登录后（会议室列表）的设置：已登录时不能更换服务器
 */
public class RoomListSettingLayout extends SettingLayout {

    public RoomListSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setServerVisibility() {
        rlSetServer.setVisibility(View.GONE);
    }

    @Override
    protected void showAboutView() {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void showFeedBackView() {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void receiveVideoTypeChanged(int receiveVideoType) {
    }
}
