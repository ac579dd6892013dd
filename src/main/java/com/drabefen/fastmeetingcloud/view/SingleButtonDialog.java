/*
 * A StandardDialog with the left button hidden and the right button labelled for confirmation.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

/**
 * 只有一个按钮（确定）的提示框，按钮回调 onRightButtonClick
 */
public class SingleButtonDialog extends StandardDialog {

    public SingleButtonDialog(Context context) {
        super(context, DialogLayout.MIDDLE_SINGLE_BUTTON);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // GONE takes the left button out of the layout, so the right button's weight makes it span
        // the whole row. Its clicks still go to onRightButtonClick, or dismiss the dialog when no
        // listener is set.
        leftButton.setVisibility(View.GONE);
        rightButton.setText(R.string.sure);
    }
}
