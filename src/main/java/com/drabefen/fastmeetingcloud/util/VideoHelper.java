/*
 * Sizes and places video views. The static block turns a 3dp gap into a pixel gap chosen so that
 * three list items split the screen's short side evenly. computeVideoViewLayoutParams sizes list
 * items from that gap. adjustVideoSize and computeSurfaceViewParam fit a video resolution inside a
 * parent and centre it with margins. adjustCameraSize orients the local camera size, and
 * isVideoInVisibleLocation tests screen overlap along one axis. The static block reads
 * HstApplication's context and screen size, so both must be available when the class loads.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.model.VideoInfo;

public final class VideoHelper {

    public  static final String TAG = VideoHelper.class.getSimpleName();

    /**
     * 视频默认分辨率比例：4:3
     */
    public static float VIDEO_SCALE_324 = 3 / 4f;
    /**
     * 视频分辨率比例：16:9
     */
    public static float VIDEO_SCALE_9216 = 9 / 16f;

    /**
     * Only DISPLAY_MODE_RATIO_INTEGRITY gets special handling in computeSurfaceViewParam; any
     * other value falls through to the full-size params.
     */
    public static final int DISPLAY_MODE_TILE = 1;
    public static final int DISPLAY_MODE_RATIO_CUT = 2;
    public static final int DISPLAY_MODE_RATIO_INTEGRITY = 3;

    /**
     * 视频默认一行显示3个
     */
    public static final int VIDEO_DEFAULT_SCROLL_COUNT = 3;


    /**
     * Assigned only inside the static block; after that it equals every VIDEO_INTERVAL_* value.
     */
    private static int padding = 0;

    /**
     * 视频间的间隔
     */
    public static final int VIDEO_INTERVAL_LEFT;
    public static final int VIDEO_INTERVAL_RIGHT;
    public static final int VIDEO_INTERVAL_TOP;
    public static final int VIDEO_INTERVAL_BOTTOM;

    static {

        int screenWidth = ScreenUtils.getScreenWidth(HstApplication.getContext());
        int screenHeight = ScreenUtils.getScreenHeight(HstApplication.getContext());
        int screenShort = screenWidth < screenHeight ? screenWidth : screenHeight;

        padding = 3;
        // Converts the 3dp base gap to pixels; the loop below may raise it by a few pixels.
        padding = DensityUtil.dip2px(HstApplication.getContext(), padding);
        // 取一个使屏幕短边减去间隔后能被3整除的间隔值
        int spacing = padding + 10;
        // Finds the first gap where the short side minus eight gaps divides by 3, matching the
        // (short - 8 * interval) / 3 in computeVideoViewLayoutParams, so that division has no
        // remainder. Because 8 * temp mod 3 cycles through every remainder within three steps, a
        // match is always found within padding to padding + 2. Example: short side 1080 and
        // padding 8 give 1016, remainder 2; padding 9 gives 1008, which divides evenly, so padding
        // becomes 9.
        for (int temp = padding; temp < spacing; temp++) {
            if ((screenShort - temp * 8) % 3 == 0) {
                padding = temp;
                break;
            }
        }

        VIDEO_INTERVAL_LEFT = padding;
        VIDEO_INTERVAL_RIGHT = padding;
        VIDEO_INTERVAL_TOP = padding;
        VIDEO_INTERVAL_BOTTOM = padding;
    }

    /**
     * 计算小视频的大小(包括填充的边界)
     *
     * @param isPortrait 是否是竖屏
     * @return 竖屏对应的小视频块的数组[x, y]
     */
    public static int[] getSmallVideoBlockByOrientation(Context context, boolean isPortrait) {
        // The block is the item's layout size plus one more interval on each side. Example:
        // portrait, short side 1080, interval 9. The item is 354x270, so the block is 372x288.
        int[] block = new int[2];

        ViewGroup.LayoutParams params = computeVideoViewLayoutParams(context, isPortrait, true);
        block[0] = params.width + VIDEO_INTERVAL_LEFT * 2;
        block[1] = params.height + VIDEO_INTERVAL_TOP * 2;

        return block;
    }


    /**
     * 计算视频列表中item宽高
     *
     * @param context    context
     * @param isPortrait 是否是竖屏
     * @param isAddPadding 是否在滚动列表中
     * @return 视频图层的参数
     */
    public static ViewGroup.LayoutParams computeVideoViewLayoutParams(Context context, boolean isPortrait, boolean isAddPadding) {
        ViewGroup.LayoutParams layoutParams;
        // getSmallVideoBlockByOrientation always passes true. With false, the view just fills a
        // FrameLayout parent.
        if (isAddPadding) {
            // 列表中的视频按屏幕短边等分计算宽高
            int itemWidth, itemHeight;
            if (isPortrait) {
                // Three items share the short side after eight intervals are taken off. Example:
                // (1080 - 72) / 3 = 336. The width becomes 336 + 18 = 354, and the height becomes
                // (int)(336 * 0.75 + 18) = 270.
                int videoRight = (ScreenUtils.getScreenShort(context)
                        - VIDEO_INTERVAL_LEFT * 8)
                        / VIDEO_DEFAULT_SCROLL_COUNT;
                itemWidth = videoRight + VIDEO_INTERVAL_LEFT * 2;
                itemHeight = (int) (videoRight * VIDEO_SCALE_324 + VIDEO_INTERVAL_TOP * 2);
            } else {
                // In landscape the short-side share becomes the height and the width follows the
                // 4:3 ratio. Example: 336 gives a height of 354 and a width of (int)(336 / 0.75 +
                // 18) = 466.
                int videoLeft = (ScreenUtils.getScreenShort(context)
                        - VIDEO_INTERVAL_TOP * 8)
                        / VIDEO_DEFAULT_SCROLL_COUNT;
                itemHeight = videoLeft + VIDEO_INTERVAL_TOP * 2;
                itemWidth = (int) (videoLeft / VIDEO_SCALE_324 + VIDEO_INTERVAL_LEFT * 2);
            }
            // These are LinearLayout params, so the item's parent must be a LinearLayout for the
            // size to apply as given.
            layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        } else {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        return layoutParams;
    }

    /**
     * 按全屏分辨率等比例实时调整视频
     *
     * @param videoSize  videoSize
     * @param parentView parentView
     * @return x,y
     */
    public static int[] adjustVideoSize(int[] videoSize, ViewGroup parentView) {
        int[] adjustVideoSize = new int[2];
        // The smaller of the two ratios lets the video fit inside the parent without cropping.
        // Example: a 1080x1920 parent and a 640x480 video give min(1.6875, 4) = 1.6875, so the
        // result is 1080x810.
        float scale = Math.min((float) parentView.getWidth() / videoSize[0],
                (float) parentView.getHeight() / videoSize[1]);
        adjustVideoSize[0] = (int) (videoSize[0] * scale);
        adjustVideoSize[1] = (int) (videoSize[1] * scale);
        // Each side is clamped to at least 1 pixel, so a tiny scale never yields a zero-sized
        // view.
        if (adjustVideoSize[0] < 1) {
            adjustVideoSize[0] = 1;
        }
        if (adjustVideoSize[1] < 1) {
            adjustVideoSize[1] = 1;
        }

        return adjustVideoSize;
    }


    /**
     * 计算surfaceView的参数
     *
     * @param videoSize 分辨率的大小
     * @return 视频图层的参数
     */
    public static ViewGroup.LayoutParams computeSurfaceViewParam(int[] videoSize, int displayMode, ViewGroup parentView) {
        ViewGroup.LayoutParams layoutParams;
        // Letterboxing happens only in ratio-integrity mode with a known size; every other case
        // fills the parent.
        if (videoSize != null && displayMode == DISPLAY_MODE_RATIO_INTEGRITY) {
            //根据分辨率居中显示
            LogUtil.i(TAG, "parentView.width = " + parentView.getWidth() + ", height = " + parentView.getHeight());
            int[] adjustVideoSize = adjustVideoSize(videoSize, parentView);
            LogUtil.i(TAG, "videoSize = " + videoSize[0] + ", " + videoSize[1]);
            LogUtil.i(TAG, "adjustVideoSize = " + adjustVideoSize[0] + ", " + adjustVideoSize[1]);

            // Equal margins on opposite sides centre the fitted video. Continuing the 1080x1920
            // example with 1080x810, the top and bottom margins are (1920 - 810) / 2 = 555 and the
            // side margins are 0.
            int portraitMargin = (parentView.getHeight() - adjustVideoSize[1]) / 2;
            int landMargin = (parentView.getWidth() - adjustVideoSize[0]) / 2;
            LogUtil.i(TAG, "portraitMargin = " + portraitMargin + ", landMargin = " + landMargin);
            layoutParams = new FrameLayout.LayoutParams(adjustVideoSize[0], adjustVideoSize[1]);
            ((FrameLayout.LayoutParams) layoutParams).setMargins(landMargin, portraitMargin, landMargin, portraitMargin);
        } else {
            //默认平铺模式下
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        return layoutParams;
    }


    /**
     * 根据视频的分辨率进行调节适应的大小(本地视频等比缩放)
     *
     * @param videoInfo  视频的信息(是否是本地用户和分辨率)
     * @param bestCamera 最佳分辨率
     * @return null表示直接从videoInfo中取出分辨率就可以了
     */
    public static int[] adjustCameraSize(Context context, VideoInfo videoInfo, Camera.Size bestCamera) {
        // Returns null for remote users or when no camera size is given; the caller then uses the
        // resolution held in videoInfo.
        if (videoInfo != null && videoInfo.isLocalUser && bestCamera != null) {
            int[] videoSize = new int[2];
            boolean isPortrait = ScreenUtils.isPortrait(context);

            // In portrait, the camera's width and height are swapped. Example: a 640x480 camera
            // size becomes [480, 640] in portrait and [640, 480] in landscape.
            if (isPortrait) {
                videoSize[0] = bestCamera.height;
                videoSize[1] = bestCamera.width;
            } else {
                videoSize[1] = bestCamera.height;
                videoSize[0] = bestCamera.width;
            }

            return videoSize;
        }

        return null;
    }

    /**
     * 判断视频是否在可以显示的位置（可见，不在可供显示的左右两侧的区域）
     */
    public static boolean isVideoInVisibleLocation(VideoScreenView view) {
        // The result stays false for a null view or a view without a context.
        boolean isVideoVisible = false;
        if (view != null && view.getContext() != null) {
            int[] videoLocation = new int[2];
            // This fills videoLocation with the view's top-left corner in screen coordinates.
            view.getLocationOnScreen(videoLocation);
            int[] screenSize = ScreenUtils.getScreenSize(view.getContext());

            boolean isPortrait = ScreenUtils.isPortrait(view.getContext());
            // Portrait checks horizontal overlap with the screen, and landscape checks vertical
            // overlap. Padding is excluded, so a view with only its padding on screen counts as
            // not visible. Example: screen width 1080, x = -300, width 354, right padding 9 gives
            // -300 + 354 - 9 = 45 > 0, and with left padding 9 the start is -300 + 9 = -291 <
            // 1080, so the view counts as visible.
            if (isPortrait) {
                isVideoVisible = videoLocation[0] + view.getWidth() - view.getPaddingRight() > 0
                        && videoLocation[0] + view.getPaddingLeft() < screenSize[0];
            } else {
                isVideoVisible = videoLocation[1] + view.getHeight() - view.getPaddingBottom() > 0
                        && videoLocation[1] + view.getPaddingTop() < screenSize[1];
            }
        }

        return isVideoVisible;
    }
}
