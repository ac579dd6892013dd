/*
 * Runs the meeting screen. It creates every content fragment once, hidden, then shows one main
 * fragment at a time plus at most one bottom pop and one top pop, and remembers the previous main
 * fragment so back presses and layout events can return to it. Layout changes reach update from
 * the MeetingModel observable; each maps the layout type and active data kind to a target fragment
 * and moves video views between the scroll strip, the big-video fragment and the full-screen
 * fragment. UI requests arrive as EventBus BaseDto events in onEventMainThread, and video changes
 * arrive through videoScreenChangeListener. onDestroy skips the room quit and video release when
 * quitRoomNormal has already run.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.ChatFragment;
import com.drabefen.fastmeetingcloud.fragment.FileListFragment;
import com.drabefen.fastmeetingcloud.fragment.MarkWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.MediaShareFragment;
import com.drabefen.fastmeetingcloud.fragment.MoreFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareVncSendFragment;
import com.drabefen.fastmeetingcloud.fragment.SwitchWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.UserFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFullScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.model.CallReconnectModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.model.ScreenSwitchHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.presenter.ChatPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ConnectStatePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.FileListPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.MarkWhiteBoardPresenter;
import com.drabefen.fastmeetingcloud.presenter.MediaSharePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.MorePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ShareScreenPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ShareVncSendPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.SwitchWhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ToolbarController;
import com.drabefen.fastmeetingcloud.presenter.UserPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.presenter.WhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.MediaUtils;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.RoomInfoUtils;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.fastmeetingcloud.util.UrlUtil;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ConnectStateView;
import com.drabefen.fastmeetingcloud.view.ExitPopWindow;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.fastmeetingcloud.view.ScrollVideoLayout;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.fastmeetingcloud.view.WhiteBoardToolBall;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingRoomNotify;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 会议页面，处理各种类型数据的显示，以及布局的切换等
 * Handle views refresh, switch data and video views, etc
 */
public class MeetingActivity extends BaseActivity implements MeetingModel.IInitMeetingListener, Observer {
    private static final String TAG = "MeetingActivity";

    /**
     * These six view fields are set by findViewById in initViews and stay null before it, or for
     * good when the activity is re-created from saved state; isContentViewReady is true only when
     * all six were found.
     */
    BottomToolBar bottomToolBar;               // 底部工具条
    ScrollVideoLayout scrollVideoLayout;       // 视频列表布局
    RelativeLayout meetingRelativeLayout;      // 本页面父布局
    InterruptibleRelativeLayout topToolbar;   // 顶部工具条
    FrameLayout localVideoLayout;              // 本端视频的布局
    WhiteBoardToolBall whiteBoardToolBall;     // 白板工具悬浮球

    /**
     * Created only on phones in init; on other devices it stays null, which is why onPause,
     * onResume and onDestroy each check it for null before use.
     */
    private ScreenSwitchHelper screenSwitchHelper;
    private ScreenOrientationListener orientationListener;

    // 主要Fragment
    private ChatFragment chatFragment;
    private FileListFragment fileListFragment;
    private WhiteBoardFragment boardFragment;
    private ShareScreenFragment shareFragment;
    private ShareVncSendFragment shareVncSendFragment;
    private MediaShareFragment mediaShareFragment;
    private VideoFragment videoFragment;
    private VideoFullScreenFragment videoFullScreenFragment;
    private SwitchWhiteBoardFragment switchWhiteBoardFragment;
    private MarkWhiteBoardFragment markWhiteBoardFragment;
    private MoreFragment moreFragment;
    private UserFragment attenderFragment;

    /**
     * The main fragment now shown; only turnToFragment assigns it, and it stays null until
     * initViews makes the first switch to either the whiteboard or the video fragment.
     */
    private Fragment currentFragment = null;
    /**
     * Set by turnToFragment for the chat, user and more fragments and cleared by hidePopFragment;
     * while it is non-null, further bottom pop requests are ignored and dispatchTouchEvent does
     * not auto-hide the toolbars.
     */
    private Fragment currentPopFragment = null;      // 底部弹出来的PopFragment
    /**
     * Set by turnToFragment for the switch-whiteboard, mark-whiteboard and file-list fragments and
     * cleared by hideSharePopFragment; closing the switch-whiteboard pop also decides whether the
     * scroll videos come back.
     */
    private Fragment currentSharePopFragment = null; // 顶部弹出来的PopFragment
    /**
     * Target for back navigation and for leaving full screen. turnToFragment stores the outgoing
     * main fragment here, and handleFragmentAndBallWhenLayoutChanged stores a layout target here
     * when it has to defer the switch, for example while a video is full screen.
     */
    private Fragment lastFragment = null;            // 上一个Fragment，返回用

    private LinkOrThirdEnterRoomReceiver linkOrThirdEnterRoomReceiver;

    private MeetingRoomNotify meetingManager = null;
    private MeetingInfo meetingInfo;
    private MeetingModel meetingModel;
    private UserModel userModel;
    private VideoModel videoModel;

    private ConnectStateView connectStateView;       // 客户端连接状态控制类
    private ToolbarController toolbarController;     // 界面控制类
    private VideoController videoController;         // 视频管理类
    private CallReconnectModel callReconnectModel;  // 会议重连

    private ExitPopWindow exitDialog;

    /**
     * Set by quitRoomNormal so that onDestroy does not run releaseVideoAndQuitRoom a second time.
     */
    private boolean isQuitRoomCalled = false;       // 是否已经退出过会话
    /**
     * Layout type from the previous update. handleVideoIfCurNotVideoLayout and
     * handleVideoWhenWhiteBoardDataActive compare the new layout against it, so it must only be
     * overwritten after they run, which handleFragmentAndBallWhenLayoutChanged does.
     */
    private MeetingModel.LayoutType currentLayoutType;

    /**
     * The file Uri handed to the camera app by takePhotoForShare; openPhotoFromUri reads the photo
     * back from it when request code 1 returns.
     */
    Uri outputFileUri;

    /**
     * Bound to the main looper; onVideoFullScreen posts through it so that pausing the strip
     * videos runs after the switch to the full-screen fragment has been queued.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Dropping the saved fragment state before super.onCreate stops the support
        // FragmentManager from re-creating old fragments; together with the else branch below, a
        // re-created activity does no setup and only quits the room.
        if (savedInstanceState != null) {
            // 不恢复已保存的fragment
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        ReceiveDataRules.setAppForeground(true);
        // 设置窗口属性及初始化布局
        setWindowAttrAndContentView();
        // The four steps run in this order because each uses the previous one: init fetches the
        // models, initViews builds the controllers and fragments, initValues reads videoModel and
        // meetingModel, and initListeners registers on videoController, which initViews created.
        if (savedInstanceState == null) {
            init();
            initViews();
            initValues();
            initListeners();
            // Queues a single layout refresh to run after onCreate has returned.
            firstEnterRefreshView();
        } else {
            // Activity被重新创建，只能做退出处理
            LogUtil.e(TAG, "onCreate localUser state is disable, quit room");
            // On this path none of the init steps ran, so most fields are null; quitRoomNormal and
            // releaseVideoAndQuitRoom check each one, so the call records a normal exit and
            // finishes the activity.
            quitRoomNormal();
        }
    }

    /**
     * 设置窗口属性及初始化布局
     */
    private void setWindowAttrAndContentView() {
        /* 设置窗口透明 */
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // 非手机设备设置全屏
        if (!ScreenUtils.isPhone()) {
            // 设置全屏
            UiHelper.setWindowFullScreen(getWindow());
        }
        // 设置横竖屏
        ScreenUtils.setScreenOrientation(this, R.layout.activity_meeting);
    }

