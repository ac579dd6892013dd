/*
 * Hosts VideoScreenView children in a horizontal LinearLayout strip and keeps their order, size
 * and playback in step with what is on screen. Every add path first runs
 * setVideoScreenParamsAndUpdateZOrder, then detaches the view from its current parent, then
 * inserts it, so adding an existing view again moves it. updateVideoPosition compares a wanted
 * order with the current children and re-adds only the views whose slot differs.
 * pauseVideoExcludeRange and setSurfaceViewParamByPos act on children by index. Layout changes are
 * debounced through a main-thread Handler and reported to a single OnLayoutChanged listener.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.VideoHelper;

import java.util.ArrayList;

/**
 * 用于承载ScrollView子View的容器LinerLayout
 */
public class ScrollVideoLinerLayout extends LinearLayout {


    private static final String TAG = "HstHorizontalScrollView";

    /**
     * Scratch list that each updateVideoPosition call rebuilds; it holds the views with video info
     * whose wanted slot is currently taken by another child.
     */
    private ArrayList<VideoScreenView> changedViewList = new ArrayList<>();

    /**
     * A single shared instance, so notifyLayoutChangedDelay can cancel a pending post before
     * posting again.
     */
    private LayoutRunnable layoutRunnable;
    /**
     * Bound to the main looper, so the listener always runs on the UI thread.
     */
    private Handler handler;
    private OnLayoutChanged onLayoutChanged;

    /**
     * Every constructor creates the handler and the runnable the same way; both must exist before
     * the first onLayout posts the runnable.
     */
    public ScrollVideoLinerLayout(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        layoutRunnable = new LayoutRunnable();
    }

