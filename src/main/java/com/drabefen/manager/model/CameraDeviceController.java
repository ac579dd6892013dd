/*
 * Keeps one shared controller for the device camera through the legacy android.hardware.Camera
 * API. It opens the camera by id, fits a VideoParam to what the hardware supports (preview size,
 * frame-rate range, colour format, focus mode and bitrate), turns the display to match the
 * Activity orientation, and feeds every preview frame to VideoDevice. A session starts with
 * openCameraOnEnter or openLastCamera, which store the Activity, read its orientation, build
 * videoParam and then open and configure the camera. setSurfaceViewHolder (re)starts the preview
 * with a single reused frame buffer, and closeCamera releases the camera and saves the settings.
 * The camera handle, videoParam, currentCameraId, the context and the disable flag are shared, and
 * most public methods lock on the singleton to guard them.
 */
package com.drabefen.manager.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.drabefen.manager.R;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VideoDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头的统一控制类：<BR>
 * 负责打开、关闭、切换摄像头<BR>
 * 负责初始化、更新摄像头参数<BR>
 * 负责上报视频参数变化<BR>
 *
 */
public class CameraDeviceController {
    private static String TAG = CameraDeviceController.class.getSimpleName();

    // 屏幕方向取值，与Activity的requestedOrientation一致
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    private static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
    private static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;
    /**
     * A device needs at least this many cameras before the requested camera id is used; with
     * fewer, openCamera always opens the rear id.
     */
    private static final int CAMERA_COUNT_DEFAULT = 2;

    private static final int DEFAULT_REAR_CAMERA_ID = 0;
    private static final int DEFAULT_FRONT_CAMERA_ID = 1;
    /**
     * Not final: adjustVideoParamOnEnter sets it to 10 or 15 on each entry, and the config loader
     * later uses it as the fallback frame rate.
     */
    private static int DEFAULT_MAX_FRAMER = 15;

    /**
     * Created lazily by getInstance, which has no lock of its own.
     */
    private static CameraDeviceController instance;
    private MeetingRoomConfState meetingRoomConfState;
    /**
     * Holds the Activity's requestedOrientation and starts at -1, which isOrientationIllegal
     * rejects, so no display rotation is applied until a session opens.
     */
    private int screenOrientation = -1;
    /**
     * Held weakly so the Activity can still be collected; every user checks get() for null before
     * touching it.
     */
    private WeakReference<Context> contextWeakReference;

    /**
     * Working parameters for the open camera: they are loaded from config, replaced on entry or on
     * a switch, and changed in place by setPreviewSize and applyVideoParam.
     */
    private VideoParam videoParam = new VideoParam();
    /**
     * Last preview size passed to the listener, so repeat notifications for the same size are
     * skipped; closeCamera resets it.
     */
    private Camera.Size previewSize;

    /**
     * Remembered so the preview can be rebound after parameters change or the camera is switched.
     */
    private SurfaceHolder surfaceViewHolder;

    // 1表示前置
    // 0表示后置
    private int currentCameraId;
    private Camera camera;

    /**
     * Build.MODEL substrings that get the special orientation table in
     * setSpecialDeviceOrientation.
     */
    private String[] deviceModes = { "Nexus 6" };

    private PreviewSizeListener previewSizeListener;

    private CameraDeviceController() {
        // If the device reports no camera, the local user's video channel list is cleared so no
        // channel is advertised.
        RoomUserInfo localUserInfo = UserManager.getInstance().getLocalUser();

        if (null != localUserInfo) {
            VideoChannelManager vclmgr = localUserInfo.vclmgr;

            if (getNumberOfCameras() < 1) {
                vclmgr.clear();
                LogUtil.d(TAG, "vclmgr clear... has no camera! ");
            }
        }

    }

    public static CameraDeviceController getInstance() {

        if (instance == null) {
            instance = new CameraDeviceController();
        }
        return instance;
    }

    public void setPreviewSizeListener(PreviewSizeListener listener){
        this.previewSizeListener = listener;
    }

