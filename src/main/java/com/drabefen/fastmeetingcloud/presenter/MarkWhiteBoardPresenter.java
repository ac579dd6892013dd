/*
 * Presents the annotation whiteboard. It watches WhiteBoardModel notifications and local-user
 * permission changes. While the view is visible, event 3 redraws and events 7 and 10 post a
 * request to hide the share popup. Losing annotation rights also hides the popup and stops
 * drawing, unless the local user is the main speaker. getWhiteBoard returns whichever board the
 * model marks active.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardModel;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers as a whiteboard observer and user listener in the constructor and start. onStop removes both.
 */
public class MarkWhiteBoardPresenter extends UserModel.SimpleUserStateChangedListener implements IMarkWhiteBoardContract.IMarkWhiteBoardPresenter, Observer {
    WhiteBoardModel whiteBoardModel;
    IMarkWhiteBoardContract.IMarkWhiteBoardView markWhiteBoardContactView;

    public MarkWhiteBoardPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardView markWhiteBoardContactView) {
        this.markWhiteBoardContactView = markWhiteBoardContactView;
        whiteBoardModel = WhiteBoardModel.getInstance();
        whiteBoardModel.addObserver(this);

        markWhiteBoardContactView.setPresenter(this);
        UserModel.getInstance().addUserStateChangedListener(this);
    }

    @Override
    public void start() {
        whiteBoardModel.addObserver(this);
        UserModel.getInstance().removeUserStateChangedListener(this);
        // Removing before adding keeps a single registration when start runs after the constructor
        // with no onStop between them.
        UserModel.getInstance().addUserStateChangedListener(this);
    }

    @Override
    public void onStop() {
        whiteBoardModel.deleteObserver(this);
        UserModel.getInstance().removeUserStateChangedListener(this);
    }

    @Override
    public WhiteBoard getWhiteBoard() {
        return whiteBoardModel.getActiveWhiteBoard();
    }

    @Override
    public void update(Observable o, Object arg) {
        //避免在最小化后还进行后台的操作
        if (markWhiteBoardContactView.isHidden()) {
            return;
        }

        // arg must be a map with Long values under "event" and "wbid"; a missing key throws when
        // its value is unboxed.
        Map<String, Long> value = (Map<String, Long>) arg;
        int event = value.get("event").intValue();
        value.get("wbid").longValue();

        // Codes other than 3, 7 and 10 are ignored.
        switch (event) {
            case 3:
                markWhiteBoardContactView.refreshWhiteBoardView();
                break;
            case 7:
            case 10:
                //通知关闭标注白板
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserWBMarkChanged(BaseUser baseUser) {
        super.onUserWBMarkChanged(baseUser);
        //主讲人不受标注权限变化影响
        if (UserModel.getInstance().getLocalUser() != null && UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return;
        }

        //拥有权去掉，且没隐藏，表现为被主持人去掉，关闭标注
        if (UserModel.getInstance().getLocalUser() != null
                && !UserModel.getInstance().getLocalUser().isWBMarkDone() && !markWhiteBoardContactView.isHidden()) {
            //通知关闭标注白板
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
            //停止绘制
            markWhiteBoardContactView.stopDraw(true);
        }
    }
}
