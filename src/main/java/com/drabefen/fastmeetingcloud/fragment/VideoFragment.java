/*
 * Hosts one full-size VideoScreenView inside a FrameLayout and keeps two filler views sized to the
 * small-video block for the current orientation. The first big view comes from the VideoController
 * in initValues, so setVideoController must be called before the view is created. Later swaps go
 * through setBigVideoScreenView or updateBigVideo, which call each other but stop after one round
 * because the field is assigned first. A hide flag set by hideOrShowVideoView decides whether a
 * newly shown video is paused or played, and the layout background turns black only for a view
 * that is receiving video.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;

public class VideoFragment extends BaseFragment {
    private static final String TAG = "VideoFragment";

    FrameLayout bigVideoLayout;
    View bottomFillView;
    View endFillView;

    private VideoScreenView bigVideoScreenView;
    /**
     * Set by hideOrShowVideoView; when true, a big view swapped in later is paused instead of
     * played.
     */
    private boolean hideView = false;

    private VideoController videoController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        initValues();
        initListeners();
        return rootView;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_video, null);
    }

    @Override
    protected void initViews(View rootView) {
        bigVideoLayout = rootView.findViewById(R.id.big_video_layout);
        bottomFillView = rootView.findViewById(R.id.bottom_fill_view);
        endFillView = rootView.findViewById(R.id.end_fill_view);

        // Sizes the filler views once on creation; later orientation changes are handled in
        // onConfigurationChanged.
        setFillViewParamsByOrientation(ScreenUtils.isPortrait(getContext()));
    }

    @Override
    protected void initValues() {
        // A null result from the controller leaves the layout empty until setBigVideoScreenView is
        // called.
        bigVideoScreenView = videoController.getBigVideoScreenView();
        if (bigVideoScreenView != null) {
            bigVideoLayout.addView(bigVideoScreenView);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setFillViewParamsByOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void setBigVideoScreenView(final VideoScreenView videoScreenView) {
        // Does nothing until initViews has found the layout, so neither the field nor the layout
        // changes before then.
        if (bigVideoLayout != null) {
            this.bigVideoScreenView = videoScreenView;

            // Index 0 is treated as the current big view; the cast assumes every child added here
            // is a VideoScreenView.
            VideoScreenView childView = (VideoScreenView) bigVideoLayout.getChildAt(0);
            // The child is replaced when the layout is empty, the child has no video info, or the
            // child's video info differs.
            if (childView == null || childView.getVideoInfo() == null
                    || !childView.getVideoInfo().equals(videoScreenView.getVideoInfo())) {
                if (childView != null) {
                    bigVideoLayout.removeView(childView);
                }

                // The new view may still have another parent, and addView rejects a view that
                // already has one, so it is detached first and reset to fill the layout with no
                // padding.
                UiHelper.removeViewFromParent(bigVideoScreenView);
                bigVideoScreenView.setVideoInScrollView(false);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                bigVideoScreenView.setLayoutParams(params);
                bigVideoScreenView.setPadding(0, 0, 0, 0);

                bigVideoScreenView.updateVideoZOrder();
                bigVideoLayout.addView(bigVideoScreenView);
            }
            setBackgroundColor();

            // Passing the field just assigned makes updateBigVideo's identity check pass, so it
            // does not call back here; with hideView true this becomes pauseOrPlayVideo(true,
            // true).
            updateBigVideo(!hideView, bigVideoScreenView);
        }
    }

    /**
     * Black only when the big view has video info with isReceiveVideo set; a null view or missing
     * info gives a transparent background.
     */
    private void setBackgroundColor() {
        if (bigVideoScreenView != null && bigVideoScreenView.getVideoInfo() != null
                && bigVideoScreenView.getVideoInfo().isReceiveVideo) {
            bigVideoLayout.setBackgroundColor(Color.BLACK);
        } else {
            bigVideoLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Hiding shrinks the current child to 1x1 pixels and showing restores MATCH_PARENT, so the
     * child stays attached either way; a child without video info is left unchanged, but the flag
     * is still stored.
     */
    public void hideOrShowVideoView(boolean isHide) {
        hideView = isHide;
        VideoScreenView childView = (VideoScreenView) bigVideoLayout.getChildAt(0);
        if (childView != null && childView.getVideoInfo() != null) {
            ViewGroup.LayoutParams lp = childView.getLayoutParams();
            if (isHide) {
                lp.height = 1;
                lp.width = 1;
            } else {
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            childView.setLayoutParams(lp);
        }
    }

    /**
     * Swaps in the given view if it differs from the current one, then pauses it when
     * showVideoWhenSticky is false and plays it when true, e.g. false gives pauseOrPlayVideo(true,
     * true).
     */
    public void updateBigVideo(boolean showVideoWhenSticky, VideoScreenView videoScreenView) {
        if (videoScreenView != bigVideoScreenView) {
            setBigVideoScreenView(videoScreenView);
        }
        videoScreenView.pauseOrPlayVideo(!showVideoWhenSticky, !showVideoWhenSticky);
        setBackgroundColor();
    }

    public VideoScreenView getBigVideoScreenView() {
        return bigVideoScreenView;
    }

    /**
     * Closes the given view's video whether or not it is the current big view; the layout and the
     * field are left as they are.
     */
    public void removeBigVideoScreenView(VideoScreenView videoScreenView) {
        videoScreenView.detachVideoInfoAndCloseVideo();
    }

    /**
     * Closes only when video info is attached; bigVideoScreenView must already be set.
     */
    public void closeVideoScreenView(){
        if (bigVideoScreenView.getVideoInfo() != null) {
            bigVideoScreenView.detachVideoInfoAndCloseVideo();
        }
    }

    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 根据屏幕的方向设置对应的填充布局参数
     */
    private void setFillViewParamsByOrientation(boolean isPortrait) {
        // Portrait shows the bottom filler at full width with the block height videoSize[1];
        // landscape shows the end filler at full height with the block width videoSize[0].
        View fillView = getVisibleFillView(isPortrait);
        ViewGroup.LayoutParams params = fillView.getLayoutParams();

        int[] videoSize = VideoHelper.getSmallVideoBlockByOrientation(getContext(), isPortrait);
        if (isPortrait) {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = videoSize[1];
        } else {
            params.width = videoSize[0];
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        fillView.setLayoutParams(params);
    }

    /**
     * 根据屏幕的方向获取正确的填充布局，并设置其可见
     */
    private View getVisibleFillView(boolean isPortrait) {
        // Exactly one filler is visible at a time: the bottom one in portrait, the end one in
        // landscape.
        View hideFillView = isPortrait ? endFillView : bottomFillView;
        View visibleFillView = isPortrait ? bottomFillView : endFillView;
        hideFillView.setVisibility(View.GONE);
        visibleFillView.setVisibility(View.VISIBLE);

        return visibleFillView;
    }
}
