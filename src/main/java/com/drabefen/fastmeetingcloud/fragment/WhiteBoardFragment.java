/*
 * Shows a shared whiteboard page, its title and an obstacle image that marks where the small-video
 * block sits, acting as the view side of IWhiteBoardContract. setPresenter must run before the
 * view is created, because it initialises the presenter's model and initValues then starts the
 * presenter. The presenter drives this fragment back through the interface methods, and the title
 * and layout calls retry after 200 ms when made before their views exist. The stored orientation
 * and the obstacleNeedShow flag together decide which of the two obstacle images is visible, and a
 * tap on the root view is passed to the presenter's onClick.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;

public class WhiteBoardFragment extends BaseFragment implements IWhiteBoardContract.IWhiteBoardView,
        View.OnTouchListener {
    private static final String TAG = "WhiteBoardFragment";

    TextView titleTextView;
    LinearLayout whiteBoardLinearLayout;
    ImageView obstacleLandscapeImageView;
    ImageView obstaclePortraitImageView;

    private MarkZoomWbView whiteBoardView;
    private ProgressDialog loadingDialog;

    /**
     * Position of the last single-finger ACTION_DOWN; -1 means no tap is pending, and onTouch only
     * reports a click while both are positive.
     */
    int downX = -1;
    int downY = -1;
    // 遮挡图是否需要展示
    boolean obstacleNeedShow = true;
    // 当前屏幕方向
    int orientation;
    /**
     * 白板业务逻辑类
     */
    IWhiteBoardContract.IWhiteBoardPresenter whiteBoardPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        initValues();
        initListeners();
        return rootView;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_board, null);
    }

    @Override
    protected void initViews(View rootView) {
        titleTextView = rootView.findViewById(R.id.tv_title);
        whiteBoardLinearLayout = rootView.findViewById(R.id.ll_white_board);
        obstacleLandscapeImageView = rootView.findViewById(R.id.obstacle_landscape_image_view);
        obstaclePortraitImageView = rootView.findViewById(R.id.obstacle_portrait_image_view);

        rootView.setOnTouchListener(this);
    }

    @Override
    protected void initValues() {
        // The loading dialog is created here, so dismissLoadingDialog checks it for null in case
        // it runs before this.
        whiteBoardView = new MarkZoomWbView(getContext(), 3);
        whiteBoardLinearLayout.addView(whiteBoardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getActivity().getString(R.string.waiting));

        // The presenter is started only after the white board view and dialog exist; setPresenter
        // must already have supplied it.
        whiteBoardPresenter.start();

        // Audio-only meetings start with the obstacle hidden; setObstacleNeedShow can change this
        // later.
        if (MeetingModel.getInstance().getProductType() == MeetingModel.ProductType.PRODUCT_TYPE_AUDIO_ONLY) {
            obstacleNeedShow = false;
        }

        if (ScreenUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            // Scale mode is 0 in portrait and 1 in landscape at start-up, while
            // onConfigurationChanged uses 2 for landscape.
            WhiteBoardOperation.setScaleMode(0);
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            WhiteBoardOperation.setScaleMode(1);
        }

        // Obstacle sizes use the same small-video block as VideoFragment's fillers: the landscape
        // image takes the block's landscape width and the portrait image its portrait height.
        ViewGroup.LayoutParams landscapeParam = obstacleLandscapeImageView.getLayoutParams();
        landscapeParam.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[0];
        obstacleLandscapeImageView.setLayoutParams(landscapeParam);

        ViewGroup.LayoutParams portraitParam = obstaclePortraitImageView.getLayoutParams();
        portraitParam.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[1];
        obstaclePortraitImageView.setLayoutParams(portraitParam);
    }

    @Override
    protected void initListeners() {
        // The cast requires the presenter to also implement WhiteBoardView.ChangePageCallback, or
        // a ClassCastException is thrown here; the white board view then handles its own touches.
        whiteBoardView.addChangePageCallback((WhiteBoardView.ChangePageCallback) whiteBoardPresenter);
        whiteBoardView.setOnTouchListener(whiteBoardView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closes any open dialog and stops the presenter when the view is torn down.
        dismissLoadingDialog();
        whiteBoardPresenter.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The portrait branch also resets offset mode to 0, while landscape leaves it unchanged;
        // the stored orientation lets setObstacleNeedShow pick the right image later.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
            WhiteBoardOperation.setScaleMode(0);
            WhiteBoardOperation.setOffsetMode(0);
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            WhiteBoardOperation.setScaleMode(2);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again the board is redrawn, with the layout check skipping this before the
        // views exist; when hidden, any loading dialog is dismissed.
        if (!hidden) {
            if (whiteBoardLinearLayout != null) {
                whiteBoardView.invalidate();
            }
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void updateWhiteBoardTitle(final String title) {
        // Before initViews the title is retried every 200 ms on the calling thread until the view
        // exists; new Handler() needs that thread to have a Looper.
        if (titleTextView == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateWhiteBoardTitle(title);
                }
            }, 200);
        } else {
            titleTextView.setText(title);
        }
    }

    @Override
    public void setWhiteBoardLayoutVisible(final int visible) {
        // Uses the same 200 ms retry as the title; visible is passed straight to setVisibility,
        // e.g. View.GONE.
        if (whiteBoardLinearLayout == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setWhiteBoardLayoutVisible(visible);
                }
            }, 200);
        } else {
            whiteBoardLinearLayout.setVisibility(visible);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Shown only while the activity is active and the dialog is not already up; a failure from
        // show is logged and ignored.
        if (UiHelper.isActivityActive(getActivity())) {
            if (!loadingDialog.isShowing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    LogUtil.e(TAG, "show dialog error");
                }
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtils.shortToast(getContext(), content);
    }

    @Override
    public void changeWhiteBoard(WhiteBoard whiteBoard) {
        // A null board is replaced with an empty WhiteBoard, so the view always receives an
        // instance.
        if (whiteBoard == null) {
            whiteBoard = new WhiteBoard();
        }

        whiteBoardView.setWhiteBoard(whiteBoard);
    }

    @Override
    public void refreshWhiteBoardView() {
        whiteBoardView.invalidate();
    }

    @Override
    public void setObstacleNeedShow(boolean isNeedShow) {
        // Uses the orientation stored by initValues or onConfigurationChanged: false hides both
        // images, and true shows only the one matching that orientation.
        this.obstacleNeedShow = isNeedShow;
        if (!isNeedShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
                obstaclePortraitImageView.setVisibility(View.GONE);
            } else {
                obstacleLandscapeImageView.setVisibility(View.GONE);
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setPresenter(IWhiteBoardContract.IWhiteBoardPresenter presenter) {
        this.whiteBoardPresenter = presenter;
        // The model is initialised as soon as the presenter is attached, ahead of start in
        // initValues.
        whiteBoardPresenter.initWhiteBoardModel();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A tap is an ACTION_DOWN with one pointer followed by an ACTION_UP less than 6 pixels
        // away on each axis: down at (100, 200) and up at (104, 203) differ by 4 and 3, so onClick
        // is called. A multi-pointer down clears the start point, and a start coordinate of 0
        // never counts.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() > 1) {
                    downX = -1;
                    downY = -1;
                } else {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downX > 0 && downY > 0 && Math.abs(downX - event.getX()) < 6 && Math
                        .abs(downY - event.getY()) < 6) {
                    whiteBoardPresenter.onClick();
                    downX = -1;
                    downY = -1;
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what lets this view receive the
        // matching ACTION_UP.
        return true;
    }
}
