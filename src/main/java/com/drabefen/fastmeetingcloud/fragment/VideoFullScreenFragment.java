/*
 * Shows one video view filling a full-screen container that is created in code rather than
 * inflated. A view handed over before the container exists is parked in pendingView and attached
 * when loadLayout runs. Once the container exists, views are attached at once. The container holds
 * at most one child, because each attach clears it first.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;

/**
 * 全屏显示一路视频
 */
public class VideoFullScreenFragment extends BaseFragment {

    private FrameLayout fullVideoLayout;
    private VideoScreenView pendingView;

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        fullVideoLayout = new FrameLayout(inflater.getContext());
        fullVideoLayout.setId(R.id.full_video_layout);
        // Attaches a view that was passed in before the layout existed, then clears the slot so it
        // is not attached a second time.
        if (pendingView != null) {
            addVideoView(pendingView);
            pendingView = null;
        }
        return fullVideoLayout;
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * 把视频窗口放入全屏区域（界面未创建时先记下，创建后放入）
     */
    public void setFullVideoLayout(VideoScreenView videoScreenView) {
        if (fullVideoLayout == null) {
            pendingView = videoScreenView;
        } else {
            addVideoView(videoScreenView);
        }
    }

    private void addVideoView(VideoScreenView videoScreenView) {
        // A view can have only one parent, so it is detached from wherever it was shown before it
        // is added here.
        UiHelper.removeViewFromParent(videoScreenView);
        fullVideoLayout.removeAllViews();
        fullVideoLayout.addView(videoScreenView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isFullVideoLayoutEmpty() {
        // Before the container exists, the fragment counts as empty when no view is waiting in
        // pendingView.
        return fullVideoLayout == null ? pendingView == null : fullVideoLayout.getChildCount() == 0;
    }
}
