/*
 * Shows a confirmation screen after a bind, rewriting its tip text with the name of the login type
 * stored in GlobalData. When the user taps the confirm button it moves on to RoomListActivity.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.wbtech.ums.UmsAgent;

public class BindingSuccessActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvTip;
    private Button btnIKnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setSceernOrient(this, R.layout.activity_binding_success);

        // Registered with HstActivityManager here and removed in onDestroy, matching
        // BindingActivity.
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
        tvTip = (TextView) findViewById(R.id.tv_tip);
        btnIKnow = (Button) findViewById(R.id.btn_i_know);
    }

    private void initData() {
        btnIKnow.setOnClickListener(this);

        // Must follow initView, since it rewrites the text tvTip got from the layout.
        replaceXXX();

        UmsAgent.onEvent(this, "bind_ok_load");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_i_know) {
            clickIKnow();
        }
    }

    /**
     * Opens the room list and finishes this screen, so Back from the room list does not return
     * here.
     */
    private void clickIKnow() {
        Intent intent = new Intent(this, RoomListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        finish();
    }

    /**
     * Replaces every "xxx" in the tip with the localized name of the stored login type, so a
     * WeChat login turns "via xxx" into "via " plus the R.string.wechat text. With no stored
     * response or a null type, the tip keeps its layout text. A type outside the four known ones
     * replaces "xxx" with an empty string.
     */
    private void replaceXXX() {
        LoginResponse response = GlobalData.getBindingLoginResponse();
        if (response != null && response.getType() != null) {
            String loginTypeName = "";
            if (response.getType() == LoginResponse.LoginType.QQ) {
                loginTypeName = getString(R.string.qq);
            } else if (response.getType() == LoginResponse.LoginType.WeChat) {
                loginTypeName = getString(R.string.wechat);
            } else if (response.getType() == LoginResponse.LoginType.EMail) {
                loginTypeName = getString(R.string.email);
            } else if (response.getType() == LoginResponse.LoginType.Phone) {
                loginTypeName = getString(R.string.phone);
            }

            String tipText = tvTip.getText().toString().replace("xxx", loginTypeName);
            tvTip.setText(tipText);
        }
    }
}
