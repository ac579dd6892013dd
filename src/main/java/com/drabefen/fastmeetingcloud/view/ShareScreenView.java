/*
 * A SurfaceView for shared-screen video that can be covered by a solid background and reports
 * taps. The touch handling records the down point and fires the callback on an up event close to
 * it. release drops both stored callbacks.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * 显示远端屏幕共享或媒体共享画面的窗口；不接收视频时显示默认背景，轻点时回调
 */
public class ShareScreenView extends SurfaceView {

    public interface EventCallBack {
        void onScreenClick();
    }

    /**
     * Measured in raw pixels and not scaled by density.
     */
    private static final int CLICK_SLOP = 6;
    private static final int DEFAULT_PICTURE_COLOR = Color.DKGRAY;

    private EventCallBack eventCallBack;
    private VideoRenderNotify videoRenderNotify;
    private float downX;
    private float downY;

    public ShareScreenView(Context context) {
        super(context);
    }

    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    public void setVideoRenderNotify(VideoRenderNotify videoRenderNotify) {
        this.videoRenderNotify = videoRenderNotify;
    }

    /**
     * 显示默认画面（盖住视频）
     */
    public void setDefaultPicture() {
        setDefaultPicture(true);
    }

    public void setDefaultPicture(boolean show) {
        // An opaque dark grey background covers the surface. A transparent one lets the video show
        // through again.
        setBackgroundColor(show ? DEFAULT_PICTURE_COLOR : Color.TRANSPARENT);
    }

    /**
     * 不接收视频时显示默认画面
     */
    public void setDefaultBackgroundIfVideoDisable() {
        // Only puts the cover on. It never removes it when video is enabled.
        if (!ReceiveDataRules.isReceiveVideoEnable()) {
            setDefaultPicture(true);
        }
    }

    public void release() {
        // With the callback cleared, later taps reach nothing.
        eventCallBack = null;
        videoRenderNotify = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on down is needed to receive the rest of the gesture, including
                // the up event.
                return true;
            case MotionEvent.ACTION_UP:
                // Both offsets must be under 6px. A down at (100, 200) and an up at (104, 205) is
                // a tap. An up at (106, 200) is not.
                if (eventCallBack != null && Math.abs(event.getX() - downX) < CLICK_SLOP
                        && Math.abs(event.getY() - downY) < CLICK_SLOP) {
                    eventCallBack.onScreenClick();
                }
                return true;
            default:
                // Move and cancel get SurfaceView's default handling. downX and downY keep the
                // last down point.
                return super.onTouchEvent(event);
        }
    }
}
