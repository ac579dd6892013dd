/*
 * Shows the general settings screen: a back toolbar titled with the settings string above a
 * JoinMeetingSettingLayout. onCreate inflates the layout through ScreenUtils, then finds the
 * views, sets the title and wires the back listener, in that order.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.JoinMeetingSettingLayout;

public class SettingActivity extends BaseActivity implements BackToolBar.BackListener {

    BackToolBar toolBar;
    JoinMeetingSettingLayout settingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_setting);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews() {
        toolBar = (BackToolBar) findViewById(R.id.setting_toolbar);
        settingLayout = (JoinMeetingSettingLayout) findViewById(R.id.setting_content);
    }

    @Override
    protected void initValues() {
        toolBar.setTitleTextView(getString(R.string.setting));
    }

    @Override
    protected void initListeners() {
        toolBar.setBackListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings state is refreshed every time the screen returns to the foreground, not
        // only on creation.
        settingLayout.updateSettingState();
    }

    @Override
    public void onBack() {
        // The toolbar back and the hardware back both end here and use the same slide-out
        // animation.
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }
}
