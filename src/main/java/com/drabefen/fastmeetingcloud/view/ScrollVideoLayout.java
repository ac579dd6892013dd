/*
 * Shows a strip of video views that scrolls sideways in portrait and up and down in landscape. One
 * ScrollVideoLinerLayout is moved between a HorizontalScrollView and a ScrollView as the
 * orientation changes. A finger lift on the active scroll view starts a 10 ms poll that waits for
 * scrolling to stop, snaps to a whole video, and 300 ms later re-applies the pause window around
 * the first visible video. The hide, zoom and ball controls switch between the full strip,
 * single-video mode and a minimized ball, and post a VideoScrollViewEvent on EventBus. The methods
 * that call videoController need setVideoController to have run first.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.manager.model.MeetingModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ScrollVideoLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ScrollVideoLayout";
    /**
     * Cleared by the hide button and set again by the ball or the expand methods; while false,
     * videos are paused and the ball stands in for the strip.
     */
    private boolean isScrollViewShown = true;
    /**
     * Single-video (zoomed) mode versus multi-video strip; it picks both the layout sizes and the
     * pause window of 1 or 3.
     */
    private boolean isScrollViewSingle = false;
    /**
     * Chooses which scroll view, toolbar and scroll axis are active; the constructor reads it
     * again and the orientation handlers keep it current.
     */
    private boolean isPortrait = ScreenUtils.isPortrait(getContext());
    /**
     * True while the data view covers the videos (setVideoParamsWithHiddenState); while it is set,
     * layout changes pause every video.
     */
    private boolean isShade = false;
    /**
     * Deferred request that onLayout consumes once the shade is lifted, so children are reset only
     * after a real layout pass.
     */
    private boolean isNeedResetVideoParams = false;
    /**
     * Starts from ReceiveDataRules; when false, scroll touches are swallowed and videos stay
     * paused.
     */
    private boolean isReceiveVideoEnable = true;

    private VideoController videoController;
    private ScrollVideoLinerLayout videoLinerLayout;

    ScrollView verticalScrollview;
    HorizontalScrollView horizontalScrollView;
    ImageView ballImageView;
    RelativeLayout horizontalScrollVideoLayout;
    RelativeLayout verticalScrollVideoLayout;
    ImageView horizontalCloseImageView;
    ImageView horizontalZoomImageView;
    ImageView verticalCloseImageView;
    ImageView verticalZoomImageView;
    RelativeLayout horizontalScrollToolBar;
    RelativeLayout verticalScrollToolBar;

    private Context context;

    /**
     * Drags the floating ball by the raw-coordinate delta between touch events, clamped to the
     * full display size rather than to the parent.
     */
    View.OnTouchListener touchBallListener = new OnTouchListener() {
        private static final String TAG = "touchBallListener";
        private int posX;
        private int posY;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.i(TAG, "ACTION_DOWN");
                    // The press time later tells a tap, which should expand the strip, from a
                    // drag.
                    downTime = System.currentTimeMillis();
                    posX = (int) event.getRawX();
                    posY = (int) event.getRawY();

                    break;
                case MotionEvent.ACTION_UP:
                    LogUtil.i(TAG, "ACTION_UP");
                    RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) ballImageView
                            .getLayoutParams();
                    // layout() alone is undone by the next layout pass, so the dragged position is
                    // copied into the margins to keep the ball where it was dropped.
                    rParams.leftMargin = ballImageView.getLeft();
                    rParams.topMargin = ballImageView.getTop();
                    ballImageView.setLayoutParams(rParams);
                    // A press longer than 200 ms counts as a drag; returning true consumes the UP
                    // so the click listener does not fire and the strip stays minimized.
                    if (System.currentTimeMillis() - downTime > 200) {
                        ballImageView.setPressed(false);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    LogUtil.i(TAG, "ACTION_MOVE");
                    int newX = (int) event.getRawX();
                    int newY = (int) event.getRawY();
                    int dx = newX - posX;
                    int dy = newY - posY;
                    // E.g. ball left 10 with dx -30 gives left -20, which the first check clamps
                    // to 0 with right set to the ball width.
                    int left = ballImageView.getLeft() + dx;
                    int right = ballImageView.getRight() + dx;
                    int top = ballImageView.getTop() + dy;
                    int bottom = ballImageView.getBottom() + dy;
                    // 如果到边界
                    if (left < 0) {
                        left = 0;
                        right = ballImageView.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = ballImageView.getHeight();
                    }
                    if (right > dm.widthPixels) {
                        right = dm.widthPixels;
                        left = right - ballImageView.getWidth();
                    }
                    if (bottom > dm.heightPixels) {
                        bottom = dm.heightPixels;
                        top = bottom - ballImageView.getHeight();
                    }
                    ballImageView.layout(left, top, right, bottom);
                    ballImageView.invalidate();
                    // Resetting the reference point makes the next MOVE apply only the new
                    // increment, not the total since DOWN.
                    posX = (int) event.getRawX();
                    posY = (int) event.getRawY();
                    break;
                default:
                    break;
            }
            // Returning false lets the ImageView keep its own press and click handling.
            return false;
        }
    };

    private ScrollViewOnTouch scrollViewOnTouchListener = new ScrollViewOnTouch();

    /**
     * Drives snap-to-video on the active scroll view; only that view carries this listener.
     */
    private class ScrollViewOnTouch implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With video receiving disabled, every touch is consumed so the strip cannot scroll,
            // and any scrolling flag is dropped.
            if (!isReceiveVideoEnable) {
                isScrolling = false;
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.i(TAG, " MotionEvent.ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_MOVE:
                    LogUtil.i(TAG, " MotionEvent.ACTION_MOVE");
                    // Any pending snap is cancelled while the finger moves so it does not fight
                    // the drag.
                    isScrolling = true;
                    handler.removeCallbacks(scrollRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtil.i(TAG, " MotionEvent.ACTION_UP");
                    // A fling keeps going after the finger lifts, so polling starts here and waits
                    // for the offset to settle.
                    handler.post(scrollRunnable);
                    break;
                default:
                    // Other actions, such as a cancel, clear the flag without snapping.
                    isScrolling = false;
                    break;
            }
            // Returning false leaves the scroll view's own scrolling intact.
            return false;
        }
    }

    /**
     * Every Runnable in this class is queued on this handler, so they run one after another on the
     * thread that built the view.
     */
    private Handler handler = new Handler();
    /**
     * While true, layout-change callbacks skip re-applying the pause window; it is cleared only by
     * scrollPauseVideoRunnable after a snap.
     */
    private boolean isScrolling = false;
    private static final int SCROLL_DELAY = 10;
    /**
     * Large negative start values so the first poll records a position instead of reporting the
     * scroll as finished; they are not reset later, so a lift with no movement finishes on the
     * first poll.
     */
    private int horizontalCurrentX = -9999999;
    private int verticalCurrentY = -9999999;
    /**
     * Index of the first video in view; it anchors the window passed to pauseVideoExcludeRange and
     * the scroll target after re-layouts.
     */
    private int firstVisibleVideoPos = 0;

    // 当停止滑动的时候，滑动ScrollView,避免出现部分VideoView
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The scroll counts as finished when the offset equals the one recorded SCROLL_DELAY
            // ms earlier; it then snaps and schedules the delayed pause.
            if (isScrollFinished()) {
                LogUtil.d(TAG, "stopped scroll");
                firstVisibleVideoPos = adjustScrollVideoIntegrity();
                pauseVideoDelayWhenScroll();

                // Also drops any duplicate copy of this Runnable still queued from another finger
                // lift.
                handler.removeCallbacks(this);
            } else {
                LogUtil.d(TAG, "scroll...");
                setCurrentScrollPos();
                handler.postDelayed(this, SCROLL_DELAY);
            }
        }
    };

    private Runnable scrollPauseVideoRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 300 ms after a snap: it opens the play window around the new first position,
            // and only then lets layout changes act again.
            switchScrollVideos(false);
            isScrolling = false;
        }
    };

    // get the screen orientation,
    private void adjustScreenOrientation() {
        // Posted rather than run inline, so the check happens after construction; if the
        // orientation differs from the value stored at construction, a synthetic Configuration is
        // sent through onConfigurationChanged.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isCurrentPortrait = ScreenUtils.isPortrait(getContext());
                if (isCurrentPortrait != isPortrait) {
                    isPortrait = isCurrentPortrait;
                    Configuration configuration = new Configuration();
                    configuration.orientation = isCurrentPortrait ? Configuration.ORIENTATION_PORTRAIT
                            : Configuration.ORIENTATION_LANDSCAPE;
                    onConfigurationChanged(configuration);
                }
            }
        }, 0);
    }

    private void initListeners() {
        verticalCloseImageView.setOnClickListener(this);
        verticalZoomImageView.setOnClickListener(this);
        horizontalCloseImageView.setOnClickListener(this);
        horizontalZoomImageView.setOnClickListener(this);
        ballImageView.setOnClickListener(this);
        ballImageView.setOnTouchListener(touchBallListener);
        // Shaded: pause all. Otherwise, only when receiving and not mid-scroll, it re-reads the
        // first visible video and applies the window, pausing everything if the strip is
        // minimized.
        videoLinerLayout.setOnLayoutChangedListener(new ScrollVideoLinerLayout.OnLayoutChanged() {
            @Override
            public void onLayoutChanged() {
                if (isShade) {
                    switchScrollVideos(true);
                } else if (isReceiveVideoEnable && (!isScrolling)) {
                    firstVisibleVideoPos = videoLinerLayout.getFirstVisibleVideoPos();
                    boolean needPauseVideo = !isScrollViewShown;
                    switchScrollVideos(needPauseVideo);
                }
            }
        });
    }

    private void initVideoLinerLayoutByOrientation() {
        videoLinerLayout = new ScrollVideoLinerLayout(context);
        // Portrait lays the videos in a row for the HorizontalScrollView; landscape in a column
        // for the ScrollView.
        videoLinerLayout.setOrientation(isPortrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        videoLinerLayout.setPadding(VideoHelper.VIDEO_INTERVAL_LEFT, VideoHelper.VIDEO_INTERVAL_TOP,
                VideoHelper.VIDEO_INTERVAL_RIGHT, VideoHelper.VIDEO_INTERVAL_BOTTOM);

        setVideoLinerLayoutParams(isPortrait);
    }

    private void initScrollViewByOrientation() {
        ViewGroup scrollView = getScrollView();
        scrollView.setVisibility(VISIBLE);
        // videoLinerLayout must have no parent here; the orientation handlers detach it before
        // adding it to the other scroll view.
        scrollView.addView(videoLinerLayout);
        scrollView.setOnTouchListener(scrollViewOnTouchListener);
    }

    private void switchScrollVideos(boolean isPauseVideo) {
        // 如果当前是选中一个，那么只保留当前pos的
        int excludeRange = isPauseVideo ? 0 : isScrollViewSingle ? 1 : 3;
        videoLinerLayout.pauseVideoExcludeRange(firstVisibleVideoPos, excludeRange);
    }

    /**
     * FrameLayout.LayoutParams suit both parents, since ScrollView and HorizontalScrollView are
     * FrameLayout subclasses.
     */
    private void setVideoLinerLayoutParams(boolean isPortrait) {
        ViewGroup.LayoutParams layoutParams;
        if (isPortrait) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        videoLinerLayout.setLayoutParams(layoutParams);
    }

    public ScrollVideoLayout(Context context) {
        this(context, null);
    }

    public ScrollVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: views are found before the strip is built and attached, and listeners are
     * set only after videoLinerLayout exists. The toolbar and ball start hidden, and the
     * orientation check is queued last.
     */
    public ScrollVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_scroll_video, this, true);

        horizontalScrollToolBar = (RelativeLayout) findViewById(R.id.rlayout_ScrollView_video_top);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        horizontalCloseImageView = (ImageView) findViewById(R.id.iv_video_hide);
        horizontalZoomImageView = (ImageView) findViewById(R.id.iv_video_zoom);

        verticalScrollToolBar = (RelativeLayout) findViewById(R.id.vertical_tool_layout);
        verticalScrollview = (ScrollView) findViewById(R.id.vertical_scrollview);
        verticalCloseImageView = (ImageView) findViewById(R.id.vertical_video_hide);
        verticalZoomImageView = (ImageView) findViewById(R.id.vertical_video_zoom);

        ballImageView = (ImageView) findViewById(R.id.iv_video_ball);
        horizontalScrollVideoLayout = (RelativeLayout) findViewById(R.id.horizontal_scroll_video_layout);
        verticalScrollVideoLayout = (RelativeLayout) findViewById(R.id.vertical_scroll_video_layout);

        isPortrait = ScreenUtils.isPortrait(getContext());
        LogUtil.d(TAG, "isPortrait = " + isPortrait);
        initVideoLinerLayoutByOrientation();
        initScrollViewByOrientation();

        setToolBarAndButtonVisible(false, false);

        initListeners();
        isReceiveVideoEnable = ReceiveDataRules.isReceiveVideoEnable();
        adjustScreenOrientation();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d(TAG, "newConfig.orientation = " + newConfig.orientation);
        // Audio meetings hide the strip, toolbar and ball and skip moving the strip entirely.
        if (MeetingModel.getInstance().isAudioMeeting()) {
            setAllStuffInvisible();
        } else {
            // The scroll view visibility is decided before the strip is moved to the new parent.
            controlScrollViewHideOrShow();
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    onOrientationPortrait();
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    onOrientationLandscape();
                    break;
                default:
                    break;
            }
        }
    }

    private void controlScrollViewHideOrShow() {
        MeetingModel.DataActive dataActive = MeetingModel.getInstance().getMeetingDataActive();
        // Runs only while the ball is hidden. Media or screen sharing outside the video layout
        // hides both scroll views; otherwise the one matching the resources' current orientation
        // is shown.
        if (ballImageView.getVisibility() != VISIBLE) {
            if ((dataActive == MeetingModel.DataActive.DATA_MEDIA_SHARE || dataActive == MeetingModel.DataActive.DATA_SHARE_SCREEN) &&MeetingModel.getInstance().getLayoutType()!= MeetingModel.LayoutType.VIDEO_LAYOUT) {
                verticalScrollview.setVisibility(GONE);
                horizontalScrollView.setVisibility(GONE);
                return;
            }
            Configuration configuration =context.getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                horizontalScrollView.setVisibility(VISIBLE);
                verticalScrollview.setVisibility(GONE);
            } else {
                verticalScrollview.setVisibility(VISIBLE);
                horizontalScrollView.setVisibility(GONE);
            }
        }
    }
    private void onOrientationLandscape() {
        isPortrait = false;
        // addView throws if the child still has a parent, so the strip is detached before it is
        // added to the vertical ScrollView.
        UiHelper.removeViewFromParent(videoLinerLayout);
        videoLinerLayout.setOrientation(LinearLayout.VERTICAL);
        setVideoLinerLayoutParams(isPortrait);
        verticalScrollview.addView(videoLinerLayout);
        mapViewStateWhenOrientationChanged();
    }

    private void onOrientationPortrait() {
        isPortrait = true;
        // Same detach-then-attach order as landscape, into the HorizontalScrollView.
        UiHelper.removeViewFromParent(videoLinerLayout);
        videoLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
        setVideoLinerLayoutParams(isPortrait);
        horizontalScrollView.addView(videoLinerLayout);
        mapViewStateWhenOrientationChanged();
    }

    /**
     * Carries toolbar and button visibility over from the outgoing orientation's views and moves
     * the touch listener so only the active scroll view snaps. It then re-sizes for the current
     * zoom mode and re-lays the children, or defers that to onLayout while shaded.
     */
    private void mapViewStateWhenOrientationChanged() {
        if (isPortrait) {
            horizontalScrollToolBar.setVisibility(verticalScrollToolBar.getVisibility());
            horizontalCloseImageView.setVisibility(verticalCloseImageView.getVisibility());
            horizontalZoomImageView.setVisibility(verticalZoomImageView.getVisibility());

            horizontalScrollView.setOnTouchListener(scrollViewOnTouchListener);
            verticalScrollview.setOnTouchListener(null);

            verticalScrollToolBar.setVisibility(GONE);
        } else {
            verticalScrollToolBar.setVisibility(horizontalScrollToolBar.getVisibility());
            verticalCloseImageView.setVisibility(horizontalCloseImageView.getVisibility());
            verticalZoomImageView.setVisibility(horizontalZoomImageView.getVisibility());

            verticalScrollview.setOnTouchListener(scrollViewOnTouchListener);
            horizontalScrollView.setOnTouchListener(null);

            horizontalScrollToolBar.setVisibility(GONE);
        }
        zoomScrollView(isScrollViewSingle);
        // 屏幕切换不将尚未显示出来的视频画面移动到指定位置
        if (!isShade) {
            videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
            // The 300 ms delay gives the new parent time to lay out before scrolling back to the
            // remembered first video.
            scrollVideoWithDelay(firstVisibleVideoPos, 300L);
        } else {
            isNeedResetVideoParams = true;
        }
    }

    /**
     * Hands the controller's initial screen views to the strip and shows the active scroll view.
     */
    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
        if (null != videoLinerLayout) {
            videoLinerLayout.addInitVideoViews(videoController.getScrollVideoScreenViews());
        }
        getScrollView().setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_hide:
                shrinkScrollVideoLayoutAndNotify();
                break;
            case R.id.vertical_video_hide:
                shrinkScrollVideoLayoutAndNotify();
                break;
            case R.id.iv_video_zoom:
                onZoomButtonClickAndNotify();
                break;
            case R.id.vertical_video_zoom:
                onZoomButtonClickAndNotify();
                break;
            case R.id.iv_video_ball:
                expandedScrollVideoLayoutAndNotify();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles single/strip mode, has the controller rearrange its screens, posts the new state,
     * then re-applies the window, pausing all if receiving is disabled.
     */
    private void onZoomButtonClickAndNotify() {
        zoomScrollView(!isScrollViewSingle);
        adjustScreenViews();
        postScrollVideoStateChangedEvent(false);
        switchScrollVideos(!isReceiveVideoEnable);
    }

    /**
     * 最小化视频代表手动隐藏视频
     */
    private void shrinkScrollVideoLayoutAndNotify() {
        // INVISIBLE keeps the scroll view's layout space while the ball replaces the toolbar.
        isScrollViewShown = false;
        getScrollView().setVisibility(INVISIBLE);
        setToolBarAndButtonVisible(false, true);
        if (isReceiveVideoEnable) {
            switchScrollVideos(true);
        }
        // Event value 0 means the strip is hidden.
        postScrollVideoStateChangedEvent(true);
    }

    private void postScrollVideoStateChangedEvent(boolean isHide) {
        if (isHide) {
            EventBus.getDefault().post(new VideoScrollViewEvent(BaseDto.VIDEO_SCROLLVIEW_STATUS, 0));
        } else {
            // 2: 单个视频, 1: 多个视频
            int videoState = isScrollViewSingle ? 2 : 1;
            EventBus.getDefault().post(new VideoScrollViewEvent(BaseDto.VIDEO_SCROLLVIEW_STATUS, videoState));
        }
    }

    /**
     * 显示视频
     */
    private void expandedScrollVideoLayoutAndNotify() {
        // Restores the toolbar and sizes for the current zoom mode. If the strip's own
        // first-visible index has drifted from the remembered one, it scrolls back before
        // reopening the window.
        isScrollViewShown = true;

        getScrollView().setVisibility(VISIBLE);
        setToolBarAndButtonVisible(true, false);
        setScrollLayoutParams(isScrollViewSingle);
        if (isReceiveVideoEnable) {
            if (firstVisibleVideoPos != videoLinerLayout.getFirstVisibleVideoPos()) {
                scrollVideo(firstVisibleVideoPos);
            }
            switchScrollVideos(false);
        }

        postScrollVideoStateChangedEvent(false);
    }

    /**
     * 窗口循环切换后会调用
     */
    public void resetLayoutStateOnLayoutChange() {
        adjustScreenViews();
        ViewGroup scrollView = getScrollView();
        if (isScrollViewShown) {
            scrollView.setVisibility(VISIBLE);
            setToolBarAndButtonVisible(true, false);
        } else {
            scrollView.setVisibility(INVISIBLE);
            setToolBarAndButtonVisible(false, true);
        }
        setScrollLayoutParams(isScrollViewSingle);
        if (isScrollViewShown && isReceiveVideoEnable) {
            switchScrollVideos(false);
        }
    }

    /**
     * 数据和视频界面柜台互斥显示
     */
    public void setVideoParamsWithHiddenState(boolean isHidden) {
        videoController.setVideoHideFlagExcludeFullVideo(isHidden);
        if (isShade != isHidden) {
            isShade = isHidden;
            if (isShade) {
                updateVideoViewParamWithPos(true);
            }
            videoLinerLayout.resetChildLayoutParamsOrIgnore(false, isPortrait);

            if (!isShade) {
                isNeedResetVideoParams = true;
            }
        }
    }

    /**
     * Asks the controller for the one-screen or three-screen arrangement, matching the zoom mode.
     */
    public void adjustScreenViews() {
        if (isScrollViewSingle) {
            videoController.adjustCultivateLayoutOneScreens();
        } else {
            videoController.adjustCultivateLayoutThreeScreens();
        }
    }

    /**
     * Forces the shown, multi-video state with neither toolbar nor ball, then re-applies sizes and
     * pause state before notifying.
     */
    public void expendScrollVideoOnVideoLayoutAndNotify() {
        isScrollViewShown = true;
        isScrollViewSingle = false;
        getScrollView().setVisibility(VISIBLE);
        setToolBarAndButtonVisible(false, false);
        setScrollLayoutParams(isScrollViewSingle);
        updateScrollVideosPauseState();
        postScrollVideoStateChangedEvent(false);
    }

    /**
     * Stores the mode before sizing, since later window and event calls read the field.
     */
    private void zoomScrollView(boolean isSingle) {
        isScrollViewSingle = isSingle;
        setScrollLayoutParams(isScrollViewSingle);
    }

    private void setScrollLayoutParams(boolean isScrollViewSingle) {
        setToolBarLayoutParams(isScrollViewSingle);
        setScrollViewParams(isScrollViewSingle);
    }

    private void setToolBarLayoutParams(boolean isScrollViewSingle) {
        if (isPortrait) {
            setHorizontalToolbarLayoutParams(isScrollViewSingle);
        } else {
            setVerticalToolBarLayoutParams(isScrollViewSingle);
        }
    }

    /**
     * 设置水平显示是tool bar的参数
     */
    private void setHorizontalToolbarLayoutParams(boolean isScrollViewSingle) {
        // In single mode the toolbar is as wide as one small video block (element 0 is used as a
        // width) so it sits over that video; in strip mode it spans the parent.
        RelativeLayout.LayoutParams toolBarLayoutParams = (RelativeLayout.LayoutParams) horizontalScrollToolBar
                .getLayoutParams();
        if (isScrollViewSingle) {
            toolBarLayoutParams.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[0];
            toolBarLayoutParams.height = LayoutParams.WRAP_CONTENT;
        } else {
            toolBarLayoutParams.width = LayoutParams.MATCH_PARENT;
            toolBarLayoutParams.height = LayoutParams.WRAP_CONTENT;
        }
        horizontalScrollToolBar.setLayoutParams(toolBarLayoutParams);

        // reset zoom button
        int backgroundResId =
                isScrollViewSingle ? R.drawable.scoller_video_zoom_full_state : R.drawable.scoller_video_zoom_small_state;
        horizontalZoomImageView.setImageResource(backgroundResId);
    }

    /**
     * 设置竖向显示时toolbar的参数
     */
    private void setVerticalToolBarLayoutParams(boolean isScrollViewSingle) {
        // The landscape counterpart: in single mode the toolbar is one block tall (element 1 is
        // used as a height), otherwise it fills the parent's height.
        RelativeLayout.LayoutParams verticalToolParams = (RelativeLayout.LayoutParams) verticalScrollToolBar
                .getLayoutParams();
        if (isScrollViewSingle) {
            verticalToolParams.width = LayoutParams.WRAP_CONTENT;
            verticalToolParams.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[1];
        } else {
            verticalToolParams.width = LayoutParams.WRAP_CONTENT;
            verticalToolParams.height = LayoutParams.MATCH_PARENT;
        }
        verticalScrollToolBar.setLayoutParams(verticalToolParams);

        // reset zoom button
        int backgroundResId =
                isScrollViewSingle ? R.drawable.land_share_video_open_select : R.drawable.land_share_video_fold_select;
        verticalZoomImageView.setImageResource(backgroundResId);
    }

    // Specify the measurement dimension of the view
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * EXACTLY returns the spec size, AT_MOST the smaller of default and spec, and UNSPECIFIED the
     * default; e.g. default 300 under AT_MOST 200 gives 200.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // 不超过父布局给出的上限
            result = Math.min(result, specSize);
        }

        return result;

    }

    /**
     * Single mode sizes the active scroll view to one block. Strip mode fills the parent along the
     * scroll axis and wraps across it.
     */
    public void setScrollViewParams(boolean isScrollViewSingle) {
        ViewGroup scrollView = getScrollView();

        RelativeLayout.LayoutParams screenViewParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        int[] blockDimension = VideoHelper.getSmallVideoBlockByOrientation(getContext(), isPortrait);
        if (isScrollViewSingle) {
            // 为每个Screen view 分配一个默认的大小
            screenViewParams.width = blockDimension[0];
            screenViewParams.height = blockDimension[1];
        } else {
            screenViewParams.width = isPortrait? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            screenViewParams.height = isPortrait? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        }

        scrollView.setLayoutParams(screenViewParams);
    }

    /**
     * 直接在ScrollView中新增一个VideoScreenView
     */
    public void addVideoAtLastPosition(VideoScreenView view) {
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        videoLinerLayout.addVideoAtLast(view);
        if (isShade || !isReceiveVideoEnable) { // 屏幕尺寸变化是会重新添加视图，此时并未显示，需要恢复状态
            switchScrollVideos(true);
        }
    }

    public void addVideoAtFirstPosition(VideoScreenView view) {
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        videoLinerLayout.addBigVideoAtFirst(view);
        if (isShade || !isReceiveVideoEnable) {
            switchScrollVideos(true);
        }
    }

    /**
     * 移动视频分页或需重绘视频画面
     */
    public void updateVideoScreens(ArrayList<VideoScreenView> videoScreenViews) {
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        videoLinerLayout.updateVideoPosition(videoScreenViews);
    }

    public void updateScrollVideosPauseState() {
        // Pauses everything while shaded or not receiving, otherwise opens the normal window.
        switchScrollVideos(isShade || !isReceiveVideoEnable);
    }

    public void updateScrollVideosLayoutParamsOnRestart() {
        // The reset waits 300 ms for the restarted view to lay out and is skipped while shaded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShade) {
                    videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
                }
            }
        }, 300L);
    }

    public void updateVideoViewWithReceiveState(boolean isReceiveVideoEnable,
                                                ArrayList<VideoScreenView> videoScreenViews) {
        // Any change of receive state returns the first position to 0; when enabled and the strip
        // is visible and unshaded, it scrolls to the start and resumes.
        this.isReceiveVideoEnable = isReceiveVideoEnable;
        firstVisibleVideoPos = 0;
        if (isReceiveVideoEnable) {
            if (isScrollViewShown && !isShade) {
                scrollVideo(firstVisibleVideoPos);
                switchScrollVideos(false);
            }
        } else {
            switchScrollVideos(true);
        }
    }

    public void setToolAndButtonStatusInDataLayout() {
        if (isScrollViewShown) {
            setToolBarAndButtonVisible(true, false);
        } else {
            setToolBarAndButtonVisible(false, true);
        }
    }

    public void setToolAndButtonStatusInVideoLayout() {
        setToolBarAndButtonVisible(false, false);
    }

    /**
     * Only the toolbar of the current orientation is changed; the other stays as the orientation
     * handlers left it, while the ball is shared by both.
     */
    private void setToolBarAndButtonVisible(boolean toolBarVisible, boolean ballVisibile) {
        int screenScrollToolbarVisibility = toolBarVisible ? VISIBLE : GONE;
        int scrollBallVisibility = ballVisibile ? VISIBLE : GONE;

        ViewGroup scrollToolBar = isPortrait ? horizontalScrollToolBar : verticalScrollToolBar;
        scrollToolBar.setVisibility(screenScrollToolbarVisibility);
        ballImageView.setVisibility(scrollBallVisibility);
        LogUtil.d(TAG, "toolBarVisible :" + toolBarVisible + "; ballVisibility : " + ballVisibile);
    }

    /**
     * Shows the scroll view only if the user has not minimized it and the caller asks for VISIBLE;
     * any other value hides it as INVISIBLE.
     */
    public void setScrollViewVisibility(int layoutType) {

        if (isScrollViewShown && layoutType == VISIBLE) {
            setScrollerVisibility(VISIBLE);
        } else {
            setScrollerVisibility(INVISIBLE);
        }
    }

    public void setAllStuffInvisible() {
        setToolBarAndButtonVisible(false, false);
        setScrollerVisibility(INVISIBLE);
    }

    /**
     * setVisibility is skipped when the view is already visible.
     */
    private void setScrollerVisibility(int visibility) {
        ViewGroup scrollView = getScrollView();
        if (visibility == VISIBLE) {
            int currentVisibility = scrollView.getVisibility();
            if (currentVisibility != VISIBLE) {
                scrollView.setVisibility(VISIBLE);
            }
        } else {
            scrollView.setVisibility(visibility);
        }
    }

    /**
     * Every visibility and size change goes through this, so it always targets the scroll view for
     * the current orientation.
     */
    private ViewGroup getScrollView() {
        return isPortrait ? horizontalScrollView : verticalScrollview;
    }

    private void updateVideoViewParamWithPos(boolean isHidden) {
        if (isScrollViewSingle) {
            videoLinerLayout.setSurfaceViewParamByPos(firstVisibleVideoPos, isHidden);
        }
    }

    /**
     * 停止滑动0.3s暂停所有video，播放显示的video;
     */
    private void pauseVideoDelayWhenScroll() {
        handler.removeCallbacks(scrollPauseVideoRunnable);
        handler.postDelayed(scrollPauseVideoRunnable, 300);
    }

    /**
     * Checks only the axis of the current orientation against the value stored by the previous
     * poll.
     */
    private boolean isScrollFinished() {
        return ((isPortrait && horizontalScrollView.getScrollX() == horizontalCurrentX) || (!isPortrait
                && verticalScrollview.getScrollY() == verticalCurrentY));
    }

    private void setCurrentScrollPos() {
        if (isPortrait) {
            horizontalCurrentX = horizontalScrollView.getScrollX();
        } else {
            verticalCurrentY = verticalScrollview.getScrollY();
        }
    }

    /**
     * 处理滑动停止后的视图显示完整性问题
     */
    private int adjustScrollVideoIntegrity() {
        int firstVisibleVideoPos = 0;
        // 视图超过 1/2 滑到下一个
        int[] location = new int[2];
        VideoScreenView videoScreenView = (VideoScreenView) videoLinerLayout.getChildAt(0);
        if (null != videoScreenView && videoScreenView.getWidth() != 0 && videoScreenView.getHeight() != 0) {
            videoScreenView.getLocationOnScreen(location);
            if (isPortrait) {
                LogUtil.d(TAG, "HorizontalScrollVideo X = " + location[0] + ", Y = " + location[1]);
                firstVisibleVideoPos = onScrollViewScroll(location[0], videoScreenView.getWidth());
            } else {
                LogUtil.d(TAG, "VerticalScrollVideo X = " + location[0] + ", Y = " + location[1]);
                firstVisibleVideoPos = onScrollViewScroll(location[1], videoScreenView.getHeight());
            }
        }
        return firstVisibleVideoPos;
    }

    /**
     * E.g. value -350 and size 200: -350/200 truncates to -1, so pos 1; -350%200 is -150, more
     * than half, so pos 2 and snap to 400. For -250 the remainder is -50, so pos 1 and snap to
     * 200.
     */
    private int onScrollViewScroll(int value, int sizeWithPadding) {
        int currentPos = Math.abs((value / sizeWithPadding));
        int excessWidth = value % sizeWithPadding;
        if (Math.abs(excessWidth) > sizeWithPadding / 2) {
            currentPos++;
        }

        // 非整数视图的滑回整数位置，第一条即为开始滑动的第一条
        boolean isNotIntegrity =
                (excessWidth != 0) || (value == 0);
        // An exact multiple needs no snap, but value 0 still snaps to the start.
        if (isNotIntegrity) {
            if (isPortrait) {
                // 滑动到指定的视图位置
                horizontalScrollView.smoothScrollTo(currentPos * sizeWithPadding, 0);
            } else {
                // 滑动到制定的视图位置
                verticalScrollview.smoothScrollTo(0, currentPos * sizeWithPadding);
            }
        }

        return currentPos;
    }


    /**
     * Once the delay ends, it jumps to the index, records it as the first visible, and opens the
     * window, or pauses all if the strip is minimized.
     */
    private void scrollVideoWithDelay(final int videoPos, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollVideo(videoPos);
                firstVisibleVideoPos = videoPos;
                boolean isPauseVideos = !isScrollViewShown;
                switchScrollVideos(isPauseVideos);
            }
        }, delayMillis);
    }

    /**
     * scrollTo jumps at once, unlike the smooth scroll used when snapping.
     */
    private void scrollVideo(int videoPos) {
        if (isPortrait) {
            horizontalScrollView.scrollTo(getScrollPosWithIndex(true, videoPos), 0);
        } else {
            verticalScrollview.scrollTo(0, getScrollPosWithIndex(false, videoPos));
        }
    }

    /**
     * 定位到第一个显示的视频
     *
     * @param isPortrait 是否水平显示
     * @param videoIndex 显示的第一个视图位置
     */
    private int getScrollPosWithIndex(boolean isPortrait, int videoIndex) {
        ViewGroup.LayoutParams videoLayoutParams = VideoHelper.computeVideoViewLayoutParams(getContext(), isPortrait, true);
        int scrollPos = isPortrait ? videoLayoutParams.width * videoIndex : videoLayoutParams.height * videoIndex;
        LogUtil.d(TAG, "scrollPos = " + scrollPos);
        return scrollPos;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtil.i(VideoScreenView.class.getSimpleName(), "onLayout called");
        if (!isShade && isNeedResetVideoParams) {
            isNeedResetVideoParams = false;
            LogUtil.i(VideoScreenView.class.getSimpleName(), "is resetChildLayoutNow");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
                    scrollVideoWithDelay(firstVisibleVideoPos, SCROLL_DELAY);
                }
            });
        }
    }
}
