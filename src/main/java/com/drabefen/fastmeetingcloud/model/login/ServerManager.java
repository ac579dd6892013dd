/*
 * Chooses the server that login uses by writing its address and port into the shared LoginParam
 * and NetworkParam caches, and can also record it in ServerHelper's recent list. A server comes
 * from the caller, the most recent saved entry, or the default, which switches both overrides off.
 * isCurFMServer returns false, so the FM-only branches here and in the other login classes are
 * never taken.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.List;

public class ServerManager {

    private static ServerManager instance = new ServerManager();

    public static final String DEFAULT_PORT = "1089";

    private boolean privateLinkAccountServer = false;

    private ServerManager(){}

    public static ServerManager getInstance() {
        return instance;
    }

    public void saveServerToGlobalAndLocal(String host, String port) {
        setServer(host, port, true);
    }

    public void setCurServer(String host, String port) {
        setServer(host, port, false);
    }

    public void setServer(String host, String port, boolean saveToLocal) {
        // An empty host or port changes nothing, neither the caches nor the saved list.
        if(TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            return;
        }

        // An unparseable port falls back to 1089, and that value, not the input, is what gets
        // cached and saved; for example, "abc" is stored as 1089.
        int tempPort = 1089;
        try {
             tempPort = Integer.parseInt(port);
        } catch (NumberFormatException e) { }

        saveServerToGlobalLoginParam(host, tempPort);

        if (saveToLocal) {
            ServerHelper.saveAddressAndPortToLocal(host, String.valueOf(tempPort));
        }
    }

    public void resetServerByLastConfig() {
        // The saved list is used only when the user-setting flag is on and the list has an entry;
        // otherwise the default server is restored.
        if (ServerHelper.getUserServerSetting()) {
            if (ServerHelper.getSavedServers().size() != 0) {
                ServerParam param = ServerHelper.getSavedServers().get(0);
                setCurServer(param.mServerAddress, param.mServerPort);
            } else {
                setCurDefaultFmServer();
            }
        } else {
            setCurDefaultFmServer();
        }
    }

    void setPrivateLinkAccountServer(boolean isPrivateLinkAccountServer){
        this.privateLinkAccountServer = isPrivateLinkAccountServer;
    }

    void setServerToLatest() {
        // With isCurFMServer returning false, this reads the first saved server, so at least one
        // must exist; get(0) throws on an empty list.
        if (isCurFMServer()) {
            setCurDefaultFmServer();
        } else {
            ServerParam param = ServerHelper.getSavedServers().get(0);
            setCurServer(param.mServerAddress, param.mServerPort);
        }
    }

    private void saveServerToGlobalLoginParam(final String host, final int port) {
        // A parsed port outside 0 to 65535 leaves both caches untouched.
        if(TextUtils.isEmpty(host) || port < 0 || port > 65535){
            return;
        }
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.setServerAddr = true;
        loginParam.loginAddrLink = "";
        loginParam.lastServerAddr = host;

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.setServerPort = true;
        networkParam.serverPort = port;

        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);

        // Both caches are updated first, then persisted together by this single save.
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    public void setCurDefaultFmServer() {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // Selects the default by switching both override flags off and blanking the address; the
        // stored port number is left as it was.
        loginParam.setServerAddr = false;
        loginParam.loginAddrLink = "";
        loginParam.lastServerAddr = "";

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.setServerPort = false;

        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);

        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    public boolean isCurFMServer() {
        // Returns false in every case, so callers take their private-server paths.
        return false;
    }

    public boolean isUserServerSetting() {
        return ServerHelper.getUserServerSetting();
    }

    public void setIsUserSetServer(boolean isUserSetting) {
        ServerHelper.setUserServerSetting(isUserSetting);
    }

    public List<ServerParam> getSavedServers() {
        return ServerHelper.getSavedServers();
    }

    public void deleteSavedServer(ServerParam item) {
        ServerHelper.deleteServer(item);
    }

}
