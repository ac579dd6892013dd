/*
 * Bridges the native entrance-config notifications onto an Android Handler. Each callback packs
 * its outcome into a Bundle and posts one Message with the configured what code. Success carries
 * the address, the server type and isSuccess true; failure carries isSuccess false and the numeric
 * result. With releaseAfterCallback set, the handler is dropped after the first delivered
 * callback, so later notifications are ignored.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

/**
 * 类描述 获取配置中心地址以及终端是否由配置中心控制回调 
 */
public class ConfigCenterCallBack implements EntranceConfigNotify {
    /**
     * Bundle keys read by whatever Handler receives the message; RESULT_NUMBER is only put on
     * failure.
     */
    public static final String RESULT_NUMBER = "result";

    public static final String CONFIG_CENTER_RESULT = "isSuccess";
    public static final String CONFIG_CENTER_ADDRESS = "address";
    public static final String SERVER_TYPE = "server";
    /**
     * When null, neither callback posts anything.
     */
    Handler handler = null;
    int handlerWhat = 0;
    boolean releaseAfterCallback = true;
    private Bundle bundle = null;

    @Override
    public void onEntranceConfigFailed(int result) {
        if (handler != null) {
            LogUtil.i("ConfigCenter", "onEntranceConfigFailed result: " + result);
            Message msg = new Message();
            msg.what = handlerWhat;
            // Failure writes into the caller-supplied Bundle when one was given, so that Bundle's
            // extras travel with the message. Success builds a fresh local Bundle instead.
            if (bundle == null)
                bundle = new Bundle();
            bundle.putBoolean(CONFIG_CENTER_RESULT, false);
            bundle.putInt(RESULT_NUMBER, result);
            msg.setData(bundle);
            handler.sendMessage(msg);
            if (releaseAfterCallback)
                handler = null;
        }
    }

    @Override
    public void onEntranceConfigRep(String platformType, String configCenterAddress) {
        if (handler != null) {
            LogUtil.i("ConfigCenter", "onEntranceConfigRep platformType: " + platformType + ". address: " + configCenterAddress);
            Message msg = new Message();
            msg.what = handlerWhat;
            Bundle bundle = new Bundle();
            bundle.putString(CONFIG_CENTER_ADDRESS, configCenterAddress);
            bundle.putString(SERVER_TYPE, platformType);
            bundle.putBoolean(CONFIG_CENTER_RESULT, true);
            msg.setData(bundle);
            handler.sendMessage(msg);
            if (releaseAfterCallback)
                handler = null;
        }
    }

    /**
     * Both shorter constructors release the handler after the first callback.
     */
    public ConfigCenterCallBack(Handler handler, int handlerWhat) {
        this(handler, handlerWhat, true, null);
    }

    public ConfigCenterCallBack(Handler handler, int handlerWhat, Bundle bundle) {
        this(handler, handlerWhat, true, bundle);
    }

    public ConfigCenterCallBack(Handler handler, int handlerWhat, boolean releaseAfterCallback, Bundle bundle) {
        this.handler = handler;
        this.handlerWhat = handlerWhat;
        this.releaseAfterCallback = releaseAfterCallback;
        this.bundle = bundle;
    }
}
