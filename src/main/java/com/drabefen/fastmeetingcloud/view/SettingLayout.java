/*
 * Abstract settings panel that inflates its rows, routes their clicks and manages when video is
 * received. The receive-video type is read from XmlUtil at construction and on each
 * updateSettingState. It is shown as text in the panel and as a checked radio button in a separate
 * dialog. Picking an option updates the text, passes the type to ReceiveDataRules, closes the
 * dialog and hands the type to the subclass through receiveVideoTypeChanged. Subclasses decide
 * whether the server row is shown and what the about and feedback rows open.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.ServerSettingActivity;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.wbtech.ums.UmsAgent;

public abstract class SettingLayout extends RelativeLayout implements View.OnClickListener {
    public RelativeLayout rlSetServer;
    private RelativeLayout rlReceiveVideo;
    private RelativeLayout rlAbout;
    private RelativeLayout rlFeedback;
    private TextView tvSetServer;
    private TextView tvReceiveVideo;
    public Context context;

    private RadioGroup rgReceiveVideo;
    private RadioButton rbReceiveNo;
    private RadioButton rbReceiveWifi;
    private RadioButton rbReceiveWifiAndData;
    private Dialog receiveVideoTypeDialog;
    private View receiveVideoTypeDialogView;
    /**
     * Default until initData loads the stored value; it is also re-applied to the radio group each
     * time the dialog opens.
     */
    private int receiveVideoType = Constant.VIDEO_RECEIVE_WIFI_DATA;

    /**
     * Delegates with null attrs.
     */
    public SettingLayout(Context context) {
        this(context, null);
    }

    /**
     * initView must run before initData, which registers listeners on the found views. initData
     * also calls setServerVisibility, so a subclass override runs before the subclass's own field
     * initialisers.
     */
    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_layout, this, true);

        rlSetServer = (RelativeLayout) view.findViewById(R.id.rl_set_server);
        rlReceiveVideo = (RelativeLayout) view.findViewById(R.id.rl_receive_video);
        rlAbout = (RelativeLayout) view.findViewById(R.id.rl_about);
        tvSetServer = (TextView) view.findViewById(R.id.tv_set_server);
        tvReceiveVideo = (TextView) view.findViewById(R.id.tv_receive_video);
        rlFeedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);


        // Inflated without a parent; initData later makes it the content of
        // receiveVideoTypeDialog.
        receiveVideoTypeDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_receive, null);
        rgReceiveVideo = (RadioGroup)receiveVideoTypeDialogView.findViewById(R.id.rg_receive_video);
        rbReceiveNo = (RadioButton) receiveVideoTypeDialogView.findViewById(R.id.rb_receive_video_no);
        rbReceiveWifi = (RadioButton) receiveVideoTypeDialogView.findViewById(R.id.rb_receive_video_wifi);
        rbReceiveWifiAndData = (RadioButton)receiveVideoTypeDialogView.findViewById(R.id.rb_receive_video_wifi_and_data);

    }

    private void initData() {
        setServerVisibility();

        rlSetServer.setOnClickListener(this);
        rlReceiveVideo.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);

        receiveVideoTypeDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        receiveVideoTypeDialog.setContentView(receiveVideoTypeDialogView);

        // 设置打开该页面时的视频再将类型
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        // The initial check runs before the change listener is attached, so it sends no events,
        // does not call ReceiveDataRules and does not call receiveVideoTypeChanged.
        setRadioButtonCheck(receiveVideoType);
        // 监听单选框改变事件
        rgReceiveVideo.setOnCheckedChangeListener(new ReceiveVideoChangeListener());
    }

    public void updateSettingState(){

        // Refreshes the server row text, then re-reads the stored receive type for the text only;
        // the radio buttons are synced when the dialog opens.
        if (ServerManager.getInstance().isUserServerSetting()) {
            tvSetServer.setText(context.getString(R.string.setting_server_opened));
        } else {
            tvSetServer.setText(context.getString(R.string.setting_server_closed));
        }
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        displayReceiveVideoType(receiveVideoType);

        // The feedback row is shown only when isCurFMServer returns true.
        if(!ServerManager.getInstance().isCurFMServer()){
            rlFeedback.setVisibility(GONE);
        }else{
            rlFeedback.setVisibility(VISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_set_server:
                Intent intent = new Intent(context, ServerSettingActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
                break;
            case R.id.rl_receive_video:
                UmsAgent.onEvent(context, "setting_receive");
                showReceiveVideoTypeDialog();
                break;
            case R.id.rl_about:
                UmsAgent.onEvent(context, "setting_about");
                showAboutView();
                break;
            case R.id.rl_feedback:
                UmsAgent.onEvent(context, "setting_feedback");
                showFeedBackView();
                break;
            default:
                break;
        }
    }

    /**
     * 是否支持用户设置服务器
     */
    protected abstract void setServerVisibility();

    protected abstract void showAboutView();


    /**
     * 显示反馈界面
     */
    protected abstract void showFeedBackView();

    /**
     * 选择按收视频时的事件
     */
    private void showReceiveVideoTypeDialog() {
        // Works as a toggle: a second click while the dialog is showing dismisses it.
        if (receiveVideoTypeDialog.isShowing()) {
            receiveVideoTypeDialog.dismiss();
        } else {
            UmsAgent.onEvent(context,"setting_receive_load");
            // Re-syncs the radio group before showing. Once the listener is attached, checking a
            // different button here would run the full change handling.
            setRadioButtonCheck(receiveVideoType);
            receiveVideoTypeDialog.show();
        }
    }


    private class ReceiveVideoChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // 更改选择框 状态
            if (checkedId == R.id.rb_receive_video_no) {
                receiveVideoType = Constant.VIDEO_RECEIVE_NULL;
                UmsAgent.onEvent(context,"setting_receive_no");
            } else if (checkedId == R.id.rb_receive_video_wifi) {
                UmsAgent.onEvent(context,"setting_receive_wifi");
                receiveVideoType = Constant.VIDEO_RECEIVE_WIFI_ONLY;
            } else if (checkedId == R.id.rb_receive_video_wifi_and_data) {
                UmsAgent.onEvent(context,"setting_receive_wifiandmobile");
                receiveVideoType = Constant.VIDEO_RECEIVE_WIFI_DATA;
            }
            // 更新
            displayReceiveVideoType(receiveVideoType);
            ReceiveDataRules.setReceiveType(receiveVideoType);
            receiveVideoTypeDialog.dismiss();
            receiveVideoTypeChanged(receiveVideoType);

        }
    }

    /**
     * 接收视频类型改变后的逻辑处理由子类自行处理
     */
    protected abstract void receiveVideoTypeChanged(int receiveVideoType);

    /**
     * 显示接收视频类型的UI
     */
    private void displayReceiveVideoType(int receiveVideoType) {
        // Values outside the three constants leave the current text as it is.
        switch (receiveVideoType) {
            case Constant.VIDEO_RECEIVE_NULL:
                tvReceiveVideo.setText(context.getString(R.string.receive_video_no));
                break;
            case Constant.VIDEO_RECEIVE_WIFI_ONLY:
                tvReceiveVideo.setText(context.getString(R.string.receive_video_wifi));
                break;
            case Constant.VIDEO_RECEIVE_WIFI_DATA:
                tvReceiveVideo.setText(context.getString(R.string.receive_video_wifi_and_data));
                break;
            default:
                break;

        }
    }

    /**
     * 设置当前的复选框选中标志
     */
    private void setRadioButtonCheck(int receiveVideoType) {
        // Values outside the three constants leave the radio group as it is.
        switch (receiveVideoType) {
            case Constant.VIDEO_RECEIVE_NULL:
                rbReceiveNo.setChecked(true);
                break;
            case Constant.VIDEO_RECEIVE_WIFI_ONLY:
                rbReceiveWifi.setChecked(true);
                break;
            case Constant.VIDEO_RECEIVE_WIFI_DATA:
                rbReceiveWifiAndData.setChecked(true);
                break;
            default:
                break;

        }
    }


}
