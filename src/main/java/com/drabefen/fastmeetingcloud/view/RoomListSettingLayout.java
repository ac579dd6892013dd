/*
 * The same as the join screen settings except that the server row is hidden. About, feedback and
 * the empty video handling are inherited unchanged.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 登录后（会议室列表）的设置：已登录时不能更换服务器；其余同入会界面的设置
 */
public class RoomListSettingLayout extends JoinMeetingSettingLayout {

    public RoomListSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setServerVisibility() {
        // Overrides the parent's VISIBLE, so the server row does not appear here.
        rlSetServer.setVisibility(View.GONE);
    }
}
