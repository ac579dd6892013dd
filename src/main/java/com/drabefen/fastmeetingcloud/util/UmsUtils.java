/*
 * Keeps analytics settings that are read from an app metadata Bundle in static fields, exposes
 * them through getters, and uploads device info only when it differs from a copy saved on disk.
 * initUMSData has to run first, or every getter returns null. uploadDeviceInfoIfNeed builds a
 * current DeviceInfo and compares it with the serialized object in the app files directory. If
 * they differ, it sends a DeviceInfoRequestDto through AnalysisRequest and overwrites the saved
 * copy only when the server answers with flag 1. A rejected or failed upload leaves the old copy
 * in place, so the next call uploads again.
 */
package com.drabefen.fastmeetingcloud.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drabefen.http.model.BaseResponse;
import com.drabefen.fastmeetingcloud.domain.DeviceInfo;
import com.drabefen.fastmeetingcloud.domain.DeviceInfoRequestDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.IoUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 数据统计工具类
 */

public class UmsUtils {

    private static final String TAG = "UmsUtils";

    /**
     * Computed when the class is initialised, so HstApplication.getContext() must already return a
     * usable context the first time any member of UmsUtils is touched; otherwise class
     * initialisation throws.
     */
    private static final String DEVICE_INFO_FILE = HstApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "DeviceInfo.obj";

    /**
     * These static values are written only by initUMSData and stay null until it accepts its
     * arguments.
     */
    private static String appKey;

    private static String versionName;

    private static String baseUrl;

    private static String channel;

    private static String appID;

    /**
     * 获取appkey
     */
    public  static String getAppKey(){
        // Like the other getters, this returns null until initUMSData has been called with a
        // non-null Bundle and a non-empty version name.
        return appKey;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(){
        return versionName;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getAppID() {
        return appID;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 初始化UMS数据
     */
    public  static  void initUMSData(Bundle metaDataBundle,String versionName){
        // Both conditions must hold or nothing is assigned, so a call with a null Bundle or an
        // empty version keeps whatever values an earlier call stored. A key that is absent from
        // the Bundle yields null from getString, which overwrites any earlier value for that
        // field.
        if(metaDataBundle != null && !TextUtils.isEmpty(versionName)) {
            appKey = metaDataBundle.getString("UMS_APPKEY");
            appID = metaDataBundle.getString("APP_ID");
            channel = metaDataBundle.getString("CHANNEL");
            baseUrl = metaDataBundle.getString("BASE_URL");
            // The class name is needed because the parameter shadows the static field of the same
            // name.
            UmsUtils.versionName = versionName;
            // This log uses the tag "UmsXml" rather than TAG, so filtering on TAG will not show
            // it.
            LogUtil.i("UmsXml", "initUMSData() appKey=" + appKey + " appID=" + appID
                    + " channel=" + channel + " baseUrl=" + baseUrl + " vsersionName=" + versionName);
        }
    }

    /**
     * 如果DeviceInfo有变更就上报当前的设备信息
     */
    public static void uploadDeviceInfoIfNeed(){
        // Declared final so the callback can capture it; this same instance is both compared with
        // the saved copy and written to disk on success.
        final DeviceInfo deviceInfo = new DeviceInfo();
        LogUtil.d(TAG, deviceInfo.toString());
        File oldDeviceInfoFile = new File(DEVICE_INFO_FILE);
        // The null check and type check below treat a missing file, an unreadable file, or an
        // object of another class all as "nothing saved".
        Object oldInfoObject = IoUtils.readObject(oldDeviceInfoFile);
        DeviceInfo oldDeviceInfo = null;
        if(oldInfoObject != null && oldInfoObject instanceof DeviceInfo){
            oldDeviceInfo = (DeviceInfo)oldInfoObject;
        }
        // With nothing saved, oldDeviceInfo is null, and by the equals contract the comparison is
        // false, so the upload goes ahead. Only an equal saved copy skips the network call.
        if(deviceInfo.equals(oldDeviceInfo)){
            LogUtil.d(TAG, "old and new info equal, return");
            return;
        }else{
            LogUtil.d(TAG, oldDeviceInfo != null ? oldDeviceInfo.toString() : "savedDeviceInfo is null");
        }
        // The upload payload comes from DeviceInfoRequestDto's own construction, not from the
        // deviceInfo compared above; only the persisted copy is deviceInfo.
        DeviceInfoRequestDto deviceInfoRequestDto = new DeviceInfoRequestDto();
        AnalysisRequest analysisRequest = new AnalysisRequest();
        // success here only means a response arrived, so the body is still parsed and its flag
        // checked before the saved copy is updated.
        analysisRequest.uploadDeviceInfo(deviceInfoRequestDto,new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    // The OkHttp response body can be read only once, so the text is kept in a
                    // local and reused for both logging and parsing.
                    String responseContent = response.body().string();
                    LogUtil.d(TAG, "responseContent = " + responseContent);
                    BaseResponse baseResponse = gson.fromJson(responseContent, BaseResponse.class);
                    // Only flag 1 counts as accepted. A null parse result or any other flag leaves
                    // the file untouched, so the same info is sent again next time.
                    if (null != baseResponse && baseResponse.getFlag() == 1){
                        LogUtil.i(TAG, "upload device info success");
                        //统计数据上报成功，更新本地DeviceInfo
                        File saveDeviceInfoFile = new File(DEVICE_INFO_FILE);
                        IoUtils.writeObject(deviceInfo, saveDeviceInfoFile);
                    }
                }catch (Exception e){
                    LogUtil.e(TAG, e);
                }
            }

            @Override
            public void fail(Call call, int code) {
                // Only the code is logged. Because the saved file is not updated, a later call
                // still sees a difference and retries the upload.
                LogUtil.i(TAG, "upload is error = " + code);
            }
        });
    }

