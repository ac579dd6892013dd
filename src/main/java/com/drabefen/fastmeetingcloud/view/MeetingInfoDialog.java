/*
 * A full-screen dialog showing the meeting name and id from MeetingModel, plus the online user
 * count and local user's role from UserModel. The name and id are set once in initViews, while the
 * count and role are re-read on every show. While the dialog is shown, a UserNumberListener
 * registered with UserModel keeps the count current. dismiss unregisters that same instance, so
 * each show is paired with one removal. The constructor sets the content view before initViews so
 * findViewById can find the views.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;

public class MeetingInfoDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {
    private final static String TAG = "MeetingInfoDialog";

    /**
     * Created in initValues, after initViews. The same instance is added in show and removed in
     * dismiss, so removal matches registration.
     */
    private UserNumberListener listener;
    
    /**
     * Despite the name it is a TextView, and clicking it dismisses the dialog.
     */
    TextView backImageView;
    TextView meetingNameTextView;
    TextView meetingIdTextView;
    TextView onlineUserNumTextView;
    TextView myRoleTextView;
    TextView titleTextView;
    Toolbar meetingInfoToolBar;

    public MeetingInfoDialog(Context context, boolean isPortrait) {
        super(context, isPortrait);

        setContentView(R.layout.dialog_meeting_info);
        initViews();
        initValues();
        initListener();

    }

    @Override
    protected void initViews() {
        backImageView = (TextView) findViewById(R.id.back_imageview);
        meetingNameTextView = (TextView) findViewById(R.id.meeting_name_textview);
        meetingIdTextView = (TextView) findViewById(R.id.meeting_id_textview);
        onlineUserNumTextView = (TextView) findViewById(R.id.online_user_num_textview);
        myRoleTextView = (TextView) findViewById(R.id.my_role_textview);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        meetingInfoToolBar = (Toolbar) findViewById(R.id.toolbar_meeting_info);
        meetingNameTextView.setText(MeetingModel.getInstance().getMeetingName());
        meetingIdTextView.setText(String.valueOf(MeetingModel.getInstance().getMeetingId()));
        titleTextView.setText(R.string.meeting_info);
        // Filled here once at build time and again on each show, since the listener only runs
        // while the dialog is shown.
        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());
        initRoleTextView();
    }

    @Override
    protected void initValues() {
        listener = new UserNumberListener();
    }

    @Override
    protected void initListener() {
        backImageView.setOnClickListener(this);
    }

    /**
     * Picks the toolbar height from a portrait or landscape dimension based on the current
     * orientation; call it again after a rotation.
     */
    public void setToolBarHeight() {
        if (ScreenUtils.isPortrait(getContext())) {

            ViewGroup.LayoutParams params = meetingInfoToolBar.getLayoutParams();
            params.height = (int) context.getResources().getDimension(R.dimen.toolbarHeight);
            meetingInfoToolBar.setLayoutParams(params);

        } else {

            ViewGroup.LayoutParams params = meetingInfoToolBar.getLayoutParams();
            params.height = (int) context.getResources().getDimension(R.dimen.toolbarHeightLand);
            meetingInfoToolBar.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back_imageview) {
            dismiss();
        }

    }

    @Override
    public void show() {
        // Re-read on each show because the count or role may have changed while the dialog was
        // hidden.
        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());
        initRoleTextView();
        // Registered before super.show so count changes during display reach the view.
        UserModel.getInstance().addUserStateChangedListener(listener);
        super.show();
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "meeting info dialog dismiss");
        // The back-button path and any other dismiss pass through here, so the listener is always
        // removed before the dialog closes.
        UserModel.getInstance().removeUserStateChangedListener(listener);
        super.dismiss();
    }

    private void initRoleTextView() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        int roleResId;
        // Listener is checked before attender, and any other user gets the third role string.
        // getLocalUser must not return null here.
        if (localUser.isListener()) {
            roleResId = R.string.metting_roletype1;
        } else if (localUser.isAttender()) {
            roleResId = R.string.metting_roletype2;
        } else {
            roleResId = R.string.metting_roletype3;
        }
        myRoleTextView.setText(getContext().getString(roleResId));
    }
    
    private void setOnlineUserNumber(int totalUser) {
        onlineUserNumTextView.setText(String.valueOf(totalUser));
    }

    /**
     * Overrides only the user-count callback; every other state change keeps the base class
     * behavior.
     */
    private class UserNumberListener extends UserModel.SimpleUserStateChangedListener {

        @Override
        public void onMeetingUserNumberChanged(int totalUser) {
            setOnlineUserNumber(totalUser);
        }
    }
}
