/*
 * Keeps up to three recently used servers, most recent first, in a static list. The list is loaded
 * from preferences when the class initializes and written back as "address,port;" pairs after each
 * change. Also stores whether the user chose a server.
 */
package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.manager.util.ShareUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class ServerHelper {

    private static final String TAG = "ServerHelper";

    private static String XML_SERVER_ADDRESS_AND_PORT = "server_address_and_port";
    private static String XML_USER_SERVER_SETTING = "server_auto_server_setting";
    private static final int MAX_SAVE_SERVER = 3;


    /**
     * After class initialization every read uses this list, and only the write methods touch
     * preferences again.
     */
    private static LinkedList<ServerParam> serverParams = getLocalServer();

    private ServerHelper() {
        throw new RuntimeException("do not allow to create ServerHelper instance");
    }

    static void saveAddressAndPortToLocal(String address, String port) {
        saveServerToList(address, port);
        saveServerToLocal();
    }

    static void setUserServerSetting(boolean isUserSetting) {
        ShareUtil.setShare(HstApplication.getContext(), XML_USER_SERVER_SETTING, isUserSetting);
    }

    static boolean getUserServerSetting() {
        return ShareUtil.getBoolean(HstApplication.getContext(), XML_USER_SERVER_SETTING, false);
    }

    private static void saveServerToLocal() {
        StringBuilder sb = new StringBuilder(256);
        for (ServerParam param : serverParams) {
            sb.append(param.mServerAddress).append(",").append(param.mServerPort).append(";");
        }
        ShareUtil.setShare(HstApplication.getContext(), XML_SERVER_ADDRESS_AND_PORT, sb.toString());
    }

    private static LinkedList<ServerParam> getLocalServer() {
        String serverString = ShareUtil.getString(HstApplication.getContext(), XML_SERVER_ADDRESS_AND_PORT, "");
        LogUtil.i(TAG, serverString);
        // An empty stored string splits into one empty piece, which has fewer than two parts and
        // is skipped, giving an empty list; fields after the port are ignored.
        String[] spiltServers = serverString.split(";");
        LinkedList<ServerParam> servers = new LinkedList<>();
        for (String s : spiltServers) {
            String[] addressAndPort = s.split(",");
            if (addressAndPort.length >= 2) {
                servers.add(new ServerParam(addressAndPort[0], addressAndPort[1]));
            }
        }
        return servers;
    }

    private static void saveServerToList(String address, String port) {
        ServerParam serverParam = new ServerParam(address, port);
        // remove uses ServerParam.equals, so an entry with the same port and a case-insensitively
        // equal address moves to the front. Example: [a, b, c] plus d gives [d, a, b, c], then the
        // last is dropped, leaving [d, a, b].
        serverParams.remove(serverParam);
        serverParams.offerFirst(serverParam);
        if (serverParams.size() > MAX_SAVE_SERVER) {
            serverParams.pollLast();
        }
    }

    static List<ServerParam> getSavedServers() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(serverParams);
    }

    static void deleteServer(ServerParam item) {
        serverParams.remove(item);
        saveServerToLocal();
    }

}