    /**
     * Event identifier strings. Constant names and values don't always match: for example,
     * EVENT_REGISTER holds "sign_up". When matching reported data, look up the value rather than
     * the name.
     */
    public static final String EVENT_REGISTER = "sign_up";
    public static final String EVENT_REGISTER_OK_LOAD = "register_ok_load";
    public static final String EVENT_REGISTER_OK_START = "register_ok_start";
    public static final String EVENT_REGISTER_OK_LOGIN = "register_ok_login";
    public static final String EVENT_REGISTER_PHONE_LOAD = "phone_register_load";
    public static final String EVENT_REGISTER_PHONE_AGREEMENT = "phone_register_agreement";
    public static final String EVENT_REGISTER_PHONE_GETPWD = "phone_register_getpwd";

    public static final String EVENT_BIND_LOAD = "bind_load";
    public static final String EVENT_BIND_FORGET = "bind_forget";
    public static final String EVENT_BIND_BIND = "bind_bind";
    public static final String EVENT_BIND_CHOOSE_LOAD = "bind_choose_load";
    public static final String EVENT_BIND_CHOOSE_REGISTER = "bind_choose_register";
    public static final String EVENT_BIND_CHOOSE_BIND = "bind_choose_bind";
    public static final String EVENT_OK_BIND = "bind_ok_load";

    public static final String EVENT_LOGIN_LOAD = "login_load";
    public static final String EVENT_LOGIN_FORGET = "login_forget";
    public static final String EVENT_LOGIN_REGISTER = "login_register";
    public static final String EVENT_LOGIN_LOGIN = "login_login";
    public static final String EVENT_LOGIN_WECHAT = "login_wechat";
    public static final String EVENT_LOGIN_QQ = "login_qq";
    public static final String EVENT_LOGIN_SUCCESS = "login_ok";

    public static final String EVENT_APP_LAUNCH = "app_launch";

    public static final String EVENT_HOME_JOIN = "home_join";
    public static final String EVENT_HOME_DEMO = "home_demo";
    public static final String EVENT_HOME_LOAD = "home_load";
    public static final String EVENT_HOME_LOGIN = "home_login";

