/*
 * Bottom menu that lets the local user pick the front or rear camera or stop sending video, with
 * the active choice highlighted. The constructor loads the layout, then runs initViews, initValues
 * and initListener in that order, because wiring the clicks needs the views found first. Each show
 * refreshes the highlight and the row layout from the local user's state and registers an inner
 * listener with UserModel. Dismiss unregisters that listener, so it only reacts while the menu is
 * open. A click closes the menu first, then updates the highlight and calls
 * CameraDeviceController.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.DensityUtil;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.wbtech.ums.UmsAgent;

/**
 * 摄像头切换控制菜单对话框
 */

public class CamerasMenuDialog extends BottomMenuDialog implements View.OnClickListener {
    TextView frontTextView;
    TextView backTextView;
    TextView closeTextView;

    /**
     * Whole rows are hidden or shown. The back row is hidden on single-camera devices, and the
     * close row depends on the local user's permission and video state.
     */
    LinearLayout backCameraContainer;
    LinearLayout closeCameraContainer;

    /**
     * Created once in initValues and reused on every show and dismiss, so the instance that was
     * added is the one removed.
     */
    private MainSpeakerListener listener;
    private Resources res;

    public CamerasMenuDialog(Context context) {
        super(context);
        res = context.getResources();
        setContentView(R.layout.dialog_cameras_menu);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        frontTextView = findViewById(R.id.front_camera_textview);
        backTextView = findViewById(R.id.back_camera_textview);
        backCameraContainer = findViewById(R.id.back_camera_linearlayout);
        closeTextView = findViewById(R.id.close_camera_textview);
        closeCameraContainer = findViewById(R.id.close_camera_linearlayout);
        // The rear option appears only when the device reports more than one camera; this is
        // decided at construction and not checked again on show.
        int visibility = CameraDeviceController.getInstance().hasMultipleCameras() ? View.VISIBLE : View.GONE;
        backCameraContainer.setVisibility(visibility);
    }

    @Override
    protected void initValues() {
        listener = new MainSpeakerListener();
    }

    @Override
    protected void initListener() {
        frontTextView.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        closeTextView.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The highlight is worked out before super.show so the menu never appears with stale
        // state. The listener is added only once the dialog is showing.
        UmsAgent.onEvent(context, "cam_menu_load");
        dealCameraTextViewState();
        super.show();
        UserModel.getInstance().addUserStateChangedListener(listener);
    }

    @Override
    public void dismiss() {
        // Removing the same listener instance stops main-speaker and video updates once the menu
        // is gone.
        super.dismiss();
        UserModel.getInstance().removeUserStateChangedListener(listener);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

    }

    @Override
    public void onClick(View view) {
        // Dismiss runs before the action, so the user-state listener is already unregistered when
        // the camera switch or video stop happens.
        dismiss();
        int id = view.getId();
        if (id == R.id.front_camera_textview) {
            dealFrontCamera();
        } else if (id == R.id.back_camera_textview) {
            dealBackCamera();
        } else if (id == R.id.close_camera_textview) {
            dealCloseCamera();
        }
    }

    /**
     * Only the front label is highlighted here. The back label keeps its old look until the next
     * show, when dealCameraTextViewState resets both.
     */
    private void dealFrontCamera() {
        UmsAgent.onEvent(context, "cam_menu_fore");
        setFrontTextViewState(true);
        CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
    }

    private void dealBackCamera() {
        UmsAgent.onEvent(context, "cam_menu_back");
        setBackTextViewState(true);
        CameraDeviceController.getInstance().switchRearAndFrontCamera(false);
    }

    /**
     * Clears both highlights and stops broadcasting local video instead of switching cameras.
     */
    private void dealCloseCamera() {
        UmsAgent.onEvent(context, "cam_menu_close");
        setFrontTextViewState(false);
        setBackTextViewState(false);
        CameraDeviceController.getInstance().broadcastLocalVideo(false);
    }


    /**
     * Keeps the open menu in sync. A main-speaker change can add or remove the close option, and
     * the local attendee's video turning off closes the menu.
     */
    private class MainSpeakerListener extends UserModel.SimpleUserStateChangedListener {

        @Override
        public void onUserMainSpeakerChanged(BaseUser baseUser) {
            updateItemViewLayout();
        }