    /**
     * Sets up the orientation helper on phones only, registers for EventBus and fetches the
     * singleton models; meetingModel must be set here before initViews reads isAudioMeeting.
     */
    void init() {
        if (ScreenUtils.isPhone()) {
            screenSwitchHelper = new ScreenSwitchHelper();
            orientationListener = new ScreenOrientationListener();
            screenSwitchHelper.startScreenSwitchListener(orientationListener);
        }
        EventBus.getDefault().register(this);
        // Kept so that onDestroy can call releaseObj on it.
        meetingManager = new MeetingRoomNotify(this);
        userModel = UserModel.getInstance();
        meetingModel = MeetingModel.getInstance();
        // Lets MeetingModel call initMeetingCompleted on this activity; onDestroy sets the
        // listener back to null.
        meetingModel.setInitMeetingListener(this);
        videoModel = VideoModel.getInstance();
        // Room info is requested only when ServerManager reports the FM server as current.
        if (ServerManager.getInstance().isCurFMServer()) {
            // 通过FM获取会议信息
            RoomInfoUtils.getRoomInfoFromBoss(meetingModel.getMeetingId(), this);
        }
        // 保存会议ID到SharePreference中
        saveRoomIDToSharePreference();
    }

    /**
     * 保存会议ID到SharePreference中
     */
    private void saveRoomIDToSharePreference() {
        // Config loaded under the key "android_video_config". If the stored roomID equals the
        // current meeting id the stored config stays valid; otherwise the new id is stored and
        // marked invalid. Example: stored 5 and meeting 5 gives valid; meeting 7 stores 7 with
        // isConfigValid false, and the next entry into meeting 7 finds it valid.
        ConfigEntity entity = ConfigService.loadConfig("android_video_config", this);
        if (entity.roomID == meetingModel.getMeetingId()) {
            // 同一会议，配置信息有效
            entity.isConfigValid = true;
        } else {
            // 不同会议，配置信息已失效
            entity.roomID = meetingModel.getMeetingId();
            entity.isConfigValid = false;
        }
        // Saved under the same key it was loaded from.
        ConfigService.saveConfig("android_video_config", this);
    }

    @Override
    protected void initViews() {
        meetingRelativeLayout = (RelativeLayout) findViewById(R.id.meeting_relative_layout);
        bottomToolBar = (BottomToolBar) findViewById(R.id.bottom_toolbar);
        scrollVideoLayout = (ScrollVideoLayout) findViewById(R.id.scroll_video_layout);
        topToolbar = (InterruptibleRelativeLayout) findViewById(R.id.ll_top_bar);
        localVideoLayout = (FrameLayout) findViewById(R.id.local_video_layout);
        whiteBoardToolBall = (WhiteBoardToolBall) findViewById(R.id.white_board_tool_ball);

        // The presenter is created and not stored; only connectStateView is kept, and it later
        // receives onResume and onDestroy.
        connectStateView = new ConnectStateView(this);// 客户端连接状态控制类
        new ConnectStatePresenterImpl(connectStateView, this);

        // The controller holds both toolbars; its initViews call is deferred to
        // initMeetingCompleted, after the meeting data is ready.
        toolbarController = new ToolbarController(topToolbar, bottomToolBar);

        // 会议期间屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 初始化并且添加各种类型的Fragment
        initAndAddFragments();

        // 视频管理类，控制相关的视频布局
        videoController = new VideoController(this);
        // VideoFragment持有VideoController的引用
        videoFragment.setVideoController(videoController);
        // ScrollVideoLayout持有VideoController的引用
        scrollVideoLayout.setVideoController(videoController);

        // Audio meetings start on the whiteboard with the whole scroll strip hidden, others on the
        // video fragment. Either branch makes the first turnToFragment call, so currentFragment
        // gets set and lastFragment stays null.
        if (meetingModel.isAudioMeeting()) {
            // 初始布局为纯数据布局
            initMeetingAsAudioOnly();
        } else {
            // 初始布局为视频布局
            initMeetingLayoutAsVideo();
        }
        // 初始化本端视频View
        initLocalVideoView();
    }

    @Override
    protected void initValues() {
        // Video receiving is switched on or off according to ReceiveDataRules before any layout
        // update arrives.
        videoModel.setVideoEnable(ReceiveDataRules.isReceiveVideoEnable());
        callReconnectModel = new CallReconnectModel();
        // Starting layout information for an Android mobile device; update replaces it whenever
        // the model sends a new MeetingInfo.
        meetingInfo = meetingModel.getDefaultMeetingInfo(MeetingModel.DeviceType.Android_mobile);
        // The AudioController is used once for echo detection and not kept.
        new AudioController(this).detectEcho();
    }

    @Override
    protected void initListeners() {
        // java.util.Observable calls update only after the model calls setChanged and
        // notifyObservers, so layout switches depend on MeetingModel sending those.
        meetingModel.addObserver(this);
        // Kept in a field so that onDestroy can remove the same instance from userModel.
        userStateListener = new UserStateListener();
        userModel.addUserStateChangedListener(userStateListener);
        videoController.setVideoScreenChangeListener(videoScreenChangeListener);
        linkOrThirdEnterRoomReceiver = new LinkOrThirdEnterRoomReceiver();
        // Receives broadcasts with the action "BROADCAST_INTENT_ENTER_MEETING"; onDestroy
        // unregisters it.
        registerReceiver(linkOrThirdEnterRoomReceiver, new IntentFilter("BROADCAST_INTENT_ENTER_MEETING"));
    }

    /**
     * Callback from MeetingModel once the meeting is initialised: fills the top toolbar, saves the
     * login parameters and uploads device info if UmsUtils decides it is needed.
     */
    @Override
    public void initMeetingCompleted(MeetingModel.ProductType productType) {
        // 初始化TopToolbar的各种数据
        toolbarController.initViews();
        saveLoginParam();
        // 初始化完成后，判断是否需要上传设备信息
        UmsUtils.uploadDeviceInfoIfNeed();
    }

    @Override
    protected void onRestart() {
        // Becomes false when the local user is disabled; the activity is then finishing, so the
        // scroll layout refresh after super.onRestart is skipped.
        boolean isNormalRestart = true;
        if (userModel.isLocalUserDisable()) {
            // 本端用户已被禁用，只能做退出处理
            LogUtil.e(TAG, "onStart localUser state is disable, quit room");
            quitRoomNormal();
            isNormalRestart = false;
        } else {
            // 将状态设置为前台
            ReceiveDataRules.setAppForeground(true);
            // Reopens the camera under the same MeetingUtils condition that onStop uses to close
            // it.
            if (MeetingUtils.isNeedOpenCamera()) // 可以打开相机
                CameraDeviceController.getInstance().openLastCamera(this);
            if (ReceiveDataRules.isReceiveVideoEnable())// 通知接收视频
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            // 在LandScape的模式下，恢复全屏
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                UiHelper.setWindowFullScreen(getWindow());
            }
        }
        // The scroll layout params are only refreshed after the framework restart has run.
        super.onRestart();

