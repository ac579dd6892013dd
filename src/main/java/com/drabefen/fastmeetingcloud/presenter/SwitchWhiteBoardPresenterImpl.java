/*
 * Backs a picker that switches the meeting screen between whiteboards, a received screen share, a
 * sent screen share and media share. Selections from the view update the matching singleton model
 * and then post a BaseDto on EventBus asking the meeting activity to switch fragments. Model
 * changes flow back the other way: whiteboard events arrive through Observer.update, and VNC and
 * media state come through their listener callbacks, and these refresh the view's list. start()
 * must run before any of these callbacks reach the view.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.ISwitchWhiteBoardContract;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class SwitchWhiteBoardPresenterImpl implements ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter
        , Observer, VncRecvModel.VNCStateChangeListener, MediaShareModel.MediaStateChangeListener {

    ISwitchWhiteBoardContract.ISwitchWhiteBoardView switchWhiteBoardContactView;

    WhiteBoardModel whiteBoardModel;

    VncRecvModel shareScreenModel;
    MediaShareModel mediaShareModel;

    public SwitchWhiteBoardPresenterImpl(ISwitchWhiteBoardContract.ISwitchWhiteBoardView contactView) {
        switchWhiteBoardContactView = contactView;

        whiteBoardModel = WhiteBoardModel.getInstance();
        shareScreenModel = VncRecvModel.getInstance();
        mediaShareModel = MediaShareModel.getInstance();

        // The back-reference is handed to the view only after the three model fields are assigned,
        // so any presenter call the view makes from setPresenter finds them set.
        switchWhiteBoardContactView.setPresenter(this);
    }

    @Override
    public void start() {
        whiteBoardModel.addObserver(this);
        shareScreenModel.setVncStateChangeListener(this);
        mediaShareModel.addMediaStateChangeListener(this);
    }

    @Override
    public void onStop() {
        whiteBoardModel.deleteObserver(this);
    }

    @Override
    public void closeWhiteBoard(long wbid) {
        // -11111 identifies the received screen share
        if (wbid == -11111L) {

            // Here the presenter only posts a stop request and leaves the whiteboard model
            // untouched.
            EventBus.getDefault().post(new BaseDto(BaseDto.REQUEST_STOP_VNC));

        } else {
            WhiteBoard wb = WhiteBoardManager.getById(wbid);
            // When the board being closed is the one on screen, the activity is first told to show
            // the whiteboard fragment. A null from getById skips only this request, and closeWb
            // still runs.
            if (wb != null && wb.isShow()) {

                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));

            }
            whiteBoardModel.closeWb(wbid);
        }

    }

    @Override
    public void selectWhiteBoard(long wbid) {
        // The board is marked as showing before it is activated, and the fragment switch is posted
        // last.
        whiteBoardModel.setWhiteboardIsShowing(wbid);
        whiteBoardModel.activeWb(wbid);
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
    }

    @Override
    public void selectShareScreen() {
        shareScreenModel.setShareScreenIsShowing();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_SHARE_SCREEN_FRAGMENT));
    }

    @Override
    public void selectMediaShare() {
        mediaShareModel.setMediaShareShowing();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_MEDIA_SHARE_FRAGMENT));
    }

    @Override
    public void selectSendShareScreen() {
        shareScreenModel.setShareScreenIsShowing();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_SEND_VNC_FRAGMENT));
    }

    @Override
    public void update(Observable o, Object arg) {
        // Whiteboard events are dropped entirely while the view is hidden.
        if (switchWhiteBoardContactView.isHidden())
            return;

        // arg must be a map holding both "event" and "wbid". If either key is missing, intValue or
        // longValue throws NullPointerException.
        Map<String, Long> map = (Map<String, Long>) arg;
        int event = map.get("event").intValue();
        long wbid = map.get("wbid").longValue();
        switch (event) {
            case 7://激活当前
                //校验白板是否为空
                if (WhiteBoardManager.isEmpty()) {
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
                } else {
                    switchWhiteBoardContactView.updateAdapterData();
                }
                break;
            case 3://关闭白板
            case 4://清除页
                switchWhiteBoardContactView.refreshWhiteBoard(wbid);
                break;
            case 2:// 添加
            case 8:// 移动
                switchWhiteBoardContactView.updateAdapterData();
                break;
            default:
                break;
        }
    }

    @Override
    public void vncStateChange(BaseUser user) {
        // The list is redrawn only when the user's VNC state reports none, and a null user is
        // ignored.
        if (null != user && (user.isVncNone())) {
            switchWhiteBoardContactView.updateAdapterData();
        }
    }

    @Override
    public void vncViewMPNotify() {

    }

    @Override
    public void mediaShareStateChange(final BaseUser user, byte nAudioShareID, byte nVideoShareID) {
        // This is audio-only detection. For example, audio 1 with video 0 gives true, while audio
        // 1 with video 2 or audio 0 gives false.
        if (nAudioShareID != 0 && nVideoShareID == 0) {
            switchWhiteBoardContactView.setIsAudio(true);
        } else {
            switchWhiteBoardContactView.setIsAudio(false);
        }
        if (null != user && (user.isMediaShareNone())) {
            switchWhiteBoardContactView.updateAdapterData();
        }

    }


}
