/*
 * Base screen that closes itself when the enter-meeting broadcast arrives. The receiver is
 * registered in onCreate and unregistered in onDestroy, so subclasses must call both super
 * methods. It stays registered while the screen is in the background, so a hidden screen closes
 * too.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.util.Constant;

/**
 * 通过链接或第三方应用开始入会时（LoadingActivity 发出入会广播）自行关闭的界面
 */
public class LinkEnterFinishActivity extends AppCompatActivity {

    private final BroadcastReceiver enterMeetingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(enterMeetingReceiver, new IntentFilter(Constant.BROADCAST_INTENT_ENTER_MEETING));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(enterMeetingReceiver);
        super.onDestroy();
    }
}
