/*
 * A full-screen guide popup inflated from video_guide that closes when the finger lifts. While it
 * is being built, the guide block's bottom margin is derived from the screen width and
 * orientation. showAtViewCenter defers showing until the anchor view's queue runs, and shows only
 * if UiHelper.isActivityActive reports the activity active at that moment.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;

public class MeetingGuidePopWindow extends BasePopWindow implements
        View.OnTouchListener {

    private Context context;
    private View rootView;
    RelativeLayout guideRelativeLayout;

    public MeetingGuidePopWindow(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.video_guide, null);
        setContentView(rootView);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews(Object... objects) {
        guideRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.rLayout_guide_info);
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        setGuideViewPosition();

    }

    @Override
    protected void initValues(Object... objects) {
    }

    @Override
    protected void initListeners(Object... objects) {
        rootView.setOnTouchListener(this);
    }

    /**
     * The context is cast to Activity, so this popup must be built with an Activity context or the
     * cast throws.
     */
    public void showAtViewCenter(final View view) {
        // Posting delays the show until the view's pending UI work runs. The activity check
        // happens at run time, not when this is called.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive((Activity) context)) {
                    showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    private void setGuideViewPosition() {
        int viewHeight;

        if (ScreenUtils.isPortrait(context)) {
             // Integer division happens before scaling. For a 1080 px portrait width: 1080/3=360,
             // times 0.75 gives 270. For a 1920 px landscape width: 640 times 0.5625 gives 360.
             viewHeight = (int) (((ScreenUtils.getScreenWidth(context)) / 3) * 0.75);

        } else {
            viewHeight = (int) (((ScreenUtils.getScreenWidth(context)) / 3) * 0.5625f);

        }
        // 2/3d is a double division; plain 2/3 would be integer 0. For example, 270 gives 180 and
        // 360 gives 240.
        int marginBottom = (int) (viewHeight * (2 / 3d));
        // Runs once during construction, so a later rotation keeps the margin computed at build
        // time.
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) guideRelativeLayout.getLayoutParams();
        relativeLayout.setMargins(0, 0, 0, marginBottom);
        guideRelativeLayout.setLayoutParams(relativeLayout);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                dismiss();
                break;
            default:
                break;
        }
        return true;
    }
}