        if (isNormalRestart && scrollVideoLayout != null)
            scrollVideoLayout.updateScrollVideosLayoutParamsOnRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops orientation tracking while paused; onResume starts it again with the same
        // listener.
        if (screenSwitchHelper != null) {
            // 停止屏幕监听
            screenSwitchHelper.stopScreenSwitchListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 连接状态显示界面的处理
        connectStateView.onResume();
        if (screenSwitchHelper != null) {
            // 启动屏幕切换监听
            screenSwitchHelper.startScreenSwitchListener(orientationListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onRestart: the camera closes under the same condition and video receiving is
        // switched off while the activity is in the background.
        if (MeetingUtils.isNeedOpenCamera())
            CameraDeviceController.getInstance().closeCamera();
        // 将状态设置为后台
        ReceiveDataRules.setAppForeground(false);
        ReceiveDataRules.notifyReceiveVideoTypeChanged(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 在竖屏的模式下，除全屏视频外，需要切换为非全屏，显示状态栏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isCurFullScreenFragment()) {
            UiHelper.setWindowNormal(getWindow());
        } else {
            UiHelper.setWindowFullScreen(getWindow());
        }

        // Recentres the floating ball vertically for the new screen height.
        whiteBoardToolBall.setVerticalCenter();

        if (toolbarController != null) {
            toolbarController.updateViewsWithOrientation(newConfig.orientation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;

        // 控制TopToolbar和BottomToolbar只能在MeetingFragment中才可能显示隐藏，不能在PopFragment中做隐藏处理，另外独占全屏，也不做处理
        if (currentPopFragment == null
                && currentSharePopFragment == null
                && currentFragment != videoFullScreenFragment
                && toolbarController.shouldHideTopAndBottomToolbar(ev)) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // 隐藏TopToolbar和BottomToolbar
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_TOOLBAR));
            }
            result = true;
        } else {
            // Exceptions thrown by child views during dispatch are logged and the touch is
            // reported as not handled instead of crashing the meeting.
            try {
                result = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                result = false;
            }
        }
        return result;
    }

    /**
     * 自动开麦及广播自己的视频
     * @param loginSuccess 为true时广播
     */
    private void autoBroadcastAv(boolean loginSuccess) {
        // Broadcasts the local user's audio and video only when the flag is true; false does
        // nothing.
        if (loginSuccess) {
            BaseUser localUser = UserModel.getInstance().getLocalUser();
            AudioModel.getInstance().broadcastAudio(localUser);
            VideoModel.getInstance().broadcastVideoByUser(localUser);
        }
    }

