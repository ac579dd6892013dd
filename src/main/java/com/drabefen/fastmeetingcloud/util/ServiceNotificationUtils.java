/*
 * Builds the ongoing notification that a foreground service shows.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * 前台服务的通知
 */
public class ServiceNotificationUtils {

    private static final String CHANNEL_ID = "meeting_service";

    /**
     * 点击通知回到当前界面
     */
    public static Notification buildNotify(Context context, int smallIcon, int largeIcon, String title, String content) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 a notification needs a channel. The title doubles as the channel
            // name, and low importance keeps the notification silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The tap target is the class of the given context, and SINGLE_TOP reuses an instance
        // already on top instead of starting another.
        Intent intent = new Intent(context, context.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Ongoing means the user cannot swipe the notification away. The large icon is decoded
        // from its resource on every build.
        return builder.setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }
}