    /**
     * Package-private: the conference layer sets the state object that broadcastLocalVideo reports
     * through; until then reports are skipped.
     */
    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * 校正视频参数并应用到摄像头
     * 
     * @param oldVideoParam
     */
    synchronized void setVideoParam(VideoParam oldVideoParam) {
        // Any exception is only printed, so a failed adjustment leaves the camera as it was.
        try {

            // The bitrate is clamped before the camera is configured, because
            // setCameraParamAndNotify pushes the parameter to ConfDataContainer while it selects
            // the format.
            adjustVideoParamToRight(oldVideoParam);
            setCameraParamAndNotify(oldVideoParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step order matters: preview stops, size, fps, format and focus are set, setParameters
     * applies them, and setSurfaceViewHolder restarts the preview with a buffer sized for the new
     * preview size. Settings are saved and the listener told last. If the camera is closed or the
     * parameter is null, nothing happens.
     */
    private void setCameraParamAndNotify(VideoParam oldVideoParam) throws Exception {
        if (camera == null || oldVideoParam == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        printSupportedPreviewSizes(supportedPreviewSizes);

        List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();

        // The preview is stopped before setParameters, which is needed when the preview size
        // changes on a running camera.
        camera.stopPreview();

        // set the preview size
        setPreviewSize(supportedPreviewSizes, parameters, oldVideoParam);

        // set the preview frame rate
        int[] fs = supportedPreviewFpsRange.get(supportedPreviewFpsRange.size() - 1);

        parameters.setPreviewFpsRange(fs[0], fs[fs.length - 1]);
        List<Integer> supportedPreviewFormats = parameters.getSupportedPreviewFormats();
        // Also pushes the final VideoParam to ConfDataContainer; this is skipped if the Activity
        // is gone.
        setPreviewFormats(supportedPreviewFormats, parameters, oldVideoParam);

        Camera.Size sz = parameters.getPreviewSize();
        Log.i(TAG, "Preview size " + sz.width + "x" + sz.height + " has applied.");

        // 后置摄像头、支持FOCUS_MODE_CONTINUOUS_VIDEO且开启了自动对焦时才启用自动对焦模式
        if (isRearCamera() && isSupportedAutoFocusMode() && isOpenAutoFocus) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            Log.i(TAG, "已启用FOCUS_MODE_CONTINUOUS_VIDEO自动对焦模式");
        } else {
            // 请使用其他模式
            String notAutoFocusMode = getNotAutoFocusMode();
            parameters.setFocusMode(notAutoFocusMode);
            Log.i(TAG, "未启用自动对焦,当前对焦模式:" + notAutoFocusMode);
        }

        camera.setParameters(parameters);
        // Rebinds the remembered holder, which restarts the preview; if no holder was set yet, the
        // preview stays stopped until one is given.
        setSurfaceViewHolder(surfaceViewHolder);
        saveParamToSharePreference();
        // 通知摄像头数据发生改变
        notifyPreviewSizeChanged();
    }

    /**
     * Reads the size back from the camera so the listener sees what the hardware accepted, not
     * what was asked for. Camera.Size.equals compares width and height, so only a real change
     * fires.
     */
    private void notifyPreviewSizeChanged() {
        if(previewSizeListener!=null){
            final Camera.Size curPreviewSize = camera.getParameters().getPreviewSize();
            if(curPreviewSize!=null &&(previewSize==null || !curPreviewSize.equals(previewSize))){
                previewSize = curPreviewSize;
                LogUtil.i(TAG,"curPreviewSize width = " + curPreviewSize.width + ", height = " + curPreviewSize.height);
                previewSizeListener.onPreviewSizeChanged(curPreviewSize);
            }
        }

    }

    /**
     * True for any value other than the four handled orientations, e.g. the initial -1 or a
     * sensor-driven mode; rotation is then left untouched.
     */
    private boolean isOrientationIllegal() {
        return screenOrientation != SCREEN_ORIENTATION_PORTRAIT
                && screenOrientation != SCREEN_ORIENTATION_LANDSCAPE
                && screenOrientation != SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                && screenOrientation != SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    /**
     * 调整摄像头显示的方向（保证显示效果的正常显示）<BR>
     * 同时调整videoParam的rotationAngle
     */
    private void setDisplayOrientation() {
        if (camera == null || isOrientationIllegal()) {
            return;
        }

        if (isSpecialDevice()) {
            setSpecialDeviceOrientation();
        } else {
            setNormalDeviceOrientation();
        }
    }

    /**
     * Differs from the normal table for the front camera, whose display angle is turned by a
     * further 180 degrees; for example, portrait shows at 270 while rotationAngle stays 90.
     */
    private void setSpecialDeviceOrientation() {
        // 特殊机型（deviceModes）的显示方向
        switch (screenOrientation) {
            case SCREEN_ORIENTATION_PORTRAIT:
                if (isRearCamera()) {
                    camera.setDisplayOrientation(90);
                    videoParam.rotationAngle = 90;
                } else {
                    camera.setDisplayOrientation(270);
                    videoParam.rotationAngle = 90;
                }
                break;
            case SCREEN_ORIENTATION_LANDSCAPE:
                if (isRearCamera()) {
                    camera.setDisplayOrientation(0);
                    videoParam.rotationAngle = 0;
                } else {
                    camera.setDisplayOrientation(180);
                    videoParam.rotationAngle = 180;
                }
                break;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                if (isRearCamera()) {
                    camera.setDisplayOrientation(270);
                    videoParam.rotationAngle = 270;
                } else {
                    camera.setDisplayOrientation(90);
                    videoParam.rotationAngle = 270;
                }
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                if (isRearCamera()) {
                    camera.setDisplayOrientation(180);
                    videoParam.rotationAngle = 180;
                } else {
                    camera.setDisplayOrientation(0);
                    videoParam.rotationAngle = 0;
                }
                break;
        }
    }

    /**
     * The display angle here depends only on the screen, but rotationAngle (sent with the video)
     * is mirrored for the front camera in portrait modes: portrait gives 90 for the rear camera
     * and 270 for the front.
     */
    private void setNormalDeviceOrientation() {
        switch (screenOrientation) {
            case SCREEN_ORIENTATION_PORTRAIT:
                camera.setDisplayOrientation(90);
                if (isRearCamera()) {
                    videoParam.rotationAngle = 90;
                } else {
                    videoParam.rotationAngle = 270;
                }
                break;
            case SCREEN_ORIENTATION_LANDSCAPE:
                camera.setDisplayOrientation(0);
                videoParam.rotationAngle = 0;
                break;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                camera.setDisplayOrientation(270);
                if (isRearCamera()) {
                    videoParam.rotationAngle = 270;
                } else {
                    videoParam.rotationAngle = 90;
                }
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                camera.setDisplayOrientation(180);
                videoParam.rotationAngle = 180;
                break;
        }
    }

    /**
     * Picks the largest supported size by area that fits within the requested width and height,
     * and writes it back into the parameter. For example, a request of 800x600 with 1280x720,
     * 640x480 and 800x480 on offer keeps 640x480 (307200) and 800x480 (384000) and picks 800x480.
     * If none fits, nothing is changed.
     */
    private void setPreviewSize(List<Camera.Size> supportedPreviewSizes,
                                Camera.Parameters parameters, VideoParam oldVideoParam) {
        Camera.Size lastPreviewSetting = null;
        List<Camera.Size> validPreviewSize = new ArrayList<Camera.Size>();
        for (Camera.Size size : supportedPreviewSizes) {

            if (size.width <= oldVideoParam.width && size.height <= oldVideoParam.heigth) {

                validPreviewSize.add(size);
            }
        }
        for (Camera.Size size : validPreviewSize) {
            if (lastPreviewSetting == null || size.height * size.width > lastPreviewSetting.width * lastPreviewSetting.height) {
                lastPreviewSetting = size;
            }
        }
        if (lastPreviewSetting != null) {
            oldVideoParam.width = lastPreviewSetting.width;
            oldVideoParam.heigth = lastPreviewSetting.height;
            parameters.setPreviewSize(lastPreviewSetting.width, lastPreviewSetting.height);
        }
    }

    /**
     * Tries NV21, then YV12, then RGB_565, and passes the matching numeric colour-space code to
     * applyVideoParam; if none is supported it only shows a toast, and the parameter is not
     * pushed.
     */
    private void setPreviewFormats(List<Integer> supportedPreviewFormats,
                                   Camera.Parameters parameters, VideoParam oldVideoParam) {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        Context context = contextWeakReference.get();
        if (supportedPreviewFormats.contains(ImageFormat.NV21)) {
            parameters.setPreviewFormat(ImageFormat.NV21);
            applyVideoParam(oldVideoParam, 9);
        } else if (supportedPreviewFormats.contains(ImageFormat.YV12)) {
            parameters.setPreviewFormat(ImageFormat.YV12);
            applyVideoParam(oldVideoParam, 2);
        } else if (supportedPreviewFormats.contains(ImageFormat.RGB_565)) {
            parameters.setPreviewFormat(ImageFormat.RGB_565);
            applyVideoParam(oldVideoParam, 6);
        } else {
            Toast.makeText(context, "color space is not support", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the key-frame interval to two seconds of frames (15 fps gives 30), forces encoderID to
     * 3 and hands the whole parameter to ConfDataContainer.
     */
    private void applyVideoParam(VideoParam oldVideoParam, int videoCSP) {
        oldVideoParam.videoCsp = videoCSP;
        oldVideoParam.keyFrameInterval = oldVideoParam.frameRate * 2;
        oldVideoParam.autoAdjust = true;
        if (oldVideoParam.encoderID != 3) {
            oldVideoParam.encoderID = 3;
        }
        ConfDataContainer.getInstance().applyVideoParam(oldVideoParam);
    }

    /**
     * 广播/停止广播本地视频（停止时切换到前置摄像头）<BR>
     * 上报
     * 
     * @param isOpen
     */
    public synchronized void broadcastLocalVideo(boolean isOpen) {

        // The state byte is 2 when broadcasting starts and 0 when it stops; it goes with channel
        // byte 0 to userVideoState.
        byte cameraState = isOpen ? (byte) 2 : (byte) 0;
        // 停止广播时切换到前置摄像头
        if (!isOpen) {
            // Switches only if two cameras exist, one is open and the rear one is active;
            // otherwise it does nothing.
            switchRearAndFrontCamera(true);
        }


        if (meetingRoomConfState != null) {

            meetingRoomConfState.userVideoState(
                    UserModel.getInstance().getLocalUser().getUserID(), (byte) 0, cameraState);
        }

    }

    /**
     * @return 返回摄像头预览尺寸，摄像头未打开或获取失败时返回null
     */
    public synchronized Camera.Size getCameraPreviewSize() {
        // Returns null when the camera is closed and also when getParameters throws, for example
        // right after release.
        Camera.Size ret = null;

        if (camera != null) {
            try {
                ret = camera.getParameters().getPreviewSize();
            } catch (Exception e) {

            }

        }
        return ret;
    }

    /**
     * Prefers FIXED, then INFINITY, then EDOF; if none is supported, or the lookup throws, it
     * returns the camera's current focus mode. With no camera it returns null.
     */
    private String getNotAutoFocusMode() {
        String mode = null;

        if (camera == null) {
            return mode;
        }

        try {
            List<String> fcusMode = camera.getParameters().getSupportedFocusModes();
            for (String fcus : fcusMode) {
                if (fcus.equals(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    mode = fcus;
                    return mode;
                }
            }

            for (String fcus : fcusMode) {
                if (fcus.equals(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    mode = fcus;
                    return mode;
                }
            }

            for (String fcus : fcusMode) {
                if (fcus.equals(Camera.Parameters.FOCUS_MODE_EDOF)) {
                    mode = fcus;
                    return mode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return camera.getParameters().getFocusMode();
    }

    /** 摄像头支持的预览尺寸列表 */
    public synchronized List<Camera.Size> getSupportedPreviewSizes() {
        List<Camera.Size> ret;

        if (camera == null) {
            ret = java.util.Collections.emptyList();
        } else {

            try {
                ret = camera.getParameters().getSupportedPreviewSizes();
            } catch (Exception e) {

                e.printStackTrace();
                ret = java.util.Collections.emptyList();
            }

        }

        return ret;

    }

    /** 判断是否支持FOCUS_MODE_CONTINUOUS_VIDEO自动对焦模式 */
    public synchronized boolean isSupportedAutoFocusMode() {
        boolean ret = false;
        if (camera != null) {

            try {
                List<String> fcusMode = camera.getParameters().getSupportedFocusModes();
                for (String fcus : fcusMode) {
                    if (fcus.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        ret = true;
                        break;
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return ret;
    }

    /** 判断是否是特殊机型 */
    private boolean isSpecialDevice() {
        boolean result = false;
        String model = Build.MODEL;
        for (String deviceMode : deviceModes) {
            if (!TextUtils.isEmpty(model) && model.contains(deviceMode)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * 当正在打开（执行了open方法）摄像头时的时候，才返回正在打开摄像头的ID<br/>
     * 不打开，返回-1
     * @return ID (0表示后，1表示前)
     */
    public synchronized int getOpenedCameraId() {
        // Returns -1 whenever the camera is closed, even though currentCameraId keeps the last id.
        return camera != null ? currentCameraId : -1;
    }

    public boolean hasMultipleCameras(){
        return Camera.getNumberOfCameras() >= CAMERA_COUNT_DEFAULT;
    }

    public boolean hasCamera() {
        return getNumberOfCameras() > 0;
    }

    public synchronized boolean isRearCamera() {
        return currentCameraId == DEFAULT_REAR_CAMERA_ID;
    }

    /**
     * Reopens the camera last used, loading saved settings without checking the valid flag; the
     * context must be an Activity or setContext throws.
     */
    public synchronized void openLastCamera(Context context) {
        setContext(context);
        screenOrientation = ((Activity) context).getRequestedOrientation();
        loadVideoParamFromSharePreference();
        this.openCamera(context, currentCameraId);
    }

    public synchronized void openCameraOnEnter(Context context) {
        openCameraOnEnterById(context,DEFAULT_FRONT_CAMERA_ID);
    }

    /**
     * Saved settings are loaded only when marked valid, then adjustVideoParamOnEnter replaces
     * videoParam. It keeps the loaded toggles but derives size, frame rate and bitrate from the
     * conference parameter.
     */
    public synchronized void openCameraOnEnterById(Context context,int cameraId) {

        LogUtil.i(TAG, " Camera Device open ! ");
        setContext(context);
        screenOrientation = ((Activity) context).getRequestedOrientation();
        if(isConfigValid()){
            loadVideoParamFromSharePreference();
        }
        this.videoParam = adjustVideoParamOnEnter();
        openCamera(context, cameraId);
    }

    /**
     * An Activity is required because its requestedOrientation is read right after this call.
     */
    private void setContext(Context context){
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context must be a activity, this contextWeakReference is " + context);
        }
        contextWeakReference = new WeakReference<Context>(context);
    }

    /**
     * Expects videoSize as "W*H", e.g. "640*480"; the '*' is escaped because split takes a regex.
     * Sizes below 1 fall back to 640x480 and a frame rate below 1 falls back to
     * DEFAULT_MAX_FRAMER. Nothing happens if the Activity is gone.
     */
    private void loadVideoParamFromSharePreference(){
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            Context context = contextWeakReference.get();
            ConfigEntity configEntity = ConfigService.loadConfig("android_video_config", context);
            videoParam.frameRate = configEntity.videoFrameRate;
            videoParam.bitrate = configEntity.videoBitrate;
            videoParam.encoderID = configEntity.codec;
            String resolution = configEntity.videoSize;
            String[] resolutions = resolution.split("\\*");
            videoParam.width = Integer.parseInt(resolutions[0]);
            videoParam.heigth = Integer.parseInt(resolutions[1]);
            videoParam.denoise = configEntity.denoise;
            videoParam.showSysTime = configEntity.showSysTime;
            videoParam.vslip = configEntity.upsideDown;
            videoParam.encoderMode = configEntity.encoderMode;
            boolean isVideoWHErr = videoParam.width < 1 || videoParam.heigth < 1;
            videoParam.width = isVideoWHErr ? 640 : videoParam.width;
            videoParam.heigth = isVideoWHErr ? 480 : videoParam.heigth;
            videoParam.frameRate = videoParam.frameRate < 1 ? DEFAULT_MAX_FRAMER : videoParam.frameRate;
            printVideoParam("loadVideoParamFromSharePreference",videoParam);
        }
    }

    private boolean isConfigValid(){
        boolean isConfigValid = false;
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            Context context = contextWeakReference.get();
            ConfigEntity configEntity = ConfigService.loadConfig("android_video_config", context);
            isConfigValid = configEntity.isConfigValid;
        }
        return isConfigValid;
    }

    /**
     * Does nothing if a camera is already open, so callers must close first; switchCameraById
     * does. On an open failure the camera is released and left null, so later configuration steps
     * return early.
     */
    private void openCamera(int cameraId){
        if (camera != null) {
            LogUtil.d(TAG, "Camera has be opened! please close it and try again...");
            return;
        }

        try {

            // With fewer than two cameras the requested id is ignored and the rear camera is used.
            if (hasMultipleCameras()) {
                camera = Camera.open(cameraId);
                currentCameraId = cameraId;
            } else {
                camera = Camera.open(DEFAULT_REAR_CAMERA_ID);
                currentCameraId = DEFAULT_REAR_CAMERA_ID;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "Camera has be opened! please close it and try again...");
            closeCameraOnly();
            return;
        }


        try {
            setDisplayOrientation();
        } catch (Exception e) {
            LogUtil.d(TAG, "setDisplayOrientation fail");
            return;
        }

        // Pushes videoParam as it stands; size, format and key-frame fields are filled in
        // afterwards by setCameraParamAndNotify.
        ConfDataContainer.getInstance().applyVideoParam(videoParam);
    }

    private void openCamera(Context context,int cameraId) {
        try {
            openCamera(cameraId);
            setCameraParamAndNotify(videoParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing with a single camera, a closed camera, or when the target is already active.
     */
    public synchronized void switchRearAndFrontCamera(boolean openFront) {

        if (!hasMultipleCameras() || camera == null) {
            return;
        }

        int currentSwitchId = openFront ? DEFAULT_FRONT_CAMERA_ID : DEFAULT_REAR_CAMERA_ID;
        if(currentCameraId == currentSwitchId){
            return;
        }

        switchCameraById(currentSwitchId);
    }

    /**
     * Works only while a camera is open. Each switch closes the camera and rebuilds videoParam
     * from the conference channel-0 parameter, overlaid with saved settings. It then reopens with
     * the new id and reconfigures through setVideoParam, which clamps the bitrate first.
     */
    public synchronized void switchCameraById(int cameraId) {
        if (camera == null) {
            return;
        }

        closeCameraOnly();
        videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        loadVideoParamFromSharePreference();
        openCamera(cameraId);
        setVideoParam(videoParam);

        if (surfaceViewHolder != null) {
            setSurfaceViewHolder(surfaceViewHolder);
        }
    }

    /**
     * 删除本地用户的所有视频通道
     */
    public synchronized void cleanRemoteCameraDevice() {
        // Marks every channel of the local user with operation 3 and writes each one back through
        // UserManager; with no local user or channel list, nothing is sent.
        BaseUser user = UserModel.getInstance().getLocalUser();
        if (null != user) {

            ArrayList<VideoChannel> videoChannels = user.getVideoManager().getChannelList();
            if (null != videoChannels) {

                for (VideoChannel vci : videoChannels) {

                    vci.operation = 3;
                    UserManager.getInstance().writeUserVideoInfo(user.getUserID(), vci);
                }
            }
        }
    }

    /**
     * Caps the conference channel-0 size at 640x480 and forces encoderID 3. The bitrate band is
     * computed from the uncapped conference size at DEFAULT_MAX_FRAMER, and bitrate is assigned
     * only when the conference value lies outside that band.
     */
    private VideoParam setMobileVideoParamOnSwitch() {
        VideoParam videoParam = new VideoParam();

        VideoParam remoteVideoParam = ConfConfig.getInstance().readVideoParam((byte) 0);

        videoParam.frameRate = remoteVideoParam.frameRate;
        videoParam.width = remoteVideoParam.width > 640 ? 640 : remoteVideoParam.width;
        videoParam.heigth = remoteVideoParam.heigth > 480 ? 480 : remoteVideoParam.heigth;

        videoParam.encoderID = 3;

        int bitrate = calcBitRate(remoteVideoParam.width, remoteVideoParam.heigth,
                DEFAULT_MAX_FRAMER);
        if (remoteVideoParam.bitrate > bitrate * 1.3) {
            videoParam.bitrate = (int) (bitrate * 1.3);
        } else {
            if (remoteVideoParam.bitrate < bitrate / 2) {
                videoParam.bitrate = bitrate / 2;

            }
        }

        printVideoParam("setMobileVideoParamOnSwitch", videoParam);
        return videoParam;

    }

    /**
     * Needs an open camera and a non-null holder, otherwise the holder is not even remembered. Any
     * failure is only printed, leaving the preview stopped.
     */
    public synchronized void setSurfaceViewHolder(SurfaceHolder holder) {

        if (camera == null || holder == null) {
            return;
        }
        surfaceViewHolder = holder;
        try {
            camera.stopPreview();
            // Clears the old callback before the display is rebound so no frame arrives for a
            // buffer of the old size.
            camera.setPreviewCallbackWithBuffer(null);
            camera.setPreviewDisplay(holder);

            final Camera.Size previewSize = camera.getParameters().getPreviewSize();
            int width = previewSize.width;
            int heigth = previewSize.height;
            // One frame's bytes: width × height × bits per pixel ÷ 8; for NV21 (12 bits) at
            // 640x480 that is 460800.
            int bufSize = width * heigth * ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat())
                    / 8;
            final byte[] buffer = new byte[bufSize];

            // Only one buffer is queued, so it must be handed back after each frame or the preview
            // stops delivering frames.
            camera.addCallbackBuffer(buffer);

            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {

                    if (null == data || data.length == 0) {
                        return;
                    }
                    // Whole seconds since the epoch are passed as the sample time.
                    long dblSampleTime = System.currentTimeMillis() / 1000;

                    byte[] escapeData = null;
                    // While disabled, the camera frame is replaced by the cached placeholder
                    // image; if that cannot be built, nothing is sent for the frame.
                    if (isDisableCamera == true) {
                        escapeData = getDisableYUVData(previewSize.width, previewSize.height);
                        if (null != escapeData && escapeData.length > 0) {
                            VideoDevice videoDevice = VideoDevice.getInstance();
                            videoDevice.writeVideoSample(dblSampleTime, escapeData,
                                    escapeData.length);
                        }
                        // The buffer is requeued on both branches so capture continues while
                        // disabled.
                        CameraDeviceController.this.camera.addCallbackBuffer(buffer);
                    } else {
                        VideoDevice videoDevice = VideoDevice.getInstance();
                        videoDevice.writeVideoSample(dblSampleTime, data, data.length);
                        CameraDeviceController.this.camera.addCallbackBuffer(buffer);
                    }

                }

            });

            camera.startPreview();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    // 分享VNC时，禁止摄像头捕获
    private boolean isDisableCamera = false;
    /**
     * Cached placeholder frame and the size it was built for; a new size rebuilds it.
     */
    private byte[] disabledYuvData = null;
    private int disabledYuvWidth;
    private int disabledYuvHeight;

    /** 禁止Camera数据采集和发送 */
    public synchronized void disableCameraAffectedByVnc(boolean openSpecialDraw) {

        // Capture is replaced while VNC sharing is active or special drawing is requested; passing
        // false still keeps it disabled during VNC.
        isDisableCamera = VncSendModel.getInstance().isVnc() || openSpecialDraw;
    }

    /**
     * 获取摄像头被禁止时发送的替代图片数据（NV21），首次生成后缓存
     */
    private byte[] getDisableYUVData(int width, int heigth) {
        // The result is cached in disabledYuvData and returned for later calls with the same width
        // and height.
        if (null != disabledYuvData && disabledYuvData.length > 0 && disabledYuvWidth == width && disabledYuvHeight == heigth) {

            return disabledYuvData;
        }

        Context context;
        try {
            // A cleared reference (after closeCamera) gives a NullPointerException here, which is
            // caught, and null is returned.
            context = contextWeakReference.get();
            Resources res = context.getResources();

            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.disable_camera);

            bitmap = BitmapUtils.scaleImg(bitmap, width, heigth);

            // Converts the scaled bitmap to NV21 at the preview size so it matches the NV21 frames
            // normally sent.
            disabledYuvData = BitmapUtils.bitmapToNV21(width, heigth, bitmap);
            disabledYuvWidth = width;
            disabledYuvHeight = heigth;

            if (null != bitmap) {

                bitmap.recycle();
            }

            return disabledYuvData;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 关闭摄像头，释放摄像头资源
     */
    public synchronized void closeCamera() {
        LogUtil.i(TAG, " Camera Device stopped and release ! ");
        closeCameraOnly();
        // Settings are saved before the context is cleared, because saving needs the Activity.
        saveVideoSettings();
        contextWeakReference = null;
        // Cleared so the next open always notifies the listener, even at the same size.
        previewSize = null;
    }

    /**
     * Releases the camera but keeps the context, videoParam and holder, so switchCameraById can
     * reopen with them. The handle is nulled in finally, even if release throws.
     */
    private void closeCameraOnly() {
        if (camera != null) {
            try {
                camera.setPreviewCallbackWithBuffer(null);
            } catch (Exception e) {
                LogUtil.e(TAG,e);
            }
            try {

                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            } finally {
                camera = null;
            }
        }
    }

    /**
     * Stores frame rate, bitrate, size as "W*H" and codec from the conference channel-0 parameter
     * rather than from videoParam. The shared entity is written only while the Activity is alive.
     */
    private void saveParamToSharePreference() {
        VideoParam remoteVideoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        ConfigEntity configEntity = ConfigService.getConfigEntityInstance();
        configEntity.videoFrameRate = remoteVideoParam.frameRate;
        configEntity.videoBitrate = remoteVideoParam.bitrate;
        configEntity.videoSize = "" + remoteVideoParam.width + "*" + remoteVideoParam.heigth;
        configEntity.codec = remoteVideoParam.encoderID;
        if(contextWeakReference!=null){
            Context context = contextWeakReference.get();
            if(context!=null){
                ConfigService.saveConfig("android_video_config",context);
            }
        }
    }

    /**
     * Saves only the four toggle settings; the size and bitrate fields are written by
     * saveParamToSharePreference.
     */
    private void saveVideoSettings(){
        VideoParam remoteVideoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        ConfigEntity configEntity = ConfigService.getConfigEntityInstance();
        configEntity.denoise = remoteVideoParam.denoise;
        configEntity.showSysTime = remoteVideoParam.showSysTime;
        configEntity.upsideDown = remoteVideoParam.vslip;
        configEntity.encoderMode = remoteVideoParam.encoderMode;
        if(contextWeakReference!=null){
            Context context = contextWeakReference.get();
            if(context!=null){
                ConfigService.saveConfig("android_video_config",context);
            }
        }
    }

    private void printVideoParam(String tag, VideoParam oldVideoParam) {
        LogUtil.d(TAG, "============== " + tag + " ==============");
        LogUtil.d(TAG, "nBitrate : " + (oldVideoParam.bitrate) / 1024 + ", FrameRate : "
                + (oldVideoParam.frameRate) + ", wh : " + (oldVideoParam.width) + "*"
                + (oldVideoParam.heigth));

    }

    /**
     * Keeps the bitrate between half and 1.3 times the value from calcBitRate. At 320x240 and 15
     * fps the base is 150000, so 200000 becomes 195000, 60000 becomes 75000, and 100000 is kept.
     */
    private void adjustVideoParamToRight(VideoParam oldVideoParam) {
        oldVideoParam.encoderID = 3;

        int bitrate = calcBitRate(oldVideoParam.width, oldVideoParam.heigth, oldVideoParam.frameRate);
        if (oldVideoParam.bitrate > bitrate * 1.3) {
            oldVideoParam.bitrate = (int) (bitrate * 1.3);
        } else {
            if (oldVideoParam.bitrate < bitrate / 2) {
                oldVideoParam.bitrate = bitrate / 2;
            }
        }
    }

    /**
     * The values are an upper bound: setPreviewSize then picks the largest supported size within
     * them, and the parameter is overwritten with that size.
     */
    public synchronized void adjustCameraResolution(int width, int height) {
        videoParam.width = width;
        videoParam.heigth = height;
        setVideoParam(videoParam);
    }

    private int adjustWidth = 640;
    private int adjustHeight = 480;
    private boolean isOpenAutoFocus = true;

    /**
     * These caps take effect only at the next adjustVideoParamOnEnter, i.e. the next
     * openCameraOnEnter.
     */
    public synchronized void setAdjustWH(int width, int height) {
        this.adjustWidth = width;
        this.adjustHeight = height;
    }

    /**
     * Reconfigures only when the value changes and continuous video focus is supported; otherwise
     * the flag is only stored.
     */
    public synchronized void setAutoFocus(boolean isOpen) {
        if (this.isOpenAutoFocus != isOpen) {
            this.isOpenAutoFocus = isOpen;
            if (isSupportedAutoFocusMode()) {
                setVideoParam(videoParam);
            }
        }
    }

    /**
     * True only when the room allows at least 1280x720 pixels in area and the open camera offers
     * some size of that area; a closed camera gives an empty list and so false.
     */
    public synchronized boolean isSupportHDResolution() {
        boolean result = false;
        RoomConfig config = ConfConfig.getInstance().readClientConfig().config;
        if (config.videoHeight * config.videoWidth >= 1280L * 720) {
            List<Camera.Size> list = getSupportedPreviewSizes();

            if (list != null) {
                for (Camera.Size s : list) {
                    if (s.width * s.height >= 1280 * 720) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a new entry parameter. Frame rate is 10 or 15 by meeting type, size is capped at
     * adjustWidth×adjustHeight, and bitrate is clamped to the band from calcBitRate. For example,
     * saved 1280x720 at 2000000 with 640x480 caps and 15 fps gives 640x480, base 359695, and
     * bitrate 467603.
     */
    private VideoParam adjustVideoParamOnEnter() {
        VideoParam videoParamOnEnter = new VideoParam();
        if(videoParam!=null){
            videoParamOnEnter.denoise = videoParam.denoise;
            videoParamOnEnter.showSysTime = videoParam.showSysTime;
            videoParamOnEnter.vslip = videoParam.vslip;
            videoParamOnEnter.encoderMode = videoParam.encoderMode;
        }
        if (MeetingModel.getInstance().isCultivate()) {
            DEFAULT_MAX_FRAMER = 10;
        } else {
            DEFAULT_MAX_FRAMER = 15;
        }
        VideoParam remoteVideoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        LogUtil.d(TAG, "RemoteBitrate:" + remoteVideoParam.bitrate);
        videoParamOnEnter.frameRate = DEFAULT_MAX_FRAMER;
        videoParamOnEnter.encoderID = 3;

        if (isConfigValid()) {
            LogUtil.d(TAG, "使用本地配置");
            // When saved settings are valid they replace the conference size and bitrate before
            // capping.
            remoteVideoParam.width = videoParam.width;
            remoteVideoParam.heigth = videoParam.heigth;
            remoteVideoParam.bitrate = videoParam.bitrate;
            // Saved settings above 640x480 use the default frame rate; smaller saved sizes keep
            // their own saved frame rate.
            videoParamOnEnter.frameRate = videoParam.width > 640
                    && videoParam.heigth > 480 ? DEFAULT_MAX_FRAMER : videoParam.frameRate;
        }

        LogUtil.d(TAG,
                "BOSS Camera Resolution:" + remoteVideoParam.width + "x" + remoteVideoParam.heigth);
        // Width and height are capped independently, so the result can have a different aspect
        // ratio from the source.
        videoParamOnEnter.width = remoteVideoParam.width > adjustWidth ? adjustWidth
                : remoteVideoParam.width;
        videoParamOnEnter.heigth = remoteVideoParam.heigth > adjustHeight ? adjustHeight
                : remoteVideoParam.heigth;


        int standardBitrate = calcBitRate(videoParamOnEnter.width, videoParamOnEnter.heigth,
                videoParamOnEnter.frameRate);
        LogUtil.d(TAG, "StandardBitrate:" + standardBitrate);

        if (remoteVideoParam.bitrate > standardBitrate * 1.3) {
            videoParamOnEnter.bitrate = (int) (standardBitrate * 1.3);
        } else {
            if (remoteVideoParam.bitrate < standardBitrate / 2) {
                videoParamOnEnter.bitrate = standardBitrate / 2;
            } else {
                videoParamOnEnter.bitrate = remoteVideoParam.bitrate;
            }
        }

        printVideoParam("adjustVideoParamOnEnter", videoParamOnEnter);
        return videoParamOnEnter;
    }

    // 以320*240、每帧10000为基准，分辨率每增至3倍码率翻倍，再乘以帧率
    private int calcBitRate(int width, int heigth, int frameRate)
    {
        int preBitrate = width * heigth;
        int stanParam = 320 * 240;
        int stanBitrate = 10000;
        double bitStream = stanBitrate
                * Math.pow(2, Math.log(((double) preBitrate) / stanParam) / Math.log(3));
        return (int) (bitStream * frameRate);
    }

    private void printSupportedPreviewSizes(List<Camera.Size> previewSizes) {
        if (previewSizes == null || previewSizes.size() < 1) {
            Log.e(TAG, "Supported preview size not found.");
            return;
        }
        StringBuffer strPreviewSize = new StringBuffer();
        strPreviewSize.append("Camera supported preview size:");
        for (Camera.Size size : previewSizes) {
            strPreviewSize.append(" " + size.width + "x" + size.height);
        }
        Log.i(TAG, strPreviewSize.toString());

    }

    /**
     * Called on the thread that ran setCameraParamAndNotify, only when the applied preview size
     * differs from the last one reported.
     */
    public interface PreviewSizeListener{
        void onPreviewSizeChanged(Camera.Size size);
    }

}
