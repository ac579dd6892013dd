/*
 * Orders meeting rooms for a list: rooms with more current users come first, and rooms with equal
 * counts are ordered by name with a locale Collator.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 排序比较，人数多的返回-1（靠前），人数少的返回1（靠后）.
 * 按照人数进行排序，如果人数相同就按照会议室名字进行排序
 */
public class RoomComparator implements Comparator<MeetingRoomInfo> {

    private final int COMPARE_BIGGER;
    private final int COMPARE_EQUAL;
    private final int COMPARE_SMALLER;

    public RoomComparator() {
        this.COMPARE_BIGGER = 1;
        this.COMPARE_EQUAL = 0;
        this.COMPARE_SMALLER = -1;
    }

    @Override
    public int compare(MeetingRoomInfo lRoomInfo, MeetingRoomInfo rRoomInfo) {
        // For example, 8 users against 3 returns -1, so the room with 8 sorts first. Equal counts
        // fall through to the name comparison.
        return lRoomInfo.getCurUserCount() > rRoomInfo.getCurUserCount() ? COMPARE_SMALLER
                : lRoomInfo.getCurUserCount() < rRoomInfo.getCurUserCount() ? COMPARE_BIGGER
                : lRoomInfo.getCurUserCount() == rRoomInfo.getCurUserCount() ? compare(lRoomInfo.getRoomName(), rRoomInfo.getRoomName())
                : COMPARE_EQUAL;
    }

    /**
     * 会议室名字排序规则
     *
     * @param lRoomName 左边会议室名字
     * @param rRoomName 右边会议室名字
     * @return 返回int类型，比较结果
     */
    private int compare(String lRoomName, String rRoomName) {
        // Only the first character of each name chooses the collator, and both names must be
        // non-empty.
        char cLeft = lRoomName.charAt(0);
        char cRight = rRoomName.charAt(0);

        // 两个首字符都不小于0xFF时按中文区域比较，否则按英语区域比较
        int reuslt = cLeft >= 0xFF && cRight >= 0xFF
                ? Collator.getInstance(Locale.CHINESE).compare(lRoomName, rRoomName)
                : Collator.getInstance(Locale.US).compare(lRoomName, rRoomName);


        // Reduces the Collator result, whatever its size, to -1, 0 or 1.
        return reuslt < 0 ? COMPARE_SMALLER : reuslt > 0 ? COMPARE_BIGGER : COMPARE_EQUAL;
    }
}
