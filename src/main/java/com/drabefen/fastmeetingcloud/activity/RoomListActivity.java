/*
 * Runs the main room list screen, which has two tabs: the meeting room list and settings. Both
 * fragments sit in one container, and the radio group switches between them by hiding one and
 * showing the other. Which list fragment is used depends on ServerManager's current server mode,
 * and fragments restored after a recreation replace the new instances. Buttons open search,
 * create-meeting and join screens. A full-screen hint popup is shown once, when the window first
 * gets focus. The back key either closes that popup or asks whether to leave, and leaving clears
 * the login flag and either hands logout to the list fragment through ExitRoomListListener or
 * finishes.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.BaseRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.PrivateRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.RoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.SettingFragment;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.ExitRoomListDialog;
import com.drabefen.fastmeetingcloud.view.StandardDialog;
import com.wbtech.ums.UmsAgent;

public class RoomListActivity extends LinkEnterFinishActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "RoomListActivity";
    private static final String ROOM_LIST_FRAGMENT_TAG = "room_list_fragment";
    private static final String SETTING_FRAGMENT_TAG = "setting_fragment";

    private Button btnSearch;
    private Button btnCreateMeeting;
    private Button btnJoin;

    private RadioGroup radioGroup;

    private BaseRoomListFragment roomListFragment;
    private SettingFragment settingFragment;

    /**
     * Set true in onPause and false in onResume. While it is true, changeFragment ignores tab
     * changes, so no fragment transaction is committed while the activity is paused.
     */
    private boolean isPause = false;

    private PopupWindow joinMeetingPopup;
    private View joinMeetingPopupView;

    private ImageView ivKnow;

    private RelativeLayout rlButtonGroup;
    private TextView tvTitle;

    private ExitRoomListDialog exitRoomListDialog;

    /**
     * A touch anywhere on the full-screen popup closes it. Returning true consumes the touch, so
     * it does not reach the views underneath.
     */
    private View.OnTouchListener popupTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            joinMeetingPopup.dismiss();
            return true;
        }
    };

    /**
     * Puts back the normal dark primary status bar colour that showPopup replaced with the darker
     * hint colour.
     */
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate()");

        DeviceUtil.setSceernOrient(this, R.layout.activity_room_list);
        HstActivityManager.getInstance().addActivity(this);
        initView();
        initData();
        setDefaultFragment();

        UmsAgent.onEvent(this, "meeting_launch");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume()");
        isPause = false;

        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        UmsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so it does not stay attached to
        // a destroyed window.
        if (isExitRoomListDialogShowing()) {
            exitRoomListDialog.dismiss();
        }

        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {
        btnSearch = (Button) findViewById(R.id.btn_search);
        btnCreateMeeting = (Button) findViewById(R.id.btn_create_room);
        btnJoin = (Button) findViewById(R.id.btn_join_meeting);
        radioGroup = (RadioGroup) findViewById(R.id.rg_check);
        rlButtonGroup = (RelativeLayout) findViewById(R.id.rl_button_group);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // The view is inflated without a parent because initData wraps it in the PopupWindow
        // instead of adding it to this layout.
        joinMeetingPopupView = LayoutInflater.from(this).inflate(R.layout.popup_join_meeting, null);
        ivKnow = (ImageView) joinMeetingPopupView.findViewById(R.id.iv_know);
    }

    private void initData() {
        // 初始化fragment
        if (ServerManager.getInstance().isCurFMServer()) {
            // 云视云连接
            roomListFragment = new RoomListFragment();
        } else {
            // 分地点连接
            roomListFragment = new PrivateRoomListFragment();
            // This cast requires PrivateRoomListFragment to implement ExitRoomListListener. In
            // cloud mode no listener is set, so exitRoomList only finishes the activity.
            setExitRoomListListener((ExitRoomListListener) roomListFragment);
        }
        settingFragment = new SettingFragment();

        // 绑定事件监听器
        btnSearch.setOnClickListener(this);
        btnCreateMeeting.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);

        // 初始化popup
        joinMeetingPopup = new PopupWindow(joinMeetingPopupView, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        // The popup is MATCH_PARENT in both directions, so it covers the screen; dismissing it by
        // touch or by back restores the status bar colour.
        joinMeetingPopup.setOnDismissListener(popupDismissListener);
        joinMeetingPopupView.setOnTouchListener(popupTouchListener);

        UmsAgent.onEvent(this, "login_ok");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 此方法为测量View，不可在onCreat()或onResume()调用，需在onWindowFocusChanged()中调用
        super.onWindowFocusChanged(hasFocus);
        // Focus is gained again each time the user returns from another screen. The isShowing
        // check avoids re-showing a popup that is already open, and showPopup's stored flag limits
        // the hint to one showing.
        if (hasFocus && !joinMeetingPopup.isShowing()) {
            showPopup();
        }
    }

    /**
     * After a recreation, the FragmentManager already holds fragments under these tags. Only when
     * both are found do they replace the instances from initData, so the screen keeps the restored
     * ones instead of adding a second copy.
     */
    private void setDefaultFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        BaseRoomListFragment restoredRoomList =
                (BaseRoomListFragment) fragmentManager.findFragmentByTag(ROOM_LIST_FRAGMENT_TAG);
        SettingFragment restoredSetting =
                (SettingFragment) fragmentManager.findFragmentByTag(SETTING_FRAGMENT_TAG);
        if (restoredRoomList != null && restoredSetting != null) {
            roomListFragment = restoredRoomList;
            settingFragment = restoredSetting;
            // The restored fragment's type comes from saved state rather than the current server
            // mode, so the listener is attached only if that fragment implements the interface.
            if (roomListFragment instanceof ExitRoomListListener) {
                setExitRoomListListener((ExitRoomListListener) roomListFragment);
            }
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both fragments are added to the same container and settings starts hidden, so the list
        // shows first. Later tab changes only hide and show, and neither fragment is recreated.
        transaction.add(R.id.fl_room_list, roomListFragment, ROOM_LIST_FRAGMENT_TAG);
        transaction.add(R.id.fl_room_list, settingFragment, SETTING_FRAGMENT_TAG);
        transaction.hide(settingFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_search) {
            UmsAgent.onEvent(this, "meeting_search");
            startSearchActivity();
        } else if (viewId == R.id.btn_create_room) {
            UmsAgent.onEvent(this, "meeting_create");
            startCreateMeetingActivity();
        } else if (viewId == R.id.btn_join_meeting) {
            UmsAgent.onEvent(this, "meeting_join");
            startJoinRoomActivity();
        }
    }

    private void startSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        changeFragment(checkId);
    }

    /**
     * For rb_meeting the list and the action buttons are shown. For rb_setting the settings are
     * shown and the buttons become INVISIBLE, which keeps their layout space. Any other id commits
     * an empty transaction.
     */
    private void changeFragment(int checkId) {
        if (!isPause) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (checkId == R.id.rb_meeting) {
                fragmentTransaction.hide(settingFragment);
                fragmentTransaction.show(roomListFragment);
                rlButtonGroup.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.meeting));

                UmsAgent.onEvent(this, "meeting_load");
            } else if (checkId == R.id.rb_setting) {
                fragmentTransaction.hide(roomListFragment);
                fragmentTransaction.show(settingFragment);
                rlButtonGroup.setVisibility(View.INVISIBLE);
                tvTitle.setText(getString(R.string.setting));

                UmsAgent.onEvent(this, "setting_load");
            }

            fragmentTransaction.commit();
        }
    }

    /**
     * 启动创建会议页面
     */
    private void startCreateMeetingActivity() {
        Intent intent = new Intent(this, CreateMeetingActivity.class);
        intent.setAction("INTENT_CREATER_ROOM");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private void startJoinRoomActivity() {
        Intent intent = new Intent(this, JoinRoomActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorValue 颜色值
     */
    @SuppressLint("NewApi")
    private void setStatusBarColor(int colorValue) {
        // On versions before Lollipop this does nothing. From Lollipop on, the translucent flag
        // has to be cleared and the system bar background flag set, or setStatusBarColor has no
        // visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 取消半透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 允许绘制系统栏背景后设置状态栏颜色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(colorValue);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event of a press is handled, so holding back does not repeat the
        // action. The key is always consumed here, so the activity never closes directly from
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (joinMeetingPopup.isShowing()) {
                joinMeetingPopup.dismiss();
            } else {
                showExitRoomListDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Relies on laid-out view sizes, so it is called from onWindowFocusChanged and not from
     * onCreate.
     */
    private void showPopup() {
        // 若是不是第一次打开页面，则无需显示
        if (XmlUtil.isFirstShowJoinPopup(this)) {
            LogUtil.i(TAG, "showPopup()");
            // 默认popup显示在以rl_toolbar为基准的(0,0)坐标，需将其移到rl_toolbar以上
            RelativeLayout rlToolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
            // showAsDropDown places the popup's top at the toolbar's bottom. Offsetting by minus
            // the toolbar height lifts it to the toolbar's top.
            joinMeetingPopup.showAsDropDown(rlToolbar, 0, -rlToolbar.getHeight());
            // 此处将状态栏设置为深色
            setStatusBarColor(getResources().getColor(R.color.statusBarColorDark));

            // 设置ivKnow的位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivKnow.getLayoutParams();
            // 提前测量ivKnow
            ivKnow.measure(0, 0);
            // 动态设置位置
            layoutParams.leftMargin = btnJoin.getRight() - ivKnow.getMeasuredWidth()
                    - btnJoin.getWidth() / 2;
            layoutParams.topMargin = rlButtonGroup.getBottom();
            // The top margin is rlButtonGroup's bottom in its parent's coordinates, so the image
            // sits just below the button group.
            ivKnow.setLayoutParams(layoutParams);

            // 设置非第一次打开
            XmlUtil.setFirstShowJoinPopup(this, false);
        }
    }

    /**
     * The guard prevents a second dialog and skips showing when the activity is no longer active.
     * The left button only closes the dialog. The right button closes it and calls
     * exitRoomList(false).
     */
    public void showExitRoomListDialog() {
        if (!isExitRoomListDialogShowing() && UiHelper.isActivityActive(this)) {
            exitRoomListDialog = new ExitRoomListDialog(this);
            exitRoomListDialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
                @Override
                public void onLeftButtonClick(View view) {
                    dismissExitRoomListDialog();
                }

                @Override
                public void onRightButtonClick(View view) {
                    dismissExitRoomListDialog();
                    exitRoomList(false);
                }
            });
            exitRoomListDialog.show();
        }
    }

    /**
     * Clearing the field makes isExitRoomListDialogShowing false, so the next back press builds a
     * fresh dialog.
     */
    private void dismissExitRoomListDialog() {
        if (exitRoomListDialog != null) {
            exitRoomListDialog.dismiss();
            exitRoomListDialog = null;
        }
    }

    private boolean isExitRoomListDialogShowing() {
        return exitRoomListDialog != null && exitRoomListDialog.isShowing();
    }

    /**
     * The login flag is cleared even if the activity is already finishing. With isMemoryGc true,
     * or with no listener set (cloud mode), the activity just finishes; otherwise the listener
     * runs the logout.
     */
    public void exitRoomList(boolean isMemoryGc) {
        // 登录注销--将登录标志设置为false
        GlobalData.setIsAccountLogin(false);

        if (isFinishing()) {
            return;
        }

        if (listener != null && !isMemoryGc) {
            // 执行退出登录操作
            listener.exit();
        } else {
            // 直接退出当前页面
            finishWithAnimation();
        }
    }

    /**
     * overridePendingTransition must follow finish() directly to replace the default exit
     * animation.
     */
    public void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * Set only when the list fragment implements ExitRoomListListener, meaning the private room
     * list; it stays null in cloud mode.
     */
    private ExitRoomListListener listener;

    private void setExitRoomListListener(ExitRoomListListener listener) {
        this.listener = listener;
    }

    /**
     * 房间列表退出接口
     */
    public interface ExitRoomListListener {
        void exit();
    }

    public Button getBtnCreateMeeting() {
        return btnCreateMeeting;
    }
}