        @Override
        public void onUserVideoChanged(BaseUser baseUser) {
            if (baseUser.isLocalUser() && baseUser.isAttender() && baseUser.isVideoNone()) {
                // Closes the menu only if it is open, since dismiss would also unregister the
                // listener again.
                if (isShowing()) {
                    CamerasMenuDialog.this.dismiss();
                }
            }
        }
    }

    /**
     * Example: with local video on and the rear camera active, back is highlighted and front is
     * plain; with video off, both are plain whatever the camera.
     */
    private void dealCameraTextViewState() {
        updateItemViewLayout();
        if (UserModel.getInstance().getLocalUser().isVideoDone()) {
            boolean isRear = CameraDeviceController.getInstance().isRearCamera();
            if (!isRear) {
                setFrontTextViewState(true);
                setBackTextViewState(false);
            } else {
                setFrontTextViewState(false);
                setBackTextViewState(true);
            }
        } else {
            setFrontTextViewState(false);
            setBackTextViewState(false);
        }
    }

    /**
     * Re-lays out the two camera labels only when the close row's visibility flips. If the close
     * row is visible, both labels are centred with no margins and share the row with it. If it is
     * gone, front moves to the end and back to the start, each with a 35dp inner margin, so the
     * pair sits close together around the middle. When visibility is unchanged, the earlier layout
     * params stay.
     */
    private void updateItemViewLayout() {
        int lastCloseViewVisibleState = closeCameraContainer.getVisibility();
        int curVisible = setCloseViewVisible();
        if (lastCloseViewVisibleState != curVisible) {
            if (curVisible == View.VISIBLE) {
                setViewLayoutParams(frontTextView, Gravity.CENTER_HORIZONTAL, new int[]{0, 0, 0, 0});
                setViewLayoutParams(backTextView, Gravity.CENTER_HORIZONTAL, new int[]{0, 0, 0, 0});
            } else {
                int margin = DensityUtil.dip2px(context, 35);
                setViewLayoutParams(frontTextView, Gravity.END, new int[]{0, 0, margin, 0});
                setViewLayoutParams(backTextView, Gravity.START, new int[]{margin, 0, 0, 0});
            }
        }
    }

    /**
     * The cast to LinearLayout.LayoutParams means both labels must sit directly in a LinearLayout.
     * The margins array is ordered left, top, right, bottom, as setMargins takes them.
     */
    private void setViewLayoutParams(View view, int gravity, int[] margins) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
        layoutParams.gravity = gravity;
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Applies the close row's visibility and returns it, so updateItemViewLayout can compare it
     * with the value it read just before.
     */
    private int setCloseViewVisible() {
        int visibility ;
        if (shouldShowCloseVideoView()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        closeCameraContainer.setVisibility(visibility);
        return visibility;
    }

    /**
     * The close option needs the local user to hold the highest permission and to have video on
     * right now.
     */
    private boolean shouldShowCloseVideoView() {
        UserModel userModel = UserModel.getInstance();
        BaseUser localUser = userModel.getLocalUser();
        return localUser.checkHighestPermission() && localUser.isVideoDone();
    }

    private int getTextColorBySelect(boolean isSelected) {
        return isSelected ? res.getColor(R.color.pop_tv_select_color) : res.getColor(R.color.textColorGray_666666);
    }

    private void setFrontTextViewState(boolean isSelected) {
        frontTextView.setTextColor(getTextColorBySelect(isSelected));
        setTextViewTopDrawable(frontTextView, R.drawable.menu_video_frontcamera_sel,
                R.drawable.front_camera_state, isSelected);
    }

    /**
     * setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to the
     * minimum size first; otherwise the icon would have empty bounds.
     */
    private void setTextViewTopDrawable(TextView textView, int selDrawableId, int drawableId, boolean isSelected) {
        Drawable topDrawable;
        if (isSelected) {
            topDrawable = res.getDrawable(selDrawableId);
        } else {
            topDrawable = res.getDrawable(drawableId);
        }
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, topDrawable, null, null);
    }

    private void setBackTextViewState(boolean isSelected) {
        backTextView.setTextColor(getTextColorBySelect(isSelected));
        setTextViewTopDrawable(backTextView, R.drawable.menu_video_rearcamera_sel,
                R.drawable.back_camera_state, isSelected);
    }

}
