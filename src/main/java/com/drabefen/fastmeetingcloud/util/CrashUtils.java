/*
 * Builds short text strings that describe the device and the current session, such as a timestamp,
 * OS build, CPU model, memory, camera count, product data from the native client config, and login
 * and meeting state. The Context passed to the constructor is the only state. getMemoryInfo
 * returns null without it, and getRunInfoByState passes it to XmlUtil. The methods do not depend
 * on each other. Several of them return key:value pairs joined by semicolons with no trailing
 * separator.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashUtils {
    /**
     * The context may be null; only getMemoryInfo checks for that.
     */
    private Context context;


    public CrashUtils(Context context) {
        this.context = context;
    }

    /**
     * A new SimpleDateFormat is made on each call because that class is not thread-safe. The time
     * part uses hyphens instead of colons, and the default time zone applies.
     */
    public String getCurrentTime() {
        // 格式化事件格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        //获取当前事件
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        return time;
    }

    public String getOSVersion() {
        StringBuilder versionInfoSb = new StringBuilder();
        // Gives output such as "SDK_INT:26;RELEASE:8.0;DISPLAY:...;MODEL:...".
        versionInfoSb.append("SDK_INT:").append(Build.VERSION.SDK_INT).append(";").
                append("RELEASE:").append(Build.VERSION.RELEASE).append(";").
                append("DISPLAY:").append(Build.DISPLAY).append(";").
                append("MODEL:").append(Build.MODEL);
        return versionInfoSb.toString();
    }

    /**
     * 获取CPU型号
     *
     * @return CPU型号
     */
    public String getCPUInfo() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            // This is the Linux kernel's CPU description file, read line by line.
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text;
            // The first line naming the model is used. The limit of 2 keeps later colons inside the value,
            // e.g. "Processor\t: ARMv7" gives "ARMv7".
            while ((text = br.readLine()) != null) {
                String[] array = text.split(":\\s+", 2);
                String key = array[0].trim();
                // The first line that matches any of the three keys wins. trim removes the tab
                // left in keys such as "model name\t". Lines without a colon followed by
                // whitespace split into one element and are skipped.
                if (array.length == 2 && (key.equals("Processor") || key.equals("model name") || key.equals("Hardware"))) {
                    return array[1];
                }
            }
            // Returns null when no line carries any of the three keys.
            return null;
        } catch (IOException e) {
            LogUtil.e("CrashUtil", "catch exception");
            return null;
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                LogUtil.e("CrashUtil", "catch exception");
            }
        }
    }

    /**
     * 获取内存总容量、可用容量
     *
     * @return
     */
    public String getMemoryInfo() {
        // Returns null when there is no context.
        if (null == context) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        StringBuilder memoryInfoSb = new StringBuilder();
        // Both figures are in bytes, for example "Total:3000000000;Avail:1200000000".
        memoryInfoSb.append("Total:").append(memoryInfo.totalMem).append(";").append("Avail:").append(memoryInfo.availMem);
        return memoryInfoSb.toString();
    }

    public String getProductId() {
        // Each of these getters reads the client config again on every call.
        ClientConfig config = ConfConfig.getInstance().readClientConfig();
        return config.productID;
    }

    public String getProductName() {
        ClientConfig config = ConfConfig.getInstance().readClientConfig();
        return config.productName;
    }

    public String getAPPVersion() {
        ClientConfig config = ConfConfig.getInstance().readClientConfig();
        return config.clientVersion;
    }

    /**
     * 根据当前用户状态获取程序状态
     * @param localUserInfo
     * @return
     */
    public String getRunInfoByState(RoomUserInfo localUserInfo) {
        StringBuilder runInfoSb = new StringBuilder(512);

        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        runInfoSb.append("LoginSrvAddr:" + param.lastServerAddr + ";");
        // For an account login, the name, ID and level come from XmlUtil. Otherwise the name and
        // level are empty and UserID is "-1".
        if (GlobalData.isAccountLogin()) {
            runInfoSb.append("UserName:" + XmlUtil.getUsername(context) + ";");
            runInfoSb.append("UserID:" + XmlUtil.getUserId(context) + ";");
            runInfoSb.append("Right:" + XmlUtil.getUserLevel(context) + ";");
        } else {
            runInfoSb.append("UserName:" + ";");
            runInfoSb.append("UserID:" + "-1" + ";");
            runInfoSb.append("Right:" + ";");
        }


        // The state fields are reported only when the user is in a meeting and localUserInfo is
        // not null. The int casts make each state print as a number.
        if (GlobalData.isMeetingEnter() && localUserInfo != null) {
            runInfoSb.append("AudioState:" + (int) localUserInfo.audioChannel.state + ";");
            runInfoSb.append("DataState:" + (int) localUserInfo.dataState + ";");
            runInfoSb.append("RoomID:" + param.loginRoomID + ";");
            // RoomName comes last with no trailing semicolon. Outside a meeting the fallback is
            // "RoomID:0;RoomName:null".
            runInfoSb.append("RoomName:" + param.lastLoginRoomName);
        } else {
            runInfoSb.append("AudioState:" + ";");
            runInfoSb.append("DataState:" + ";");
            runInfoSb.append("RoomID:" + "0" + ";");
            runInfoSb.append("RoomName:" + "null");
        }
        return runInfoSb.toString();
    }

    /**
     * 获取摄像头信息
     *
     * @return
     */
    public String getCameraInfo() {
        // Uses the older android.hardware.Camera API and reports only the count, for example
        // "Number:2".
        int cameraNumber = Camera.getNumberOfCameras();
        StringBuilder cameraInfoSb = new StringBuilder();
        cameraInfoSb.append("Number:").append(cameraNumber);
        return cameraInfoSb.toString();
    }
}
