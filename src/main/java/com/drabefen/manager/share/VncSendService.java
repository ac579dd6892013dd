/*
 * Bound service that captures the device screen through MediaProjection and passes each frame to
 * the native VNC host. A client binds, calls requestVnc with an activity to measure the display
 * and ask for capture permission, then calls startVnc with the permission result. That step starts
 * the host, reports the local user's state, creates an ImageReader-backed virtual display and adds
 * a share entry. Each new frame is copied out, stripped of row padding and handed to VncViewMP.
 * Configuration changes and restartVnc re-measure the display and resize the capture, and stopVnc
 * tears everything down.
 */
package com.drabefen.manager.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VncSendService extends Service implements ImageReader.OnImageAvailableListener {
    private static final String TAG = "VncSendService";

    private int screenDensity;
    private static final int NOTIFICATION_ID = 0x006a;
    private Intent data;
    private Notification notification;
    private MediaProjection mediaProjection;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    /**
     * Capture size after adjustDisplayMetrics has scaled it. The host, the ImageReader and the
     * virtual display all use this one size.
     */
    private int displayWidth;
    private int displayHeight;
    private Activity activity;

    public static final int SHARPNESS_FHD = 0;
    public static final int SHARPNESS_HD = 1;

    /**
     * Read only by adjustDisplayMetrics, so setVncSharpness takes effect at the next requestVnc or
     * restart.
     */
    private int sharpness = SHARPNESS_FHD;


    private int resultCode;
    private MediaProjectionManager projectionManager;

    private MyBinder myBinder = new MyBinder();

    public class MyBinder extends Binder {

        /**
         * Metrics are measured before the permission request, so the sizes are ready when startVnc
         * arrives with the result. Sharpness must already be set at this point.
         */
        public void requestVnc(Activity activity) {

            VncSendService.this.activity = activity;
            adjustDisplayMetrics(VncSendService.this.activity);

            startShareScreen();
        }

        /**
         * Does nothing unless sharing is active. The share entry is removed and capture released
         * before state 0 is reported and the host stopped; the sharing flag is cleared last.
         */
        public void stopVnc() {

            if (VncSendModel.getInstance().isVnc()) {

                removeShareBean();

                VncSendService.this.stopVnc();

                VncSendService.this.stopHost();

                VncSendModel.getInstance().setVncState(false);

            }

        }

        /**
         * Ignored while already sharing. The host starts before capture. If no virtual display was
         * created, because startVnc caught an exception, both are undone, the flag stays false and
         * no share entry is added.
         */
        public void startVnc(int resultCode, Intent data, String title, Notification notification) {
            if (!VncSendModel.getInstance().isVnc()) {

                VncSendService.this.resultCode = resultCode;
                VncSendService.this.data = data;
                VncSendService.this.notification = notification;
                VncSendService.this.startHost();
                VncSendService.this.startVnc();
                if (null == virtualDisplay) {
                    VncSendService.this.stopVnc();
                    VncSendService.this.stopHost();
                    return;
                }

                VncSendModel.getInstance().setVncState(true);

                addShareBean(title);

            }
        }

        public void restartVnc() {

            if (VncSendModel.getInstance().isVnc()) {
                LogUtil.d(TAG, "restartVnc()");
                VncSendService.this.restartVnc();
            }

        }

        public void setVncSharpness(int sharpness) {
            VncSendService.this.sharpness = sharpness;
        }

        /**
         * The fixed SHARE_VNC_SEND id lets removeShareBean find this entry, and it is marked as
         * showing at once.
         */
        private void addShareBean(String title) {
            BaseShareBean shareBean = new VncShareBean();
            shareBean.setType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
            shareBean.setTitle(title);
            shareBean.setId(VncSendModel.SHARE_VNC_SEND);
            ShareBeanManager.add(shareBean);
            ShareBeanManager.setShowById(VncSendModel.SHARE_VNC_SEND);
        }

        private void removeShareBean() {
            ShareBeanManager.remove(VncSendModel.SHARE_VNC_SEND);
        }
    }

    // 请求屏幕捕获权限
    private void startShareScreen() {

        // The manager stored here is what startVnc later uses to get the MediaProjection, so
        // requestVnc must run before startVnc.
        projectionManager = (MediaProjectionManager) activity.getSystemService(MEDIA_PROJECTION_SERVICE);

        activity.startActivityForResult(
                projectionManager.createScreenCaptureIntent(), VncSendModel.PERMISSION_CODE);
    }

    /**
     * Fits the real screen size inside 1920x1080, or 1280x720 for HD, keeping the aspect ratio
     * with integer division; portrait screens use swapped bounds. For a landscape 2400x1080 screen
     * at FHD, the height passes, then the width gives 1080*1920/2400 = 864, so the capture is
     * 1920x864.
     */
    private void adjustDisplayMetrics(Context context) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Without a window manager the previous values stay, which are 0 on first use.
        if (null != manager) {
            manager.getDefaultDisplay().getRealMetrics(metrics);
            screenDensity = metrics.densityDpi;
            displayWidth = metrics.widthPixels;
            displayHeight = metrics.heightPixels;

            if (displayWidth > displayHeight) {
                int maxWidth = 1920;
                int maxHeight = 1080;

                if (sharpness == SHARPNESS_HD) {
                    maxWidth = 1280;
                    maxHeight = 720;
                }

                // In landscape the height is capped first, and the width check then catches
                // screens that are still too wide. For 2560x1600 at FHD: 2560*1080/1600 = 1728,
                // giving 1728x1080, which passes the width cap.
                if (displayHeight > maxHeight) {
                    displayWidth = displayWidth * maxHeight / displayHeight;
                    displayHeight = maxHeight;
                }
                if (displayWidth > maxWidth) {
                    displayHeight = displayHeight * maxWidth / displayWidth;
                    displayWidth = maxWidth;
                }
            } else {
                int maxWidth = 1080;
                int maxHeight = 1920;

                if (sharpness == SHARPNESS_HD) {
                    maxWidth = 720;
                    maxHeight = 1280;
                }

                // In portrait the width is capped first. For 1440x3200 at HD: 3200*720/1440 =
                // 1600, giving 720x1600, then 720*1280/1600 = 576, giving 576x1280.
                if (displayWidth > maxWidth) {
                    displayHeight = displayHeight * maxWidth / displayWidth;
                    displayWidth = maxWidth;
                }
                if (displayHeight > maxHeight) {
                    displayWidth = displayWidth * maxHeight / displayHeight;
                    displayHeight = maxHeight;
                }
            }
        }
    }

    private void startHost() {
        // The host gets the adjusted size, then state byte 2 is reported for the local user.
        VncViewMP.getInstance().startVncHost(displayWidth, displayHeight);

        long userid = UserManager.getInstance().getLocalUserID();
        VncSendModel.getInstance().setUserVNCState(userid, (byte) 2);
    }

    /**
     * Runs in the reverse order of startHost: state 0 is reported first, then the host stops.
     */
    private void stopHost() {

        long userid = UserManager.getInstance().getLocalUserID();
        VncSendModel.getInstance().setUserVNCState(userid, (byte) 0);
        VncViewMP.getInstance().stopVncHost();
    }

    private void startVnc() {
        LogUtil.i("屏幕分辨率 (Screen Resolution), 宽(Width) : " + displayWidth + ", 高(Height) : " + displayHeight);

        // The service goes to the foreground only when a notification was supplied.
        if (null != notification) {
            startForeground(NOTIFICATION_ID, notification);
        }
        // resultCode and data come from the permission result passed to the binder's startVnc.
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);

        try {
            // With one image allowed, each acquired frame must be closed before the reader can
            // deliver the next.
            imageReader = ImageReader.newInstance(displayWidth, displayHeight, PixelFormat.RGBA_8888, 1);

            // A null handler makes the callback run on the calling thread's looper.
            imageReader.setOnImageAvailableListener(this, null);
            virtualDisplay = mediaProjection.createVirtualDisplay("VncDemo", displayWidth, displayHeight,
                    screenDensity, 8, imageReader.getSurface(),
                    null, null);

        } catch (Exception e) {
            // On failure, virtualDisplay stays null, which the binder's startVnc checks to roll
            // back.
            e.printStackTrace();
            stopForeground(true);
        }
    }

    /**
     * The listener is detached first so no callback runs against a reader being closed. Each field
     * is nulled, so repeat calls are harmless.
     */
    private void stopVnc() {

        if (null != imageReader) {

            imageReader.setOnImageAvailableListener(null, null);
        }
        if (null != virtualDisplay) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (null != mediaProjection) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (null != imageReader) {
            imageReader.close();
            imageReader = null;
        }
    }

    /**
     * While capture runs, only the reader is swapped: the new one is attached and the display
     * resized and redirected before the old one closes, so the display never writes into a closed
     * surface. Otherwise stopVnc and startVnc rebuild capture from the saved resultCode and data.
     * The native config gets the new size either way.
     */
    private void restartVnc() {
        adjustDisplayMetrics(activity);
        if (null != virtualDisplay && null != imageReader) {
            ImageReader oldReader = imageReader;
            oldReader.setOnImageAvailableListener(null, null);
            imageReader = ImageReader.newInstance(displayWidth, displayHeight, PixelFormat.RGBA_8888, 1);
            imageReader.setOnImageAvailableListener(this, null);
            virtualDisplay.resize(displayWidth, displayHeight, screenDensity);
            virtualDisplay.setSurface(imageReader.getSurface());
            oldReader.close();
        } else {
            stopVnc();
            startVnc();
        }
        VncViewMP.getInstance().setVncConfig(displayWidth, displayHeight);
    }


    @Override
    public void onImageAvailable(ImageReader reader) {
        createScreenShoot(reader);
    }


    private void sendScreenData(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (null != image) {
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            int rowPixels = planes[0].getRowStride() / planes[0].getPixelStride();

            VncViewMP.getInstance().setBuff(buffer, imageWidth, imageHeight, rowPixels);

            image.close();
        }
    }

    /**
     * Copies plane 0 into an array sized by the buffer's capacity.
     */
    private void createScreenShoot(ImageReader reader) {

        Image image = null;
        try {

            image = reader.acquireLatestImage();
            if (null != image) {
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer byteBuffer = plane.getBuffer();
                byte[] bytes = new byte[byteBuffer.capacity()];
                byteBuffer.get(bytes, 0, bytes.length);

                int imageWidth = image.getWidth();
                // RGBA_8888 uses 4 bytes per pixel. For a width of 1080 with a row stride of 4352,
                // rowPixels is 1088, so row i moves from byte i*4352 to byte i*4320.
                int rowPixels = plane.getRowStride() / plane.getPixelStride();

                // 去掉每行末尾的填充字节
                if (rowPixels != imageWidth) {
                    for (int i = 0; i < image.getHeight(); i++) {
                        // Copying rows in increasing order is correct in place, because each
                        // destination starts at or before its source. The array keeps its full
                        // length, so leftover bytes remain after the packed rows.
                        System.arraycopy(bytes, i * rowPixels * 4, bytes, i * imageWidth * 4, imageWidth * 4);
                    }
                }
                VncViewMP.getInstance().setData(bytes);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The image is closed even after an exception, so the single-image reader can deliver
            // the next frame.
            if (null != image)
                image.close();
        }
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Capture is rebuilt only while sharing is active.
        if (VncSendModel.getInstance().isVnc()) {
            restartVnc();
        }
    }


    @Override
    public IBinder onBind(final Intent intent) {
        return myBinder;
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification; capture is not stopped here.
        stopForeground(true);
        super.onDestroy();
    }

}
