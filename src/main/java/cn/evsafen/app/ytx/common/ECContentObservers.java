/*
 * Singleton that forwards IM events to the home screen. initContentObserver subscribes it to
 * message-store changes and registers a receiver for kick-off and connection broadcasts on the
 * context held by CCPAppManager, so CCPAppManager.setContext has to run first. Message changes are
 * posted to the main thread before they touch HomeActivity.mainUI, while the receiver is called on
 * the main thread already.
 */
package cn.evsafen.app.ytx.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.evsafen.app.home.component.activity.HomeActivity;
import cn.evsafen.app.ytx.storage.IMessageSqlManager;
import cn.evsafen.app.ytx.ui.SDKCoreHelper;

/**
 * 把 IM 的变化交给主界面 (HomeActivity.mainUI, 已销毁时不再通知): 消息数据变化时刷新未读数,
 * 连接状态变化时通知, 被踢下线时弹出下线提示.
 */
public class ECContentObservers implements IMessageSqlManager.OnMessageChange {

    private static ECContentObservers sInstance;
    /**
     * Bound to the main looper, so the work onChanged posts reaches the activity on the UI thread,
     * whatever thread made the call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** 已注册广播的应用 */
    private Context mContext;

    public static synchronized ECContentObservers getInstance() {
        if (sInstance == null) {
            sInstance = new ECContentObservers();
        }
        return sInstance;
    }

    /** 每个应用只注册一次 */
    public synchronized void initContentObserver() {
        // Compares by identity: a repeated call with the same context returns early. If
        // CCPAppManager has no context yet, both values are null and the call returns without
        // registering anything.
        if (mContext == CCPAppManager.getContext()) {
            return;
        }
        mContext = CCPAppManager.getContext();
        IMessageSqlManager.registerMsgObserver(this);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HomeActivity main = HomeActivity.mainUI;
                if (main == null || main.isDestroyed()) {
                    return;
                }
                // Kick-off broadcasts carry the text to show; the only other action in the filter,
                // ACTION_SDK_CONNECT, passes on the connection state read from SDKCoreHelper
                // instead of reading it from the intent.
                if (SDKCoreHelper.ACTION_KICK_OFF.equals(intent.getAction())) {
                    main.handlerKickOff(intent.getStringExtra(SDKCoreHelper.EXTRA_KICKOFF_TEXT));
                } else {
                    main.onNetWorkNotify(SDKCoreHelper.getConnectState());
                }
            }
        };
        IntentFilter filter = new IntentFilter(SDKCoreHelper.ACTION_KICK_OFF);
        filter.addAction(SDKCoreHelper.ACTION_SDK_CONNECT);
        // From Android 13 the export flag can be given; RECEIVER_NOT_EXPORTED limits the receiver
        // to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onChanged(String sessionId) {
        // sessionId is ignored, so any change refreshes the total unread count; the destroyed
        // check runs when the posted task executes, because the activity may be gone by then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HomeActivity main = HomeActivity.mainUI;
                if (main != null && !main.isDestroyed()) {
                    main.OnUpdateMsgUnreadCounts();
                }
            }
        });
    }
}
