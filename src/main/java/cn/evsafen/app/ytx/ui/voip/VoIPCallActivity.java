/*
 * Places one VoIP call and shows its progress. onCreate reads the call type name, account and
 * nickname from the intent, registers the screen as the SDK call listener and calls makeCall; with
 * no call manager or no call id it shows a toast and closes. onCallEvents reacts only to the call
 * id it started and clears that id and closes on failure or release. Hang-up asks the SDK to
 * release and waits for the released event, and onDestroy releases any call still held and removes
 * the listener.
 */
package cn.evsafen.app.ytx.ui.voip;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import cn.evsafen.app.R;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.common.utils.ToastUtil;

/**
 * VoIP 呼叫界面: 发起呼叫, 显示呼叫对象与呼叫事件报告的状态, 点挂断 (或离开界面) 结束通话.
 */
public class VoIPCallActivity extends Activity implements ECVoIPCallManager.OnVoIPListener {

    /** 呼叫类型, ECVoIPCallManager.CallType 的名字 */
    public static final String EXTRA_CALL_TYPE = "call_type";
    /** 对方昵称 */
    public static final String EXTRA_NICKNAME = "nickname";
    /** 对方账号 */
    public static final String EXTRA_CONTACT = "contact";

    private ECVoIPCallManager mManager;
    /**
     * Null once the call has failed or ended; hangUp and onDestroy use this to tell whether a
     * release is still needed.
     */
    private String mCallId;
    private TextView mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytx_activity_voip_call);
        CCPAppManager.addActivity(this);
        // valueOf throws if the extra is missing or is not the exact name of a CallType.
        ECVoIPCallManager.CallType callType = ECVoIPCallManager.CallType.valueOf(getIntent().getStringExtra(EXTRA_CALL_TYPE));
        String contact = getIntent().getStringExtra(EXTRA_CONTACT);
        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        ((TextView) findViewById(R.id.ytx_voip_call_type)).setText(callType == ECVoIPCallManager.CallType.VIDEO
                ? R.string.ytx_voip_video_call : R.string.ytx_voip_voice_call);
        ((TextView) findViewById(R.id.ytx_voip_name)).setText(TextUtils.isEmpty(nickname) ? contact : nickname);
        mState = findViewById(R.id.ytx_voip_state);
        mState.setText(R.string.ytx_voip_proceeding);
        findViewById(R.id.ytx_voip_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });

        // Without a call manager the screen closes before any listener is set; mManager stays
        // null, which onDestroy checks.
        mManager = ECDevice.getECVoIPCallManager();
        if (mManager == null) {
            ToastUtil.showMessage(R.string.ytx_voip_not_connected);
            finish();
            return;
        }
        mManager.setOnVoIPCallListener(this);
        mCallId = mManager.makeCall(callType, contact);
        // A null or empty id means makeCall did not start a call.
        if (TextUtils.isEmpty(mCallId)) {
            ToastUtil.showMessage(R.string.ytx_voip_call_failed);
            finish();
        }
    }

    @Override
    public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {
        // Ignores events for other calls and every event after this call has been cleared.
        if (mCallId == null || !mCallId.equals(voipCall.callId)) {
            return;
        }
        switch (voipCall.callState) {
            case ECCALL_PROCEEDING:
                mState.setText(R.string.ytx_voip_proceeding);
                break;
            case ECCALL_ALERTING:
                mState.setText(R.string.ytx_voip_alerting);
                break;
            case ECCALL_ANSWERED:
                mState.setText(R.string.ytx_voip_answered);
                break;
            case ECCALL_FAILED:
                mState.setText(R.string.ytx_voip_failed);
                // The id is cleared before finish so onDestroy does not release a call that is
                // already over.
                mCallId = null;
                finish();
                break;
            case ECCALL_RELEASED:
                mState.setText(R.string.ytx_voip_released);
                mCallId = null;
                finish();
                break;
        }
    }

    private void hangUp() {
        // With an active call, hang-up only requests the release and the screen closes when the
        // released event arrives; with none it closes at once.
        if (mCallId != null) {
            mManager.releaseCall(mCallId);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mManager != null) {
            if (mCallId != null) {
                mManager.releaseCall(mCallId);
            }
            // Removing the listener keeps later call events away from a destroyed screen.
            mManager.setOnVoIPCallListener(null);
        }
        CCPAppManager.removeActivity(this);
        super.onDestroy();
    }
}
