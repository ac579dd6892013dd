/*
 * Builds a signed request body for posting client data: a timestamp, an uppercase MD5 signature, a
 * new DeviceInfo, a fixed event and meeting data that carries only the company ID. The constructor
 * captures every value, so GlobalData must hold the company ID before construction.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.wbtech.ums.common.MD5Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DeviceInfoRequestDto {
    private String appkey;
    private long timestamp;//时间戳；毫秒；
    private String sign;//签名，转为大写

    private String version;//用户所用app版本号;

    private DeviceInfo device;
    private Event event;
    private Meeting meeting;

    public DeviceInfoRequestDto() {
        this.appkey = UmsUtils.getAppKey();
        this.version = UmsUtils.getVersionName();
        this.timestamp = System.currentTimeMillis();
        // The signature input is the appkey twice, then the version, then the timestamp: appkey K,
        // version V and timestamp 1000 give "KKV1000".
        sign = this.appkey + this.appkey + this.version + this.timestamp;
        sign = MD5Utility.md5Appkey(sign);
        sign = sign.toUpperCase();

        device = new DeviceInfo();
        event = new Event();
        meeting = new Meeting();
    }

    class Event {
        //事件编码，特定事件
        String code;
        //事件发生时间，格式yyyy-MM-dd HH:mm:ss
        String time;
        //扩展字段，可以为空
        Map<String, Object> attaches;

        public Event() {
            this.code = "POST_CLIENT_DATA";
            // Formatted in the device's default time zone.
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    class Meeting {
        String meetingStatus;
        long userId;

        /**房间ID*/
        long roomId;

        /**房间名称*/
        String roomName;

        /**用户登录用户名*/
        String username;
        long bpartnerId;
        /**
         * 用户对应企业名称
         */
        String bpartnerName;
        //扩展字段，可以为空
        Map<String, Object> attaches;


        /**
         * Only bpartnerId is filled in; the other fields keep Java defaults (0 or null).
         */
        public Meeting() {
            bpartnerId = GlobalData.getCompanyId();
        }
    }
}
