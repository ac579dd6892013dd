/*
 * Listens for phone call state from construction until onDestroy, and pauses the meeting's audio
 * around a call. Any non-idle state stops playback and mutes capture once, and returning to idle
 * restores both once. inCall keeps the two transitions paired, so ringing followed by off-hook
 * does not repeat the pause.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * 会议中来电：通话期间暂停会议声音的播放与采集，通话结束后恢复
 */
public class CallReconnectModel {

    private static final String TAG = "CallReconnectModel";

    private final TelephonyManager telephonyManager;
    private boolean inCall = false;

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Example: RINGING sets inCall and pauses audio. OFFHOOK is skipped because inCall is
            // already true. IDLE then clears inCall and restores audio.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (inCall) {
                    inCall = false;
                    // The meeting's sound comes back only if the user had not muted it.
                    ConfDataContainer.getInstance().setAudioPlayState(!AudioController.isMute());
                    ConfDataContainer.getInstance().setAudioMute(false);
                }
            } else if (!inCall) {
                inCall = true;
                ConfDataContainer.getInstance().setAudioPlayState(false);
                ConfDataContainer.getInstance().setAudioMute(true);
            }
        }
    };

    public CallReconnectModel() {
        telephonyManager = (TelephonyManager) HstApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        listen(PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void onDestroy() {
        listen(PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Used both to register and to unregister the listener. A SecurityException from
     * TelephonyManager.listen is logged, and the model carries on without call-state events.
     */
    private void listen(int events) {
        try {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, events);
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, e);
        }
    }
}
