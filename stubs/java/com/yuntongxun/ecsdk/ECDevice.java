// Stand-in for the Yuntongxun IM/VoIP SDK (com.yuntongxun.ecsdk): the SDK's entry point. There is
// no cloud: init and login succeed on this device and IM/VoIP work in memory.
package com.yuntongxun.ecsdk;

import android.content.Context;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

/**
 * initial() then login(params) connect: the connect listener hears CONNECTING then
 * CONNECT_SUCCESS (or CONNECT_FAILED with ECError.INVALID_PARAMS when the params don't
 * validate). All callbacks arrive on the UI thread.
 */
public class ECDevice {

    public enum ECConnectState {
        CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnChatReceiveListener {
        void onReceivedMessage(ECMessage message);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnSetPersonInfoListener {
        void onSetPersonInfoComplete(ECError error, int version);
    }

    private static Context context;
    private static ECChatManager chatManager;
    private static ECVoIPCallManager voipCallManager;
    private static OnECDeviceConnectListener connectListener;
    private static OnChatReceiveListener chatReceiveListener;
    private static String userId;
    private static PersonInfo personInfo;
    private static int personVersion;

    public static void initial(Context ctx, final InitListener listener) {
        synchronized (ECDevice.class) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            if (chatManager == null) {
                chatManager = new ECChatManager();
                voipCallManager = new ECVoIPCallManager();
            }
        }
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    public static synchronized void unInitial() {
        context = null;
        chatManager = null;
        voipCallManager = null;
        connectListener = null;
        chatReceiveListener = null;
        userId = null;
        personInfo = null;
        personVersion = 0;
    }

    public static synchronized void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    public static synchronized void setOnChatReceiveListener(OnChatReceiveListener listener) {
        chatReceiveListener = listener;
    }

    /**
     * Unlike the real SDK, which authenticates with its cloud service, this stub checks the params
     * only locally. Any non-empty token or password is accepted, and no network is used.
     */
    public static void login(ECInitParams params) {
        final ECError result;
        synchronized (ECDevice.class) {
            if (context == null) {
                result = new ECError(ECError.NOT_CONNECTED, "not initialised");
            } else if (params == null || !params.validate()) {
                result = new ECError(ECError.INVALID_PARAMS, "invalid init params");
            } else {
                userId = params.userid;
                result = ECError.success();
            }
        }
        notifyConnect(ECConnectState.CONNECTING, ECError.success());
        notifyConnect(result.errorCode == ECError.SUCCESS ? ECConnectState.CONNECT_SUCCESS : ECConnectState.CONNECT_FAILED, result);
    }

    public static void logout(final OnLogoutListener listener) {
        synchronized (ECDevice.class) {
            userId = null;
        }
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    /** Null until initial() is called. */
    public static synchronized ECChatManager getECChatManager() {
        return chatManager;
    }

    /** Null until initial() is called. */
    public static synchronized ECVoIPCallManager getECVoIPCallManager() {
        return voipCallManager;
    }

    /** Keeps the profile; each change raises its version, which the listener receives. */
    public static void setPersonInfo(PersonInfo info, final OnSetPersonInfoListener listener) {
        final ECError error;
        final int version;
        synchronized (ECDevice.class) {
            if (userId == null) {
                error = new ECError(ECError.NOT_CONNECTED, "not logged in");
            } else {
                personInfo = info;
                personVersion++;
                error = ECError.success();
            }
            version = personVersion;
        }
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                listener.onSetPersonInfoComplete(error, version);
            }
        });
    }

    static synchronized String loggedInUser() {
        return userId;
    }

    static void deliver(final ECMessage message) {
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                OnChatReceiveListener listener;
                synchronized (ECDevice.class) {
                    listener = chatReceiveListener;
                }
                if (listener != null) {
                    listener.onReceivedMessage(message);
                }
            }
        });
    }

    private static void notifyConnect(final ECConnectState state, final ECError error) {
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                OnECDeviceConnectListener listener;
                synchronized (ECDevice.class) {
                    listener = connectListener;
                }
                if (listener != null) {
                    listener.onConnectState(state, error);
                }
            }
        });
    }
}
