/*
 * Lists one user's video channels as checkable rows. Each row is a CheckedTextView labelled with
 * the video string plus a one-based channel number, and it is checked when the user reports that
 * channel open. A convertView that is already a CheckedTextView is reused.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.List;

/**
 * 一个用户的摄像头列表，打开的通道显示为选中
 */
public class VideoChannelListAdapter extends CustomAdapter<VideoChannel> {

    private final Context context;
    private final BaseUser user;

    public VideoChannelListAdapter(Context context, List<VideoChannel> channels, BaseUser user) {
        super(channels);
        this.context = context;
        this.user = user;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView textView = convertView instanceof CheckedTextView
                ? (CheckedTextView) convertView : new CheckedTextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        VideoChannel channel = getItem(position);
        // The parentheses add before concatenating: channel id 0 shows as 1, not "01".
        textView.setText(context.getString(R.string.video) + (channel.id + 1));
        boolean open = user.isVideoChannelDone(channel.id);
        textView.setChecked(open);
        // Platform checkbox drawables make the open state visible on the row.
        textView.setCheckMarkDrawable(open ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        return textView;
    }
}