    public static final String EVENT_FULL_SCREEN = "full_screen";
    public static final String EVENT_QUIT_MEETING = "quit_meeting";

    public static final String EVENT_SHARE_MENU_LOAD = "share_menu_load";
    public static final String EVENT_SHARE_MENU_SCREEN = "share_menu_screen";
    public static final String EVENT_SHARE_MENU_SCREEN_SUCCESS = "share_menu_screen_success";
    public static final String EVENT_SHARE_MENU_WHITEBOARD = "share_menu_whiteboard";
    public static final String EVENT_SHARE_MENU_PIC = "share_menu_pic";
    public static final String EVENT_SHARE_MENU_DOC = "share_menu_doc";
    public static final String EVENT_SHARE_MENU_PHONE = "share_menu_takephoto";
    public static final String EVENT_SHARE_MENU_CANCLE = "share_menu_cancle";

    public static final String EVENT_SHARE_TOOL_SWITCH = "share_tool_switch";
    public static final String EVENT_SHARE_TOOL_SCREEN = "share_tool_screen";
    public static final String EVENT_SHARE_TOOL_SCREEN_SUCCESS = "share_tool_screen_success";
    public static final String EVENT_SHARE_TOOL_WHITEBOARD = "share_tool_whiteboard";
    public static final String EVENT_SHARE_TOOL_PIC = "share_tool_pic";
    public static final String EVENT_SHARE_TOOL_DOC = "share_tool_doc";
    public static final String EVENT_SHARE_TOOL_TAKEPHOTO = "share_tool_takephoto";
    public static final String EVENT_SHARE_TOOL_MARK = "share_tool_mark";

    /**
     * These sharing, camera and microphone events have one constant per meeting role: host,
     * presenter or attendee.
     */
    public static final String EVENT_SHARE_HOST = "share_host";
    public static final String EVENT_SHARE_PRESENTER = "share_presenter";
    public static final String EVENT_SHARE_ATTENDEE = "share_attendee";
    public static final String EVENT_CAM_HOST = "cam_host";
    public static final String EVENT_CAM_PRESENTER = "cam_presenter";
    public static final String EVENT_CAM_ATTENDEE = "cam_attendee";

    public static final String EVENT_MIC_PRESENTER = "mic_presenter";
    public static final String EVENT_MIC_HOST = "mic_host";
    public static final String EVENT_MIC_ATTENDEE ="mic_attendee";

    public static final String EVENT_CHAT_LOAD = "chat_load";
    public static final String EVENT_CHAT_HOST = "chat_host";
    public static final String EVENT_CHAT_PRESENTER = "chat_presenter";
    public static final String EVENT_CHAT_ATTENDEE = "chat_attendee";
    public static final String EVENT_CHAT_VISITOR = "chat_visitor";
    public static final String EVENT_CHAT_SEND = "chat_send";

    public static final String EVENT_ATTENDEES_LIST_LOAD = "attendees_list_load";
    public static final String EVENT_ATTENDEES_LIST_ITEM = "attendees_list_item";
    public static final String EVENT_ATTENDEES_LIST_CAM = "attendees_list_cam";
    public static final String EVENT_ATTENDEES_LIST_MIC = "attendees_list_mic";
    public static final String EVENT_ATTENDEES_HOST = "attendees_host";
    public static final String EVENT_ATTENDEES_PRESENTER = "attendees_presenter";
    public static final String EVENT_ATTENDEES_ATTENDEE = "attendees_attendee";
    public static final String EVENT_ATTENDEES_VISITOR = "attendees_visitor";

