/*
 * Lists meeting rooms. Each row shows the room name with the current search keyword highlighted,
 * the current and maximum user counts, and an optional info button. The adapter keeps its own copy
 * of the list, which updateData replaces. The info button carries its room in its tag. onClick
 * reads the room from the tag, stores it in GlobalData and opens MeetingInfoActivity with the room
 * id, the user count and the isFromMyRoom flag as extras.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.MeetingInfoActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间列表的适配器
 */
public class RoomListListViewAdapter extends BaseAdapter implements View.OnClickListener {

    private final String TAG = "RoomListListViewAdapter";

    private Activity activity;
    private List<MeetingRoomInfo> meetingRoomInfos = new ArrayList<>();
    private String keyWord;      //关键字
    private boolean isFromMyRoom = false;   // 传给房间信息页面的"isFromMyRoom"标记
    private boolean roomInfoButtonVisible = true;  // 房间信息按钮是否显示

    /**
     * The context must be an Activity, or the cast throws a ClassCastException. The activity is
     * later needed for startActivity and overridePendingTransition.
     */
    public RoomListListViewAdapter(Context context, List<MeetingRoomInfo> meetingRoomInfos) {
        this.meetingRoomInfos.addAll(meetingRoomInfos);
        activity = (Activity) context;
    }
    public RoomListListViewAdapter(Context context, List<MeetingRoomInfo> meetingRoomInfos, boolean isFromMyRoom) {
        this.meetingRoomInfos.addAll(meetingRoomInfos);
        activity = (Activity) context;
        this.isFromMyRoom = isFromMyRoom;
    }

    /**
     * The list is only replaced here. The caller must still call notifyDataSetChanged for the list
     * view to redraw.
     */
    public void updateData(List<MeetingRoomInfo> meetingRoomInfos){
        this.meetingRoomInfos.clear();
        this.meetingRoomInfos.addAll(meetingRoomInfos);
    }
    /**
     * Like setKeyWord, this takes effect only when rows are next bound by getView.
     */
    public void setRoomInfoButtonVisible(boolean visible) {
        roomInfoButtonVisible = visible;
    }

    @Override
    public int getCount() {
        return meetingRoomInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return meetingRoomInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.room_list_item_2,null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.tvRoomName = (TextView) convertView.findViewById(R.id.tv_room_name);
            viewHolder.tvOnlineNumber = (TextView) convertView.findViewById(R.id.tv_online_number);
            viewHolder.tvMaxNumber = (TextView) convertView.findViewById(R.id.tv_max_number);
            viewHolder.ibRoomInfo = (ImageButton) convertView.findViewById(R.id.ib_room_info);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MeetingRoomInfo meetingRoomInfo = meetingRoomInfos.get(position);
        SpannableString text = setKeyWordColor(meetingRoomInfo.getRoomName());

        viewHolder.tvRoomName.setText(text);
        // The integer counts are turned into Strings first, because setText(int) would treat them
        // as resource ids.
        viewHolder.tvOnlineNumber.setText("" + meetingRoomInfo.getCurUserCount());
        viewHolder.tvMaxNumber.setText("" + meetingRoomInfo.getMaxUserCount());

        // A visible button gets this row's room as its tag, so a recycled row always opens the
        // room it currently shows.
        if(roomInfoButtonVisible) {
            viewHolder.ibRoomInfo.setOnClickListener(this);
            viewHolder.ibRoomInfo.setTag(meetingRoomInfo);
            viewHolder.ibRoomInfo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ibRoomInfo.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        protected TextView tvRoomName;
        protected TextView tvOnlineNumber;
        protected TextView tvMaxNumber;
        protected ImageButton ibRoomInfo;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Returns null for a null or empty name. Only the first case-sensitive match is coloured. For
     * example, the name "Team Sync" with the keyword "Sync" gives start 5 and end 9, so characters
     * 5 to 8 turn light blue.
     */
    private SpannableString setKeyWordColor(String text) {
        SpannableString textSpan = null;
        if (!TextUtils.isEmpty(text)){
            textSpan = new SpannableString(text);
            if(!TextUtils.isEmpty(keyWord)) {
                int start = text.indexOf(keyWord);
                if(start >= 0) {
                    int end = start + keyWord.length();
                    int color = activity.getResources().getColor(R.color.textColorBlueLight);
                    ForegroundColorSpan span = new ForegroundColorSpan(color);
                    textSpan.setSpan(span,start,end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return textSpan;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in getView only while the button is visible, so a view without a room is
        // ignored.
        MeetingRoomInfo roomInfo = (MeetingRoomInfo)v.getTag();
        if(roomInfo != null){
            LogUtil.i(TAG, "roomId = " + roomInfo.getRoomId());

            startMeetingInfoActivity(roomInfo);
        }
    }

    private void startMeetingInfoActivity(MeetingRoomInfo roomInfo) {
        // The room is stored globally before the activity starts, so MeetingInfoActivity can read
        // the full object, not just the extras.
        GlobalData.setRoomInfo(roomInfo);

        Intent intent = new Intent(activity, MeetingInfoActivity.class);
        intent.putExtra("roomId", roomInfo.getRoomId());
        intent.putExtra("curUserCount", roomInfo.getCurUserCount());
        intent.putExtra("isFromMyRoom", isFromMyRoom);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }
}
