/*
 * Collects the device description sent to the server: identifiers and build properties read once
 * in the constructor, fixed "unknown" values for five hardware fields, and the current company ID
 * from GlobalData. equals and hashCode both cover all fourteen fields, so two instances built on
 * the same device for the same company compare equal. toString lists every field for logging.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.os.Build;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.DeviceUtils;
import com.drabefen.fastmeetingcloud.util.LogUtil;

import java.io.Serializable;

/**
 * 上报的设备信息
 *
 */
public class DeviceInfo implements Serializable {
    public static final long serialVersionUID = 0L;

    public String deviceId;
    /**
     * Stays 0 if construction fails before setPartnerId runs.
     */
    public int bpartnerId = 0;
    public String deviceName;
    public String osVersion;
    public String manufacturer;
    public String brand;
    public String deviceModel;
    public String os;
    public String cpuModel;
    public String soundCardModel;
    public String videoCardModel;
    public String memoryModel;
    public String camaraModel;
    public String gpuModel;

    public DeviceInfo() {
        // The assignments run in order, so a failure at any step is logged and leaves every later
        // field null.
        try {
            this.deviceId = DeviceUtils.getDeviceId(HstApplication.getContext());
            this.brand = android.os.Build.BRAND;
            this.manufacturer = android.os.Build.MANUFACTURER;
            this.deviceModel = android.os.Build.MODEL;
            // Device name and device model both take Build.MODEL.
            this.deviceName = android.os.Build.MODEL;
            this.os = DeviceUtils.getOs();
            this.osVersion = Build.VERSION.RELEASE;
            // The board name is reported as the CPU model.
            this.cpuModel = android.os.Build.BOARD;
            this.gpuModel = "unknown";
            this.memoryModel = "unknown";
            this.soundCardModel = "unknown";
            this.videoCardModel = "unknown";
            this.camaraModel = "unknown";
            //设置当前登录的用户的bpartnerId
            setPartnerId();
        } catch (Exception e) {
            LogUtil.e("DeviceInfo", e);
        }
    }

    /**
     * bpartnerId取自GlobalData中的企业ID
     */
    public void setPartnerId() {
        // Reads the company ID at call time, so calling this again after GlobalData has taken new
        // user or room info picks up the new value.
        bpartnerId = GlobalData.getCompanyId();
    }

    @Override
    public boolean equals(Object obj) {
        // Null arguments and arguments that are not DeviceInfo return false.
        boolean ifEquals = false;
        if (obj != null) {
            if(this == obj) {
                ifEquals = true;
            } else if(obj instanceof DeviceInfo) {
                DeviceInfo device = (DeviceInfo) obj;
                // Calls equals on each of this object's string fields, so all of them must be
                // non-null; a null field on the other object simply compares unequal.
                return  this.deviceId.equals(device.deviceId)&&
                        this.bpartnerId == device.bpartnerId&&
                        this.brand.equals(device.brand)&&
                        this.manufacturer.equals(device.manufacturer)&&
                        this.deviceModel.equals(device.deviceModel)&&
                        this.deviceName.equals(device.deviceName)&&
                        this.os.equals(device.os)&&
                        this.osVersion.equals(device.osVersion)&&
                        this.cpuModel.equals(device.cpuModel) &&
                        this.gpuModel.equals(device.gpuModel) &&
                        this.memoryModel.equals(device.memoryModel) &&
                        this.soundCardModel.equals(device.soundCardModel) &&
                        this.videoCardModel.equals(device.videoCardModel) &&
                        this.camaraModel.equals(device.camaraModel);
            }
        }
        return ifEquals;
    }

    @Override
    public int hashCode() {
        // Adds up the field hashes, with bpartnerId hashed as its decimal string (42 hashes as
        // "42"); int overflow simply wraps. It uses the same fields as equals, so equal objects
        // get equal hashes.
        return deviceId.hashCode()+String.valueOf(bpartnerId).hashCode()+brand.hashCode()+
                manufacturer.hashCode()+deviceModel.hashCode()+deviceName.hashCode()+os.hashCode()+
                osVersion.hashCode()+cpuModel.hashCode()+gpuModel.hashCode()+memoryModel.hashCode()
                +soundCardModel.hashCode()+videoCardModel.hashCode()+camaraModel.hashCode();
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", bpartnerId=" + bpartnerId +
                ", deviceName='" + deviceName + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", os='" + os + '\'' +
                ", cpuModel='" + cpuModel + '\'' +
                ", soundCardModel='" + soundCardModel + '\'' +
                ", videoCardModel='" + videoCardModel + '\'' +
                ", memoryModel='" + memoryModel + '\'' +
                ", camaraModel='" + camaraModel + '\'' +
                ", gpuModel='" + gpuModel + '\'' +
                '}';
    }
}
