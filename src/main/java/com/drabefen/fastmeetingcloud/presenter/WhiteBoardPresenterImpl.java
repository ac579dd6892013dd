/*
 * Presents the meeting whiteboard by turning model notifications, bus events and user actions into
 * calls on the view and the whiteboard model. start() registers a whiteboard observer, a
 * meeting-layout observer and this object on the default EventBus, and onStop() unregisters all
 * three. The two observers share activeWbId, isWhiteBoardLayout and loadingIdList. These decide
 * whether a loading dialog is shown when a board becomes active, starts loading or finishes
 * loading. Bus events set the isShow and isPopFragment flags, which hold back refreshes and
 * loading dialogs while other fragments are open.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.MediaUtils;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.share.WhiteBoardNotify;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 白板业务代码处理类
 */

public class WhiteBoardPresenterImpl implements IWhiteBoardContract.IWhiteBoardPresenter, WhiteBoardView.ChangePageCallback {

    /**
     * View supplied at construction; every observer and bus callback reports its results through
     * it.
     */
    private IWhiteBoardContract.IWhiteBoardView whiteBoardContractView;

    /**
     * Shared singleton model; page turns, opening files and the showing flag all go through it.
     */
    private WhiteBoardModel whiteBoardModel;

    /**
     * 课件变更和加载是否显示
     */
    private boolean isShow = true;
    /**
     * 判断是否是打开化栈里面的文档
     */
    private boolean isPopFragment = false;
    /**
     * 判断是不是白板布局
     */
    private boolean isWhiteBoardLayout = false;

    /**
     * 当前激活的白板ID
     */
    private Long activeWbId = null;

    /**
     * Ids of boards that have started loading but have not yet reported completion or removal;
     * created in start().
     */
    private List<Long> loadingIdList = null;

    /**
     * Kept in fields so onStop() can remove the same observer instances it added.
     */
    private WhiteboardObserve whiteboardObserve = null;

    private LayoutObserve layoutObserve = null;

    /**
     * Registers itself as the view's presenter, so the view can call back into it right after
     * construction.
     */
    public WhiteBoardPresenterImpl(IWhiteBoardContract.IWhiteBoardView view) {
        this.whiteBoardContractView = view;
        whiteBoardModel = WhiteBoardModel.getInstance();
        whiteBoardContractView.setPresenter(this);
    }

    @Override
    public void start() {
        whiteBoardModel.initWhiteBoardModel(new WhiteBoardNotify());
        whiteboardObserve = new WhiteboardObserve();
        layoutObserve = new LayoutObserve();
        whiteBoardModel.addObserver(whiteboardObserve);
        MeetingModel.getInstance().addObserver(layoutObserve);
        // Registration makes onEventMainThread receive BaseDto posts until onStop() unregisters
        // it.
        EventBus.getDefault().register(this);
        loadingIdList = new ArrayList<>();
    }

    @Override
    public void initWhiteBoardModel() {

    }

    @Override
    public void onClick() {
        // The toolbar request is posted only when no video is full screen.
        if (!VideoModel.getInstance().hasVideoFullScreen()) {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
        }
    }

    /**
     * The touch event is ignored and handled the same as a plain click.
     */
    @Override
    public void onClick(MotionEvent event) {
        onClick();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        whiteBoardModel.deleteObserver(whiteboardObserve);
        MeetingModel.getInstance().deleteObserver(layoutObserve);
    }


    /**
     * 打开本地相册选择的文件
     */
    public void openLocalFile(String phoneFilePath, int width, int height) {
        String openFilePath = phoneFilePath;
        // An empty or null path shows an error toast and opens nothing.
        if (TextUtils.isEmpty(phoneFilePath)) {
            ToastUtils.shortToast(HstApplication.getContext(), R.string.error_select_image);
            return;
        }

        if (!MediaUtils.isImageFile(phoneFilePath)) {
            ToastUtils.shortToast(HstApplication.getContext(), R.string.un_support_image_format);
        } else {
            String wbFilePath;
            // Only on a device whose Build.MODEL exactly equals the compared string, the image is
            // rotated upright and re-saved before opening.
            if (isMIX2Mobile()) {
                // 将图片按其旋转角度转正后另存到缓存目录再打开
                String fileName = phoneFilePath.substring(phoneFilePath.lastIndexOf('/') + 1);
                // The copy keeps the original file name, so a second image with the same name
                // overwrites the cached copy.
                wbFilePath = SDUtils.getCacheDir() + "/" + fileName;
                int degree = BitmapUtils.getBitmapDegrees(phoneFilePath);
                Bitmap bmp = BitmapFactory.decodeFile(phoneFilePath);
                Bitmap newBmp = BitmapUtils.rotatingBitmap(degree, bmp);
                BitmapUtils.saveBmpToPath(newBmp, wbFilePath);
                openFilePath = wbFilePath;
            }
            // Either the original path or the rotated cached copy is opened with the caller's
            // width and height.
            whiteBoardModel.openWb(openFilePath, width, height);
        }
    }

