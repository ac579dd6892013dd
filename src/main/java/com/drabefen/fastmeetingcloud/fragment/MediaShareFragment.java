/*
 * Shows a media share as a full-screen ShareScreenView with a centered status text drawn over it.
 * The text appears only when the presenter reports audio-only or paused. The surface is created
 * once in onCreate and moved into a fresh FrameLayout each time the layout is built, so one
 * instance outlives view rebuilds. setPresenter must run before onCreateView, which calls start
 * after the base class builds the view. Taps anywhere on the root go to presenter.onClick, and
 * onDestroy calls onStop.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;

/**
 * 显示媒体共享（摄像+屏幕共享）：视频画面，只有声音或暂停时显示提示
 */
public class MediaShareFragment extends BaseFragment implements IMediaShareContract.IMediaShareView {

    private IMediaShareContract.IMediaSharePresenter presenter;
    private ShareScreenView surfaceView;
    private TextView stateTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in loadLayout so that the same surface instance is reused
        // across every rebuild of the fragment's view.
        surfaceView = new ShareScreenView(getContext());
        surfaceView.setId(R.id.media_share_surface);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        presenter.start();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Detaches the surface from any earlier root first, because adding a view that still has a
        // parent throws IllegalStateException.
        UiHelper.removeViewFromParent(surfaceView);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the surface so it draws on top; it starts GONE until a state is reported.
        stateTextView = new TextView(inflater.getContext());
        stateTextView.setGravity(Gravity.CENTER);
        stateTextView.setVisibility(View.GONE);
        root.addView(stateTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick();
            }
        });
        return root;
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
    public void onDestroy() {
        super.onDestroy();
        presenter.onStop();
    }

    @Override
    public void setPresenter(IMediaShareContract.IMediaSharePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ShareScreenView getSurfaceView() {
        // Creates the surface on demand if it is requested before onCreate has run.
        if (surfaceView == null) {
            surfaceView = new ShareScreenView(getContext());
        }
        return surfaceView;
    }

    @Override
    public void setSurfaceViewVisible(int visibility) {
        getSurfaceView().setVisibility(visibility);
    }

    @Override
    public void setIsAudio(boolean isAudio) {
        showState(isAudio, R.string.media_share_audio_only);
    }

    @Override
    public void setPauseState(boolean isPause) {
        showState(isPause, R.string.media_share_pause);
    }

    /**
     * Both states share one text view, so the last call wins. For example, setIsAudio(false) hides
     * the text even if a pause message was showing. Calls that arrive before loadLayout are
     * dropped.
     */
    private void showState(boolean show, int textId) {
        if (stateTextView != null) {
            stateTextView.setText(textId);
            stateTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