    /**
     * 第一次进入会议时，延时刷新一次布局
     */
    private void firstEnterRefreshView() {
        // new Handler() binds to the main looper here, since it runs from onCreate;
        // resetLayoutInfo runs once, 700 ms later, after the initial fragments and video views
        // have been set up.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                meetingModel.resetLayoutInfo();
            }
        }, 700);
    }

    /**
     * 初始化及添加Fragment,此时全部为Hide状态
     */
    private void initAndAddFragments() {
        // 初始化各种Fragment
        chatFragment = new ChatFragment();
        // Each fragment is created once per activity and reused for the whole meeting; later
        // switches only show and hide them.
        fileListFragment = new FileListFragment();
        boardFragment = new WhiteBoardFragment();
        shareFragment = new ShareScreenFragment();
        shareVncSendFragment = new ShareVncSendFragment();
        videoFragment = new VideoFragment();
        videoFullScreenFragment = new VideoFullScreenFragment();
        switchWhiteBoardFragment = new SwitchWhiteBoardFragment();
        markWhiteBoardFragment = new MarkWhiteBoardFragment();
        moreFragment = new MoreFragment();
        attenderFragment = new UserFragment();
        mediaShareFragment = new MediaShareFragment();

        // 将Fragment与Presenter关联
        new ChatPresenterImpl(chatFragment);
        // Ten presenters are paired with their fragments and none are stored. The video and
        // full-screen video fragments get no presenter here; videoFragment is wired to
        // VideoController in initViews instead.
        new FileListPresenterImpl(fileListFragment);
        new WhiteBoardPresenterImpl(boardFragment);
        new ShareScreenPresenterImpl(shareFragment);
        new SwitchWhiteBoardPresenterImpl(switchWhiteBoardFragment);
        new MarkWhiteBoardPresenter(markWhiteBoardFragment);
        new MorePresenterImpl(moreFragment);
        new UserPresenterImpl(attenderFragment);
        new MediaSharePresenterImpl(mediaShareFragment);
        new ShareVncSendPresenterImpl(shareVncSendFragment);

        // 添加初始fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Containers: meeting_child_layout holds the main data and video fragments,
        // meeting_fragment_layout the bottom pops (chat, users, more), share_pop_fragment_layout
        // the top pops (file list, switch and mark whiteboard), full_video_fragment_layout the
        // full-screen video. All start hidden, so visibility is then set only by show and hide
        // calls.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.meeting_fragment_layout, chatFragment).hide(chatFragment);
        transaction.add(R.id.share_pop_fragment_layout, fileListFragment).hide(fileListFragment);
        transaction.add(R.id.meeting_child_layout, boardFragment).hide(boardFragment);
        transaction.add(R.id.meeting_child_layout, shareFragment).hide(shareFragment);
        transaction.add(R.id.meeting_child_layout, shareVncSendFragment).hide(shareVncSendFragment);
        transaction.add(R.id.meeting_child_layout, videoFragment).hide(videoFragment);
        transaction.add(R.id.meeting_child_layout, mediaShareFragment).hide(mediaShareFragment);
        transaction.add(R.id.full_video_fragment_layout, videoFullScreenFragment).hide(videoFullScreenFragment);
        transaction.add(R.id.share_pop_fragment_layout, switchWhiteBoardFragment).hide(switchWhiteBoardFragment);
        transaction.add(R.id.share_pop_fragment_layout, markWhiteBoardFragment).hide(markWhiteBoardFragment);
        transaction.add(R.id.meeting_fragment_layout, attenderFragment).hide(attenderFragment);
        transaction.add(R.id.meeting_fragment_layout, moreFragment).hide(moreFragment);
        // The commit is queued rather than run at once; the turnToFragment call that follows in
        // initViews commits its own transaction later, and the FragmentManager runs them in commit
        // order, so the adds happen before the show.
        transaction.commit();
    }

    /**
     * 布局切换至纯数据模式（并非Audio Only模式），切换白板，不显示视频小窗口及ScrollVideo等布局
     */
    private void initMeetingAsAudioOnly() {
        // Shows the whiteboard as the main fragment and hides everything in the scroll strip, so
        // no small video windows appear.
        turnToFragment(boardFragment);
        scrollVideoLayout.setAllStuffInvisible();
    }

    /**
     * 初始布局为视频布局，切换视频Fragment
     */
    private void initMeetingLayoutAsVideo() {
        turnToFragment(videoFragment);
    }

    /**
     * 初始化本端视频View
     */
    private void initLocalVideoView() {
        // Puts the controller's local preview view into the dedicated local video container.
        localVideoLayout.addView(videoController.getLocalVideoScreenView());
    }

    /**
     * Fragment的切换处理
     * @param fragment 要切换的Fragment
     */
    private void turnToFragment(Fragment fragment) {
        // Handles three kinds of target. A bottom pop is shown only when none is open; otherwise
        // the method returns early. A top pop is shown and recorded. A main fragment replaces the
        // current one, which becomes lastFragment. Example: video shown, switch to board, then to
        // lastFragment: board hides, video shows again, lastFragment becomes board.
        LogUtil.i(TAG, "turn to the fragment = " + fragment.getClass().getSimpleName());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isPopFragment(fragment)) { // 底部弹出的popFragment的切换
            if (currentPopFragment == null) { // popFragment只能做显示
                // commitAllowingStateLoss lets switches driven by meeting events happen even after
                // onSaveInstanceState; any state lost does not matter because onCreate throws away
                // saved fragment state.
                transaction.show(fragment).commitAllowingStateLoss(); // 底部popFragment
                currentPopFragment = fragment;
            } else {
                return;
            }
        } else if (isSharePopFragment(fragment)) { // 顶部弹出的popFragment的切换
            transaction.show(fragment).commitAllowingStateLoss();     // 顶部popFragment
            currentSharePopFragment = fragment;
        } else {
            // Null only on the first switch from initViews, when there is nothing to hide yet.
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.show(fragment).commitAllowingStateLoss();
            lastFragment = currentFragment;
            currentFragment = fragment;
        }
        // Runs after every switch, including pop switches; it reads only currentFragment, so a pop
        // switch just reapplies the ball state for the unchanged main fragment.
        handleLogicAfterSwitchFragment();
    }

    /**
     * 隐藏Bottom弹出PopFragment，并将当前Pop置空
     */
    private void hidePopFragment() {
        // Does nothing when no bottom pop is open; clearing currentPopFragment lets the next pop
        // request through turnToFragment.
        if (currentPopFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(currentPopFragment);
            transaction.commit();
            currentPopFragment = null;
        }
    }

    /**
     * 隐藏Share弹出SharePopFragment，并将当前SharePop置空
     */
    private void hideSharePopFragment() {
        // Does nothing when no top pop is open; clearing currentSharePopFragment is what lets
        // dispatchTouchEvent auto-hide the toolbars again.
        if (currentSharePopFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(currentSharePopFragment);
            transaction.commitAllowingStateLoss();
            currentSharePopFragment = null;
        }
    }

    /**
     * Fragment切换后的一些特殊逻辑处理
     */
    private void handleLogicAfterSwitchFragment() {

        // 当前为屏幕共享时，悬浮球不做共享屏幕标记
        if (currentFragment == shareFragment ||
                currentFragment == shareVncSendFragment) {
            // While a screen share (plain or VNC send) is the main fragment, the ball does not
            // offer screen-share marking; every other main fragment turns it back on.
            whiteBoardToolBall.setShareScreenIsMark(false);
        } else {
            whiteBoardToolBall.setShareScreenIsMark(true);
        }

        if (currentFragment == mediaShareFragment) {
            // 当前显示媒体共享，媒体共享按钮不显示
            whiteBoardToolBall.setMediaShareIsMark(false);
        } else {
            // 当前未显示媒体共享，媒体共享按钮可显示
            whiteBoardToolBall.setMediaShareIsMark(true);
        }

        // The ball is visible only over the four data fragments (screen share, whiteboard, media
        // share, VNC send) and is gone over the video and full-screen video fragments.
        if (currentFragment == shareFragment
                || currentFragment == boardFragment
                || currentFragment == mediaShareFragment
                || currentFragment == shareVncSendFragment) {
            whiteBoardToolBall.setVisibility(View.VISIBLE);
            whiteBoardToolBall.setVerticalCenter();
        } else {
            whiteBoardToolBall.setVisibility(View.GONE);
        }
    }

    /**
     * 分享本地照片
     */
    private void shareLocalPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");

        // KitKat and later use the document picker and older versions the generic content picker;
        // either way request code 2 sends the result to the second case of onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 2);
        // 设置Activity切换动画
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * 分享拍摄照片
     */
    private void takePhotoForShare() {
        // 关闭摄像头，拍照需要使用摄像头
        CameraDeviceController.getInstance().closeCamera();
        // A fixed file name in the cache directory, so each new photo overwrites the previous one.
        File file = new File(SDUtils.getCacheDir(), "temp_photo.jpg");
        outputFileUri = Uri.fromFile(file);

        try {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            // Request code 1 sends the result to the first case of onActivityResult, which reads
            // the file at outputFileUri.
            startActivityForResult(intent, 1);
            // 设置Activity切换动画
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        } catch (ActivityNotFoundException e) {
            // Reached when no app can handle the capture intent; the error is logged and a toast
            // is shown.
            ThrowableExtension.printStackTrace(e);
            ToastUtils.shortToast(this, R.string.uknowError);
        }
    }

    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        // @Subscribe sets no thread mode, so EventBus calls this on the posting thread. Navigation
        // events switch fragments here directly, while the data-layout events only broadcast
        // through meetingModel; the real switch then happens in update once the model reports the
        // new layout.
        switch (dto.getType()) {
            case BaseDto.MEETINGACTIVITY_TURN_TO_LAST_FRAGMENT:
                // 切换至lastFragment
                turnToFragment(lastFragment);
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT:
                // 切换至切换白板/文档Fragment
                // 顶部弹出时隐藏scrollVideos
                videoController.hideOrShowScrollVideos(true);
                scrollVideoLayout.setVideoParamsWithHiddenState(true);
                turnToFragment(switchWhiteBoardFragment);
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT:
                // 切换至发送文档Fragment
                turnToFragment(fileListFragment);
                break;
            case BaseDto.MEETINGACTIVITY_SHARE_LOCAL_PHOTO:
                shareLocalPhoto(); // 分享本地照片
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_MARK_WHITE_BOARD_FRAGMENT:
                // 切换至标记FM文档的Fragment
                turnToFragment(markWhiteBoardFragment);
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT:
                // 切换至更多页面
                turnToFragment(moreFragment);
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT:
                // 切换至聊天Fragment
                turnToFragment(chatFragment);
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT:
                // 切换至参会者Fragment
                turnToFragment(attenderFragment);
                break;
            case BaseDto.MEETINGACTICITY_TURN_TO_DEFAULT_LAYOUT:
                // 多方采用4分屏
                switch (meetingModel.getProductType()) {
                    case PRODUCT_TYPE_NORMAL:
                        meetingModel.broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_4);
                        break;
                    default:
                        break;
                }
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_WHITEBOARD);
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_SHARE_SCREEN_FRAGMENT:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_SHARE_SCREEN);
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_MEDIA_SHARE_FRAGMENT:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_MEDIA_SHARE);
                break;
            // VNC sending broadcasts the same DATA_SHARE_SCREEN as plain screen share; update
            // chooses between the two fragments by the id of the active share bean.
            case BaseDto.MEETINGACTIVITY_TURN_TO_SEND_VNC_FRAGMENT:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_SHARE_SCREEN);
                break;
            case BaseDto.MEETINGACTIVITY_TAKE_PHOTO:
                // 分享拍摄照片
                takePhotoForShare();
                break;
            case BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL:
                // 真正退出房间的动作
                quitRoomNormal();
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT:
                // 隐藏底部弹出Fragment
                hidePopFragment();
                // Entering full screen while a bottom pop was open skipped setWindowFullScreen in
                // onVideoFullScreen, so it is applied here once the pop has closed.
                if (videoModel.hasVideoFullScreen()) {
                    // 有全屏视频时，隐藏后恢复全屏属性
                    UiHelper.setWindowFullScreen(getWindow());
                }
                if (chatFragment != null) {
                    // 隐藏聊天布局的表情键盘
                    chatFragment.dismissEmotionKeyboard();
                }
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT:
                // The strip comes back only when the closing pop is the switch-whiteboard one and
                // the main fragment is not a share, since share fragments keep the strip hidden
                // through hideVideoWhenToShare.
                if (currentSharePopFragment == switchWhiteBoardFragment
                        && currentFragment != shareFragment
                        && currentFragment != mediaShareFragment
                        && currentFragment != shareVncSendFragment) {
                    // 从切换白板弹出状态退出时，恢复显示scrollVideos
                    scrollVideoLayout.setVideoParamsWithHiddenState(false);
                    videoController.hideOrShowScrollVideos(false);
                }
                // 隐藏顶部弹出Fragment
                hideSharePopFragment();
                break;
            case BaseDto.MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG:
                LogUtil.i(TAG, "ready to show exit dialog");
                // The dialog instance is created on first use and reused afterwards.
                getExitDialog().show(); // 显示退出会议对话框
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 are the ones used by takePhotoForShare and shareLocalPhoto; the
        // VNC permission code comes from VncSendModel.
        switch (requestCode) {
            case 1:
                // 重新打开摄像头
                CameraDeviceController.getInstance().openLastCamera(this);
                // The photo is processed only on RESULT_OK, but the camera is reopened even on
                // cancel.
                if (resultCode == RESULT_OK) {
                    openPhotoFromUri();
                }
                break;
            case 2:
                // A picked image is shared only when data is present and the local user's
                // dataState equals 2. inJustDecodeBounds makes decodeFile fill only outWidth and
                // outHeight without loading pixels, and the path and size are posted as a
                // LocalFileDto.
                if ((data != null) && UserManager.getInstance().getLocalUser().dataState == 2) {
                    String filePath = MediaUtils.getImagePath(this, data.getData());
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    op.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, op);
                    // 发送事件分享本地照片
                    EventBus.getDefault().post(new LocalFileDto(BaseDto.LOCAL_FILE_PATH, filePath, op.outWidth, op.outHeight));
                }
                break;
            case VncSendModel.PERMISSION_CODE:
                // The screen-capture permission result is forwarded to the VNC send fragment,
                // which started that request.
                shareVncSendFragment.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * 打开拍摄的照片
     */
    private void openPhotoFromUri() {
        // A null path gives a failure toast; a path whose file is missing posts nothing. Image
        // size is read the same way as for picked photos.
        String filePath = UrlUtil.uriToFilePath(outputFileUri);
        if (filePath == null) {
            ToastUtils.shortToast(HstApplication.getContext(), R.string.faile_pictured);
        } else {
            File file = new File(outputFileUri.getPath());
            if (file.exists()) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, op);
                // 发送事件分享拍摄的照片
                EventBus.getDefault().post(new LocalFileDto(BaseDto.LOCAL_FILE_PATH, filePath, op.outWidth,
                        op.outHeight));
            }
        }
    }

    /**
     * Observable的监听
     */
    @Override
    public void update(Observable observable, Object data) {
        BaseFragment dstFragment = null;
        // Replaces meetingInfo with the model's latest value; the user and video listeners below
        // read this same field.
        meetingInfo = (MeetingInfo) data;
        // Standard and cultivate layouts choose the fragment by the active data kind; the video
        // layout always picks the video fragment.
        switch (meetingInfo.layoutType) {
            case STANDARD_LAYOUT:
            case CULTIVATE_LAYOUT:
                if (meetingInfo.dataActive == MeetingModel.DataActive.DATA_SHARE_SCREEN) {
                    // The active share bean is checked only when its index is within the list.
                    // Example: 2 beans and active index 1 selects the second bean and checks its
                    // id; active index 2 is out of range and falls back to the plain screen share
                    // fragment.
                    if (ShareBeanManager.getBeans().size() > ShareBeanManager.getActiveIndex()) {
                        BaseShareBean baseShareBean = ShareBeanManager.getBeans().get(ShareBeanManager.getActiveIndex());
                        if (baseShareBean.getId() == VncSendModel.SHARE_VNC_SEND) {
                            dstFragment = shareVncSendFragment;
                        } else {
                            dstFragment = shareFragment;
                        }
                    } else {
                        dstFragment = shareFragment;
                    }
                    // Shares take over the whole area, so the strip is hidden and the other videos
                    // are paused.
                    hideVideoWhenToShare();
                } else if (isWhiteBoardDataActive()) {
                    dstFragment = boardFragment;
                    // The big video is moved into the strip only for non-audio meetings and only
                    // on an actual change of fragment, never while a video is full screen.
                    if (!meetingModel.isAudioMeeting() && currentFragment != dstFragment && currentFragment != videoFullScreenFragment) {
                        handleVideoWhenWhiteBoardDataActive();
                    }
                } else if (meetingInfo.dataActive == MeetingModel.DataActive.DATA_MEDIA_SHARE) {
                    dstFragment = mediaShareFragment;
                    hideVideoWhenToShare();
                } else {
                    // Any other data kind returns without switching and without updating
                    // currentLayoutType.
                    return;
                }
                break;
            case VIDEO_LAYOUT:
                dstFragment = videoFragment;
                if (!meetingModel.isAudioMeeting()) {
                    handleVideoIfCurNotVideoLayout();
                }
                break;
            // Other layout types leave dstFragment null.
            default:
                break;
        }
        // Runs after the handle* calls above so that they still see the old currentLayoutType.
        handleFragmentAndBallWhenLayoutChanged(dstFragment);
    }

    /**
     * 白板状态布局时，大视频需要切换至ScrollVideoLayout
     */
    private void handleVideoWhenWhiteBoardDataActive() {
        // Puts the current big video at the first place in the strip so it stays visible over the
        // whiteboard, then resets the strip's layout state for the new layout.
        if (isWhiteBoardDataActive() || (currentLayoutType != MeetingModel.LayoutType.STANDARD_LAYOUT && currentLayoutType != MeetingModel.LayoutType.CULTIVATE_LAYOUT)) {
            VideoScreenView screenView = videoController.getBigVideoScreenView();
            if (screenView != null) // 大视频切换为小视频
                scrollVideoLayout.addVideoAtFirstPosition(screenView);
            scrollVideoLayout.resetLayoutStateOnLayoutChange();
        }
    }

    /**
     * 当前是否是白板/DATA_DEFAULT状态布局
     * @return true: 是，false: 不是
     */
    private boolean isWhiteBoardDataActive() {
        // DATA_DEFAULT is treated the same as the whiteboard.
        return meetingInfo.dataActive == MeetingModel.DataActive.DATA_WHITEBOARD || meetingInfo.dataActive == MeetingModel.DataActive.DATA_DEFAULT;
    }

    /**
     * 布局变化后的Fragment相关处理
     * @param dstFragment 目标Fragment
     */
    private void handleFragmentAndBallWhenLayoutChanged(BaseFragment dstFragment) {
        // Leaving any share for a non-share target undoes hideVideoWhenToShare by showing the
        // video view and the strip again.
        if (currentFragment == shareFragment || currentFragment == mediaShareFragment || currentFragment == shareVncSendFragment) {
            if (dstFragment != shareFragment && dstFragment != mediaShareFragment && dstFragment != shareVncSendFragment) {
                // 从共享状态切换出时，恢复视频显示
                videoFragment.hideOrShowVideoView(false);
                scrollVideoLayout.setVideoParamsWithHiddenState(false);
            }
        }
        currentLayoutType = meetingInfo.layoutType;
        // 在处于中心视频及白板/文档等状态时才切换Fragment
        if (isNeedTurnToFragment() && currentFragment != dstFragment) {
            // 切换Fragment
            turnToFragment(dstFragment);
        } else {
            // 记录需要跳转回的目标Fragment
            lastFragment = dstFragment;
        }
        // The ball and switch-whiteboard flags follow the target even when the switch itself was
        // deferred.
        if (dstFragment == shareFragment || dstFragment == shareVncSendFragment) {
            whiteBoardToolBall.setShareScreenIsMark(false);
            switchWhiteBoardFragment.setIsShareScreenFragment(true);
        } else {
            whiteBoardToolBall.setShareScreenIsMark(true);
            switchWhiteBoardFragment.setIsShareScreenFragment(false);
        }
        // 隐藏顶部弹出Fragment
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
    }

    /**
     * 切换至视频模式时，若之前不是视频模式，做视频布局处理
     */
    private void handleVideoIfCurNotVideoLayout() {
        // Runs only when arriving from a non-video layout; repeated VIDEO_LAYOUT updates leave the
        // video arrangement alone.
        if (currentLayoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
            // 调整视频布局至默认的四画面状态
            videoController.adjustVideoLayoutFourScreens();
            // 切换为视频模式，展开ScrollVideoLayout
            scrollVideoLayout.expendScrollVideoOnVideoLayoutAndNotify();
            // 如果当前不为视频全屏模式，做相关的更新
            if (!videoModel.hasVideoFullScreen()) {
                // 0.不全屏时，恢复播放视频并显示视频View
                videoController.pauseOrPlayVideosExcludeFullVideo(false);
                videoFragment.hideOrShowVideoView(false);
                // 1.不全屏时，刷新bigVideo
                VideoScreenView screenView = videoController.getBigVideoScreenView();
                if (screenView != null)
                    videoFragment.setBigVideoScreenView(screenView);
            }
        }
    }

    /**
     * Fragment使用分享Fragment时，需要将视频布局隐藏
     */
    private void hideVideoWhenToShare() {
        // 数据模式隐藏小窗口数据列表等
        scrollVideoLayout.setAllStuffInvisible();
        // 暂停除全屏除外的所有视频
        videoController.pauseOrPlayVideosExcludeFullVideo(true);
        videoFragment.hideOrShowVideoView(true);
        scrollVideoLayout.setVideoParamsWithHiddenState(true);
    }

    /**
     * Fragment对象的判断
     * @return true 是
     */
    private boolean isNeedTurnToFragment() {
        // The same set as isMeetingFragment without the full-screen video fragment, so layout
        // switches are deferred while a video is full screen.
        return currentFragment instanceof WhiteBoardFragment
                || currentFragment instanceof VideoFragment
                || currentFragment instanceof ShareScreenFragment
                || currentFragment instanceof MediaShareFragment
                || currentFragment instanceof ShareVncSendFragment;
    }

    /**
     * 底部弹出Fragment对象的判断
     * @return true or false
     */
    private boolean isPopFragment(Fragment fragment) {
        // Fragments shown in the bottom pop container; turnToFragment lets only one of them open
        // at a time.
        return fragment instanceof ChatFragment
                || fragment instanceof UserFragment
                || fragment instanceof MoreFragment;
    }

    /**
     * 上面弹出Fragment对象的判断
     * @return true or false
     */
    private boolean isSharePopFragment(Fragment fragment) {
        // Fragments shown in the top pop container.
        return fragment instanceof SwitchWhiteBoardFragment
                || fragment instanceof MarkWhiteBoardFragment
                || fragment instanceof FileListFragment;
    }

    /**
     * 是否是会议页面
     * @return true or false
     */
    private boolean isMeetingFragment() {
        // Main fragments from which back opens the exit dialog instead of going to lastFragment.
        return currentFragment instanceof WhiteBoardFragment
                || currentFragment instanceof VideoFragment
                || currentFragment instanceof ShareScreenFragment
                || currentFragment instanceof VideoFullScreenFragment
                || currentFragment instanceof MediaShareFragment
                || currentFragment instanceof ShareVncSendFragment;
    }

    /**
     * 判断scrollVideos当前状态是否为隐藏状态
     * @return true 是（在这些Fragment下为隐藏状态）
     */
    private boolean isCurHideScrollVideosFragment() {
        // Uses lastFragment because during full screen that holds the fragment shown before full
        // screen; an open switch-whiteboard pop also keeps the strip hidden.
        return lastFragment == shareFragment
                || lastFragment == mediaShareFragment
                || lastFragment == shareVncSendFragment
                || currentSharePopFragment == switchWhiteBoardFragment;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: bottom pop, top pop, full screen, a non-meeting main
        // fragment, and finally the exit dialog; super.onBackPressed is never called, so back
        // never finishes the activity directly. Closing pops goes through EventBus so that the
        // cleanup in onEventMainThread runs.
        if (currentPopFragment != null) {
            LogUtil.i(TAG, "return, currentPopFragment = " + currentPopFragment);
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT));
        } else if (currentSharePopFragment != null) {
            LogUtil.i(TAG, "return, hide currentSharePopFragment = " + currentSharePopFragment);
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
        } else if (isCurFullScreenFragment()) {
            LogUtil.i(TAG, "return, quit full screen");
            // Only the exit is broadcast here; leaving the full-screen fragment is done by the
            // exit branch of onVideoFullScreen.
            VideoInfo curFullScreenVideo = videoModel.getFullScreenVideoInfo();
            // 退出视频全屏
            VideoModel.getInstance().broadcastVideoFullScreen(curFullScreenVideo, false);
        } else if (!isMeetingFragment()) {
            LogUtil.i(TAG, "return, turn to lastFragment = " + lastFragment + ", curFragment = " + currentFragment);
            turnToFragment(lastFragment); // 退至之前的Fragment
        } else {
            LogUtil.i(TAG, "on BackPressed ready to show ExitPopWindow");
            getExitDialog().show(); // 显示退出会议对话框
        }
    }

    private boolean isCurFullScreenFragment() {
        return currentFragment == videoFullScreenFragment;
    }

    /**
     * 退出对话框的获取
     * @return ExitPopWindow
     */
    private ExitPopWindow getExitDialog() {
        // One dialog per activity; onDestroy dismisses it if it is still showing.
        if (exitDialog == null) {
            exitDialog = new ExitPopWindow(this);
        }
        return exitDialog;
    }

    /**
     * 保存最后一次登录信息
     */
    private void saveLoginParam() {
        // The meeting and local user are saved first; then the extra "roomLoginType", 0 when
        // absent, decides the normal-exit flag. With 0 it is set to false while in the room and
        // stays false until quitRoomNormal sets it to true; any other value sets true at once.
        WriteLoginParamUtils.saveMeetingAndLocalUserInfo(userModel.getLocalUser(), meetingModel.getMeetingId(),
                meetingModel.getMeetingName());
        int loginType = getIntent().getIntExtra("roomLoginType", 0);
        LogUtil.i(TAG, "roomLoginType = " + loginType);
        if (loginType == 0) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(false);
        } else {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        }
    }

    /**
     * 正常退出房间
     */
    private void quitRoomNormal() {
        // Reached from the quit event, the enter-meeting broadcast, a re-created activity and a
        // disabled user on restart; each call repeats all steps. isQuitRoomCalled is set before
        // finishing so that onDestroy skips a second release.
        LogUtil.i(TAG, "quitRoomNormal() 正常退出");
        if (shareVncSendFragment != null) {
            shareVncSendFragment.quitRoom();
        }
        // 记录正常退出房间
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        releaseVideoAndQuitRoom();
        isQuitRoomCalled = true;
        if (meetingModel != null) {
            MeetingUtils.clearRoomNodeId(meetingModel.getMeetingId());
        }
        finishWithAnimation();
    }

    private void finishWithAnimation() {
        // The exit animation is set straight after finish so it applies to this activity closing.
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * 退出房间，并销毁Video相关资源
     */
    private void releaseVideoAndQuitRoom() {
        // Videos are removed before the controller is released, and the room is quit last.
        if (videoController != null) {
            videoController.removeAllVideos();
            videoController.releaseObj();
        }
        if (meetingModel != null) {
            meetingModel.quitRoom();
        }
    }

    /**
     * 关闭对话框
     */
    private void dismissAllDialogs() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    private boolean isContentViewReady() {
        return meetingRelativeLayout != null && bottomToolBar != null && scrollVideoLayout != null && topToolbar != null
                && localVideoLayout != null && whiteBoardToolBall != null;
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup steps; each one checks for null because the saved-state path in
        // onCreate skips all setup.
        GlobalData.setIsMeetingEnter(false);
        LogUtil.i(TAG, "mainActivity is onDestroy!!!");
        dismissAllDialogs();
        EventBus.getDefault().unregister(this);
        GlobalData.setRoomInfo(null);
        if (screenSwitchHelper != null) {
            screenSwitchHelper.stopScreenSwitchListener(); // 停止方向监听
        }
        if (connectStateView != null) {
            connectStateView.onDestroy();
        }
        if (callReconnectModel != null) {
            callReconnectModel.onDestroy(); // 重连对象销毁
        }
        if (linkOrThirdEnterRoomReceiver != null) {
            unregisterReceiver(linkOrThirdEnterRoomReceiver);
        }
        if (userModel != null && userStateListener != null) {
            userModel.removeUserStateChangedListener(userStateListener);
        }
        if (toolbarController != null) {
            toolbarController.onDestroy();
        }
        if (meetingModel != null) {
            meetingModel.setInitMeetingListener(null);
        }
        // 保证VideoScreenView的释放
        if (!isQuitRoomCalled) {
            releaseVideoAndQuitRoom();
        }
        if (meetingManager != null) {
            meetingManager.releaseObj();
        }
        super.onDestroy();
    }

    /**
     * Applies sensor-reported orientation on phones only. The orientation is set only when it
     * differs from the requested one, so repeated callbacks with the same value do nothing;
     * failures are logged, and the camera is closed and reopened for the new orientation when
     * MeetingUtils says it is needed.
     */
    private class ScreenOrientationListener implements ScreenSwitchHelper.OrientationListener {

        @Override
        public void onOrientationChanged(int screenOrientation) {
            if (ScreenUtils.isPhone() && (screenOrientation != getRequestedOrientation())) {
                // 设置屏幕的方向
                try {
                    setRequestedOrientation(screenOrientation);
                } catch (Exception e) {
                    LogUtil.e(TAG, "setRequestedOrientation fail, Orientation = " + screenOrientation);
                }
                if (MeetingUtils.isNeedOpenCamera()) {
                    // 重新打开摄像头
                    CameraDeviceController.getInstance().closeCamera();
                    CameraDeviceController.getInstance().openLastCamera(MeetingActivity.this);
                }
            }
        }
    }

    private class LinkOrThirdEnterRoomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An enter-meeting broadcast ends this meeting through the normal quit path.
            if (intent.getAction().equals("BROADCAST_INTENT_ENTER_MEETING")) {
                LogUtil.i(TAG, "receive the link start meeting, so quit out the old meeting");
                quitRoomNormal();
            }
        }
    }

    /**
     * 用户状态变化的监听
     */
    private class UserStateListener extends UserModel.SimpleUserStateChangedListener {

        @Override
        public void onUserMainSpeakerChanged(BaseUser user) {
            // Audio meetings skip all of this. When any user finishes becoming main speaker, a
            // full-screen video is broadcast as not full screen; if that user is local, the
            // current layout is broadcast again: data layouts as whiteboard, the video layout as a
            // 2x2 split.
            if (!meetingModel.isAudioMeeting()) {
                // 移交主讲人成功时，关闭本地全屏
                VideoInfo info = videoModel.getFullScreenVideoInfo();
                if (info != null && user.isMainSpeakerDone()) {
                    VideoModel.getInstance().broadcastVideoFullScreen(info, false);
                }

                if (meetingInfo != null && user.isLocalUser() && user.isMainSpeakerDone()) {
                    // 自己成为主讲人，依据当前模式切换至指定模式
                    switch (meetingInfo.layoutType) {
                        case STANDARD_LAYOUT:
                        case CULTIVATE_LAYOUT:
                            // 广播数据模式至白板模式
                            meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_WHITEBOARD);
                            break;
                        case VIDEO_LAYOUT:
                            // 广播为视频模式时，视频为2X2
                            meetingModel.broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_4);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onUserVideoChanged(BaseUser user) {
            // Recomputed on every user video change: the strip stays hidden while a video is full
            // screen or a share is the main fragment, and is shown otherwise.
            scrollVideoLayout.setVideoParamsWithHiddenState(VideoModel.getInstance().hasVideoFullScreen()
                    || currentFragment == shareFragment
                    || currentFragment == mediaShareFragment
                    || currentFragment == shareVncSendFragment);
        }
    }

    /**
     * Set in initListeners and used in onDestroy to remove the same listener.
     */
    private UserStateListener userStateListener;

    /**
     * Created with the activity and registered on videoController in initListeners.
     */
    VideoController.VideoScreenChangeListener videoScreenChangeListener = new VideoController.VideoScreenChangeListener() {

        @Override
        public void onVideoScreenAdd(VideoScreenView videoScreenView) {
            // A view goes to the big-video slot only when meetingInfo is known, the view is the
            // big one and the layout is VIDEO_LAYOUT; otherwise it is appended to the strip.
            // Example: a big view added during a whiteboard layout goes to the end of the strip.
            if (meetingInfo == null || !videoScreenView.isBigVideoView()
                    || meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                if (scrollVideoLayout != null)
                    scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
            } else {
                videoFragment.setBigVideoScreenView(videoScreenView);
            }
        }

        @Override
        public void onVideoScreenRemove(VideoScreenView videoScreenView) {
            // Detaches the view. If the full-screen fragment is now empty, the pre-full-screen
            // state is restored: the strip is shown unless a share came before or the switch pop
            // is open, the mark is cleared, videos resume and the screen returns to lastFragment.
            if (scrollVideoLayout == null || videoScreenView == null) {
                return;
            }
            // VideoScreenView从父布局中移除
            UiHelper.removeViewFromParent(videoScreenView);
            if (currentFragment == videoFullScreenFragment && videoFullScreenFragment.isFullVideoLayoutEmpty()) {
                if (!isCurHideScrollVideosFragment()) {
                    // 显示scrollVideos
                    scrollVideoLayout.setVideoParamsWithHiddenState(false);
                }
                // 恢复全屏之前的状态
                videoModel.clearVideoFullScreenMark();
                videoController.pauseOrPlayVideosExcludeFullVideo(false);
                scrollVideoLayout.setScrollViewVisibility(View.VISIBLE);
                videoFragment.hideOrShowVideoView(false);
                turnToFragment(lastFragment);
            }
        }

        @Override
        public void onVideoPositionChange(ArrayList<VideoScreenView> dstScreenViews) {
            // Data layouts use the list supplied; the video layout, or a null meetingInfo,
            // rebuilds the strip from the controller and refreshes the big video.
            if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                scrollVideoLayout.updateVideoScreens(dstScreenViews);
            } else {
                // 模式为视频模式时
                scrollVideoLayout.updateVideoScreens(videoController.getScrollVideoScreenViews());
                VideoScreenView screenView = videoController.getBigVideoScreenView();
                if (screenView != null)
                    videoFragment.setBigVideoScreenView(screenView);
            }
            // 更新小画面的暂停状态
            scrollVideoLayout.updateScrollVideosPauseState();
        }

        @Override
        public void onVideoFullScreen(VideoScreenView videoScreenView) {
            // Entering full screen does nothing if the full-screen fragment is already shown.
            // Otherwise it closes the top pop, hides the toolbars, sets the window full screen
            // unless a bottom pop is open, moves the view into the full-screen fragment and
            // switches to it, which makes the previous main fragment lastFragment.
            VideoInfo screenFullInfo = videoScreenView.getVideoInfo();
            if (screenFullInfo != null) {
                if (screenFullInfo.isFullScreen) {
                    if (currentFragment != videoFullScreenFragment) {
                        // 隐藏顶部弹出Fragment
                        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
                        // 隐藏TopToolbar和BottomToolbar
                        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_TOOLBAR));
                        if (currentPopFragment == null) {
                            UiHelper.setWindowFullScreen(getWindow()); // 进入独占全屏模式时，保证状态栏隐藏
                        }

                        videoFragment.hideOrShowVideoView(true);

                        videoScreenView.setHideFlag(false);
                        videoFullScreenFragment.setFullVideoLayout(videoScreenView);
                        scrollVideoLayout.setVideoParamsWithHiddenState(true); // 隐藏宿主视频Fragment的ScrollVideos
                        turnToFragment(videoFullScreenFragment); // 切换至全屏Fragment
                        // Deferred through the main-thread handler; hasVideoFullScreen is checked
                        // again because full screen may have ended before the Runnable runs.
                        myHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // 进入全屏ScrollVideos暂停
                                if (videoModel.hasVideoFullScreen()) {
                                    videoController.pauseOrPlayVideosExcludeFullVideo(true);
                                    scrollVideoLayout.setScrollViewVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                } else { // 退出全屏状态
                    // Leaving full screen: the window returns to normal only on a portrait phone,
                    // and data layouts adjust the strip's own screen parameters.
                    videoScreenView.updateVideoZOrder();
                    if (ScreenUtils.isPhone() && ScreenUtils.isPortrait(MeetingActivity.this)) {
                        // 设置窗口显示非全屏
                        UiHelper.setWindowNormal(MeetingActivity.this.getWindow());
                    }
                    if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                        // 调整scrollVideoLayout的数据，主要处理ScrollVideoLayout的相关参数
                        scrollVideoLayout.adjustScreenViews();
                    }

                    // 全屏前为共享Fragment时，只将视频加回scrollVideoLayout
                    if (lastFragment == shareFragment || lastFragment == mediaShareFragment || lastFragment == shareVncSendFragment) {
                        scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
                    } else {
                        // 恢复显示至非纯数据模式,同时重置scroll_video_layout中控件的显示
                        videoController.setVideoHideFlagExcludeFullVideo(false);
                        scrollVideoLayout.setScrollViewVisibility(View.VISIBLE);
                        // 将全屏的视频加入scrollVideoLayout
                        scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
                        scrollVideoLayout.setVideoParamsWithHiddenState(false);
                        // 设置ToolAndButton的状态
                        if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                            scrollVideoLayout.setToolAndButtonStatusInDataLayout();
                        } else {
                            scrollVideoLayout.setToolAndButtonStatusInVideoLayout();
                        }
                        videoController.pauseOrPlayVideosExcludeFullVideo(false);

                        videoFragment.hideOrShowVideoView(false);
                    }

                    // Returns to the fragment shown before full screen, unless lastFragment is the
                    // full-screen fragment itself.
                    if (lastFragment != videoFullScreenFragment) {
                        turnToFragment(lastFragment);
                    }
                }
            }
        }

        @Override
        public void onVideoRecStateChanged(boolean recVideo, ArrayList<VideoScreenView> ScreenViews) {
            // Data layouts update the views supplied; the video layout, or a null meetingInfo,
            // updates the controller's strip views and also the big video.
            if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                scrollVideoLayout.updateVideoViewWithReceiveState(recVideo, ScreenViews);
            } else {
                scrollVideoLayout.updateVideoViewWithReceiveState(recVideo, videoController.getScrollVideoScreenViews());
                VideoScreenView screenView = videoController.getBigVideoScreenView();
                if (screenView != null)
                    videoFragment.updateBigVideo(recVideo, screenView);
            }
        }
    };
}
