/*
 * Builds the request object for the update check: a lazily created singleton remembers the last
 * non-null partner id and fills each UpdateRequestDto with that id plus app key, version name,
 * language, channel, app id and product id taken from utility and config singletons.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.nativeapi.interfaces.ConfConfig;

//用于检测升级
public class UpdateCenterModel {
    /**
     * Remembered partner id; stays null until getUpdateRequestDto receives a non-null id, then
     * keeps the latest one.
     */
    Integer partnerId = null;
    private static UpdateCenterModel instance = null;
    /**
     * Created on the first call and shared afterwards; there is no locking around the null check.
     */
    public static UpdateCenterModel getInstance() {
        if (instance == null) {
            instance = new UpdateCenterModel();
        }
        return instance;
    }
    private UpdateCenterModel() {}
    public UpdateRequestDto getUpdateRequestDto(Integer id){
        UpdateRequestDto updateRequestDto = new UpdateRequestDto();
        // The argument wins, then the remembered id, then 0. For example, calling with 5 and then
        // with null sends 5 both times, while a first call with null sends 0.
        if (id != null){
            updateRequestDto.setBpartnerId(id);
            this.partnerId = id;
        }
        else if (partnerId != null){
            updateRequestDto.setBpartnerId(partnerId);
        }
        else updateRequestDto.setBpartnerId(0);
        // The key from UmsUtils is used only when the current server is the FM server; any other
        // server gets the fixed literal key.
        if (ServerManager.getInstance().isCurFMServer()) {
            updateRequestDto.setAppkey(UmsUtils.getAppKey());
        } else {
            updateRequestDto.setAppkey("YOUR_APP_KEY");
        }
        updateRequestDto.setCurversion(UmsUtils.getVersionName());
        updateRequestDto.setLang(SystemUtils.getLanguage());
        updateRequestDto.setChannel(UmsUtils.getChannel());
        updateRequestDto.setAppid(UmsUtils.getAppID());
        updateRequestDto.setProductid(ConfConfig.getInstance().readClientConfig().productID);
        return updateRequestDto;
    }

    public Integer getPartnerId() {
        return partnerId;
    }
}
