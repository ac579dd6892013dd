/*
 * Sends the local screen to the meeting through a bound VncSendService. A REQUEST_SEND_VNC event
 * binds the service, and the connection callback asks it to request capture permission from the
 * hosting activity. The result returns through onActivityResult (request code 123); on success,
 * capture starts, the app moves to the home screen after 1 s, and the data layout and then
 * full-screen mode are broadcast. Sending stops on the stop button, a REQUEST_STOP_VNC event,
 * video disabled while the app is in front, a layout change away from screen share, loss of the
 * main-speaker role, or a virtual share starting. The view is cast to a support Fragment
 * throughout to reach its activity.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IShareVncSendContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.AppUtils;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ServiceNotificationUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.VncSendService;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.wbtech.ums.UmsAgent;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareVncSendPresenterImpl implements IShareVncSendContract.IShareVncSendPresenter {
    private IShareVncSendContract.IShareVncSendView shareVncSendView;
    private VncSendService.MyBinder myBinder;
    private Handler handler = new Handler();
    /**
     * Analytics event name logged in toHome; each send request replaces it with the value carried
     * by its event.
     */
    private String successfulShareEvent = "share_menu_screen_success";
    private MeetingModelObserver meetingModelObserver;
    private MySimpleUserStateChangedListener userStateChangedListener;

    public ShareVncSendPresenterImpl(IShareVncSendContract.IShareVncSendView shareVncSendView) {
        this.shareVncSendView = shareVncSendView;
        this.shareVncSendView.setPresenter(this);
    }

    @Override
    public void start() {
        EventBus.getDefault().register(this);
        // The observer and listener are created here, so onStop removes the same instances that
        // start added.
        meetingModelObserver = new MeetingModelObserver();
        userStateChangedListener = new MySimpleUserStateChangedListener();
        MeetingModel.getInstance().addObserver(meetingModelObserver);
        UserModel.getInstance().addUserStateChangedListener(userStateChangedListener);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        MeetingModel.getInstance().deleteObserver(meetingModelObserver);
        UserModel.getInstance().removeUserStateChangedListener(userStateChangedListener);
        // Leaving the screen also ends any local screen send still running.
        stopSendVnc();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The stop button ends the share; a tap on the container instead asks the meeting activity
        // to show its toolbar.
        if (id == R.id.vnc_stop_button) {
            // 导航条上的停止主共享
            stopSendVnc();
        } else if (id == R.id.container_ll) {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything other than request code 123 with RESULT_OK and non-null data counts as a
        // refusal; that path unbinds the service and shows a permission toast.
        if (requestCode != 123 || resultCode != Activity.RESULT_OK || data == null) {
            cancelSendVnc();
            return;
        }

        startSendVnc(resultCode, data);

        broadcastFullScreenModeDelayed();
    }

    /**
     * same to broadcastFullScreenMode(RoomWndState.LayoutMode.LAYOUT_MODE_DATA, MeetingModel.FullType.DATA_FULL_SCREEN)
     * but in delay time
     */
    private void broadcastFullScreenModeDelayed() {
        // The data layout is broadcast at once. Full-screen mode follows 1 s later, and only if
        // the local user is still main speaker and capture is still running.
        MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_DATA);
        // 延迟1s广播全屏模式
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()
                        && VncSendModel.getInstance().isVnc()) {
                    MeetingModel meetingModel = MeetingModel.getInstance();
                    meetingModel.broadcastFullScreenMode(RoomWndState.LayoutMode.LAYOUT_MODE_DATA, MeetingModel.FullType.DATA_FULL_SCREEN);
                }
            }
        }, 1000);
    }

    private void requestSendVnc(String successfulShareEvent) {
        this.successfulShareEvent = successfulShareEvent;
        // When already bound and sending, it skips binding and only returns to the home screen,
        // logging the new event name again.
        if (myBinder != null && VncSendModel.getInstance().isVnc()) {
            toHome();
        } else {
            // BIND_AUTO_CREATE creates the service if needed; the flow continues in
            // onServiceConnected.
            Intent intent = new Intent(((Fragment) shareVncSendView).getActivity(), VncSendService.class);
            ((Fragment) shareVncSendView).getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    private void broadcastLayoutAfterStopVnc() {
        RoomWndState lastRoomWndState = MeetingModel.getInstance().getCurrentRoomWndState();
        // Clears the full-area ID set on the current room state object itself before the layout
        // broadcast.
        lastRoomWndState.fullArea.idSet = new byte[0];
        // The layout returns to video mode when the meeting uses the video layout, and to normal
        // mode for every other layout.
        if (MeetingModel.getInstance().getLayoutType() == MeetingModel.LayoutType.VIDEO_LAYOUT) {
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_VIDEO);
        } else {
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (VncSendService.MyBinder) service;

            // Sharpness is set before the capture request and set again in startSendVnc before
            // capture starts.
            myBinder.setVncSharpness(MeetingUtils.getVncShareResolution(1));
            // Asks for capture permission through the activity; the answer arrives in
            // onActivityResult.
            myBinder.requestVnc(((Fragment) shareVncSendView).getActivity());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's connection is lost unexpectedly; capture is
            // stopped and the binder dropped, so a later request binds again.
            myBinder.stopVnc();
            myBinder = null;
        }
    };

    private void cancelSendVnc() {
        // The unbind and toast happen only while the fragment is attached to an activity.
        if (((Fragment) shareVncSendView).getActivity() != null) {
            ((Fragment) shareVncSendView).getActivity().unbindService(connection);
            ToastUtils.shortToast(AppUtils.getAppName() +
                    HstApplication.getContext().getString(R.string.has_no_share_permission));
        }
    }

    private void startSendVnc(int resultCode, Intent data) {
        // A null binder, or a capture that could not start, makes this a no-op, so no start notice,
        // camera change or jump home happens.
        if (myBinder != null) {
            myBinder.setVncSharpness(MeetingUtils.getVncShareResolution(1));
            // 开启屏幕共享
            myBinder.startVnc(resultCode, data, HstApplication.getContext().getString(R.string.swith_share_desk),
                    ServiceNotificationUtils.buildNotify(((Fragment) shareVncSendView).getActivity(),
                            R.mipmap.icon_launcher,
                            R.mipmap.launcher_notification,
                            AppUtils.getAppName() + HstApplication.getContext().
                                    getString(R.string.share_screen_notification),
                            HstApplication.getContext().getString(R.string.sharing_screen_if_stop)
                                    + AppUtils.getAppName()));
            // After startVnc, isVnc reports whether capture actually began.
            if (!VncSendModel.getInstance().isVnc()) {
                return;
            }

            VncSendModel.getInstance().notifyStartSendVnc();

            // The camera is disabled while the screen is being sent.
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(true);

            toHome();
        }
    }

    private void stopSendVnc() {
        // Acts only when bound and sending, so repeated stop requests after the first one do
        // nothing.
        if (myBinder != null && VncSendModel.getInstance().isVnc()) {
            myBinder.stopVnc();

            // Camera state after stopping follows the receive rule: with video receiving disabled,
            // the argument is true and the camera stays disabled.
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(!ReceiveDataRules.isReceiveVideoEnable());

            if (((Fragment) shareVncSendView).getActivity() != null) {
                ((Fragment) shareVncSendView).getActivity().unbindService(connection);
            }

            broadcastLayoutAfterStopVnc();
        }

    }

    private void toHome() {
        // The event is logged at once; the switch to the home screen comes 1 s later.
        UmsAgent.onEvent(HstApplication.getContext(), successfulShareEvent);
        // 延迟1s切到桌面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    // A missing home activity is caught and only printed, so the share continues
                    // in the app.
                    shareVncSendView.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Runs on the main thread and handles the send request, the stop request and video-enable
     * changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseDto baseDto) {
        if (baseDto.getType() == BaseDto.REQUEST_SEND_VNC) {
            String event = baseDto.getStringValue();
            requestSendVnc(event);
        } else if (baseDto.getType() == BaseDto.REQUEST_STOP_VNC) {
            stopSendVnc();
        } else if (baseDto.getType() == BaseDto.VIDEO_ENABLE_CHANGED) {
            boolean enable = baseDto.getBoolValue();
            // Disabling video stops the send only while the app is in the foreground.
            if (!enable && ReceiveDataRules.isAppForeground()) {
                stopSendVnc();
            }
        }
    }

    private class MeetingModelObserver implements Observer {

        @Override
        public void update(Observable observable, Object data) {
            // Ignored unless capture is running. The video layout and a change away from
            // screen-share data each stop the send with their own toast.
            if (VncSendModel.getInstance().isVnc()) {
                MeetingInfo meetingInfo = (MeetingInfo) data;
                if (meetingInfo.layoutType == MeetingModel.LayoutType.VIDEO_LAYOUT) {
                    ToastUtils.shortToast(HstApplication.getContext().getString(R.string.share_screen_has_stopped));
                    stopSendVnc();
                } else if (meetingInfo.dataActive != MeetingModel.DataActive.DATA_SHARE_SCREEN) {
                    ToastUtils.shortToast(HstApplication.getContext().getString(R.string.share_screen_has_stopped_dv));
                    stopSendVnc();
                }
            }
        }
    }

    private class MySimpleUserStateChangedListener extends UserModel.SimpleUserStateChangedListener {
        @Override
        public void onUserMainSpeakerChanged(BaseUser baseUser) {
            // 本地用户不再是主讲时停止屏幕共享
            if (!UserModel.getInstance().getLocalUser().isMainSpeakerDone() && VncSendModel.getInstance().isVnc()) {
                stopSendVnc();
                // If the user had gone to the desktop and the fragment is still attached, the
                // meeting activity is brought back after stopping.
                if (ScreenDeskUtil.isBackDesk && ((Fragment) shareVncSendView).getActivity() != null) {
                    ScreenDeskUtil.returnApp(((Fragment) shareVncSendView).getActivity(), "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
                }
            }
        }

        @Override
        public void onUserVncStateChanged(BaseUser vncUser) {
            BaseUser speaker = UserModel.getInstance().getMainSpeakerUser();
            // Speaker and local user are compared by reference below, so the check needs the same
            // object from UserModel.
            BaseUser mine = UserModel.getInstance().getLocalUser();

            // 本地正在共享时，虚拟共享用户开始共享，则停止本地共享
            if (VncSendModel.getInstance().isVnc() && vncUser.isVirtualShareScreen()
                    && vncUser.isVncDone() && speaker == mine && mine.isVncNone()) {
                stopSendVnc();

                // From the desktop, the app is brought back first. A detached fragment returns
                // early, so the whiteboard switch and toast are skipped; any exception is only
                // printed.
                if (ScreenDeskUtil.isBackDesk) {
                    try {
                        if (((Fragment) shareVncSendView).getActivity() == null) {
                            return;
                        }

                        ScreenDeskUtil.returnApp(((Fragment) shareVncSendView).getActivity(),
                                "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
                        turnToWhiteboardFragmentAndNotifyUser();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    turnToWhiteboardFragmentAndNotifyUser();
                }
            }
        }

        /**
         * Posts the switch to the whiteboard fragment and shows a long toast explaining the stop.
         */
        private void turnToWhiteboardFragmentAndNotifyUser() {
            // 发送通知 切换到白板
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));

            // 提示用户不支持PC端虚拟共享
            ToastUtils.longToast(R.string.do_not_accept_pc_virtual_vnc);
        }
    }
}
