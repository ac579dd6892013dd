/*
 * Tracks screen sharing by remote users on the receiving side. It keeps one app-share entry in
 * ShareBeanManager, opens or closes that share's audio stream, and starts the native VNC viewer on
 * a held SurfaceView. updateVncState is the entry point for a user's state change: it creates or
 * reuses the entry and opens audio when an audio id is present, or it tears both down, and then it
 * notifies every registered listener. Native viewer events arrive through onVncViewMPNotify and go
 * out to the same listeners. All state lives in a lazily created singleton, which releaseObj
 * discards together with its listener list.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.view.SurfaceView;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

import java.util.ArrayList;
import java.util.List;

public class VncRecvModel implements VncViewMPNotify {

    /**
     * The SurfaceView is built from the context that getInstance passes in, so a view exists
     * before the first startShareScreen call.
     */
    private VncRecvModel(Context context) {
        surfaceView = new SurfaceView(context);
        vncStateChangeListenerList = new ArrayList<>();
    }

    private static VncRecvModel instance = null;

    /**
     * Builds the instance on first use. After releaseObj, the next call builds a new instance with
     * a fresh SurfaceView and an empty listener list.
     */
    public static VncRecvModel getInstance() {
        if (instance == null) {
            instance = new VncRecvModel(BaseApplication.getContext());
        }
        return instance;
    }

    private boolean isStartShareScreen = false;

    private SurfaceView surfaceView = null;
    private List<VNCStateChangeListener> vncStateChangeListenerList = null;

    /**
     * Listeners are appended without a duplicate check, so one registered twice is called twice.
     * On an instance already released by releaseObj the list is null and the call does nothing.
     */
    public void setVncStateChangeListener(VNCStateChangeListener l) {
        if (vncStateChangeListenerList != null) {
            vncStateChangeListenerList.add(l);
        }
    }

    public interface VNCStateChangeListener {
        public void vncStateChange(BaseUser user);

        public void vncViewMPNotify();
    }

    /**
     * Calls are ignored for a null user, for a user whose main-speaker check is not done, and for
     * the local user. Listeners hear only about calls that pass these checks.
     */
    public void updateVncState(BaseUser user) {
        if (null == user) {
            return;
        }

        if (!user.isMainSpeakerDone()) {
            return;
        }

        if (user.isLocalUser()) {
            return;
        }
        if (user.isVncDone()) {
            // A null list from ShareBeanManager returns before any listener is notified.
            List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
            if (null == list) {
                return;
            }
            VncShareBean shareBean;
            // Only one receive entry is kept. The first match is reused; a new one gets id 0 and
            // starts hidden.
            if (list.size() <= 0) {
                shareBean = new VncShareBean();
                shareBean.setType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
                shareBean.setTitle("屏幕共享");
                shareBean.setId(0L);
                shareBean.setShow(false);
                ShareBeanManager.add(shareBean);
            } else {
                shareBean = (VncShareBean) list.get(0);
            }


            // Audio ids 0 and -1 both mean there is no audio to open.
            if (user.getVncAudioId() != 0 && user.getVncAudioId() != -1 && !shareBean.isOpeningAudio) {//同一时刻只接收一路共享语音
                startVncAudio(user.getUserID(), user.getVncAudioId());
            }
        } else {
            // The audio must stop first, because stopVncAudio looks up this entry to find the
            // stream ids, and removeByType deletes that entry.
            stopVncAudio();
            ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        }

        if (vncStateChangeListenerList != null) {
            for (VNCStateChangeListener l : vncStateChangeListenerList) {
                l.vncStateChange(user);
            }
        }
    }

    /**
     * Returns silently if updateVncState has not created an app-share entry yet. The title is
     * updated even when video is disabled, but the viewer starts, and isStartShareScreen turns
     * true, only while isVideoEnable holds.
     */
    public void startShareScreen(long userId, String title) {
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        if (null == list || list.size() <= 0) {
            return;
        }
        BaseShareBean shareBean = list.get(0);
        shareBean.setTitle(title);
        if (isVideoEnable) {
            VncViewMP.getInstance().startVncMP(userId, surfaceView, this);
            isStartShareScreen = true;

        }
    }

    /**
     * Read only by startShareScreen, so turning it off affects later starts and leaves a running
     * viewer alone.
     */
    private boolean isVideoEnable = true;

    /**
     * The ids are stored on the entry before the guard runs. A call made while audio is already
     * open therefore replaces the ids that stopVncAudio later uses.
     */
    public void startVncAudio(long userId, byte audioId) {
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        if (null == list || list.size() <= 0) {
            return;
        }
        VncShareBean shareBean = (VncShareBean) list.get(0);
        shareBean.audioId = audioId;
        shareBean.userId = userId;
        if (shareBean.isOpeningAudio || shareBean.audioId == -1 || shareBean.audioId == 0 || shareBean.userId == 0) {
            return;
        }
        // A new AudioDevice source is added for each stream opened, and its id goes to
        // startRecvMedia.
        int sourceId = AudioDevice.getInstance().addSource();
        MultiAvmp.getInstance().startRecvMedia(userId, (byte) 1, audioId, sourceId);
        shareBean.isOpeningAudio = true;
    }

    /**
     * Acts only while audio is open with valid ids. Resetting audioId to 0 makes a repeat call
     * return early; userId is kept.
     */
    public void stopVncAudio() {
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        if (null == list || list.size() <= 0) {
            return;
        }
        VncShareBean shareBean = (VncShareBean) list.get(0);
        if (!shareBean.isOpeningAudio || shareBean.audioId == -1 || shareBean.audioId == 0 || shareBean.userId == 0) {
            return;
        }
        MultiAvmp.getInstance().stopRecvMedia(shareBean.userId, (byte) 1, shareBean.audioId);
        shareBean.isOpeningAudio = false;
        shareBean.audioId = 0;
    }

    /**
     * Calls the native stop even if no viewer was started.
     */
    public void stopShareScreen() {
        VncViewMP.getInstance().stopVncViewMP();
        isStartShareScreen = false;
    }

    public void setShareScreenIsShowing() {
        ShareBeanManager.setShowByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
    }

    public void setVideoEnable(boolean isVideoEnable) {
        this.isVideoEnable = isVideoEnable;
    }

    public boolean isStartShareScreen() {
        return isStartShareScreen;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }


    /**
     * startShareScreen passes whichever view is held when it runs.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * wparam and lparam are not used; each listener gets an argument-free vncViewMPNotify.
     */
    public void onVncViewMPNotify(long wparam, long lparam) {
        if (vncStateChangeListenerList != null) {
            for (VNCStateChangeListener l : vncStateChangeListenerList) {
                l.vncViewMPNotify();
            }
        }
    }

    /**
     * A later startShareScreen passes null unless setSurfaceView supplies a new view first.
     */
    public void onDestroy() {
        surfaceView = null;
    }

    /**
     * Clears and drops the listener list before dropping the instance. It does not stop the viewer
     * or any open audio stream.
     */
    public static void releaseObj() {
        if (instance != null) {
            instance.vncStateChangeListenerList.clear();
            instance.vncStateChangeListenerList = null;
            instance = null;
        }
    }
}
