/*
 * Decides whether this client should receive other participants' video. It combines a stored
 * receive preference read through XmlUtil, the current network type from NetUtils, and a static
 * foreground flag. isReceiveVideoEnable is the main check, and the preference helpers compare the
 * stored value with Constant's three receive modes. setReceiveType only stores a new mode;
 * notifyReceiveVideoTypeChanged is what tells VideoModel and posts VIDEO_ENABLE_CHANGED on
 * EventBus. showGotoSettingDialog offers a way into SettingDialog when a video action cannot go
 * ahead.
 */
package com.drabefen.fastmeetingcloud.model;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.SettingDialog;
import com.drabefen.manager.model.VideoModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 针对数据的策略在此处添加，
 */
public class ReceiveDataRules {
    private static final String TAG = "ReceiveDataRules";

    /**
     * 当前应用程序是否处于前台
     */
    private static boolean isAppForeground = true;

    private ReceiveDataRules() {
    }

    /**
     * 设置应用程序是否处于前台
     * @param isForeground
     */
    public static void setAppForeground(boolean isForeground) {
        isAppForeground = isForeground;
    }

    public static boolean isAppForeground() {
        return isAppForeground;
    }

    /**
     * 是否可以接收视频
     * @return
     */
    public static boolean isReceiveVideoEnable() {
        // Both conditions must hold. For example, wifi-only mode on WiFi while the app is in the
        // background gives false.
        return isReceiveVideo(getReceiveType()) && isAppForeground();
    }

    /**
     * 本地视频状态是否设置为禁用
     * @return
     */
    public static boolean isLocalReceiveVideoDisable() {
        return XmlUtil.getReceiveVideo(HstApplication.getContext()) == Constant.VIDEO_RECEIVE_NULL;
    }

    /**
     * 本地视频状态是否设置在WiFi下才显示
     * @return
     */
    public static boolean receiveVideoWifiOnly() {
        return XmlUtil.getReceiveVideo(HstApplication.getContext()) == Constant.VIDEO_RECEIVE_WIFI_ONLY;
    }

    /**
     * 本地视频状态是否设置在WiFi和移动网下都显示
     * @return
     */
    public static boolean receiveVideoWifiAndData() {
        return XmlUtil.getReceiveVideo(HstApplication.getContext()) == Constant.VIDEO_RECEIVE_WIFI_DATA;
    }


    /**
     * 设置接收视频类型
     * @param receiveVideoType ： 0-----不自动接收视频
     *                             1-----WiFi网络下自动接收视频
     *                             2-----所有网络下自动接收视频
     */
    public static void setReceiveType(int receiveVideoType) {
        // Only persists the value. Callers must also call notifyReceiveVideoTypeChanged for
        // VideoModel and EventBus listeners to learn of the change.
        XmlUtil.setReceiveVideo(HstApplication.getContext(), receiveVideoType);
    }

    /**
     * 获取设置接收视频类型
     * @return
     */
    public static int getReceiveType() {
        return XmlUtil.getReceiveVideo(HstApplication.getContext());
    }

    /**
     * 对应接收视频类型通知状态改变
     * @param receiveVideoType
     */
    public static void notifyReceiveVideoTypeChanged(int receiveVideoType) {
        // Converts the mode into a yes or no for the current network. Unlike isReceiveVideoEnable,
        // it ignores the foreground flag.
        boolean isReceiveVideo = isReceiveVideo(receiveVideoType);
        notifyReceiveVideoTypeChanged(isReceiveVideo);
    }

    /**
     * 接收视频状态改变，发送广播与通知状态
     * @param isReceiveVideo
     */
    public static void notifyReceiveVideoTypeChanged(boolean isReceiveVideo) {
        // VideoModel is told first, and then EventBus subscribers such as BottomToolModel receive
        // the same flag.
        VideoModel.getInstance().broadcastVideoReceiveState(isReceiveVideo);
        EventBus.getDefault().post(new BaseDto(BaseDto.VIDEO_ENABLE_CHANGED, isReceiveVideo));
    }

    /**
     * 判断当前是否应该接收别人的数据
     * @param receiveVideoType
     * @return
     */
    private static boolean isReceiveVideo(int receiveVideoType){
        // Starts as true, so any mode other than the three constants counts as receiving.
        boolean flag = true;
        int netType = NetUtils.getNetType();
        // Worked cases: wifi-and-data on a mobile network gives true, wifi-only on a mobile
        // network gives false, and the no-receive mode gives false on any network.
        switch (receiveVideoType) {
            case Constant.VIDEO_RECEIVE_NULL:
                flag = false;
                break;
            case Constant.VIDEO_RECEIVE_WIFI_ONLY:
                if (netType != NetUtils.NetType.WIFI) {
                    flag = false;
                }
                break;
            case Constant.VIDEO_RECEIVE_WIFI_DATA:
                if (netType == NetUtils.NetType.NONE) {
                    flag = false;
                }
                break;
            default:
                break;
        }


        return flag;
    }

    /**
     * 弹出跳转设置窗口
     * @param mContext
     */
    public static void showGotoSettingDialog(@NonNull final Context mContext) {
        // The default text is used unless reception is off and the network is not mobile. For
        // example, wifi-only mode with no network switches to the text about changing the receive
        // rules.
        int contentID = R.string.can_not_broadcast_video_tip;
        // 不能接收视频且不是移动网络时，提示修改接收视频设置
        if (!isReceiveVideoEnable() && !NetUtils.isMobileNetwork()) {
            contentID = R.string.change_receive_rules_tip;
        }
        DoubleButtonDialog doubleButtonDialog = new DoubleButtonDialog(mContext,
                R.string.warn, contentID , R.string.cancel, R.string.goto_setting);
        doubleButtonDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {

            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                // The prompt is dismissed before SettingDialog opens, and SettingDialog is built
                // for the current screen orientation.
                dialog.dismiss();
                SettingDialog settingDialog = new SettingDialog(mContext, ScreenUtils.isPortrait(mContext));
                settingDialog.show();
            }
        });
        doubleButtonDialog.setCancelable(true);
        doubleButtonDialog.show();
    }

}
