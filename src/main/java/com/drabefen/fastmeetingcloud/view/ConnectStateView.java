/*
 * Turns network and session events from the presenter into dialogs and toasts on the given
 * activity. Most dialogs are built fresh each time they are shown and set this object as their
 * dismiss listener. When one closes, onDismiss clears the matching field, so later checks see no
 * dialog. The room-closed and kicked dialogs end by posting a quit-room event on EventBus.
 * Activity lifecycle calls reach the presenter through onResume and onDestroy, which need
 * setPresenter to have run first.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.model.DialogFactory;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态UI告知
 */
public class ConnectStateView implements ConnectStateContract.IConnectStateView, DialogInterface.OnDismissListener{
    private ConnectStateContract.IConnectStatePresenter presenter;
    private Activity activity;

    /**
     * Each field holds the dialog last shown for its kind, or null once onDismiss has cleared it.
     */
    private NetworkDisableDialog netDisableDialog;
    private DoubleButtonDialog mobileNetDialog;
    private SingleButtonDialog meetingDisableDialog;
    private SingleButtonDialog reconnectingDialog;
    private DoubleButtonDialog neverReceiveDialog;


    public ConnectStateView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showMobileNetTips() {
        // Skips showing when the tip is already on screen, so repeated events do not stack
        // dialogs.
        if (!mobileNetDialogShowing()) {
            getMobileNetDialog().show();
        }
    }

    @Override
    public boolean hideMobileNetTips() {
        // Returns true only if a visible tip was actually closed.
        boolean hide = false;
        if (mobileNetDialogShowing()) {
            mobileNetDialog.dismiss();
            hide = true;
        }
        return hide;
    }

