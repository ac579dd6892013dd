/*
 * Shows one meeting participant's video in a FrameLayout: a SurfaceView for the picture, a default
 * background image, a loading image with spinner, and a nickname label.
 * attachVideoInfoAndOpenVideo builds the SurfaceView and, for a remote user, registers a render
 * with VideoRenderManager and starts reception through MultiAvmp; detachVideoInfoAndCloseVideo
 * undoes this and clears videoInfo. The SurfaceHolder callbacks bind the new surface to the camera
 * controller (local) or the remote render, then apply the pause state, and RenderNotify hides the
 * loading views when a frame for the matching user and render arrives. Pausing shrinks the
 * SurfaceView to 1x1 and pauses reception and render, tracked in videoScreenState; taps become
 * toolbar, switch and full-screen broadcasts.
 */
package com.drabefen.fastmeetingcloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.DensityUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.greenrobot.eventbus.EventBus;

public class VideoScreenView extends FrameLayout {
    public static final String TAG = "VideoScreenView";
    /**
     * video state
     */
    private enum VideoState {
        /**
         * STATE_NONE means no video is attached (initially and after detach), STATE_START follows
         * attach or play, STATE_PAUSE follows a pause.
         */
        STATE_NONE,
        STATE_START,
        STATE_PAUSE
    }

    /**
     * The stream shown here; null until attachVideoInfoAndOpenVideo and again after detach, and
     * most methods return early or do nothing while it is null.
     */
    private VideoInfo videoInfo;

    /**
     * switchRemoteVideo reads this so native pause or play calls are made only on a real
     * transition; STATE_NONE makes both switch methods return without doing anything.
     */
    private VideoState videoScreenState = VideoState.STATE_NONE;

    /**
     * videoScreen的三要素，surfaceView显示、加载进度条、默认图片
     */
    private SurfaceView surfaceView;
    private ImageView backgroundImageView;
    /**
     * Fills the frame like the background image; added together with progressBar only when a
     * remote video is opened, and removed again on detach.
     */
    private ImageView loadingImageView;
    private ProgressBar progressBar;

    /**
     * 显示帐号昵称的TextView
     */
    private TextView infoTextView;

    /**
     * 是否是小视频框页面
     */
    private boolean isVideoInScrollView = false;


    /**
     * 视频是否在加载中
     */
    private boolean isVideoLoading = true;

    /**
     * 渲染通知，通知视频框加载完成
     */
    private static class RenderNotify implements VideoRenderNotify {
        /**
         * The view to notify; closeRemoteNormal sets it to null so render callbacks arriving after
         * close are dropped.
         */
        VideoScreenView videoScreenView = null;

        @Override
        public void onVideoRenderNotify(long userID, long renderID) {
            if (videoScreenView != null) {
                // Whether the ids belong to this view's current stream is checked inside
                // notifyLoadingFinishByUserID.
                videoScreenView.notifyLoadingFinishByUserID(userID, renderID);
            }
        }

        void setVideoScreenView(VideoScreenView videoScreenView) {
            this.videoScreenView = videoScreenView;
        }
    }

    /**
     * One instance per view, created in initScreenView and passed both when the render is added
     * and when its window is rebound on surface creation.
     */
    private RenderNotify renderNotify;

    public VideoScreenView(Context context) {
        this(context, null);
    }

    /**
     * Fed every touch by onTouchEvent and turns them into single and double click handlers.
     */
    private GestureDetector gestureDetector;
    public Context context;

