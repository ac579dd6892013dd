/*
 * Abstract FrameLayout tile that shows one user's video stream through a SurfaceView, with a name
 * label and a focus overlay image. The tile is focusable, and its focus listener shows the overlay
 * while focused and hides it otherwise. Sizing, pausing, resuming and visibility all act on
 * surfaceView, which this class never assigns, so it must be set before those calls. Background
 * ids use NULL_INT as a "leave unchanged" marker, and the label text comes from the user manager's
 * room user record.
 */
package com.drabefen.manager.meeting.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.UserManager;

public abstract class BaseScreen extends FrameLayout {
    protected static final String TAG     = "screen";
    /**
     * Sentinel for "no resource id"; the background setters skip any argument equal to it.
     */
    public static final int    NULL_INT= -1;
    protected Context             mContext;
    protected TextView            infoTextView;
    public long                userId   = 0;
    public byte                mediaId  = 0;
    protected ImageView           focusImageView;
    protected FrameLayout.LayoutParams surfaceParams;
    protected Bitmap              curBitmap;
    protected SurfaceView          surfaceView;
    protected int                  surfaceviewbgid =NULL_INT;           //未打开视频时surfaceview背景
    protected int                  progressbgid = NULL_INT;             //progress背景
    protected long                 rederId = 0;
    protected boolean              openVideo = false;                   //视频打开标志
    protected FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(1, 1);

    public BaseScreen(Context context) {
        super(context);
        this.mContext = context;
        initViews(mContext);
    }
    /**
     * The label and the overlay are created hidden and are not added as children here.
     */
    private void initViews(final Context mContext) {
        setFocusable(true);
        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusImageView != null) {
                    if (hasFocus) {
                        focusImageView.setVisibility(View.VISIBLE);
                    } else {
                        focusImageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        infoTextView = new TextView(mContext);
        infoTextView.setVisibility(View.INVISIBLE);

        focusImageView = new ImageView(mContext);
        focusImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only surfaceView's visibility changes; the frame itself keeps its own visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        surfaceView.setVisibility(visibility);
    }

    /**
     * Surface and overlay get one pixel less than requested on each axis and are centered, e.g.
     * 640x360 gives 639x359.
     */
    public void setLayoutParams(int width, int height) {
        surfaceParams = new FrameLayout.LayoutParams(width-1, height-1);
        surfaceParams.gravity = Gravity.CENTER;
        // The local user's surface keeps its current params; only other users' surfaces are
        // resized.
        if(UserManager.getInstance().getLocalUserID() != userId)
            surfaceView.setLayoutParams(surfaceParams);
        focusImageView.setLayoutParams(surfaceParams);
    }

    public FrameLayout getView() {
        return (FrameLayout) this;
    }

    public void setBackgroundResource(int resid) {
        if (resid != NULL_INT)
            super.setBackgroundResource(resid);
    }

    /**
     * Each of the four ids is applied only if it differs from NULL_INT; the surface and progress
     * ids are only stored in fields.
     */
    public void setBackgroundResource(int layoutbgid, int focusbgid, int surfaceviewbgid, int progressbgid) {
        if (layoutbgid != NULL_INT)
            super.setBackgroundResource(layoutbgid);
        if (focusbgid != NULL_INT)
            focusImageView.setBackgroundResource(focusbgid);
        if (surfaceviewbgid != NULL_INT)
            this.surfaceviewbgid = surfaceviewbgid;
        if (progressbgid != NULL_INT)
            this.progressbgid = progressbgid;
    }

    /**
     * The label gets 15 px of horizontal padding and centered text.
     */
    public void setTextParamAndBg(FrameLayout.LayoutParams lParams, int resid, int textColor) {
        infoTextView.setBackgroundResource(resid);
        infoTextView.setTextColor(textColor);
        infoTextView.setLayoutParams(lParams);
        infoTextView.setPadding(15, 0, 15, 0);
        infoTextView.setGravity(Gravity.CENTER);
    }

    public void setProgressBackground(int progress_bg) {
    }

    public void openVideo(long renderId, byte mediaId) {
    }

    public void pauseVideo() {
        surfaceView.setVisibility(View.GONE);
    }

    public void restartVideo() {
        surfaceView.setVisibility(View.VISIBLE);
    }

    public abstract void  closeVideo();

    /**
     * Needs mediaId set first; with more than one channel the 1-based channel number is appended,
     * e.g. mediaId 1 gives "Name 2". A null nickname shows an empty label, and an unknown user
     * leaves the label unchanged.
     */
    protected void setUserInfo(long userId) {
        this.userId = userId;
        RoomUserInfo roomUserInfo = UserManager.getInstance().getUser(userId);
        if (roomUserInfo != null) {
            String userName = roomUserInfo.strNickName;
            if (roomUserInfo.vclmgr.getChannelCount() > 1) {
                int nMediaID = mediaId + 1;
                userName += " " + nMediaID;
            }
            infoTextView.setText(roomUserInfo.strNickName == null ? "" : userName);
        }
    }

    /**
     * A null nickname leaves the label as it is; an empty one falls back to strUserName.
     */
    protected void setUserInfo(RoomUserInfo roomUserInfo) {
        String nickName = roomUserInfo.strNickName;
        if (nickName != null) {
            infoTextView.setText(TextUtils.isEmpty(nickName) ? roomUserInfo.strUserName : nickName);
        }
    }
}
