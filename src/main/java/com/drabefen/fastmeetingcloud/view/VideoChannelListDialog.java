/*
 * Shows one meeting user's video channels in a list dialog, titled with that user's nickname.
 * Tapping a channel switches that channel's video state through the video model, but only while
 * the user is still in the meeting. While the dialog is showing it observes the user model. Each
 * notification refreshes the title and list if the changed users include this user, and closes the
 * dialog if they do not.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.VideoChannelListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class VideoChannelListDialog extends BaseDialog implements Observer {
    TextView titleTextView;
    ListView videoChannelListView;
    VideoChannelListAdapter adapter;

    /**
     * The user whose channels are listed. update() checks this exact object with contains()
     * against the list of changed users, so it relies on BaseUser equality.
     */
    private BaseUser user;

    public VideoChannelListDialog(Context context, BaseUser user) {
        super(context);
        this.user = user;
        // The content view must be set before initViews(), because findViewById only finds the
        // list and title once this layout is inflated.
        setContentView(R.layout.dialog_video_channel_list);

        initViews();
        initValues();
        initListener();
    }


    @Override
    protected void initViews() {
        titleTextView = (TextView)findViewById(R.id.tv_title);
        videoChannelListView = (ListView)findViewById(R.id.listview_videoChannle);

        titleTextView.setText(user.getNickName());
        // The adapter gets both the channel list and the user, and update() later swaps in a fresh
        // list from the same user.
        adapter = new VideoChannelListAdapter(context,user.getVideoChannelList(),user);
        videoChannelListView.setAdapter(adapter);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        videoChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the user is no longer in the meeting, the tap is ignored and the dialog stays
                // open.
                if(UserModel.getInstance().isUserInMeeting(user)){
                    // The adapter's items are VideoChannel objects, and the channel's byte id is
                    // what the video model uses to pick the channel to switch.
                    byte channelId = ((VideoChannel)adapter.getItem(position)).id;
                    VideoModel.getInstance().switchVideoState(user,channelId);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // The observable's payload is taken to be the list of users that changed. The cast is
        // unchecked, so any other payload type fails at contains().
        ArrayList<BaseUser> alterUsers = (ArrayList<BaseUser>)data;
        // Notifications that arrive after the dialog has been hidden are ignored.
        if(!isShowing()){
            return;
        }
        if (alterUsers.contains(user)) {
            titleTextView.setText(user.getNickName());
            adapter.updateDataAndNotifyDataChanged(user.getVideoChannelList());
        } else {
            // Dismissing here also unregisters the observer, so no further updates reach a closed
            // dialog.
            dismiss();
        }
    }


    @Override
    public void show() {
        super.show();
        // Registering in show() and removing in dismiss() means the dialog only listens while it
        // is visible. Any other way of closing it that skips dismiss() would leave it registered.
        UserModel.getInstance().addObserver(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().deleteObserver(this);
    }
}
