/*
 * Shows another participant's shared screen and keeps a loading dialog in step with it. The
 * receive model reports a sharer's VNC state through vncStateChange, which starts or stops
 * receiving into the model's surface. Layout, video and user observers, together with EventBus
 * events, update the shared flags isShareScreenLayout, isPopFragment, isSwitchFragment, isNotify
 * and baseUser. isNeedShowLoadingDialog and isShareScreenShowing read those flags to decide what
 * the view shows. start must run before events arrive, because it registers this presenter on
 * EventBus and binds the surface to the model; onStop undoes that registration and removes the
 * observers.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareScreenPresenterImpl implements IShareScreenContract.IShareScreenPresenter,
        VncRecvModel.VNCStateChangeListener, ShareScreenView.EventCallBack {
    /**
     * Rendering surface created once in the constructor, handed to the model in start and
     * re-attached to VncViewMP after a network change.
     */
    private ShareScreenView shareScreenView;
    private IShareScreenContract.IShareScreenView shareScreenContractView;
    private VncRecvModel shareScreenModel;

    /**
     * True while the switch fragment covers the screen; the surface is hidden then and the loading
     * dialog is suppressed.
     */
    private boolean isSwitchFragment = false;
    /**
     * True only for the cultivate or standard layout with screen share as the active data and no
     * full-screen video; both the layout and the video observers recompute it.
     */
    private boolean isShareScreenLayout = false;
    private boolean isFullVideo = false;
    /**
     * True while the more, chat or user fragment is open; it suppresses the loading dialog.
     */
    private boolean isPopFragment = false;
    /**
     * False from the moment receiving starts until vncViewMPNotify fires; only while it is false
     * can the loading dialog appear. Every stop path sets it back to true.
     */
    private boolean isNotify = true;
    /**
     * User whose share is being received, or null when nobody is sharing; startShareScreen reads
     * its user ID.
     */
    private BaseUser baseUser = null;
    private final Observer layoutObserver = new LayoutObserver();
    private final Observer videoFullScreenObserver = new VideoFullScreenObserver();
    private final Observer userObserver = new UserObserver();

    /**
     * Registers this presenter as the receive model's state listener, applies the current
     * video-receive rule and creates the surface on the application context.
     */
    public ShareScreenPresenterImpl(IShareScreenContract.IShareScreenView shareScreenView) {
        shareScreenContractView = shareScreenView;
        shareScreenContractView.setPresenter(this);
        shareScreenModel = VncRecvModel.getInstance();
        shareScreenModel.setVncStateChangeListener(this);
        shareScreenModel.setVideoEnable(ReceiveDataRules.isReceiveVideoEnable());
        this.shareScreenView = new ShareScreenView(HstApplication.getContext());

        MeetingModel.getInstance().addObserver(layoutObserver);
        VideoModel.getInstance().addObserver(videoFullScreenObserver);  // 视频是否全屏切换的通知
        UserModel.getInstance().addObserver(userObserver);
    }

    @Override
    public void start() {
        // The surface must be on the model before any vncStateChange, because that callback passes
        // the model's surface to the view.
        shareScreenModel.setSurfaceView(shareScreenView);
        shareScreenView.setEventCallBack(this);
        EventBus.getDefault().register(this);
        MeetingModel.getInstance().addObserver(layoutObserver);
        VideoModel.getInstance().addObserver(videoFullScreenObserver);
        UserModel.getInstance().addObserver(userObserver);
    }

    @Override
    public void onStop() {
        shareScreenView.release();
        EventBus.getDefault().unregister(this);
        MeetingModel.getInstance().deleteObserver(layoutObserver);
        VideoModel.getInstance().deleteObserver(videoFullScreenObserver);
        UserModel.getInstance().deleteObserver(userObserver);
    }

    @Override
    public void vncStateChange(BaseUser baseUser) {
        if (baseUser.isVncDone()) {
            this.baseUser = baseUser;
            shareScreenContractView.setSurfaceView(shareScreenModel.getSurfaceView());
            startShareScreen();
        }

        if (baseUser.isVncNone()) {
            this.baseUser = null;
            shareScreenContractView.dismissLoadingDialog();
            if (shareScreenModel.isStartShareScreen()) {
                shareScreenModel.stopShareScreen();
                // Goes back to the whiteboard if this share was on screen, or if no shared data
                // remains to show.
                if (isShareScreenLayout || ShareBeanManager.isEmpty()) {
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
                }
            }
            isNotify = true;
        }
    }

    @Override
    public void vncViewMPNotify() {
        shareScreenContractView.dismissLoadingDialog();
        isNotify = true;
    }

    @Override
    public void onClick() {
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
    }

    private void startShareScreen() {
        // The window title is the sharer's nickname followed by a fixed suffix, looked up by the
        // remembered user's ID; baseUser must be set before this call.
        String title = UserManager.getInstance().getUser(baseUser.getUserID()).strNickName + "的屏幕共享";
        shareScreenModel.startShareScreen(baseUser.getUserID(), title);

        // Marks the share as showing only when the share layout is already on screen; otherwise
        // LayoutObserver does this later.
        if (isShareScreenLayout) {
            shareScreenModel.setShareScreenIsShowing();
        }
        isNotify = false;
        // The dialog appears only when app share is the active data type and the share is visible.
        // For example, if a pop fragment is open, isPopFragment makes isNeedShowLoadingDialog
        // false.
        if (ShareBeanManager.getActiveType() == RoomWndState.DataType.DATA_TYPE_APPSHARE && isNeedShowLoadingDialog()) {
            shareScreenContractView.showLoadingDialog();
        }
    }

    /**
     * Re-applies the video-receive rule. If enabled with a remembered sharer, it starts receiving
     * or, if already receiving on the share layout, marks it showing and shows the dialog while
     * still waiting. If disabled, it stops receiving and resets the surface.
     */
    private void startOrStopShareScreenByVideoEnableState() {
        boolean isVideoEnable = ReceiveDataRules.isReceiveVideoEnable();
        shareScreenModel.setVideoEnable(isVideoEnable);
        if (isVideoEnable) {
            if (baseUser != null) {
                if (!shareScreenModel.isStartShareScreen()) {
                    startShareScreen();
                } else if (isShareScreenLayout) {
                    shareScreenModel.setShareScreenIsShowing();
                    if (!isNotify && !isPopFragment) {
                        shareScreenContractView.showLoadingDialog();
                    }
                }
            }
        } else {
            if (shareScreenModel.isStartShareScreen()) {
                shareScreenModel.stopShareScreen();

                // The default background is set 200 ms after stopping, so it is applied after
                // stopShareScreen has run.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareScreenView.setDefaultBackgroundIfVideoDisable();
                    }
                }, 200);

                // 因为是主动关闭的屏幕共享，因此通知标志置为true
                isNotify = true;
            }
        }
    }


    class VideoFullScreenObserver implements Observer {
        @Override
        public void update(Observable observable, Object arg) {
            // The argument is cast without a check, so every notification from VideoModel must
            // carry a VideoObserverMessage.
            VideoModel.VideoObserverMessage videoObserverMessage = (VideoModel.VideoObserverMessage) arg;
            // Any message other than full-screen-on clears isFullVideo. Every message recomputes
            // the layout flag, because that flag depends on isFullVideo.
            if (videoObserverMessage.getMessageType() == VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN
                    && videoObserverMessage.getChangedVideoInfo().isFullScreen) {
                isFullVideo = true;
            } else {
                isFullVideo = false;
            }
            MeetingModel meetingModel = MeetingModel.getInstance();
            isShareScreenLayout = isShareScreenLayout(meetingModel.getLayoutType(), meetingModel.getMeetingDataActive());
        }
    }

    /**
     * Pure check. For example, STANDARD_LAYOUT with DATA_SHARE_SCREEN and no full-screen video
     * gives true; the same pair while a video is full-screen gives false.
     */
    private boolean isShareScreenLayout(MeetingModel.LayoutType layoutType, MeetingModel.DataActive dataActive) {
        return (layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT ||
                layoutType == MeetingModel.LayoutType.STANDARD_LAYOUT)
                && dataActive == MeetingModel.DataActive.DATA_SHARE_SCREEN && !isFullVideo;
    }

    @Subscribe
    public void onEventMainThread(BaseDto baseDto) {
        switch (baseDto.getType()) {
            case BaseDto.NETWORK_CHANGED:
                // Re-attaches the surface to the native viewer after a network change, only when
                // the share is visible and receiving has started.
                if (isShareScreenShowing() && shareScreenModel.isStartShareScreen() && shareScreenView != null) {
                    VncViewMP.getInstance().setView(shareScreenView);
                }
                break;
            case BaseDto.SWITCH_FRAGMENT_HIDDEN:
                isSwitchFragment = false;
                // The surface comes back only if no virtual sharing user holds the screen; that
                // case gets its default view in onHiddenChanged.
                if (isShareScreenLayout && !isVncVirtualUserStateDone()) {
                    shareScreenContractView.setSurfaceViewVisibility(ImageView.VISIBLE);
                }
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT:
                isPopFragment = false;
                // A dialog suppressed while a pop fragment was open is shown now if receiving is
                // still waiting.
                if (isNeedShowLoadingDialog()) {
                    shareScreenContractView.showLoadingDialog();
                }
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT:
                isPopFragment = true;
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT:
                isSwitchFragment = true;
                shareScreenContractView.setSurfaceViewVisibility(ImageView.GONE);
                break;
            case BaseDto.VIDEO_ENABLE_CHANGED:
                startOrStopShareScreenByVideoEnableState();
                break;
            default:
                break;
        }
    }

    private boolean isNeedShowLoadingDialog() {
        // Example: share visible and isNotify false gives true; once vncViewMPNotify sets
        // isNotify, it stays false until the next start.
        return isShareScreenShowing() && !isNotify;
    }

    private boolean isShareScreenShowing() {
        // All five conditions must hold: share layout, no pop fragment, a known sharer, video
        // receiving enabled and no switch fragment.
        return isShareScreenLayout && !isPopFragment && baseUser != null && ReceiveDataRules.isReceiveVideoEnable()
                && !isSwitchFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        shareScreenContractView.dismissLoadingDialog();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        // 延迟后再判断是否显示虚拟共享用户的默认视图
        Handler handler = new Handler(Looper.getMainLooper());
        // After 300 ms on the main looper, the virtual user's default view is shown only if the
        // fragment became visible and a virtual share is active.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hidden && isVncVirtualUserStateDone()) {
                    shareScreenContractView.setVirtualUserVncDefaultView();
                }
            }
        }, 300);
    }

    @Override
    public void onScreenClick() {
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
    }


    private boolean isVncVirtualUserStateDone() {
        BaseUser virtual = UserModel.getInstance().getVncVirtualUser();
        BaseUser mainSpeaker = UserModel.getInstance().getMainSpeakerUser();
        // True when the virtual sharing user is sharing and there is no main speaker, or the main
        // speaker shares nothing.
        return virtual != null && virtual.isVncDone() && (mainSpeaker == null || mainSpeaker.isVncNone());
    }


    class LayoutObserver implements Observer {
        @Override
        public void update(Observable observable, Object arg) {
            // MeetingModel notifications must carry a MeetingInfo. The check reuses the current
            // isFullVideo, so a full-screen video still counts as not the share layout.
            MeetingInfo meetingInfo = (MeetingInfo) arg;
            if (isShareScreenLayout(meetingInfo.layoutType, meetingInfo.dataActive)) {
                isShareScreenLayout = true;
                shareScreenModel.setShareScreenIsShowing();
                if (isNeedShowLoadingDialog()) {
                    shareScreenContractView.showLoadingDialog();
                }
            } else {
                isShareScreenLayout = false;
                shareScreenContractView.dismissLoadingDialog();
            }
        }
    }

    private class UserObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // Runs only while an app-share entry exists. The data argument is taken as the current
            // user list, and a sharer missing from it ends the share.
            List<BaseShareBean> shareBeanAppShare = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
            if (shareBeanAppShare != null && shareBeanAppShare.size() > 0) {
                // The first entry is read before removeByType, so its isShow value is still
                // available for the whiteboard decision below.
                BaseShareBean baseShareBean = shareBeanAppShare.get(0);

                ArrayList<BaseUser> users = (ArrayList<BaseUser>) data;
                if (baseUser != null && !users.contains(baseUser)) {
                    ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
                    baseUser = null;
                    shareScreenContractView.dismissLoadingDialog();
                    shareScreenModel.stopShareScreen();

                    // 主动停止主共享，因此通知标志置为true
                    isNotify = true;

                    // Switches to the whiteboard only when other shared data remains and the
                    // removed share had been shown.
                    if (!ShareBeanManager.isEmpty() && baseShareBean.isShow()) {
                        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
                    }
                }
            }
        }
    }
}