    private boolean isMIX2Mobile() {
        return Build.MODEL.equals("MIX 2");
    }


    @Override
    public void nextPage(long wbid) {
        // Page turns are made only when the local user passes isMainSpeakerDone(); otherwise
        // neither the page nor the title changes.
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            whiteBoardModel.nextPage(wbid);
            whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(wbid));
        }
    }

    @Override
    public void backPage(long wbid) {
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            whiteBoardModel.previousPage(wbid);
            whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(wbid));
        }
    }

    /**
     * 获取课件名称和当前页数
     */
    private String getFileTitle(long wbid) {
        String strTitle = null;
        // A non-positive id gives an empty title, while an unknown board or a null title gives
        // null.
        if (wbid <= 0L) {
            strTitle = new String("");
        } else {
            WhiteBoard wb = WhiteBoardManager.getById(wbid);
            if (wb != null && wb.getTitle() != null) {
                StringBuilder builder = new StringBuilder();
                String strName = wb.getTitle();
                // Names over 20 characters are cut to their first 20 plus "...". For example, a
                // 25-character name on page 3 of 10 becomes its first 20 characters followed by
                // "...(3/10)".
                if (strName.length() > 20) {
                    strName = strName.substring(0, 20) + "...";
                }
                builder.append(strName).append("(").append(wb.getCurrentPage()).append("/")
                        .append(wb.getTotalPage()).append(")");
                strTitle = builder.toString();
            }
        }

        return strTitle;
    }

    /**
     * Dispatches on the dto type; the local-file and scroll-view cases cast the dto to its
     * subclass.
     */
    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        switch (dto.getType()) {
            case BaseDto.OPEN_WHITE_BOARD:
                whiteBoardModel.openWb(DocManager.getFileListItem(dto.getStringValue()));
                break;
            case BaseDto.LOCAL_FILE_PATH:
                LocalFileDto fileDto = (LocalFileDto) dto;
                openLocalFile(fileDto.getPath(), fileDto.getWidth(), fileDto.getHeight());
                break;
            case BaseDto.VIDEO_SCROLLVIEW_STATUS:
                VideoScrollViewEvent videoScrollViewEvent = (VideoScrollViewEvent) dto;
                // A value of 0 hides the obstacle and any other value shows it.
                if (videoScrollViewEvent.getIntValue().intValue() == 0) {
                    whiteBoardContractView.setObstacleNeedShow(false);
                } else {
                    whiteBoardContractView.setObstacleNeedShow(true);
                }
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_MARK_WHITE_BOARD_FRAGMENT:
                // While isShow is false, the observer's refresh-only branch does nothing until the
                // share pop fragment is hidden, which restores the flag and refreshes.
                isShow = false;
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT:
                // While isPopFragment is true, loading dialogs are not shown and new loading ids
                // are not recorded.
                isPopFragment = true;
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT:
                isPopFragment = false;
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT:
                isShow = true;
                whiteBoardContractView.refreshWhiteBoardView();
                break;
            default:
                break;
        }
    }

    /**
     * 监听白板的事件通知
     */
    class WhiteboardObserve implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            long wbid;
            WhiteBoard wb = null;
            // The notification must be a map with "event" and "wbid" entries; the switch below
            // branches on the event value.
            Map<String, Long> paramMap = (Map<String, Long>) arg;

            int event = paramMap.get("event").intValue();
            wbid = paramMap.get("wbid").longValue();
            switch (event) {
                case 2:
                    if (wbid > 0L) {
                        // The board becomes active even outside the whiteboard layout. Only in
                        // that layout is it marked as showing, and its loading dialog shown or
                        // dismissed according to loadingIdList.
                        activeWbId = wbid;
                        if (isWhiteBoardLayout) {
                            whiteBoardModel.setWhiteboardIsShowing(activeWbId);
                            if (loadingIdList.contains(wbid) && !isPopFragment) {
                                whiteBoardContractView.showLoadingDialog();
                            } else {
                                whiteBoardContractView.dismissLoadingDialog();
                            }
                        }
                        whiteBoardContractView.changeWhiteBoard(WhiteBoardManager.getById(wbid));
                        whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(wbid));
                        whiteBoardContractView.refreshWhiteBoardView();
                    }
                    break;
                case 3:
                    // Refreshes only when the view is visible and isShow is set.
                    if (!whiteBoardContractView.isHidden() && isShow) {
                        whiteBoardContractView.refreshWhiteBoardView();
                    }
                    break;
                case 4:
                    wb = WhiteBoardManager.getById(wbid);
                    if (wb != null && wb.isShow()) {
                        whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(wbid));
                        whiteBoardContractView.refreshWhiteBoardView();
                    }
                    break;
                // When no boards remain, the layout is hidden, the title is cleared and the active
                // id is reset. The id is also dropped from the loading list and the dialog
                // dismissed.
                case 7:
                case 10:
                    if (WhiteBoardManager.isEmpty()) {
                        whiteBoardContractView.setWhiteBoardLayoutVisible(View.GONE);
                        whiteBoardContractView.updateWhiteBoardTitle(new String(""));
                        activeWbId = null;
                    }
                    if (loadingIdList.contains(wbid)) {
                        loadingIdList.remove(Long.valueOf(wbid));
                        whiteBoardContractView.dismissLoadingDialog();
                    }
                    break;
                case 8:
                    // Shows the layout and switches to the given board only if at least one board
                    // exists.
                    if (!WhiteBoardManager.isEmpty()) {
                        whiteBoardContractView.setWhiteBoardLayoutVisible(View.VISIBLE);
                        whiteBoardContractView.changeWhiteBoard(WhiteBoardManager.getById(wbid));
                    }
                    break;
                case 6:
                    // Tracks the id as loading only when the board exists and no pop fragment is
                    // open; the dialog appears only if that board is the one showing.
                    if (WhiteBoardManager.getById(wbid) != null && !isPopFragment) {
                        loadingIdList.add(Long.valueOf(wbid));
                        if(WhiteBoardManager.getById(wbid).isShow()) {
                            whiteBoardContractView.showLoadingDialog();
                        }
                    }
                    break;
                case 5:
                    // An id of -1 shows a failure toast and dismisses the dialog without touching
                    // loadingIdList.
                    if (wbid == -1L) {
                        ToastUtils.shortToast(BaseApplication.getContext().getString(
                                R.string.wb_wbdisableopneemf));
                        whiteBoardContractView.dismissLoadingDialog();
                        break;
                    }

                    // The id leaves the loading list in every case, but the dialog is dismissed
                    // only if this board is the one showing.
                    loadingIdList.remove(Long.valueOf(wbid));
                    wb = WhiteBoardManager.getById(wbid);
                    if (wb != null && wb.isShow()) {
                        whiteBoardContractView.dismissLoadingDialog();
                    }
                    break;
                case 9:
                    if (wbid > 0L) {
                        // Marks the board as showing in the share list, then asks the activity to
                        // switch to the whiteboard fragment.
                        ShareBeanManager.setShowById(wbid);
                        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 监听向导模式布局的情况
     */
    class LayoutObserve implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            MeetingInfo info = (MeetingInfo) arg;

            // The whiteboard layout counts as active only for the two listed layout types with
            // whiteboard data active; every other combination clears the flag.
            if ((info.layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT
                    || info.layoutType == MeetingModel.LayoutType.STANDARD_LAYOUT)
                    && info.dataActive == MeetingModel.DataActive.DATA_WHITEBOARD) {
                isWhiteBoardLayout = true;
                if (activeWbId != null) {
                    // Re-marks the active board as showing on entering the layout, and shows its
                    // loading dialog again if it is still loading. The dialog is never dismissed
                    // here.
                    whiteBoardModel.setWhiteboardIsShowing(activeWbId);
                    if (loadingIdList.contains(activeWbId) && !isPopFragment) {
                        whiteBoardContractView.showLoadingDialog();
                    }
                }
            } else {
                isWhiteBoardLayout = false;
            }
        }
    }
}
