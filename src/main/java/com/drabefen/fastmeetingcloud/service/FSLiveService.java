/*
 * Started service that does no work of its own. START_STICKY asks the system to recreate it after
 * killing it, and onBind returns no binder.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台保活服务（Android 4.3 - 6.0）：被系统回收后重新启动
 */
public class FSLiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
