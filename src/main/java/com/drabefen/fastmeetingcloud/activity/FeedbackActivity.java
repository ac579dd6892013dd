/*
 * Hosts a FeedbackLayout and acts as its listener. The layout's onBack callback and the system
 * back key both finish the activity with a slide animation. The activity registers with
 * HstActivityManager in onCreate and calls finishActivity on it in onDestroy.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.view.FeedbackLayout;

public class FeedbackActivity extends AppCompatActivity implements FeedbackLayout.FeedbackListener {

    private FeedbackLayout feedbackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the layout id, and no setContentView call follows, so it must run before
        // initView looks up the layout.
        DeviceUtil.setSceernOrient(this, R.layout.activity_feedback);
        HstActivityManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {
        feedbackLayout = (FeedbackLayout) findViewById(R.id.feedback_content);
    }

    private void initData() {
        feedbackLayout.setFeedbackListener(this);
    }

    @Override
    public void onBack() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * System back is routed to onBack so both ways out share the same finish animation.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }
}