    public ScrollVideoLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        layoutRunnable = new LayoutRunnable();
    }


    public ScrollVideoLinerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler(Looper.getMainLooper());
        layoutRunnable = new LayoutRunnable();
    }


    /**
     * With isRestNow true, each video child is flagged and given the small-window layout params
     * for the given orientation at once; otherwise only the flag is cleared. Children that are not
     * VideoScreenView are skipped, and any exception is logged instead of thrown.
     */
    public void resetChildLayoutParamsOrIgnore(boolean isRestNow, boolean isPortrait) {
        try {

            View child;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                child = getChildAt(i);
                if (child instanceof VideoScreenView) {
                    VideoScreenView view = (VideoScreenView) child;
                    if (isRestNow) {
                        view.setRestVideoParamNow(true);
                        // 恢复小窗口 大小
                        view.setLayoutParams(VideoHelper.computeVideoViewLayoutParams(getContext(), isPortrait, true));
                    } else {
                        view.setRestVideoParamNow(false);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Walks from the last element to the first and inserts each at index 0, so the views keep the
     * list's order ahead of existing children. Example: [A,B,C] inserts C, then B before it, then
     * A, giving A,B,C.
     */
    public void addInitVideoViews(ArrayList<VideoScreenView> arrayList) {
        int size = arrayList.size();
        for (int position = size - 1; position >= 0; position--) {
            VideoScreenView videoScreenView = arrayList.get(position);
            initVideoScreens(videoScreenView);
        }
    }


    public void initVideoScreens(VideoScreenView videoScreenView) {
        videoScreenView.setVideoInScrollView(true);
        setVideoScreenParamsAndUpdateZOrder(videoScreenView);
        // Detaching must come before addView, which throws for a child that still has a parent.
        UiHelper.removeViewFromParent(videoScreenView);
        addView(videoScreenView, 0);


    }


    public void addBigVideoAtFirst(VideoScreenView videoView) {
        // Null views and views that report an empty surface view are ignored; otherwise this
        // matches initVideoScreens.
        if (videoView == null || videoView.isEmptySurfaceView()) {
            return;
        }
        videoView.setVideoInScrollView(true);
        setVideoScreenParamsAndUpdateZOrder(videoView);
        UiHelper.removeViewFromParent(videoView);
        addView(videoView, 0);
    }

    /**
     * 添加 或者 更新position 为在最后
     */
    public void addVideoAtLast(VideoScreenView videoScreenView) {
        videoScreenView.setVideoInScrollView(true);
        setVideoScreenParamsAndUpdateZOrder(videoScreenView);
        UiHelper.removeViewFromParent(videoScreenView);

        // The slot defaults to the end, and the scan moves it to the first child without video
        // info, so real videos stay ahead of placeholders. Example: children A(info), B(none),
        // C(none) give position 1.
        int position = getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            VideoScreenView tempVideoScreen = (VideoScreenView) getChildAt(i);
            if (tempVideoScreen != null) {
                if (tempVideoScreen.getVideoInfo() == null) {
                    position = i;
                    break;
                }
            }
        }
        addView(videoScreenView, position);

    }


    /**
     * 更新视频位置
     */
    public void addVideoAtPosition(VideoScreenView videoScreenView, int position) {
        // The position goes to addView unchanged and is not clamped here.
        videoScreenView.setVideoInScrollView(true);
        setVideoScreenParamsAndUpdateZOrder(videoScreenView);
        UiHelper.removeViewFromParent(videoScreenView);
        addView(videoScreenView, position);
    }

    public void updateVideoPosition(ArrayList<VideoScreenView> arrayList) {
        LogUtil.d(TAG, "--------------updateVideoPosition----------------------");
        // First pass: for each list entry with video info, check whether the child at that list
        // index is a different view. Example: children A,B,C and list A,C,B mark C (index 1 holds
        // B) and B (index 2 holds C).
        changedViewList.clear();
        for (VideoScreenView videoScreenView : arrayList) {
            int pos = arrayList.indexOf(videoScreenView);
            VideoScreenView screenView = (VideoScreenView) getChildAt(pos);
            if (screenView != null && !screenView.equals(videoScreenView)) {
                if (videoScreenView.getVideoInfo() != null) {
                    changedViewList.add(videoScreenView);
                }
            }
        }

        // Second pass re-inserts only the marked views at their list index, so views already in
        // place are never detached.
        for (VideoScreenView videoScreenView : arrayList) {
            int pos = arrayList.indexOf(videoScreenView);
            if (changedViewList.contains(videoScreenView)) {
                addVideoAtPosition(videoScreenView, pos);
            }
        }
    }


    public int getFirstVisibleVideoPos() {
        // Defaults to 0, so "none visible" and "first child visible" give the same result.
        int pos = 0;
        int videoCount = getChildCount();
        VideoScreenView videoScreenView;
        for (int i = 0; i < videoCount; i++) {
            videoScreenView = (VideoScreenView) getChildAt(i);
            if (videoScreenView != null) {
                if (VideoHelper.isVideoInVisibleLocation(videoScreenView)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }


    private void setVideoScreenParamsAndUpdateZOrder(VideoScreenView videoScreenView) {
        // Padding is the VideoHelper interval plus one pixel on each side. The layout params use
        // the current screen orientation, while resetChildLayoutParamsOrIgnore takes the
        // orientation as an argument.
        videoScreenView.setPadding(VideoHelper.VIDEO_INTERVAL_LEFT + 1, VideoHelper.VIDEO_INTERVAL_TOP + 1, VideoHelper.VIDEO_INTERVAL_RIGHT + 1, VideoHelper.VIDEO_INTERVAL_BOTTOM + 1);
        videoScreenView.setLayoutParams(VideoHelper.computeVideoViewLayoutParams(getContext(), ScreenUtils.isPortrait(getContext()), true));
        videoScreenView.updateVideoZOrder();
    }

    /**
     * 暂停排除某一范围的视频，开启其余视频
     */
    public void pauseVideoExcludeRange(int position, int range) {
        VideoScreenView videoScreenView;
        boolean pause;
        int videoCount = getChildCount();
        // Clamping keeps the window of range children inside the strip: startPos is capped at the
        // last index, shifted left until startPos + range fits the count, then floored at 0.
        // Example: 5 children, position 4, range 3 gives 4 - (4 + 3 - 5) = 2, so the window is
        // indices 2..4.
        int startPos = position;
        if (startPos > videoCount - 1) {
            startPos = videoCount - 1;
        }
        // 如果超过最大的位置
        if (startPos + range > videoCount) {
            startPos = startPos - (startPos + range - videoCount);
        }
        if (startPos < 0) {
            startPos = 0;
        }

        // Children without video info are skipped. Others play inside the window and pause outside
        // it. With range 0, every video instead gets pauseOrPlayVideo(true, true), with a second
        // argument the normal path never passes.
        for (int i = 0; i < videoCount; i++) {
            videoScreenView = (VideoScreenView) getChildAt(i);
            if (null != videoScreenView) {
                if (videoScreenView.getVideoInfo() != null) {
                    pause = isPosNotInRange(startPos, range, i);
                    if (range == 0) {
                        videoScreenView.pauseOrPlayVideo(true, true);
                    } else {
                        videoScreenView.pauseOrPlayVideo(pause, false);
                    }
                }
            }
        }
    }

    /**
     * 检测 detectPos 是否不在范围内
     */
    private boolean isPosNotInRange(int pos, int range, int detectPos) {
        // The window is half-open [pos, pos + range): with pos 2 and range 3, index 4 is inside
        // and 5 is outside.
        return detectPos < pos || detectPos >= pos + range;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only passes where the size or position changed trigger a notification.
        if (changed) {
            notifyLayoutChangedDelay();
        }
    }


    private void notifyLayoutChangedDelay() {
        // Removing the pending post first debounces bursts, so several changes within 300 ms
        // produce one listener call 300 ms after the last change.
        handler.removeCallbacks(layoutRunnable);
        handler.postDelayed(layoutRunnable, 300);
    }


    /**
     * Applies setSurfaceViewParams(visible) to each child with video info at index position or
     * later; earlier children are left untouched.
     */
    public void setSurfaceViewParamByPos(int position, boolean visible) {
        int videoCount = getChildCount();
        for (int i = 0; i < videoCount; i++) {
            if (i >= position) {
                VideoScreenView videoScreenView = (VideoScreenView) getChildAt(i);
                if (videoScreenView != null) {
                    if (videoScreenView.getVideoInfo() != null) {
                        videoScreenView.setSurfaceViewParams(visible);
                    }
                }
            }


        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setOnLayoutChangedListener(OnLayoutChanged listener) {
        onLayoutChanged = listener;
    }

    interface OnLayoutChanged {
        void onLayoutChanged();
    }

    private class LayoutRunnable implements Runnable {

        @Override
        public void run() {
            // The listener is read when the runnable runs, so one set or cleared after the post
            // decides what happens.
            if (onLayoutChanged != null) {
                onLayoutChanged.onLayoutChanged();
            }
        }
    }


}
