/*
 * The screen where the user turns a custom server on or off and enters its address and port,
 * serving as the view side of IServerSettingContract. onCreate builds ServerSettingPresenterImpl
 * with this activity. The presenter field is assigned only in setPresenter, so that constructor
 * must call back into it before presenter.start() runs. The switch, the spinner and back actions
 * are forwarded to the presenter. The presenter drives the screen through the view methods:
 * enabling or disabling the inputs, filling the fields, showing the history popup and quitting.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.presenter.ServerSettingPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.view.ServerListPopWindow;

import java.util.List;

public class ServerSettingActivity extends BaseActivity implements IServerSettingContract.IServerSettingView, View.OnClickListener {

    TextView backImageView;
    TextView titleTextView;
    SwitchCompat serverSettingSwitch;
    TextInputEditText serverAddressEditText;
    TextInputEditText serverPortEditText;
    RelativeLayout serverInputContainer;
    ImageView spinnerImageView;

    TextInputLayout serverAddressLayout;
    TextInputLayout serverPortLayout;

    private IServerSettingContract.IServerSettingPresenter presenter;
    private ServerListPopWindow serverListPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_server_setting);
        // The instance is not kept here. It must hand itself to setPresenter, or presenter.start()
        // below throws a NullPointerException.
        new ServerSettingPresenterImpl(this);
        // initViews runs before start because the presenter may immediately call setServerAddress,
        // setServerPort or setServerSwitchButtonState, and those touch the widgets.
        initViews();
        presenter.start();
        initValues();
        // The listeners are attached only after start, so a switch state set by the presenter
        // during start does not trigger onSwitchClick.
        initListeners();
    }

    @Override
    protected void initViews() {
        backImageView = (TextView) findViewById(R.id.back_imageview);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        serverSettingSwitch = (SwitchCompat) findViewById(R.id.server_setting_switch);
        serverAddressEditText = (TextInputEditText) findViewById(R.id.server_address_edittext);
        serverPortEditText = (TextInputEditText) findViewById(R.id.server_port_edittext);
        serverInputContainer = (RelativeLayout) findViewById(R.id.server_input_container);
        spinnerImageView = (ImageView) findViewById(R.id.spinner_imageview);
        serverAddressLayout = (TextInputLayout) findViewById(R.id.server_address_layout);
        serverPortLayout = (TextInputLayout) findViewById(R.id.server_port_layout);

        titleTextView.setText(R.string.setting_server_title);
        // At this point the switch still holds its layout default, so an unchecked switch disables
        // the inputs and the spinner until the presenter enables them.
        if (!serverSettingSwitch.isChecked()) {
            setServerPortDisable();
            setServerAddressDisable();
            spinnerImageView.setEnabled(false);
        }
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListeners() {
        setSwitchCheckedChangeListener();
        spinnerImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        serverAddressEditText.setOnFocusChangeListener(focusChangeListener);
        serverPortEditText.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * The caret moves to the end of the text on every focus change, whether the field gains or
     * loses focus.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            UiHelper.setEditTextSelectionToEnd((EditText) v);
        }
    };

    @Override
    public void setPresenter(IServerSettingContract.IServerSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setServerSwitchButtonState(boolean check) {
        // setChecked is called only on a real change. Once listeners are attached, that change
        // also reaches presenter.onSwitchClick through the checked-change listener.
        if (serverSettingSwitch.isChecked() != check) {
            serverSettingSwitch.setChecked(check);
        }
    }

    @Override
    public void setServerAddress(String address) {
        serverAddressEditText.setText(address);
        // setText leaves the caret at the start, so a focused field has it moved to the end of the
        // new address.
        if(serverAddressEditText.isFocused()) {
            serverAddressEditText.setSelection(address.length());
        }
    }

    @Override
    public void setServerPort(String port) {
        serverPortEditText.setText(port);
    }

    @Override
    public void quitServerSetting() {
        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        SystemUtils.hideSoftInput(this, serverAddressEditText);
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void showServerList(List<ServerParam> serverParams) {
        SystemUtils.hideSoftInput(this, serverAddressEditText);
        // The popup is created lazily on first use and anchored to the address field's layout.
        getServerListPopWindow().showAtTopLeftWithTargetView(serverParams);
    }

    @Override
    public void hideServerList() {
        // The field stays null until the list has been shown once. onDestroy relies on this check
        // to dismiss an open popup before the window goes away.
        if (serverListPopWindow != null && serverListPopWindow.isShowing()) {
            serverListPopWindow.dismiss();
        }
    }

    @Override
    public void showServerSettingIllegal() {
        ToastUtils.shortToast(R.string.server_setting_illegal);
    }

    @Override
    public void setServerInputAndSoftInputDisable() {
        // Disabling also clears focus and turns off touch focusability, so a tap cannot reopen the
        // keyboard on a disabled field.
        setServerAddressDisable();
        setServerPortDisable();
        spinnerImageView.setEnabled(false);
        SystemUtils.hideSoftInput(this, serverAddressEditText);
    }

    @Override
    public void setServerInputAndSoftInputEnable() {
        serverAddressEditText.setEnabled(true);
        serverPortEditText.setEnabled(true);
        spinnerImageView.setEnabled(true);
        // This restores the touch focusability that setServerAddressDisable and
        // setServerPortDisable turned off. Without it, requestFocus below could not place the
        // caret in the address field.
        serverAddressEditText.setFocusableInTouchMode(true);
        serverPortEditText.setFocusableInTouchMode(true);

        serverAddressEditText.requestFocus();
        SystemUtils.showSoftInput(this, serverAddressEditText);
    }

    @Override
    public String getCurAddress() {
        return serverAddressEditText.getText().toString();
    }

    @Override
    public String getCurPort() {
        return serverPortEditText.getText().toString();
    }

    @Override
    public void showServerHistoryListEmpty() {
        ToastUtils.shortToast(R.string.no_server_history_list_empty);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.spinner_imageview) {
            presenter.onSpinnerClick();
        } else if (id == R.id.back_imageview) {
            onBack();
        }
    }

    /**
     * The hardware back button and the toolbar back both go through onBack, so the presenter makes
     * the same decision for either.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onDestroy() {
        hideServerList();
        super.onDestroy();
    }

    private void setServerAddressDisable() {
        serverAddressEditText.setEnabled(false);
        serverAddressEditText.setFocusableInTouchMode(false);
        serverAddressLayout.clearFocus();
    }

    private void setServerPortDisable() {
        serverPortEditText.setEnabled(false);
        serverPortEditText.setFocusableInTouchMode(false);
        serverPortLayout.clearFocus();
    }

    private void onBack() {
        // The current switch state is passed so the presenter can decide how to leave, for example
        // by rejecting an illegal server or by calling quitServerSetting.
        presenter.onBack(serverSettingSwitch.isChecked());
    }

    private void setSwitchCheckedChangeListener() {
        serverSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.onSwitchClick(isChecked);
            }
        });
    }

    /**
     * 获取服务器列表弹窗，并设置监听
     * @return 服务器列表弹窗
     */
    private ServerListPopWindow getServerListPopWindow() {
        // One popup is reused for the life of the activity, and the item listener is attached only
        // once, when it is created.
        if (serverListPopWindow == null) {
            serverListPopWindow = new ServerListPopWindow(this, serverAddressLayout);
            serverListPopWindow.setServerListItemClickListener(new ServerListListener());
        }
        return serverListPopWindow;
    }

    private class ServerListListener implements ServerListPopWindow.ServerListClickListener {

        @Override
        public void onServerListItemClick(String address, String port) {
            // Picking a history entry fills both fields directly without asking the presenter. The
            // caret is then placed at the end of the address.
            serverAddressEditText.setText(address);
            serverPortEditText.setText(port);

            UiHelper.setEditTextSelectionToEnd(serverAddressEditText);
        }

        @Override
        public void onDeleteButtonClick(ServerParam server) {
            // Deletion is left to the presenter, which owns the stored history.
            presenter.onServerListDeleteClick(server);
        }
    }
}
