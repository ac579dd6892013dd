/*
 * Shows a remote screen share by hosting a presenter-supplied SurfaceView inside a FrameLayout,
 * with a centered placeholder text for a virtual-user share. The surface may arrive before or
 * after the layout exists. setSurfaceView stores it and attaches it at once if the container is
 * built; otherwise loadLayout attaches it later. Resume, pause, hidden changes and destroy are
 * forwarded to the presenter, and setPresenter must run before onCreateView.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.fastmeetingcloud.util.UiHelper;

/**
 * 显示远端的屏幕共享
 */
public class ShareScreenFragment extends BaseFragment implements IShareScreenContract.IShareScreenView {

    private IShareScreenContract.IShareScreenPresenter presenter;
    private FrameLayout surfaceContainer;
    private TextView virtualUserTextView;
    private SurfaceView surfaceView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        presenter.start();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        surfaceContainer = new FrameLayout(inflater.getContext());
        surfaceContainer.setId(R.id.share_screen_layout);
        virtualUserTextView = new TextView(inflater.getContext());
        virtualUserTextView.setGravity(Gravity.CENTER);
        virtualUserTextView.setText(R.string.share_screen_virtual_user);
        virtualUserTextView.setVisibility(View.GONE);
        surfaceContainer.addView(virtualUserTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Handles setSurfaceView having been called before the view existed, and reattaches the
        // same surface whenever the view is rebuilt.
        if (surfaceView != null) {
            attachSurface();
        }
        return surfaceContainer;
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

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onStop();
    }

    @Override
    public void setPresenter(IShareScreenContract.IShareScreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        if (surfaceContainer != null) {
            attachSurface();
        }
    }

    private void attachSurface() {
        // A view can have only one parent, so the surface is detached first; this also lets it
        // move from an old container into a new one.
        UiHelper.removeViewFromParent(surfaceView);
        // Index 0 places the surface beneath the placeholder text, which was added earlier and
        // would otherwise be covered by it.
        surfaceContainer.addView(surfaceView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setSurfaceViewVisibility(int visibility) {
        if (surfaceView != null) {
            surfaceView.setVisibility(visibility);
        }
        // Showing the surface hides the placeholder, but hiding the surface does not bring the
        // placeholder back; only setVirtualUserVncDefaultView shows it.
        if (virtualUserTextView != null && visibility == View.VISIBLE) {
            virtualUserTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVirtualUserVncDefaultView() {
        // The null check ignores calls made before loadLayout has built the text view.
        if (virtualUserTextView != null) {
            virtualUserTextView.setVisibility(View.VISIBLE);
        }
    }
}
