/*
 * Floating, draggable tool ball on the whiteboard screen. When collapsed it shows only a show
 * button, and tapping it expands a row of tools for marking, new whiteboard, documents, pictures,
 * camera, screen share and board switching. Each tool click first logs an analytics event, then
 * collapses the ball and runs permission, capacity, memory or storage checks. It ends with a
 * toast, an apply-for-main-speaker dialog, or an EventBus BaseDto that the meeting screen acts on.
 * Dragging the show button moves the ball inside its parent and below topRange. On release the
 * final position is written back into the layout margins.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.MemoryUtils;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 白板内部工具栏
 */
public class WhiteBoardToolBall extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ToolsBall";
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private ImageButton ibShow;
    private ImageButton ibHide;
    private ImageButton ibMark;
    private ImageButton ibNew;
    private ImageButton ibDoc;
    private ImageButton ibPicture;
    private ImageButton ibCamera;
    private ImageButton ibShareScreen;
    private ImageButton ibSwitch;
    private LinearLayout llTools;

    private WhiteBoardModel whiteBoardModel;

    //父布局，用来拖动时进行限制
    private ViewGroup parentLayout;

    /**
     * Smallest top edge, in pixels, that the ball may be dragged to. It defaults to 0 and is set
     * by the host through setTopRange().
     */
    private int topRange = 0;

    private Context context;

    //该变量为true时，可进行标注
    private boolean isMarkInShareScreen = false;


    /**
     * Like isMarkInShareScreen, marking is only allowed when this is true. Both flags start false,
     * so startMark() refuses until the host has set both through their setters.
     */
    private boolean isMarkInMediaShare = false;

    public WhiteBoardToolBall(Context context) {
        this(context, null);
    }

    public WhiteBoardToolBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
        initData();
    }

    private void initView() {
        // Inflates with attachToRoot true, so the returned view is this layout itself, and the
        // lookups search the ball's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.ball_tools, this, true);
        ibShow = (ImageButton) view.findViewById(R.id.ib_show);
        ibHide = (ImageButton) view.findViewById(R.id.ib_hide);
        ibMark = (ImageButton) view.findViewById(R.id.ib_mark);
        ibNew = (ImageButton) view.findViewById(R.id.ib_new);
        ibDoc = (ImageButton) view.findViewById(R.id.ib_doc);
        ibPicture = (ImageButton) view.findViewById(R.id.ib_picture);
        ibCamera = (ImageButton) view.findViewById(R.id.ib_camera);
        ibShareScreen = (ImageButton) view.findViewById(R.id.ib_share_screen);
        ibSwitch = (ImageButton) view.findViewById(R.id.ib_switch);
        llTools = (LinearLayout) view.findViewById(R.id.ll_tools);

        // The screen-share tool is removed from the layout on devices that cannot send screen
        // data.
        if (!ScreenDeskUtil.checkDeviceSupportVncSend()) {
            ibShareScreen.setVisibility(GONE);
        }
    }

    private void initData() {
        ibShow.setOnClickListener(this);
        ibHide.setOnClickListener(this);
        ibMark.setOnClickListener(this);
        ibNew.setOnClickListener(this);
        ibDoc.setOnClickListener(this);
        ibPicture.setOnClickListener(this);
        ibCamera.setOnClickListener(this);
        ibShareScreen.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);

        // Only the collapsed show button can be dragged. The expanded tool row has no touch
        // handling.
        ibShow.setOnTouchListener(touchListener);

        whiteBoardModel = WhiteBoardModel.getInstance();
    }

    @Override
    public void onClick(View v) {
        // Each branch logs a named analytics event before acting, except show and hide, which only
        // expand or collapse the ball.
        int id = v.getId();
        if (id == R.id.ib_show) {
            zoomBall(true);

        } else if (id == R.id.ib_hide) {
            zoomBall(false);

        } else if (id == R.id.ib_mark) {
            UmsAgent.onEvent(context, "share_tool_mark");
            startMark();

        } else if (id == R.id.ib_new) {
            UmsAgent.onEvent(context, "share_tool_whiteboard");
            openNewWhiteBoard();

        } else if (id == R.id.ib_doc) {
            UmsAgent.onEvent(context, "share_tool_doc");
            showFileList();

        } else if (id == R.id.ib_picture) {
            UmsAgent.onEvent(context, "share_tool_pic");
            sharePicture();

        } else if (id == R.id.ib_camera) {
            UmsAgent.onEvent(context, "share_tool_takephoto");
            takePhoto();

        } else if (id == R.id.ib_share_screen) {
            UmsAgent.onEvent(context, "share_tool_screen");
            startSendVnc();

        } else if (id == R.id.ib_switch) {
            UmsAgent.onEvent(context, "share_tool_switch");
            showWhiteBoardList();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent is captured on every measure pass. The drag code clamps against it and reads
        // it without a null check.
        parentLayout = (ViewGroup) getParent();
    }

    /**
     * Expanded and collapsed modes are exclusive: the show button and the tool row are never
     * visible together.
     */
    private void zoomBall(boolean zoomOut) {
        if (zoomOut) {
            ibShow.setVisibility(GONE);
            llTools.setVisibility(VISIBLE);

        } else {
            ibShow.setVisibility(VISIBLE);
            llTools.setVisibility(GONE);
        }
    }

    /**
     * Check order: listeners are refused first, then marking during screen share, then marking
     * during media share. After that, a user with whiteboard-mark permission or main-speaker
     * rights gets the mark screen, unless no whiteboard is open. Anyone else is offered the
     * main-speaker application dialog.
     */
    private void startMark() {
        zoomBall(false);
        if (UserModel.getInstance().getLocalUser().isListener()) {
            ToastUtils.shortToast(context, R.string.wb_wbnoapplicationforpermissiontoattendSpeaker);
        } else if (!isMarkInShareScreen) {
            ToastUtils.shortToast(context, R.string.can_not_mark_while_share_screem);
        } else if (!isMarkInMediaShare) {
            ToastUtils.shortToast(context, R.string.can_not_mark_while_share_media);
        } else {
            if (UserModel.getInstance().getLocalUser().isWBMarkDone() || isMainSpeaker()) {
                if (WhiteBoardManager.isEmpty()) {
                    ToastUtils.shortToast(context, R.string.no_white_board_mark);
                } else {
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_MARK_WHITE_BOARD_FRAGMENT));
                }
            } else {
                showMainSpeakerDialog();
            }
        }
    }

    private void openNewWhiteBoard() {
        // The open-type tools (new board, documents, pictures, camera) all require main-speaker
        // rights and refuse when WhiteBoardManager reports the board limit is reached.
        if (zoomBallAndCheckOpenPermission()) {
            if (WhiteBoardManager.isFull()) {
                ToastUtils.shortToast(context, R.string.whiteBoardNum);
            } else {
                whiteBoardModel.openWb();
            }
        }
    }

    private boolean isMainSpeaker() {
        return UserModel.getInstance().getLocalUser().isMainSpeakerDone();
    }

    private void showFileList() {
        if (zoomBallAndCheckOpenPermission()) {
            if (WhiteBoardManager.isFull()) {
                ToastUtils.shortToast(context, R.string.whiteBoardNum);
            } else {
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT));
            }
        }
    }

    private void sharePicture() {
        if (zoomBallAndCheckOpenPermission()) {
            if (WhiteBoardManager.isFull()) {
                ToastUtils.shortToast(context, R.string.whiteBoardNum);
            } else {
                // Opening the album is refused under low memory.
                if (MemoryUtils.isLowMemory(context)) {
                    ToastUtils.shortToast(context, context.getString(R.string.is_low_memory_can_not_start_album));
                } else {
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHARE_LOCAL_PHOTO));
                }
            }
        }
    }

    private void startSendVnc() {
        // The network check comes before zoomBallAndCheckOpenPermission(), so with no network the
        // ball stays expanded and no dialog is offered.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.nonet_title);
            return;
        }


        if (!zoomBallAndCheckOpenPermission()) {
            return;
        }

        // Screen sharing also needs the receive-video setting. If it is off, the user is sent to a
        // settings dialog instead.
        if (!ReceiveDataRules.isReceiveVideoEnable()) {
            ReceiveDataRules.showGotoSettingDialog(context);
            return;
        }

        // The extra string goes along with the request event, and it matches the analytics event
        // naming used in onClick.
        EventBus.getDefault().post(new BaseDto(BaseDto.REQUEST_SEND_VNC, "share_tool_screen_success"));
    }

    private void takePhoto() {
        if (zoomBallAndCheckOpenPermission()) {
            if (WhiteBoardManager.isFull()) {
                ToastUtils.shortToast(context, R.string.whiteBoardNum);
            } else if (!SDUtils.isExistSD()) {
                ToastUtils.shortToast(context, R.string.no_sd_card);
            } else {
                if (MemoryUtils.isLowMemory(context)) {
                    ToastUtils.shortToast(context, context.getString(R.string.is_low_memory_can_not_start_camera));
                } else {
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TAKE_PHOTO));
                }
            }
        }
    }

    /**
     * Always collapses the ball first. It returns true only for a non-listener who already holds
     * main-speaker rights. Listeners get a toast, and other users get the application dialog.
     */
    private boolean zoomBallAndCheckOpenPermission() {
        zoomBall(false);
        if (UserModel.getInstance().getLocalUser().isListener()) {
            ToastUtils.shortToast(context, R.string.wb_wbnoapplicationforpermissiontoattendSpeaker);
        } else if (!isMainSpeaker()) {
            showMainSpeakerDialog();
        } else {
            return true;
        }
        return false;
    }

    private void showWhiteBoardList() {
        zoomBall(false);
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT));
    }

    /**
     * Does nothing until the view has a parent. Otherwise it falls back to getParent() when
     * onMeasure has not run yet.
     */
    public void setVerticalCenter() {
        if (parentLayout == null) {
            parentLayout = (ViewGroup) getParent();
            if (parentLayout == null) {
                return;
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // Margins are in pixels: 16 from the left, and a top margin of half the display height,
        // for example 960 on a 1920-pixel display. This places the ball's top edge, not its
        // centre, at mid-screen.
        params.setMargins(16, display.getHeight() * 1 / 2, 0, 0);
        setLayoutParams(params);
    }

    public void setTopRange(int topRange) {
        this.topRange = topRange;
    }

    /**
     * The start coordinates are raw screen coordinates and are reset after every move, so each
     * move event applies only the delta since the previous event.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private int startX;
        private int startY;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();

                    //初始位置
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - startX);
                    int dy = (int) (event.getRawY() - startY);

                    int left = getLeft() + dx;
                    int right = getRight() + dx;
                    int top = getTop() + dy;
                    int bottom = getBottom() + dy;

                    // Clamping keeps the ball's size. Example: parent width 1080, ball width 120,
                    // and a move giving right 1120 clamps to right 1080 and left 960. The top is
                    // clamped to topRange and the bottom to the parent's height in the same way.
                    if (left < 0) {
                        left = 0;
                        right = getWidth();
                    }
                    if (top < topRange) {
                        top = topRange;
                        bottom = topRange + getHeight();
                    }
                    if (right > parentLayout.getWidth()) {
                        right = parentLayout.getWidth();
                        left = right - getWidth();
                    }
                    if (bottom > parentLayout.getHeight()) {
                        bottom = parentLayout.getHeight();
                        top = bottom - getHeight();
                    }
                    // layout() moves the view straight away, but the next layout pass would undo
                    // it. ACTION_UP therefore copies the position into the layout params.
                    layout(left, top, right, bottom);
                    invalidate();

                    //记录初始位置
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

                    // On release the horizontal position snaps back to 16 pixels from the left,
                    // and only the dragged vertical position is kept, no higher than topRange.
                    int leftMargin = 16;
                    int rightMargin = 0;
                    int topMargin = WhiteBoardToolBall.this.getTop();
                    int bottomMargin = 0;

                    if (topMargin < topRange) {
                        topMargin = topRange;
                    }

                    params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                    setLayoutParams(params);

                    // A press longer than 200 ms counts as a drag. The event is consumed and the
                    // pressed look cleared, so no click follows. Shorter presses fall through and
                    // return false, so the normal click expands the ball.
                    if (System.currentTimeMillis() - downTime > 200) {
                        ibShow.setPressed(false);
                        return true;
                    }
                    break;
            }
            return false;
        }
    };

    private void showMainSpeakerDialog() {
        ApplyMainDialog applyMainDialog = new ApplyMainDialog(context);
        applyMainDialog.show();
    }

    /**
     * These setters let the host grey out individual tools. A disabled button gets no clicks, so
     * its checks never run.
     */
    public void setMarkBtnEnable(boolean enable) {
        ibMark.setEnabled(enable);
    }

    public void setNewBtnEnable(boolean enable) {
        ibNew.setEnabled(enable);
    }

    public void setDocBtnEnable(boolean enable) {
        ibDoc.setEnabled(enable);
    }

    public void setPictureBtnEnable(boolean enable) {
        ibPicture.setEnabled(enable);
    }

    public void setCameraBtnEnable(boolean enable) {
        ibCamera.setEnabled(enable);
    }

    /**
     * Sets the flag that startMark() reads. Passing true allows marking during screen share, and
     * false makes it show a refusal toast.
     */
    public void setShareScreenIsMark(boolean isMark) {
        this.isMarkInShareScreen = isMark;
    }

    public void setMediaShareIsMark(boolean isMark) {
        this.isMarkInMediaShare = isMark;
    }
}
