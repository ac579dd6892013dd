/*
 * Stops itself as soon as it is started, and START_NOT_STICKY keeps the system from recreating it;
 * onBind returns null.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 与 {@link FSLiveService} 一同启动的辅助服务，启动后即结束
 */
public class FakeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
