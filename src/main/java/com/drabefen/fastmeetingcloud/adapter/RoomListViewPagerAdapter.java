/*
 * Adds page titles to the view pager adapter; a position without a title returns null.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;

import java.util.List;

/**
 * 会议室列表的分页（可参加的 / 我创建的），页标题取自 titles
 */
public class RoomListViewPagerAdapter extends GuideViewPagerAdapter {

    private final List<String> titles;

    public RoomListViewPagerAdapter(List<View> views, List<String> titles) {
        super(views);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so changes to
        // the views list show up.
        return POSITION_NONE;
    }
}
