// Stand-in for the Yuntongxun IM/VoIP SDK (com.yuntongxun.ecsdk): VoIP calls, signalling only,
// with no audio or video.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An outgoing call is reported to the listener as proceeding, alerting and then answered by the
 * called party; releaseCall ends it. Events arrive on the UI thread.
 */
public class ECVoIPCallManager {

    public enum CallType {
        VOICE, VIDEO
    }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
    }

    public static class VoIPCall {
        public String callId;
        public CallType callType;
        public ECCallState callState;
        /** The called party. */
        public String callee;
        /** ECError code of a failed call, else 200. */
        public int reason = ECError.SUCCESS;
    }

    public interface OnVoIPListener {
        void onCallEvents(VoIPCall voipCall);
    }

    private OnVoIPListener listener;
    private final Map<String, VoIPCall> calls = new HashMap<>();

    ECVoIPCallManager() {
    }

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    /** Returns the call id, or null when the call can't be made (also reported as ECCALL_FAILED). */
    public String makeCall(CallType callType, String called) {
        VoIPCall call = new VoIPCall();
        call.callType = callType;
        call.callee = called;
        if (ECDevice.loggedInUser() == null || called == null || called.isEmpty()) {
            call.reason = ECDevice.loggedInUser() == null ? ECError.NOT_CONNECTED : ECError.INVALID_PARAMS;
            report(call, ECCallState.ECCALL_FAILED);
            return null;
        }
        call.callId = UUID.randomUUID().toString();
        synchronized (calls) {
            calls.put(call.callId, call);
        }
        report(call, ECCallState.ECCALL_PROCEEDING);
        report(call, ECCallState.ECCALL_ALERTING);
        report(call, ECCallState.ECCALL_ANSWERED);
        return call.callId;
    }

    public void releaseCall(String callId) {
        VoIPCall call;
        synchronized (calls) {
            call = calls.remove(callId);
        }
        if (call != null) {
            report(call, ECCallState.ECCALL_RELEASED);
        }
    }

    private void report(VoIPCall call, final ECCallState state) {
        final VoIPCall event = new VoIPCall();
        event.callId = call.callId;
        event.callType = call.callType;
        event.callee = call.callee;
        event.reason = call.reason;
        event.callState = state;
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallEvents(event);
                }
            }
        });
    }
}
