/*
 * Screen that shows the about content under a back toolbar. onCreate registers the activity with
 * HstActivityManager, and onDestroy unregisters it. The boolean extra "isUpdateVisible" decides
 * whether the update item is shown. With no intent or no extras, the screen closes at once. The
 * toolbar back button and the system back key both go through onBack, so both close with the same
 * slide animation.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.view.AboutLayout;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

public class AboutActivity extends AppCompatActivity implements BackToolBar.BackListener{
    private BackToolBar toolBar;
    private AboutLayout aboutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout resource is passed here, and initView must run after this because it looks up
        // views in that layout.
        DeviceUtil.setSceernOrient(this, R.layout.activity_about);

        HstActivityManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView(){
        toolBar = (BackToolBar) findViewById(R.id.about_toolbar);
        aboutLayout = (AboutLayout) findViewById(R.id.about_content);
    }

    private void initData(){
        Intent intent = getIntent();
        // An early return skips setting the toolbar title and listener, but the activity is
        // already finishing by then.
        if(intent == null){
            finish();
            return;
        } else {
            Bundle bundle = intent.getExtras();
            if(bundle == null) {
                finish();
                return;
            } else {
                // If the key is missing, getBoolean gives false, so the update item is hidden.
                boolean updateIsVisible = bundle.getBoolean("isUpdateVisible");
                aboutLayout.setUpdateItemVisibility(updateIsVisible ? View.VISIBLE : View.GONE);
            }
        }
        toolBar.setTitleTextView(getString(R.string.about));
        toolBar.setBackListener(this);
    }

    @Override
    public void onBack() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * Sends the system back key through onBack so the exit animation matches the toolbar's.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }
}