    public VideoScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScreenView();
        // At this point the only child is the background image, so the loop inside finds no
        // SurfaceView and only this frame's own visibility is set.
        setVideoViewVisibility(VISIBLE);
    }

    /**
     * 隐藏视频之前标志位，判断当前是否隐藏视频
     */
    private boolean isHide = false;

    /**
     * 是否立即重设小视频框SurfaceView的参数
     */
    private boolean isRestVideoParamNow = true;

    /**
     * 初始化ScreenView
     */
    private void initScreenView() {
        // onSingleTapConfirmed fires only after the double-tap timeout passes, so a double tap
        // never also runs onSingleClick.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                onDoubleClick();
                return true;
            }
        });
        // The label is created here but added to the layout only in setVideoUserInfo.
        initInfoTextView();
        backgroundImageView = new ImageView(context);
        backgroundImageView.setBackgroundResource(R.drawable.largevideo_default);
        // This params object is shared with loadingImageView below, so both fill the whole frame.
        LayoutParams bgImageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundImageView.setLayoutParams(bgImageLayoutParams);
        backgroundImageView.setVisibility(View.VISIBLE);
        addView(backgroundImageView);
        // Neither the spinner nor the loading image is added here; setLoadingImageViewOnOpen adds
        // them only for remote videos.
        progressBar = new ProgressBar(context);
        LayoutParams psParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        psParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(psParams);
        loadingImageView = new ImageView(context);
        loadingImageView.setBackgroundResource(R.drawable.video_loading);
        loadingImageView.setLayoutParams(bgImageLayoutParams);
        isVideoLoading = true;
        renderNotify = new RenderNotify();
    }

    /**
     * 初始化显示昵称的infoTextview
     */
    private void initInfoTextView() {
        infoTextView = new TextView(context);
        // The 2 dp margin is also reused as the label's vertical padding, with 8 dp horizontal
        // padding.
        int margins = DensityUtil.dip2px(context, 2);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;// 放置在窗口左上角
        params.setMargins(margins, margins, 0, 0);
        infoTextView.setLayoutParams(params);
        int pad = DensityUtil.dip2px(context, 8);
        infoTextView.setPadding(pad, margins, pad, margins);
        infoTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        infoTextView.setTextSize(12);
        infoTextView.setBackgroundResource(R.drawable.username_bg);
        infoTextView.setTextColor(context.getResources().getColor(R.color.textColorWhite));
        infoTextView.setSingleLine(true);// 设置为单行，超过的部分自动用省略号代替
        infoTextView.setVisibility(GONE);
        infoTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * attachVideo for create surfaceView and openVideo
     *
     * @param videoInfo: 视频信息
     */
    public void attachVideoInfoAndOpenVideo(VideoInfo videoInfo) {
        LogUtil.i(TAG, "attachVideo");
        this.videoInfo = videoInfo;
        if (this.videoInfo != null) {
            // The surface must exist before openRemoteVideo, because the remote render is
            // registered against this SurfaceView.
            createSurfaceView();
            // Local users get no render, no reception and no loading views; their camera preview
            // is bound to the surface in dealSurfaceCreate.
            if (!this.videoInfo.isLocalUser) {
                openRemoteVideo();
                setLoadingImageViewOnOpen();
            }
            // The state must be START before the pauseOrPlayVideo call below, since both switch
            // methods return early at STATE_NONE.
            videoScreenState = VideoState.STATE_START;
            setVideoUserInfo(videoInfo);
            LogUtil.d(TAG, "nickName = " + infoTextView.getText().toString() + " create surfaceView and openVideo");
            backgroundImageView.setVisibility(View.INVISIBLE);
            // With receiving off the view starts paused, with the surface shrunk to 1x1 and the
            // label hidden.
            if (!videoInfo.isReceiveVideo) {
                pauseOrPlayVideo(true, true);
            }
        }
    }

    /**
     * 视频控件初始化时，新建SurfaceView并添加到ScreenView中
     */
    private void createSurfaceView() {
        surfaceView = new SurfaceView(HstApplication.getContext());
        // Passing true starts the surface at 1x1; its real size is applied later by
        // setLayoutParams, onLayout or a play call.
        setSurfaceViewParams(true);
        infoTextView.setLayoutParams(getTextViewParams());
        surfaceView.setVisibility(VISIBLE);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(surfaceCallback);
        // The big view's surface stays on the normal media layer while thumbnails use the media
        // overlay layer, so small videos are drawn above the main one.
        if (isBigVideoView()) {
            surfaceView.setZOrderMediaOverlay(false);
        } else {
            surfaceView.setZOrderMediaOverlay(true);
        }
        addView(surfaceView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only while receiving is enabled is the big or full-screen surface re-measured on each
        // layout pass.
        if (!isReceiveVideoDisable()) {
            resetBigSurfaceViewParamsIfNeed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true claims every touch so the detector sees the whole down/up sequence needed
        // to tell single from double taps.
        return true;
    }

    private void onDoubleClick() {
        // Full screen is toggled by broadcasting the opposite of the current flag; the tap is
        // ignored when receiving is disabled.
        if (videoInfo != null && !isReceiveVideoDisable()) {
            LogUtil.d(TAG, "double click videoScreenView ready to set full screen = " + !videoInfo.isFullScreen);

            VideoModel.getInstance().broadcastVideoFullScreen(videoInfo, !videoInfo.isFullScreen);
        }
    }

    private void onSingleClick() {
        // With receiving off, the big view still opens the toolbar, but thumbnails ignore the tap.
        if (isReceiveVideoDisable()) {
            if (!isVideoInScrollView()) {
                LogUtil.d(TAG, "click videoScreenView ready to show toolbar and video disable");
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
            }
            return;
        }

        if (videoInfo != null && videoInfo.isFullScreen) {
            // 全屏时不处理单击
            return;
        }
        if (!isVideoInScrollView()) {
            LogUtil.d(TAG, "click videoScreenView ready to show toolbar");
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
        } else {
            // A thumbnail is swapped into the first slot only in video layout, only when it is not
            // already position 0, and only if its video is shown or it is the local user.
            if (couldSwitchToBigVideo() && (videoInfo.isReceiveVideo || videoInfo.isLocalUser)) {
                // 小视频框切换为大视频
                VideoModel.getInstance().broadcastSwitchWithFirstVideo(videoInfo);
            }
        }
    }

    /**
     * 判断是否可以切换至大窗口
     *
     * @return ：可以切换至大窗口返回true，否则返回false
     */
    private boolean couldSwitchToBigVideo() {
        return videoInfo != null && MeetingModel.getInstance().isInVideoLayout()
                && videoInfo.position != 0;
    }

    /**
     * 打开远程视频
     */
    private void openRemoteVideo() {
        renderNotify.setVideoScreenView(this);
        // The render id stored here is what later pause, display mode, removal and the loading
        // notification all match against.
        videoInfo.renderId = VideoRenderManager.getInstance()
                .addRemoteRender(videoInfo.userId, videoInfo.mediaId,
                        surfaceView, renderNotify);
        VideoRenderManager.getInstance()
                .setRemoteRenderDisplayMode(videoInfo.renderId, getDisplayMode());
        // Reception starts only after the render exists and its display mode is set, using the
        // same user, media and render ids.
        MultiAvmp.getInstance()
                .startRecvMedia(videoInfo.userId, (byte) 2, videoInfo.mediaId,
                        videoInfo.renderId);
    }

    /**
     * 开启远程视频前，设置加载视频的图片显示
     */
    private void setLoadingImageViewOnOpen() {
        // Added after the surface, so both draw over it until the first frame is reported.
        addView(loadingImageView);
        addView(progressBar);
        loadingImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        infoTextView.setVisibility(View.VISIBLE);
        isVideoLoading = true;
    }

    /**
     * 停止接收远程视频并移除渲染
     */
    private void closeRemoteNormal() {
        // Local videos have no render or reception to stop, so only remote ones reach the native
        // calls.
        if (videoInfo != null && !videoInfo.isLocalUser) {
            MultiAvmp.getInstance()
                    .stopRecvMedia(videoInfo.userId, (byte) 2, videoInfo.mediaId);
            VideoRenderManager.getInstance().removeRemoteRender(videoInfo.renderId);
            // Detaching the callback stops late notifications from reaching this view.
            renderNotify.setVideoScreenView(null);
        }
    }

    /**
     * 关闭远程视频，并去掉界面显示
     */
    public void detachVideoInfoAndCloseVideo() {
        LogUtil.d(TAG, "nickName = " + infoTextView.getText().toString()
                + "detachVideoInfo And Close");
        // Native reception and render are stopped before the views are taken out of the layout.
        closeRemoteNormal();
        surfaceView.setVisibility(GONE);
        infoTextView.setVisibility(GONE);
        removeView(infoTextView);
        removeView(surfaceView);
        backgroundImageView.setVisibility(View.VISIBLE);
        removeView(loadingImageView);
        removeView(progressBar);
        removeView(infoTextView
        );
        // Back to NONE so later pause or play calls return early and the next attach starts fresh;
        // isHide is cleared as well.
        videoScreenState = VideoState.STATE_NONE;
        videoInfo = null;
        isHide = false;
    }

    /**
     * 为infoTextView设置昵称和数字后缀
     *
     * @param videoInfo ：视频相关信息
     */
    @SuppressLint("SetTextI18n")
    private void setVideoUserInfo(VideoInfo videoInfo) {
        // Falls back to an empty nickname when the stream has no user, leaving only the channel
        // suffix.
        String videoName = "";
        if (videoInfo.getVideoUser() != null) {
            videoName = videoInfo.getVideoUser().getNickName();
        }
        infoTextView.setText(videoName + infoTextViewSuffix());
        infoTextView.setVisibility(View.VISIBLE);
        // addView throws if the child already has a parent, so the label is removed first when it
        // is already attached.
        if (infoTextView.getParent() != null) {
            removeView(infoTextView);
        }
        // Adding it last places the label above the surface and loading views.
        addView(infoTextView);
    }

    /**
     * 修改用户昵称时，更新昵称和通道号后缀
     */
    @SuppressLint("SetTextI18n")
    public void updateUserName(String nickName) {
        // The suffix still comes from the currently attached videoInfo.
        infoTextView.setText(nickName
                + infoTextViewSuffix());
    }


    /**
     * Returns a 1-based channel number only when the user has more than one video channel: mediaId
     * 1 of two channels gives " 2"; one channel, no user or no videoInfo gives an empty string.
     */
    private String infoTextViewSuffix() {
        String mediaNumStr = "";
        if (videoInfo == null || videoInfo.getVideoUser() == null) {
            return mediaNumStr;
        }
        if (videoInfo.getVideoUser().getVideoChannelList().size() <= 1) {
            return mediaNumStr;
        }
        mediaNumStr = " " + (videoInfo.mediaId + 1);
        return mediaNumStr;
    }

    /**
     * 设置远程视频surfaceView的背景色
     */
    public void setRemoteVideoBackground(int color) {
        // Local video backgrounds are left untouched.
        if (!isLocalVideo() && surfaceView != null) {
            surfaceView.setBackgroundColor(color);
        }
    }

    /**
     * 渲染完成时，隐藏加载动画并清除背景色
     */
    public void notifyLoadingFinishByUserID(long userID, long renderID) {
        // Acts only on the first notification after loading began, and only for this view's
        // current user and render; play and surface destruction set isVideoLoading back to true so
        // the loading views can be shown and hidden again.
        if (isVideoLoading && videoInfo != null && userID == videoInfo.userId && renderID == videoInfo.renderId) {
            isVideoLoading = false;
            loadingImageView.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
            // A color of 0 is fully transparent, so the surface's own background no longer covers
            // the picture.
            setRemoteVideoBackground(0);
        }
    }

    /**
     * 通过调整SurfaceView大小隐藏或者显示视频
     */
    public void hideOrShowVideo(boolean hide) {
        if (surfaceView != null) {
            // Hidden, or receiving disabled: shrink to 1x1.
            if (hide || isReceiveVideoDisable()) {
                setSurfaceViewParams(true);
            } else {
                ViewGroup.LayoutParams layoutParams = computeSurfaceViewParams();
                ViewGroup.LayoutParams curLayoutParams = surfaceView.getLayoutParams();
                // Only width and height are compared, so an unchanged size causes no new layout
                // request.
                if (layoutParams.height != curLayoutParams.height ||
                        layoutParams.width != curLayoutParams.width) {
                    surfaceView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 暂停或者播放视频的统一接口，通过pause 判断是暂停还是播放
     *
     * @param pause 暂停时传入true，播放时传入false
     */
    public void pauseOrPlayVideo(boolean pause, boolean isHideSurfaceView) {
        if (videoInfo == null) {
            return;
        }
        // Local and remote paths differ because only remote video has native reception and a
        // render to pause.
        if (isLocalVideo()) {
            switchLocalVideo(pause, isHideSurfaceView);
        } else {
            switchRemoteVideo(pause, isHideSurfaceView);
        }
    }

    private void switchLocalVideo(boolean pause, boolean isHideSurfaceView) {
        // Nothing happens before attach, and play is refused while receiving is off; pause is
        // always applied, even if already paused.
        if (videoScreenState == VideoState.STATE_NONE || !pause && !videoInfo.isReceiveVideo) {
            return;
        }
        LogUtil.d(TAG, "localUser nickName = " + infoTextView.getText().toString() + " pause = " + pause);
        setViewStateWithPause(pause, isHideSurfaceView);
        // The default image shows through whenever receiving is off.
        backgroundImageView.setVisibility(videoInfo.isReceiveVideo ? View.INVISIBLE : View.VISIBLE);
    }

    private void switchRemoteVideo(boolean pause, boolean isHideSurfaceView) {
        if (videoScreenState == VideoState.STATE_NONE || (!pause && !videoInfo.isReceiveVideo)) {
            return;
        }
        // True only for a real transition: pause from START or play from PAUSE. Pausing an already
        // paused view gives false, so the native side is not called again but the views are still
        // updated.
        boolean isPauseOrPlay = pause ? videoScreenState == VideoState.STATE_START :
                videoScreenState == VideoState.STATE_PAUSE;
        if (isPauseOrPlay) {
            controlRemoteVideoByPauseState(pause);
            setViewStateWithPause(pause, isHideSurfaceView);
        } else {
            if (pause) {
                // 如果视频已经处于暂停状态就隐藏其它控件
                setViewStateWithPause(true, isHideSurfaceView);
            }
        }
        backgroundImageView.setVisibility(videoInfo.isReceiveVideo ? View.INVISIBLE : View.VISIBLE);
        // With receiving off, the label and loading views are hidden so only the background image
        // remains.
        if (!videoInfo.isReceiveVideo) {
            infoTextView.setVisibility(INVISIBLE);
            loadingImageView.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
        }
    }

    public void updateVideoZOrder() {
        if (surfaceView == null) {
            return;
        }
        // A hidden or non-receiving surface drops to the normal layer so its 1x1 leftover is not
        // drawn above other videos.
        if (isHide || isReceiveVideoDisable()) {
            surfaceView.setZOrderMediaOverlay(false);
            return;
        }
        // Full-screen surfaces overlay, the big view stays on the normal layer, and every other
        // view overlays it.
        if (isFullVideoView()) {
            surfaceView.setZOrderMediaOverlay(true);
        } else if (isBigVideoView()) {
            surfaceView.setZOrderMediaOverlay(false);
        } else {
            surfaceView.setZOrderMediaOverlay(true);
        }
    }


    /**
     * 视频关闭或者打开下载时，控制远程surFaceView暂停或者播放
     *
     * @param pause : true means 取消接收视频流
     */
    private void controlRemoteVideoByPauseState(boolean pause) {
        // Reception is paused first, then the display mode is reapplied, then the render itself is
        // paused or resumed.
        pauseRecvMedia(pause);
        setRemoteVideoDisplayMode(getDisplayMode());
        pauseRemoteRender(pause);
        LogUtil.i(TAG, "nickName = " + infoTextView.getText().toString() + " pause = " + pause);
    }

    /**
     * 根据播放状态设置参数和视频状态
     *
     * @param pause ： true means 取消接收视频流
     */
    private void setViewStateWithPause(boolean pause, boolean hideSurfaceView) {
        // State, child visibility and surface size are updated together so they stay consistent.
        setVideoScreenState(pause);
        setViewsVisibleState(pause, hideSurfaceView);
        // Passing false recomputes the real size, which for a thumbnail still depends on
        // isRestVideoParamNow.
        setSurfaceViewParams(hideSurfaceView);
    }

    /**
     * 根据播放状态设置相应视频框中控件显示隐藏状态
     *
     * @param pause ： true means 取消接收视频流
     */
    private void setViewsVisibleState(boolean pause, boolean hideInfoTextView) {
        if (pause) {
            isVideoLoading = false;
            loadingImageView.setVisibility(INVISIBLE);
            // On pause the label stays visible unless the caller is also hiding the surface.
            infoTextView.setVisibility(hideInfoTextView ? INVISIBLE : VISIBLE);
            progressBar.setVisibility(INVISIBLE);
        } else {
            // Playing shows the loading views again until RenderNotify reports a new frame.
            isVideoLoading = true;
            loadingImageView.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            infoTextView.setVisibility(VISIBLE);
            infoTextView.setLayoutParams(getTextViewParams());
        }
    }

    /**
     * 根据视频播放状态，设置视频状态
     *
     * @param pause ：true means 取消接收视频流
     */
    private void setVideoScreenState(boolean pause) {
        videoScreenState = pause ? VideoState.STATE_PAUSE : VideoState.STATE_START;
    }


    /**
     * Leaving the scroll view turns immediate resizing back on; entering it keeps the current
     * flag.
     */
    public void setVideoInScrollView(boolean videoInScrollView) {
        isVideoInScrollView = videoInScrollView;
        if (!isVideoInScrollView) {
            isRestVideoParamNow = true;
        }
    }

    /**
     * 是否是大屏幕视频
     */
    public boolean isBigVideoView() {
        // Big means first position and not inside the scroll view.
        return videoInfo != null && videoInfo.position == 0 && !isVideoInScrollView;
    }

    /**
     * 是否全屏播放
     */
    public boolean isFullVideoView() {
        return videoInfo != null && videoInfo.isFullScreen;
    }

    /**
     * 是否是小视频框
     */
    public boolean isVideoInScrollView() {
        return isVideoInScrollView;
    }

    /**
     * 是否是本地视频
     */
    public boolean isLocalVideo() {
        return videoInfo != null && videoInfo.isLocalUser;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * 视频页面是否有SurfaceView
     */
    public boolean isEmptySurfaceView() {
        return surfaceView == null;
    }

    /**
     * SurfaceView生命周期回调
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        // Surface callbacks follow the SurfaceView's lifecycle, so binding to camera or render is
        // redone each time a surface is created.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.i(TAG, "surfaceCreated");
            dealSurfaceCreate(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.i(TAG, "surfaceChanged, width = " + width + ", height = " + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.i(TAG, "surfaceDestroyed");
            dealSurfaceDestroy();
        }
    };

    /**
     * The surface is gone, so the remote render is paused (only when a render id above 0 exists)
     * or the camera holder is released, and the loading views return until a new frame is
     * reported.
     */
    private void dealSurfaceDestroy() {
        if (!isLocalVideo()) { // remote
            if (videoInfo != null && videoInfo.renderId > 0) {
                pauseRemoteRender(true);
                setRemoteVideoDisplayMode(getDisplayMode());
            }
        } else { // local

            CameraDeviceController.getInstance().setSurfaceViewHolder(null);
        }

        if (null != infoTextView) {
            LogUtil.d(TAG, "nickName = " + infoTextView.getText().toString() + " surfaceDestroy paused");
        }
        backgroundImageView.setVisibility(VISIBLE);
        loadingImageView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        isVideoLoading = true;
    }

    /**
     * Runs for every new surface, including after a hide or re-layout destroyed the previous one;
     * does nothing if no video is attached.
     */
    private void dealSurfaceCreate(SurfaceHolder surfaceHolder) {
        if (videoInfo != null) {
            if (null != infoTextView) {
                LogUtil.d(TAG, "nickName = " + infoTextView.getText().toString() + " SurfaceCreate");
            }

            if (videoInfo.isReceiveVideo) {
                backgroundImageView.setVisibility(View.INVISIBLE);
            }

            if (isLocalVideo()) {
                Log.e("janedoe", "isLocalVideo():" + isLocalVideo());

                CameraDeviceController.getInstance().setSurfaceViewHolder(surfaceHolder);
            } else {
                // A new surface means the render must be bound to it again, then resumed before
                // the pause state is reapplied below.
                setRemoteRenderWnd();
                setRemoteVideoDisplayMode(getDisplayMode());
                pauseRemoteRender(false);
            }

            // The view ends up paused if receiving is off or it was flagged hidden via
            // setHideFlag.
            boolean isPause = !videoInfo.isReceiveVideo || isHide;
            if (isPause) {
                if (!isLocalVideo()) {
                    controlRemoteVideoByPauseState(true);
                }
                setViewsVisibleState(true, true);
                setVideoScreenState(true);
                // A hidden view also gets its surface shrunk to 1x1 after being re-created.
                if (isHide) {
                    setSurfaceViewParams(true);
                }
            } else {
                if (videoScreenState == VideoState.STATE_PAUSE && !isLocalVideo()) {
                    controlRemoteVideoByPauseState(true);
                    isVideoLoading = false;
                    loadingImageView.setVisibility(INVISIBLE);
                    progressBar.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Has no null check; both callers reach it only with videoInfo set.
     */
    private void pauseRecvMedia(boolean pause) {
        MultiAvmp.getInstance().pauseRecvMedia(videoInfo.userId, (byte) 2, videoInfo.mediaId,
                pause);
    }

    private void pauseRemoteRender(boolean pause) {
        if (videoInfo != null) {
            VideoRenderManager.getInstance().pauseRender(videoInfo.renderId, pause);
        }
    }

    private void setRemoteVideoDisplayMode(int mode) {
        // Needs an attached stream, a surface and a render id above 0, so it is a no-op for local
        // video.
        if (videoInfo != null && surfaceView != null && videoInfo.renderId > 0) {
            VideoRenderManager.getInstance().setRemoteRenderDisplayMode(videoInfo.renderId, mode);
        }
    }

    /**
     * Rebinds the existing render id to the current SurfaceView and the same notify instance.
     */
    public void setRemoteRenderWnd() {
        VideoRenderManager.getInstance().setRemoteRenderWnd(videoInfo.renderId, surfaceView, renderNotify);
    }

    private ViewGroup.LayoutParams computeSurfaceViewParams() {
        int[] cameraSize = null;
        // Only local video passes a camera preview size; remote video passes null and relies on
        // the display mode.
        if (isLocalVideo()) {
            cameraSize = VideoHelper.adjustCameraSize(getContext(), videoInfo,
                    CameraDeviceController.getInstance().getCameraPreviewSize());
        }
        ViewGroup.LayoutParams params = VideoHelper.computeSurfaceViewParam(cameraSize, getDisplayMode(), this);
        return params;
    }

    // 大视频或全屏使用显示模式3，其余使用2
    private int getDisplayMode() {
        // Mode 3 for the big or full-screen view, 2 for thumbnails, chosen the same way for sizing
        // and for the native render.
        return isBigVideoView() || isFullVideoView() ? 3 : 2;
    }

    private ViewGroup.LayoutParams getTextViewParams() {
        // Mutates the label's existing params, so its gravity and margins are kept and only the
        // size is reset to wrap content.
        ViewGroup.LayoutParams params = infoTextView.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;

        return params;
    }

    /**
     * The spinner is a square one fifth of a side: a 300 px thumbnail gives 60x60, and for a
     * larger view a 1080 px screen side gives 216x216.
     */
    private LayoutParams getProgressBarParams(ViewGroup.LayoutParams params) {
        LayoutParams psParams;
        if (isVideoInScrollView) {
            // Integer division means a MATCH_PARENT width of -1 yields 0.
            psParams = new LayoutParams(params.width / 5, params.width / 5);
        } else {
            int screenWidth;
            // In portrait the screen width is used, in landscape the screen height.
            if (ScreenUtils.isPortrait(context)) {
                screenWidth = ScreenUtils.getScreenWidth(context);
            } else {
                screenWidth = ScreenUtils.getScreenHeight(context);
            }
            psParams = new LayoutParams(screenWidth / 5, screenWidth / 5);

        }
        psParams.gravity = Gravity.CENTER;
        return psParams;
    }

    private void setBackgroundImageViewDrawable() {
        if (isVideoInScrollView) {
            backgroundImageView.setBackgroundResource(R.drawable.smallvideo_default);
        } else {
            backgroundImageView.setBackgroundResource(R.drawable.largevideo_default);
        }
    }

    private void setVideoViewVisibility(int visibility) {
        // The child count is read once and every SurfaceView child gets the same visibility as the
        // frame.
        int n = getChildCount();
        setVisibility(visibility);

        for (int i = 0; i < n; i++) {
            if (getChildAt(i) instanceof SurfaceView) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }


    public void setRestVideoParamNow(boolean restVideoParamNow) {
        isRestVideoParamNow = restVideoParamNow;
    }

    /**
     * Any size change here re-sizes the children; the null checks let this run before
     * initScreenView has created them.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (infoTextView != null) {
            infoTextView.setLayoutParams(getTextViewParams());
        }
        setBackgroundImageViewDrawable();
        if (progressBar != null) {
            progressBar.setLayoutParams(getProgressBarParams(params));
        }
        // The surface is resized only while receiving video, otherwise it stays 1x1.
        if (videoInfo != null && videoInfo.isReceiveVideo) {
            setSurfaceViewParams(false);
        }
    }

    /**
     * The parameter shadows the isHide field; only the argument decides here.
     */
    public void setSurfaceViewParams(boolean isHide) {
        if (surfaceView == null) {
            return;
        }

        // Shrinking to 1x1 keeps the SurfaceView visible, so its surface is not destroyed the way
        // hiding the view would.
        if (isHide) {
            surfaceView.setLayoutParams(new LayoutParams(1, 1));
        } else if (isRestVideoParamNow || !isVideoInScrollView) {
            LogUtil.i(TAG, "resetNow");
            surfaceView.setLayoutParams(computeSurfaceViewParams());
        } else {
            LogUtil.i(TAG, "isDelayRest, cur = " + surfaceView.getLayoutParams().width + " " + surfaceView.getLayoutParams().height);
            surfaceView.setLayoutParams(new LayoutParams(1, 1));
        }
    }

    public void setHideFlag(boolean isHide) {
        this.isHide = isHide;
    }


    public void resetBigSurfaceViewParamsIfNeed() {
        // Returns unless a surface exists, the view is big or full-screen, and receiving is not
        // disabled.
        if (surfaceView == null || !(isBigVideoView() || isFullVideoView()) ||
                !(!isReceiveVideoDisable())) {
            // 只处理全屏和大视频框的参数
            return;
        }

        LayoutParams params = (LayoutParams) computeSurfaceViewParams();
        LayoutParams curParams = (LayoutParams) surfaceView.getLayoutParams();

        // Size and all four margins are compared, so only a real change triggers a new layout.
        if (params.height != curParams.height || params.width != curParams.width ||
                params.leftMargin != curParams.leftMargin ||
                params.topMargin != curParams.topMargin ||
                params.rightMargin != curParams.rightMargin ||
                params.bottomMargin != curParams.bottomMargin) {
            surfaceView.setLayoutParams(params);
            resetSurfaceViewParamsDelayIfSdk17(params);
        }
    }

    /**
     * A null videoInfo counts as not disabled.
     */
    private boolean isReceiveVideoDisable() {
        return videoInfo != null && videoInfo.isReceiveVideo == false;
    }

    private Handler myHandler;

    private void resetSurfaceViewParamsDelayIfSdk17(final LayoutParams params) {
        // On API 17 or lower the same params are applied again 50 ms later on the main thread,
        // skipped if the surface is gone.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API 17及以下延迟再设置一次params
            getMyHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (surfaceView != null) {
                        surfaceView.setLayoutParams(params);
                    }
                }
            }, 50);
        }
    }

    /**
     * Created lazily on the main looper so delayed layout changes run on the UI thread.
     */
    private Handler getMyHandler() {
        if (myHandler == null) {
            myHandler = new Handler(Looper.getMainLooper());
        }
        return myHandler;
    }

}
