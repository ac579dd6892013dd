/*
 * Full-screen confirmation popup for leaving a meeting, whose background fades in to a dark
 * see-through overlay. Tapping the surrounding area or cancel closes it. The exit button closes it
 * and posts a quit-room event on EventBus. Closing runs a short fade-out and removes the window
 * only after it ends. Both opening and the delayed removal check that the activity is still
 * active.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class ExitPopWindow extends BasePopWindow implements View.OnTouchListener, View.OnClickListener {

    TextView msgTextView;
    Button exitButton;
    Button cancelButton;
    LinearLayout containerLinearLayout;
    LinearLayout exitViewContainer;

    private Activity activity;

    /**
     * Click listeners are attached here, then the base-class init hooks run in order; initViews
     * needs the views found just above.
     */
    public ExitPopWindow(Activity activity) {
        this.activity = activity;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.exit_popwindow, null);
        setContentView(contentView);
        msgTextView = contentView.findViewById(R.id.msg_textview);
        exitButton = (Button) contentView.findViewById(R.id.right_button);
        cancelButton = (Button) contentView.findViewById(R.id.left_button);
        containerLinearLayout = contentView.findViewById(R.id.parent_container);
        exitViewContainer = contentView.findViewById(R.id.exit_view_container);
        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews(Object... params) {
        Resources res = activity.getResources();
        msgTextView.setText(res.getString(R.string.exitMeetingTip));
        exitButton.setText(res.getString(R.string.exit));
        cancelButton.setText(res.getString(R.string.cancel));
        exitButton.setTextColor(res.getColor(R.color.textColorRedLight));
        cancelButton.setTextColor(res.getColor(R.color.textColorBlackLight));
        // The window fills the screen, so the dimmed container covers everything behind it.
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    protected void initValues(Object... params) {
    }

    @Override
    protected void initListeners(Object... params) {
        containerLinearLayout.setOnTouchListener(this);
        exitViewContainer.setOnTouchListener(this);
    }

    /**
     * The fade-out and the delayed removal both last 100 ms, so the window goes away once the
     * overlay is clear. The removal is posted to the main looper and skipped if the activity is no
     * longer active by then.
     */
    @Override
    public void dismiss() {
        startBackgroundTweenAnimation(false, 100);
        final Handler dismissHandler = new Handler(Looper.getMainLooper());
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(activity)) {
                    ExitPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    public void show() {
        // Does nothing when the activity is not active or the popup is already up, so the fade-in
        // never restarts on a visible window.
        if (UiHelper.isActivityActive(activity)) {
            if (!isShowing()) {
                showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                startBackgroundTweenAnimation(true, 350);
            }
        }
    }

    /**
     * Animates only the alpha of a black background: show goes from 0 to 0x99 over the given time,
     * and hide goes back to 0. With the default interpolator, halfway through a 350 ms show the
     * alpha is 76.
     */
    private void startBackgroundTweenAnimation(boolean isShow, int duration) {
        final int maxAlpha = 0x99; // 设置透明度为 60%
        ValueAnimator animator;
        if (isShow) {
            animator = ValueAnimator.ofInt(0, maxAlpha);
        } else {
            animator = ValueAnimator.ofInt(maxAlpha, 0);
        }
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int)animation.getAnimatedValue();
                containerLinearLayout.setBackgroundColor(Color.argb(curValue, 0, 0, 0));
            }
        });
        animator.start();
    }

    /**
     * Every touch is consumed. An ACTION_UP on the outer container dismisses the popup. Touches on
     * the inner message box are swallowed, so they never reach the container and do not close it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != exitViewContainer) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    dismiss();
                    break;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_button) {
            dismiss();
        } else if (id == R.id.right_button) {
            // The quit-room event is posted at once; only the window removal waits for the fade.
            dismiss();
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
        }
    }
}
