/*
 * A dialog warning that mobile data is in use during a meeting. Continue only dismisses it. Exit
 * dismisses it and posts a BaseDto with MEETINGACTIVITY_QUIT_ROOM_NORMAL on the default EventBus,
 * so a subscriber elsewhere performs the quit. The no-tip checkbox has no handling in this class;
 * callers attach their own handler through setNoTipCheckBoxChangedListener.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 提示(会议中)正在使用移动网络的对话框
 *
 */
public class MobileNetDialog extends BaseDialog implements View.OnClickListener {



    TextView continueTextView;
    CheckBox noTipCheckBox;
    TextView exitTextView;

    public MobileNetDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_mobile_net);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        noTipCheckBox = (CheckBox) findViewById(R.id.no_tip_radiobutton);
        continueTextView = (TextView) findViewById(R.id.continue_textview);
        exitTextView = (TextView) findViewById(R.id.exit_textview);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        continueTextView.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.continue_textview) {
            dismiss();
        } else if (viewId == R.id.exit_textview) {
            dismiss();
            // The dialog closes first, then the quit event goes to whatever subscriber is
            // registered on the default bus.
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
        }
    }

    /**
     * The checkbox is found in the constructor, so this works any time after construction; a new
     * listener replaces the previous one.
     */
    public void setNoTipCheckBoxChangedListener(CompoundButton.OnCheckedChangeListener noTipCheckBoxChangedListener) {
        noTipCheckBox.setOnCheckedChangeListener(noTipCheckBoxChangedListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only logs the detach; no state is released here.
        Log.i("MobileNetDialog", "DetachedFromWindow called ");
    }
}