    @Override
    public void showChangeNeverReceiveTip() {

        // Unlike the others, this dialog is built once and kept while it exists. When it is
        // dismissed, onDismiss drops it and the next call rebuilds it.
        if (neverReceiveDialog == null){
            DoubleButtonDialog doubleButtonDialog = new DoubleButtonDialog(activity, R.string.warn,
                    R.string.change_receive_rules_tip, R.string.cancel, R.string.goto_setting);
            doubleButtonDialog.setCancelable(true);
            doubleButtonDialog.setOnDismissListener(this);
            doubleButtonDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
                @Override
                public void leftButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void rightButtonClick(Dialog dialog) {
                    // Opens the settings dialog laid out for the current screen orientation, then
                    // closes the tip.
                    SettingDialog settingDialog = new SettingDialog(activity, ScreenUtils.isPortrait(activity));
                    settingDialog.show();
                    dialog.dismiss();
                }
            });
            neverReceiveDialog = doubleButtonDialog;
        }



        if (!neverReceiveDialog.isShowing()){
            neverReceiveDialog.show();
        }
    }

    @Override
    public void showNetworkDisable() {
        // A lost network replaces the reconnecting notice, so that notice is closed before the
        // network-disabled dialog appears.
        dismissReconnectingDialog();
        getNetDisableDialog().show();
    }

    @Override
    public void showSessionReconnecting() {
        // Null means no reconnecting dialog exists or the last one was dismissed; in either case a
        // new one is shown.
        if ((reconnectingDialog == null) || (!reconnectingDialog.isShowing())) {
            getReconnectingDialog().show();
        }
    }

    @Override
    public void showSessionReconnectedToast() {
        dismissReconnectingDialog();
        ToastUtils.shortToast(R.string.sessionReconnected);
    }

    @Override
    public void showRoomClosed() {
        getMeetingDisableDialog(R.string.closeRoom).show();
    }

    @Override
    public void showKicked(long kickUserId) {
        Log.e("meetingcore_jni_log","kickUserId:"+kickUserId);
        // Any other kick reason gets the general kicked message.
        int textId = R.string.kickRoom;
        // 121 means the account logged in elsewhere
        if (kickUserId == 121L) {
            textId = R.string.kickOverridLogin;
        }
        getMeetingDisableDialog(textId).show();
    }

    @Override
    public void showConnectedWifiReceiveVideoToast() {
        ToastUtils.shortToast(R.string.connected_wifi_receive_video);
    }

    @Override
    public void setPresenter(ConnectStateContract.IConnectStatePresenter connectStatePresenter) {
        presenter = connectStatePresenter;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // An identity check picks which field to clear. A dismissed dialog that no field refers to
        // any more matches nothing and is ignored.
        if (dialogInterface == mobileNetDialog) {
            mobileNetDialog = null;
        } else if(dialogInterface == meetingDisableDialog) {
            meetingDisableDialog = null;
        } else if (dialogInterface == netDisableDialog) {
            netDisableDialog = null;
        } else if (dialogInterface == reconnectingDialog) {
            reconnectingDialog = null;
        } else if (dialogInterface == neverReceiveDialog){
            neverReceiveDialog = null;
        }
    }

    /**
     * Starts the presenter each time the activity resumes.
     */
    public void onResume() {
        presenter.start();
    }

    public void onDestroy() {
        presenter.onDestroy();
    }

    private DoubleButtonDialog getMobileNetDialog() {
        // The left button keeps audio only; the right one also receives video over mobile data.
        mobileNetDialog = new DoubleButtonDialog(activity, activity.getString(R.string.warn), activity.getString(R.string.non_wifi_tip),
                activity.getString(R.string.receive_audio_data_only),
                activity.getString(R.string.receive_video_data));
        mobileNetDialog.setOnDismissListener(this);
        mobileNetDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void rightButtonClick(Dialog dialog) {
                dialog.dismiss();
                // Only the wifi-only setting is widened to wifi plus data; any other receive type
                // is kept. Listeners are then notified with true.
                int receiveVideoType = ReceiveDataRules.getReceiveType();
                if (receiveVideoType == Constant.VIDEO_RECEIVE_WIFI_ONLY) {
                    ReceiveDataRules.setReceiveType(Constant.VIDEO_RECEIVE_WIFI_DATA);
                }
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            }

            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
                // Mirror of the right button: wifi plus data is narrowed back to wifi-only, other
                // types are kept, and listeners are notified with false.
                int receiveVideoType = ReceiveDataRules.getReceiveType();
                if (receiveVideoType == Constant.VIDEO_RECEIVE_WIFI_DATA) {
                    ReceiveDataRules.setReceiveType(Constant.VIDEO_RECEIVE_WIFI_ONLY);
                }
                ReceiveDataRules.notifyReceiveVideoTypeChanged(false);
            }
        });
        return mobileNetDialog;
    }

    private boolean mobileNetDialogShowing() {
        return mobileNetDialog != null && mobileNetDialog.isShowing();
    }

    private NetworkDisableDialog getNetDisableDialog() {
        netDisableDialog = new NetworkDisableDialog(activity);
        netDisableDialog.setOnDismissListener(this);
        // A touch outside does not close the network-disabled dialog.
        netDisableDialog.setCanceledOnTouchOutside(false);
        return netDisableDialog;
    }

    private SingleButtonDialog getReconnectingDialog() {
        reconnectingDialog =  createDialogWithDismissListener(R.string.sessionReconnecting);
        return  reconnectingDialog;
    }

    private void dismissReconnectingDialog() {
        if ((reconnectingDialog != null) && reconnectingDialog.isShowing()) {
            reconnectingDialog.dismiss();
        }
    }

    private SingleButtonDialog getMeetingDisableDialog(int textId) {
        meetingDisableDialog = createMeetingDisableDialog(textId);
        return meetingDisableDialog;
    }

    /**
     * Each single-button dialog reports its dismissal back here, so the matching field is cleared.
     */
    private SingleButtonDialog createDialogWithDismissListener(int textId) {
        SingleButtonDialog singleButtonDialog = DialogFactory.createMiddleSingleButtonDialog(activity, textId);
        singleButtonDialog.setOnDismissListener(this);
        return singleButtonDialog;
    }


    private SingleButtonDialog createMeetingDisableDialog(int textId) {
        final SingleButtonDialog singleButtonDialog =  createDialogWithDismissListener(textId);
        // Both the button and the back key close the dialog and leave the room. A touch outside
        // does not close it.
        singleButtonDialog.setButtonClickListener(new StandardDialog.SimpleButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                dismissDialogWithQuitRoom(singleButtonDialog);
            }
        });
        singleButtonDialog.setOnBackClickListener(new StandardDialog.OnBackClickListener() {
            @Override
            public void onBackClick(DialogInterface dialog) {
                dismissDialogWithQuitRoom(singleButtonDialog);
            }
        });
        singleButtonDialog.setCanceledOnTouchOutside(false);
        return singleButtonDialog;
    }

    /**
     * Shared by the button and back paths, so both close the dialog and then post the same
     * quit-room event.
     */
    private void dismissDialogWithQuitRoom(SingleButtonDialog singleButtonDialog) {
        singleButtonDialog.dismiss();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
    }
}
