package cn.evsafen.app.ytx.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.evsafen.app.R;
import cn.evsafen.app.ytx.common.CCPAppManager;

/**
 * 新消息的通知栏提醒, 按"新消息通知"与"通知声音"两项设置.
 */
public class ECNotificationManager {

    /** 新消息通知的 id: 同一时间只显示一条, 后来的替换前面的 */
    public static final int NOTIFY_ID_MESSAGE = 0x1f01;
    public static final String CHANNEL_SOUND = "ytx_message";
    public static final String CHANNEL_SILENT = "ytx_message_silent";

    private static ECNotificationManager sInstance;

    public static synchronized ECNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new ECNotificationManager();
        }
        return sInstance;
    }

    private NotificationManager manager() {
        return (NotificationManager) CCPAppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 提示一条新消息. 关闭了"新消息通知"时不提示; 关闭了"通知声音"时静音提示.
     *
     * @param unreadCount 全部会话的未读数
     */
    public void showNewMessageNotification(String sessionId, String nickname, String text, int unreadCount) {
        SharedPreferences sp = ECPreferences.getSharedPreferences();
        ECPreferenceSettings notify = ECPreferenceSettings.SETTINGS_NEW_MSG_NOTIFICATION;
        ECPreferenceSettings sound = ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND;
        if (!sp.getBoolean(notify.getId(), (Boolean) notify.getDefaultValue())) {
            return;
        }
        boolean withSound = sp.getBoolean(sound.getId(), (Boolean) sound.getDefaultValue());
        Context context = CCPAppManager.getContext();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = withSound ? CHANNEL_SOUND : CHANNEL_SILENT;
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.ytx_notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            if (!withSound) {
                channel.setSound(null, null);
            }
            manager().createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
            if (withSound) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent open = PendingIntent.getActivity(context, 0,
                CCPAppManager.getChattingIntent(context, sessionId, nickname), flags);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(nickname)
                .setContentText(text)
                .setNumber(unreadCount)
                .setTicker(context.getString(R.string.ytx_new_message_count, unreadCount))
                .setAutoCancel(true)
                .setContentIntent(open);
        manager().notify(NOTIFY_ID_MESSAGE, builder.build());
    }

    /** 清除新消息通知 (下线, 退出登录时) */
    public void forceCancelNotification() {
        manager().cancel(NOTIFY_ID_MESSAGE);
    }
}
