/*
 * Keeps a single media-share (camera plus screen) entry in ShareBeanManager and starts or stops
 * receiving its audio and video streams. updateMediaShareState takes a user's main-speaker and
 * media-share flags and creates the entry or marks the share ended, then notifies listeners. The
 * start methods read the first entry of the media-share type and open a receive stream through
 * MultiAvmp, setting opening flags both on the entry and on the model. The stop methods reverse
 * this. The entry is removed only once the share flag and both opening flags are false, so it
 * outlives the share until both streams are stopped, in either order.
 */
package com.drabefen.manager.share;

import android.view.SurfaceView;

import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * @file MediaShareModel
 * @brief 摄像+屏幕共享管理类
 * @details 摄像+屏幕共享数据管理类
 */
public class MediaShareModel {

    /**
     * 摄像+屏幕共享管理类单例实例
     */
    private static MediaShareModel instance = null;

    /**
     * 摄像+屏幕共享状态变化监听列表
     */
    private List<MediaStateChangeListener> mediaStateChangeListenerList=null;

    /**
     * 摄像+屏幕共享的视频是否可用（音频会议时无需播放视频）
     */
    private boolean isVideoEnable=true;

    /**
     * 摄像+屏幕共享的视频是否正在播放
     */
    private boolean isVideoOpening = false;

    /**
     * 摄像+屏幕共享的音频是否正在播放
     */
    private boolean isAudioOpening = false;

    /**
     * 摄像+屏幕共享是否标记存在中
     */
    private boolean isMediaShare = false;

    /**
     * 构造方法,初始化相应数据
     */
    private MediaShareModel() {
        mediaStateChangeListenerList=new ArrayList<>();
    }

    /**
     * 销毁摄像+屏幕共享数据源
     */
    private void removeShareBean() {
        // Whichever of updateMediaShareState, stopMediaVideo or stopMediaAudio clears the last
        // flag performs the removal; for example, if the share ends while video still plays, the
        // entry stays until stopMediaVideo runs.
        if(!isMediaShare && !isAudioOpening && !isVideoOpening) {
            ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        }
    }

