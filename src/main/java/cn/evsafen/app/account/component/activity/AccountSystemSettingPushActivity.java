/*
 * Shows two checkboxes for new-message notification and its sound, each loaded from ECPreferences
 * shared preferences with the setting's default as fallback. When the user clicks a box, its new
 * state goes to updateNewMsgNotification with type 1 for notification or 0 for sound. That method
 * saves the value under the matching ECPreferenceSettings key. The back view finishes the screen.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.ytx.common.utils.ECPreferenceSettings;
import cn.evsafen.app.ytx.common.utils.ECPreferences;
import cn.evsafen.app.ytx.common.utils.LogUtil;

import java.io.InvalidClassException;

public class AccountSystemSettingPushActivity extends BaseActivity {

    private static final String TAG = "AccountSystemSettingPushActivity";

    @BindView(R.id.tbar_account_system_setting_push)
    Toolbar tbarAccountSystemSettingPush;
    @BindView(R.id.new_message_switch_open)
    CheckBox newMessageSwitchOpen;
    @BindView(R.id.sound_switch_open)
    CheckBox soundSwitchOpen;


    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountSystemSettingPushActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_system_setting_push;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        //状态栏透明和间距处理
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountSystemSettingPush);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // 消息通知提醒
        boolean notificationEnabled = ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_NEW_MSG_NOTIFICATION.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_NEW_MSG_NOTIFICATION.getDefaultValue());
        // The state is set before any listener exists, and only click listeners are attached, so
        // this programmatic setChecked never triggers a save.
        newMessageSwitchOpen.setChecked(notificationEnabled);
        newMessageSwitchOpen.setOnClickListener(v -> {
            // A CheckBox toggles itself before its click listener runs, so isChecked here is the
            // new state. For example, unchecked becomes true.
            updateNewMsgNotification(1, newMessageSwitchOpen.isChecked());
        });

        // 消息通知提醒声音
        boolean soundEnabled = ECPreferences.getSharedPreferences()
                .getBoolean(
                        ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND
                                .getId(),
                        (Boolean) ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND
                                .getDefaultValue());
        soundSwitchOpen.setChecked(soundEnabled);
        soundSwitchOpen.setOnClickListener(v -> {
            updateNewMsgNotification(0, soundSwitchOpen.isChecked());
        });
    }

    /**
     * Only the back view is bound to this handler; the checkboxes use the listeners set in
     * onProcessLogic.
     */
    @OnClick(R.id.tv_nav_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            default:
        }
    }

    /**
     * Type 0 saves the sound setting and type 1 the notification setting; any other value is
     * ignored. If the save throws InvalidClassException, it is only printed, and the checkbox
     * stays toggled even though nothing was stored.
     */
    protected void updateNewMsgNotification(int type, boolean value) {
        try {
            if (type == 0) { // 更新消息通知提醒声音
                ECPreferences.savePreference(
                        ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND, value, true);
                LogUtil.d(TAG, "sound_switch_open " + value);
            } else if (type == 1) { // 更新消息通知提醒
                ECPreferences.savePreference(
                        ECPreferenceSettings.SETTINGS_NEW_MSG_NOTIFICATION, value,
                        true);
                LogUtil.d(TAG, "new_message_switch_open " + value);
            }
        }catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }
}
