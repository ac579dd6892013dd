/*
 * Static holder of the IM layer's shared state: the application context, the signed-in IM user and
 * the list of open IM screens. Screens add and remove themselves, and clearActivity finishes all
 * that are left. The start helpers build intents for the chat and VoIP call screens and add
 * NEW_TASK whenever the caller is not an activity.
 */
package cn.evsafen.app.ytx.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.util.ArrayList;
import java.util.List;

import cn.evsafen.app.R;
import cn.evsafen.app.ytx.common.utils.ToastUtil;
import cn.evsafen.app.ytx.core.ClientUser;
import cn.evsafen.app.ytx.ui.chatting.ChattingActivity;
import cn.evsafen.app.ytx.ui.voip.VoIPCallActivity;

/**
 * IM 层的全局入口: 应用上下文, 当前 IM 用户, 打开聊天与发起 VoIP 呼叫.
 */
public class CCPAppManager {

    /**
     * Null until setContext is called, so getContext returns null before that.
     */
    private static Context sContext;
    private static ClientUser sClientUser;
    /** 打开着的 IM 界面, 退出登录时关闭 */
    private static final List<Activity> sActivities = new ArrayList<>();

    public static void setContext(Context context) {
        // Prefers the application context so the static field does not keep an activity alive; it
        // falls back to the given context when getApplicationContext returns null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static ClientUser getClientUser() {
        return sClientUser;
    }

    public static void setClientUser(ClientUser user) {
        sClientUser = user;
    }

    /** 当前 IM 用户的账号, 未登录时为 null */
    public static String getUserId() {
        return sClientUser == null ? null : sClientUser.getUserId();
    }

    public static void addActivity(Activity activity) {
        // No duplicate check: adding the same activity twice leaves two entries, and one
        // removeActivity call drops only the first of them.
        sActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /** 关闭打开着的 IM 界面 */
    public static void clearActivity() {
        // Iterates over a copy, so the loop stays valid even if removeActivity changes the list
        // while finish runs.
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
        // Empties the list afterwards, including entries that the finished activities did not
        // remove themselves.
        sActivities.clear();
    }

    public static Intent getChattingIntent(Context context, String contactId, String nickname) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(ChattingActivity.RECIPIENTS, contactId);
        intent.putExtra(ChattingActivity.CONTACT_USER, nickname);
        // Starting an activity from a non-activity context such as the application needs NEW_TASK;
        // when started from an activity, the chat joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startChattingAction(Context context, String contactId, String nickname) {
        startChattingAction(context, contactId, nickname, false);
    }

    /**
     * 打开与 contactId 的聊天.
     *
     * @param clearTop true 时关闭任务中位于已打开聊天之上的界面
     */
    public static void startChattingAction(Context context, String contactId, String nickname, boolean clearTop) {
        Intent intent = getChattingIntent(context, contactId, nickname);
        if (clearTop) {
            // With CLEAR_TOP, a chat screen already in the task is reused and the screens above it
            // are finished, instead of a second chat being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * 通过 IM 的 VoIP 呼叫 contactId: 打开呼叫界面, 由它发起呼叫. 未连接 IM 时提示失败.
     *
     * @param isCallBack 回拨呼叫; 本应用只发起直拨 (各处均为 false)
     */
    public static void callVoIPAction(Context context, ECVoIPCallManager.CallType callType, String nickname,
                                      String contactId, boolean isCallBack) {
        ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
        if (manager == null) {
            ToastUtil.showMessage(R.string.ytx_voip_not_connected);
            return;
        }
        Intent intent = new Intent(context, VoIPCallActivity.class);
        // The call type travels as the enum constant's name, so the call screen reads it back as a
        // string.
        intent.putExtra(VoIPCallActivity.EXTRA_CALL_TYPE, callType.name());
        intent.putExtra(VoIPCallActivity.EXTRA_NICKNAME, nickname);
        intent.putExtra(VoIPCallActivity.EXTRA_CONTACT, contactId);
        // Same NEW_TASK rule as in getChattingIntent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