    /**
     * 创建摄像+屏幕共享数据源
     */
    private void addShareBean(BaseUser baseUser,byte audioShareID,byte videoShareID) {
        // Only one media-share entry is kept; if one already exists the call changes nothing, so
        // the stored user and stream ids stay as first recorded.
        if (ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE).size()==0) {

            MediaShareBean mediaShareBean=new MediaShareBean();
            mediaShareBean.setType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
            mediaShareBean.setTitle("媒体共享");
            // The id is always 0, and the entry starts hidden until setMediaShareShowing is
            // called.
            mediaShareBean.setId(0);
            mediaShareBean.setShow(false);
            mediaShareBean.audioId=audioShareID;
            mediaShareBean.videoId=videoShareID;
            mediaShareBean.userId=baseUser.getUserID();
            ShareBeanManager.add(mediaShareBean);
            // Marks the share as present so removeShareBean keeps the entry while both streams are
            // closed.
            isMediaShare=true;
        }
    }

    /**
     * 获取摄像+屏幕共享管理类单例对象
     *
     * @return 摄像+屏幕共享管理类单例对象
     */
    public static MediaShareModel getInstance() {
        // Creates the instance on first use; after releaseObj a later call builds a fresh one with
        // an empty listener list.
        if (instance == null) {
            instance = new MediaShareModel();
        }

        return instance;
    }

    /**
     * 增加摄像+屏幕共享状态变化监听
     * @param listener 监听
     */
    public void addMediaStateChangeListener(MediaStateChangeListener listener) {
        // The list is null only on an instance already released by releaseObj; adding to it is
        // then silently skipped.
        if (mediaStateChangeListenerList!=null) {
            mediaStateChangeListenerList.add(listener);
        }
    }

    /**
     * 移除摄像+屏幕共享状态变化监听
     * @param listener 监听
     */
    public void removeMediaStateChangeListener(MediaStateChangeListener listener) {
        if (mediaStateChangeListenerList!=null) {
            mediaStateChangeListenerList.remove(listener);
        }
    }

    /**
     * 通知更新摄像+屏幕共享信息
     * @param baseUser 需更改摄像+屏幕共享状态的用户
     * @param audioShareID 摄像+屏幕共享的音频id
     * @param videoShareID 摄像+屏幕共享的视频id
     */
    public void updateMediaShareState(BaseUser baseUser,byte audioShareID,byte videoShareID) {
        if (baseUser!=null) {
            // Only updates for a user whose main-speaker flag is set change the entry or reach
            // listeners; updates for other users are ignored.
            if (baseUser.isMainSpeakerDone()) {
                // Both the active and the paused state keep or create the entry; any other state
                // marks the share ended and tries removal, which succeeds only if no stream is
                // still open.
                if (baseUser.isMediaShareDone()) {
                    addShareBean(baseUser,audioShareID,videoShareID);
                } else if(baseUser.isMediaSharePause()){
                    addShareBean(baseUser,audioShareID,videoShareID);
                } else {
                    isMediaShare=false;
                    removeShareBean();
                }
            }
            if (mediaStateChangeListenerList!=null) {
                if (baseUser.isMainSpeakerDone()) {
                    // Listeners run after the entry has been created or removed, so they see its
                    // new state.
                    for (MediaStateChangeListener mediaStateChangeListener : mediaStateChangeListenerList) {
                        mediaStateChangeListener.mediaShareStateChange(baseUser,audioShareID,videoShareID);
                    }
                }
            }
        }
    }

    /***
     * 将摄像+屏幕共享数据源设为显示状态
     */
    public void setMediaShareShowing() {
        // Sets the show flag of the media-share entry, which was created with it set to false.
        ShareBeanManager.setShowByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
    }

    /**
     * 设置摄像+屏幕共享的视频是否可用
     * @param isVideoEnable 摄像+屏幕共享的视频是否可用
     */
    public void setVideoEnable(boolean isVideoEnable) {
        // Read only by startMediaVideo; turning it off does not stop video already being received.
        this.isVideoEnable = isVideoEnable;
    }


    /**
     * 切换摄像+屏幕共享视频窗口显示
     * @param texture 需显示视频的窗口
     * @param callback 摄像+屏幕共享视频渲染回调
     */
    public void changeVideoSurface(SurfaceView texture, VideoRenderNotify callback) {
        // Stopping first releases the old render before the new surface is attached. Because
        // stopMediaVideo can remove the entry when the share has ended and audio is closed, the
        // lookup below may then find nothing, and no video restarts.
        stopMediaVideo();
        if (texture!=null && callback!=null) {
            List<BaseShareBean> shareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
            if (shareBeans!=null && shareBeans.size()>0) {
                // Reuses the entry's own user and video ids, so the restart targets the same
                // stream.
                MediaShareBean mediaShareBean=(MediaShareBean)shareBeans.get(0);
                startMediaVideo(mediaShareBean.userId,mediaShareBean.videoId,texture,callback);
            }
        }
    }

    /**
     * 开启摄像+屏幕共享视频流接收
     * @param userId 需接收摄像+屏幕共享的用户id
     * @param videoId 需接收摄像+屏幕共享的视频id
     * @param texture 需显示视频的窗口
     * @param callback 摄像+屏幕共享视频渲染回调
     */
    public void startMediaVideo(long userId, byte videoId, SurfaceView texture, VideoRenderNotify callback) {
        // Audio-only meetings and a disabled video flag skip video entirely, and a userId of 0 is
        // treated as no user.
        if (!MeetingModel.getInstance().isAudioMeeting()) {
            if (userId != 0 && texture != null && callback != null && isVideoEnable) {
                List<BaseShareBean> shareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
                if (shareBeans!=null && shareBeans.size()>0) {
                    MediaShareBean mediaShareBean=(MediaShareBean)shareBeans.get(0);
                    // A videoId of 0 means there is no video stream; the entry's opening flag
                    // stops a second render being added for the same entry.
                    if (videoId != 0 && !mediaShareBean.isOpeningVideo) {

                        // The render is registered first so its id can be passed to
                        // startRecvMedia, which links the incoming stream to this surface.
                        long renderId = VideoRenderManager.getInstance().addRemoteRender(userId, videoId,
                                texture, callback);

                        // 设置远端视频显示模式
                        VideoRenderManager.getInstance().setRemoteRenderDisplayMode(renderId, 3);
                        // 2: 视频流
                        MultiAvmp.getInstance().startRecvMedia(userId, (byte) 2, videoId, renderId);
                        mediaShareBean.isOpeningVideo=true;
                        isVideoOpening=true;
                        // Keeps the render id on the entry so stopMediaVideo can remove the same
                        // render later.
                        mediaShareBean.renderId=renderId;
                    }
                }
            }
        }
    }


    /**
     * 开启摄像+屏幕共享音频流接收
     * @param userId 需接收摄像+屏幕共享的用户id
     * @param audioId 需接收摄像+屏幕共享的音频id
     */
    public void startMediaAudio(long userId, byte audioId) {
        //添加音频源，开启音频流接收
        List<BaseShareBean> shareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (shareBeans!=null && shareBeans.size()>0) {
            MediaShareBean mediaShareBean=(MediaShareBean)shareBeans.get(0);
            // An audioId of 0 means there is no audio stream; the flag keeps a second source from
            // being added while one is open.
            if (audioId != 0 && !mediaShareBean.isOpeningAudio) {
                // The audio source id serves audio the way the render id serves video, linking the
                // received stream to playback.
                int recvId = AudioDevice.getInstance().addSource();
                // 1: 音频流
                MultiAvmp.getInstance().startRecvMedia(userId, (byte) 1, audioId, recvId);
                mediaShareBean.isOpeningAudio=true;
                isAudioOpening=true;
            }
        }
    }

    /**
     * 关闭摄像+屏幕共享视频流的接收
     */
    public void stopMediaVideo() {
        List<BaseShareBean> shareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (shareBeans!=null && shareBeans.size()>0) {
            MediaShareBean mediaShareBean=(MediaShareBean)shareBeans.get(0);
            // Does nothing unless video was opened through startMediaVideo; receiving is stopped
            // before the render is removed.
            if (mediaShareBean.videoId != 0 && mediaShareBean.isOpeningVideo) {
                MultiAvmp.getInstance().stopRecvMedia(mediaShareBean.userId, (byte) 2, mediaShareBean.videoId);
                VideoRenderManager.getInstance().removeRemoteRender(mediaShareBean.renderId);
                mediaShareBean.isOpeningVideo=false;
                isVideoOpening=false;
                // Runs after the video flag is cleared, so the entry goes if the share has ended
                // and audio is closed too.
                removeShareBean();
            }
        }
    }

    /**
     * 关闭摄像+屏幕共享音频流的接收
     */
    public void stopMediaAudio() {
        List<BaseShareBean> shareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (shareBeans!=null && shareBeans.size()>0) {
            MediaShareBean mediaShareBean=(MediaShareBean)shareBeans.get(0);
            // Mirrors stopMediaVideo for the audio stream, using the ids stored on the entry.
            if (mediaShareBean.audioId != 0 && mediaShareBean.isOpeningAudio) {
                MultiAvmp.getInstance().stopRecvMedia(mediaShareBean.userId, (byte) 1, mediaShareBean.audioId);
                mediaShareBean.isOpeningAudio=false;
                isAudioOpening=false;
                // The same removal check, now with the audio flag cleared.
                removeShareBean();
            }
        }
    }

    /**
     * 释放摄像+屏幕共享管理类单例对象
     */
    public static void releaseObj() {
        // Clears the listeners and nulls the list before dropping the instance, so a reference
        // still held elsewhere no longer notifies and ignores adds and removes. Open streams and
        // the shared entry are left as they are.
        if (instance != null) {
            instance.mediaStateChangeListenerList.clear();
            instance.mediaStateChangeListenerList=null;
            instance = null;
        }
    }

    /**
     * @file MediaStateChangeListener
     * @brief 摄像+屏幕共享状态变化接口定义
     * @details 提供摄像+屏幕共享状态变化时的更新接口
     */
    public interface MediaStateChangeListener {

        /**
         * 摄像+屏幕共享更新通知
         * @param baseUser 需更改摄像+屏幕共享状态的用户
         * @param audioShareID 摄像+屏幕共享的音频id
         * @param videoShareID 摄像+屏幕共享的视频id
         */
        void mediaShareStateChange(BaseUser baseUser,byte audioShareID,byte videoShareID);
    }
}
