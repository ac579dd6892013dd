/*
 * Full-screen dialog that hosts an AboutLayout under a back toolbar, titles it with the about
 * string and hides the update-check row. Pressing back on the toolbar dismisses it, and each show
 * re-applies the privacy button's bottom margin first.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

public class AboutDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener {

    private BackToolBar toolBar;

    private AboutLayout aboutLayout;

    public AboutDialog(Context context, boolean isStandardStatusBar) {
        super(context, isStandardStatusBar);
        // The content view must be set before initViews, because findViewById only finds the
        // toolbar and the about layout once this layout is inflated.
        setContentView(R.layout.activity_about);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        toolBar = (BackToolBar) findViewById(R.id.about_toolbar);
        aboutLayout = (AboutLayout) findViewById(R.id.about_content);
    }

    @Override
    protected void initValues() {
        toolBar.setTitleTextView(context.getString(R.string.about));
        aboutLayout.setUpdateItemVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        toolBar.setBackListener(this);
    }

    public void setToolBarHeight() {
        toolBar.setToolBarHeight();
    }


    @Override
    public void show() {
        aboutLayout.setPrivacyBtnMarginBottom();
        super.show();
    }

    @Override
    public void onBack() {
        dismiss();
    }
}
