/*
 * Drives the meeting screen's top title bar and bottom toolbar. It wires the exit and volume
 * buttons and keeps the title as meeting name plus online user count through a UserModel listener.
 * It hides both bars after a 5 s idle timer or on a BaseDto hide event from EventBus, and shows
 * them on a show event. The constructor registers with EventBus and UserModel and starts the
 * timer, so onDestroy must be called to stop it and undo both registrations. The camera or share
 * dialog state pauses the idle timer, and callers use shouldHideTopAndBottomToolbar to decide
 * whether a touch should hide the bars.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.res.Configuration;
import android.os.Handler;
import android.support.annotation.DimenRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.Timer;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToolbarController implements BottomToolBar.DialogStateListener {
    private static final String TAG = "ToolbarController";

    /**
     * This is in milliseconds and is used for both the slide-in and the slide-out.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Idle time in milliseconds before the bars auto-hide, passed to the Timer.
     */
    private static final int TOOLBAR_HIDE_TIME = 5000;

    /**
     * Volume clicks are ignored until a delayed task sets this to true 2000 ms after construction.
     */
    private boolean isOpening = false;
    private InterruptibleRelativeLayout topBarRelativeLayout;
    private BottomToolBar bottomToolBar;

    private Timer toolbarTimer;
    TextView meetingTitleTextView;
    TextView meetingExitTextView;
    ImageButton volumeImageButton;

    private BottomToolModel bottomToolModel;
    private UserNumberListener userNumberListener;

    public ToolbarController(InterruptibleRelativeLayout topBarRelativeLayout, BottomToolBar bottomToolBar) {
        this.topBarRelativeLayout = topBarRelativeLayout;
        this.bottomToolBar = bottomToolBar;

        meetingTitleTextView = topBarRelativeLayout.findViewById(R.id.meeting_title_textview);
        meetingExitTextView = topBarRelativeLayout.findViewById(R.id.meeting_exit_textview);
        volumeImageButton = topBarRelativeLayout.findViewById(R.id.volume_image_button);

        initListeners();
        // The countdown starts immediately, so the bars hide after 5 s unless something shows them
        // again or a dialog pauses the timer.
        initAndStartTimer();
        bottomToolModel = new BottomToolModel(bottomToolBar);
    }

    private void initListeners() {
        setExitButtonListener();
        setVolumeListener();

        // Registration delivers BaseDto posts to onToolbarEvent. It must be balanced by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        bottomToolBar.setDialogStateListener(this);

        userNumberListener = new UserNumberListener();
        UserModel.getInstance().addUserStateChangedListener(userNumberListener);
    }

    private void initAndStartTimer() {
        toolbarTimer = new Timer(TOOLBAR_HIDE_TIME, new Timer.TimerCallback() {
            @Override
            protected void onTime() {
                onHideTopAndBottomToolbar();
            }
        });
        toolbarTimer.start();
    }

    private void setExitButtonListener() {
        meetingExitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "exit room button called!");
                UmsAgent.onEvent(v.getContext(), "quit_meeting");

                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG));
            }
        });
    }

    private void setVolumeListener() {

        // new Handler() binds to the calling thread's Looper, so the constructor has to run on a
        // thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isOpening = true;
            }
        }, 2000);

        volumeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the 2 s grace period, each click toggles mute and then reads the state
                // back, so the icon follows the actual result of the toggle.
                if (isOpening) {
                    AudioController.changeMuteState();
                    boolean mute = AudioController.isMute();
                    setImageResource(mute);
                }

            }

            private void setImageResource(boolean mute) {
                if (!mute) {
                    volumeImageButton.setImageResource(R.drawable.titlebar_volume_selector);
                } else {
                    volumeImageButton.setImageResource(R.drawable.titlebar_mute_selector);
                }
            }
        });
    }

    private void setMeetingTitle(final int userNum) {

        final String s = MeetingModel.getInstance().getMeetingName();
        // The title takes the form name(5). A null name is concatenated as the literal text
        // "null".
        meetingTitleTextView.setText(s + "(" + userNum + ")");

        // 会议名称为空时延迟刷新标题
        if (null == s) {
            // If the name was still null, the title is retried once after 1000 ms with the same
            // user count. If it is still null then, it shows "null(n)".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String meetingName = MeetingModel.getInstance().getMeetingName();
                    meetingTitleTextView.setText(meetingName + "(" + userNum + ")");
                }
            }, 1000);
        }

    }

    public void initViews() {
        setMeetingTitle(UserModel.getInstance().getOnlineUserNumber());
        bottomToolModel.initBottomToolView();
    }

    public void updateViewsWithOrientation(int orientation) {
        // Portrait uses toolbarHeight with 20 sp text, and any other orientation uses
        // toolbarHeightLand with 16 sp. TextView.setTextSize(float) interprets the value as sp.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTopBarLinearLayoutHeightAndTextSize(R.dimen.toolbarHeight, 20);
        } else {
            setTopBarLinearLayoutHeightAndTextSize(R.dimen.toolbarHeightLand, 16);
        }
    }

    private void setTopBarLinearLayoutHeightAndTextSize(@DimenRes int heightResId, float textSize) {
        int height = topBarRelativeLayout.getContext().getResources().getDimensionPixelSize(heightResId);
        ViewGroup.LayoutParams param = topBarRelativeLayout.getLayoutParams();
        param.height = height;
        topBarRelativeLayout.setLayoutParams(param);

        meetingExitTextView.setTextSize(textSize);
        meetingTitleTextView.setTextSize(textSize);
    }

    @Subscribe
    public void onToolbarEvent(BaseDto dto) {
        switch (dto.getType()) {
            case BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR:
                onShowTopAndBottomToolbar();
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_TOOLBAR:
                onHideTopAndBottomToolbar();
                break;
            default:
                break;
        }
    }

    private void onHideTopAndBottomToolbar() {
        // The timer is stopped only when a bar was actually visible. The timer callback itself
        // also ends up here when it fires.
        if (isTopOrBottomToolbarVisible()) {
            hideTopAndBottomToolbarWithAnimation();
            toolbarTimer.stop();
        }
    }

    private void onShowTopAndBottomToolbar() {
        if (!isTopOrBottomToolbarVisible()) {
            showTopAndBottomToolbarWithAnimation();
            toolbarTimer.start();
        }
    }

    private void hideTopAndBottomToolbarWithAnimation() {
        bottomToolBar.setVisibility(View.GONE);
        topBarRelativeLayout.setVisibility(View.GONE);

        bottomToolBar.setInterruptEvent(true);
        topBarRelativeLayout.setInterruptEvent(true);

        // The top bar slides from 0 up to minus its own height, and the bottom bar slides from 0
        // down by its own height, each over 300 ms.
        Animation animationTopBar = new TranslateAnimation(0, 0, 0, -topBarRelativeLayout.getHeight());
        animationTopBar.setDuration(ANIMATION_DURATION);
        topBarRelativeLayout.startAnimation(animationTopBar);

        Animation animationBottom = new TranslateAnimation(0, 0, 0, bottomToolBar.getHeight());
        animationBottom.setDuration(ANIMATION_DURATION);
        bottomToolBar.startAnimation(animationBottom);

    }

    private void showTopAndBottomToolbarWithAnimation() {
        // These are the reverse offsets, from off-screen back to 0. setAnimation only attaches the
        // animation, so it plays when the views are next drawn after being made visible below.
        Animation topAnimation = new TranslateAnimation(0, 0, -topBarRelativeLayout.getHeight(), 0);
        topAnimation.setDuration(ANIMATION_DURATION);
        topBarRelativeLayout.setAnimation(topAnimation);

        Animation bottomAnimation = new TranslateAnimation(0, 0, bottomToolBar.getHeight(), 0);
        bottomAnimation.setDuration(ANIMATION_DURATION);
        bottomToolBar.setAnimation(bottomAnimation);

        bottomToolBar.setInterruptEvent(false);
        topBarRelativeLayout.setInterruptEvent(false);

        bottomToolBar.setVisibility(View.VISIBLE);
        topBarRelativeLayout.setVisibility(View.VISIBLE);

    }

    /**
     * This is true only when a bar is visible and the touch y lies strictly between the top bar's
     * bottom edge and the bottom bar's top edge. For example, with the top bar at y 0 and height
     * 100 and the bottom bar at y 1800, y 500 gives true, while y 50 or 1850 gives false.
     */
    public boolean shouldHideTopAndBottomToolbar(MotionEvent event) {
        return isTopOrBottomToolbarVisible()
                && (event.getY() > getTopToolbarYPosOnScreen())
                && (event.getY() < getBottomToolbarYPosOnScreen());
    }

    private int getTopToolbarYPosOnScreen() {
        int[] topWindowLocationXY = UiHelper.getViewPosOnScreen(topBarRelativeLayout);
        // Index 1 of the location array is the y coordinate. Adding the height turns the bar's top
        // into its bottom edge.
        return topWindowLocationXY[1] + topBarRelativeLayout.getHeight();
    }

    private int getBottomToolbarYPosOnScreen() {
        int[] bottomWindowLocationXY = UiHelper.getViewPosOnScreen(bottomToolBar);
        return bottomWindowLocationXY[1];
    }

    public boolean isTopOrBottomToolbarVisible() {
        // Either bar being visible counts, so a half-shown state is treated as visible.
        return UiHelper.viewVisible(topBarRelativeLayout) || UiHelper.viewVisible(bottomToolBar);
    }

    public void onDestroy() {
        // This undoes everything the constructor set up: the timer, the EventBus registration and
        // the user-count listener.
        toolbarTimer.stop();
        bottomToolModel.onDestroy();

        EventBus.getDefault().unregister(this);
        UserModel.getInstance().removeUserStateChangedListener(userNumberListener);
    }

    @Override
    public void onCameraOrShareDialogStateChanged(boolean isShowing) {
        // The timer is adjusted only while the bars are visible. An open dialog stops auto-hide,
        // and closing it calls start again.
        if (isTopOrBottomToolbarVisible()) {
            if (isShowing) {
                toolbarTimer.stop();
            } else {
                toolbarTimer.start();
            }
        }
    }

    /**
     * Forwards each change in the meeting's user total into the title, keeping the current meeting
     * name.
     */
    private class UserNumberListener extends UserModel.SimpleUserStateChangedListener {

        @Override
        public void onMeetingUserNumberChanged(int total) {
            setMeetingTitle(total);
        }
    }

}