    /**
     * Despite the EVENT_VIDEO_MENU_ prefix, every value in this group starts with
     * "attendees_menu_".
     */
    public static final String EVENT_VIDEO_MENU_LAOD = "attendees_menu_load";
    public static final String EVENT_VIDEO_MENU_AUDIO = "attendees_menu_audio";
    public static final String EVENT_VIDEO_MENU_VIDEO = "attendees_menu_video";
    public static final String EVENT_VIDEO_MENU_FULL = "attendees_menu_full";
    public static final String EVENT_VIDEO_MENU_SWITCH = "attendees_menu_switch";
    public static final String EVENT_VIDEO_MENU_AV = "attendees_menu_av";
    public static final String EVENT_VIDEO_MENU_ALLOW_PRESENT = "attendees_menu_allowpresent";

    /**
     * The setting_receive_* values cover the receive option and its choices: none, Wi-Fi only, and
     * Wi-Fi plus mobile.
     */
    public static final String EVENT_SEETING_LOAD = "setting_load";
    public static final String EVENT_SEETING_FEEDBACK = "setting_feedback";
    public static final String EVENT_SEETING_ABOUT = "setting_about";
    public static final String EVENT_SEETING_ABOUT_PRIVACY = "setting_about_privacy";
    public static final String EVENT_SEETING_QUIT = "setting_quit";
    public static final String EVENT_SEETING_RECEIVE = "setting_receive";
    public static final String EVENT_SEETING_RECEIVE_NO = "setting_receive_no";
    public static final String EVENT_SEETING_RECEIVE_WIFI = "setting_receive_wifi";
    public static final String EVENT_SEETING_RECEIVE_WIFI_MOBILE = "setting_receive_wifiandmobile";
    public static final String EVENT_SEETING_RECEIVE_LOAD = "setting_receive_load";

    public static final String EVENT_FEEDBACK_LOAD = "feedback_load";
    public static final String EVENT_FEEDBACK_SEND = "feedback_send";

    /**
     * The EVENT_MEETING_ROOM_LIST_ values drop the room_list part and start with "meeting_".
     */
    public static final String EVENT_MEETING_ROOM_LIST_LOAD = "meeting_load";
    public static final String EVENT_MEETING_ROOM_LIST_LAUNCH = "meeting_launch";
    public static final String EVENT_MEETING_ROOM_LIST_JOIN = "meeting_join";
    public static final String EVENT_MEETING_ROOM_LIST_JOIN_OK = "meeting_join_ok";
    public static final String EVENT_MEETING_ROOM_LIST_CREATE = "meeting_create";
    public static final String EVENT_MEETING_ROOM_LIST_CREATE_OK = "meeting_create_ok";
    public static final String EVENT_MEETING_ROOM_LIST_CREATE_CANCEL = "meeting_create_cancel";
    public static final String EVENT_MEETING_ROOM_LIST_SEARCH = "meeting_search";
    public static final String EVENT_MEETING_ROOM_LIST_SEARCH_OK = "meeting_search_ok";

    /**
     * EVENT_MORE_PRESENTER is "more_presenter", which is also the prefix of the three
     * more_presenter_* values below, so a prefix match on it catches all four.
     */
    public static final String EVENT_MORE_HOST = "more_host";
    public static final String EVENT_MORE_PRESENTER = "more_presenter";
    public static final String EVENT_MORE_ATTENDEE = "more_attendee";
    public static final String EVENT_MORE_VISITOR = "more_visitor";
    public static final String EVENT_MORE_LOAD = "more_load";
    public static final String EVENT_MORE_ROOMINFO_HOST = "more_roominfo_host";
    public static final String EVENT_MORE_ROOMINFO_PRESENTER = "more_roominfo_presenter";
    public static final String EVENT_MORE_ROOMINFO_ATTENDEE = "more_roominfo_attendee";
    public static final String EVENT_MORE_ROOMINFO_VISITOR = "more_roominfo_visitor";
    public static final String EVENT_MORE_PRESENTER_HOST = "more_presenter_host";
    public static final String EVENT_MORE_PRESENTER_PRESENTER = "more_presenter_presenter";
    public static final String EVENT_MORE_PRESENTER_ATTENDEE = "more_presenter_attendee";
}
