/*
 * Full-screen settings dialog whose toolbar shows the setting title and closes the dialog when its
 * back action fires. The constructor sets the layout before running initViews, initValues and
 * initListener, because the toolbar is looked up from that layout.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * 设置界面弹出框
 */
public class SettingDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener {

    BackToolBar settingToolbar;


    /**
     * 设置界面弹出框
     *
     * @param isPortrait 是否是竖屏
     */
    public SettingDialog(Context context, boolean isPortrait) {
        super(context, isPortrait);

        // 设置布局
        setContentView(R.layout.dialog_setting);

        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        settingToolbar = (BackToolBar) findViewById(R.id.dialog_setting_toolbar);

        settingToolbar.setTitleTextView(context.getString(R.string.setting));
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        settingToolbar.setBackListener(this);
    }

    /**
     * Forwards to the toolbar and relies on settingToolbar, which is set during construction.
     */
    public void setToolBarHeight() {
        settingToolbar.setToolBarHeight();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onBack() {
        dismiss();
    }
}
