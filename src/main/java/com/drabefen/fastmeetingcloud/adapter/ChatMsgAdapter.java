/*
 * Chat list adapter with two row types taken from each message's msgType, 0 for received and 1 for
 * sent. getViewTypeCount is 2, so msgType must stay 0 or 1 for view recycling to work.
 */
package com.drabefen.fastmeetingcloud.adapter;

import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.manager.adapter.CustomAdapter;

import java.util.List;

/**
 * 聊天消息列表：收到的消息（类型0）在左，自己发出的（类型1）在右
 */
public class ChatMsgAdapter extends CustomAdapter<DetailMsg> {

    public ChatMsgAdapter(List<DetailMsg> msgs) {
        super(msgs);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).msgType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
