/*
 * Presenter for the server-setting screen: it switches between the default server and a
 * user-entered address and port, and keeps a history list of saved servers. start fills the inputs
 * from the first saved record and sets the switch. onBack either validates and saves the custom
 * server or selects the default one, then refreshes the feature version, clears config channel
 * data and leaves the screen. A custom server also starts an entrance-config request whose reply
 * comes back on the handler. The port "1089" acts as the default value that the first saved record
 * may replace.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigCenterCallBack;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.EntranceConfigModel;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.List;

/**
 * 服务器设置的 presenter
 */

public class ServerSettingPresenterImpl implements IServerSettingContract.IServerSettingPresenter {

    private IServerSettingContract.IServerSettingView serverSettingView;
    /**
     * 服务器管理器
     */
    private ServerManager serverManager;

    /**
     * Passed with the handler to ConfigCenterCallBack, and matched in handleMessage.
     */
    public static final int HANDLER_MSG_CONFIG_CENTER = 1;


    public ServerSettingPresenterImpl(IServerSettingContract.IServerSettingView serverSettingView) {

        this.serverSettingView = serverSettingView;
        this.serverSettingView.setPresenter(this);

        serverManager = ServerManager.getInstance();

    }

    @Override
    public void start() {

        // 1. 获取用户是否自定义服务器
        boolean isUserSetting = this.serverManager.isUserServerSetting();

        // 默认地址为空、端口为 1089，由首条记录填充
        setAddressAndPortByFirstRecord("", "1089");

        // 2. 设置当前切换按钮 状态
        this.serverSettingView.setServerSwitchButtonState(isUserSetting);


    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBack(boolean isCheck) {

        // 1. 设置是否用户自定义服务器
        this.serverManager.setIsUserSetServer(isCheck);

        // 2. 存储 用户自定义服务器 信息
        // 3. 设置当前全局（包括预入会，和 登陆用的 服务器信息）
        if (isCheck) {
            String address = this.serverSettingView.getCurAddress();
            String port = this.serverSettingView.getCurPort();

            // If either check fails, an error is shown and the method returns before quitting, so
            // the user can correct the entry.
            if (StringUtil.isLegalServerAddress(address) && StringUtil.isLegalServerPort(port)) {

                this.serverManager.saveServerToGlobalAndLocal(address, port);

                // The request is asynchronous; the screen quits without waiting, and the reply is
                // handled by the handler.
                EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER));

            } else {
                this.serverSettingView.showServerSettingIllegal();
                return;
            }

        } else {
            // An unchecked switch falls back to the default server.
            this.serverManager.setCurDefaultFmServer();
        }

        // 刷新功能版本并清空配置通道数据
        ConfigModel.getInstance().freshFeatureVersion();
        // This runs after either branch, but only if a custom entry passed validation.
        ConfigChannelModel.getInstance().clear();

        this.serverSettingView.quitServerSetting();

    }

    @Override
    public void onSpinnerClick() {
        // An empty history shows an empty notice instead of an empty list.
        if (this.serverManager.getSavedServers().size() == 0) {
            this.serverSettingView.showServerHistoryListEmpty();
        } else {
            this.serverSettingView.showServerList(this.serverManager.getSavedServers());
        }
    }

    @Override
    public void onSwitchClick(boolean isCheck) {
        if (isCheck) {
            this.serverSettingView.setServerInputAndSoftInputEnable();
            // Fills only untouched inputs. Example: address "" and port "1089" with a first record
            // of example.org and 8080 take both values, while an address "a.b" with port "443"
            // stays as it is.
            setAddressAndPortByFirstRecord(this.serverSettingView.getCurAddress(), this.serverSettingView.getCurPort());
        } else {
            this.serverSettingView.setServerInputAndSoftInputDisable();
        }
    }

    @Override
    public void onServerListDeleteClick(ServerParam server) {
        this.serverManager.deleteSavedServer(server);

        // Must run after deleting and before refreshing, because it compares the view against the
        // removed server's values.
        resetAddressAndPortIfDeleted(server);

        refreshOrDismissServerList();

    }

    /**
     * 刷新 服务器历史列表显示
     */
    private void refreshOrDismissServerList() {
        List<ServerParam> servers = this.serverManager.getSavedServers();
        if (servers.size() == 0) {
            // 没有历史记录时隐藏列表
            this.serverSettingView.hideServerList();
        } else {
            this.serverSettingView.showServerList(servers);
        }
    }

    /**
     * 重置 spinner 显示框的  地址和端口
     */
    private void resetAddressAndPortIfDeleted(ServerParam server) {
        // The address match ignores case but the port match is exact; each field is reset
        // independently, so a matching port alone resets the port to 1089.
        if (server.mServerAddress.equalsIgnoreCase(this.serverSettingView.getCurAddress())) {
            this.serverSettingView.setServerAddress("");
        }

        if (server.mServerPort.equals(this.serverSettingView.getCurPort())) {
            this.serverSettingView.setServerPort("1089");
        }
    }

    /**
     * 根据首记录，设置地址和端口
     */
    private void setAddressAndPortByFirstRecord(String curAddress, String curPort) {

        List<ServerParam> servers = this.serverManager.getSavedServers();

        if (servers.size() != 0) {

            if (TextUtils.isEmpty(curAddress)) {
                //获取地址设置
                this.serverSettingView.setServerAddress(servers.get(0).mServerAddress);
            }

            if (TextUtils.isEmpty(curPort) || "1089".equals(curPort)) {
                //获取端口设置
                this.serverSettingView.setServerPort(servers.get(0).mServerPort);

            }
        }
    }

    /**
     * Created with the no-argument constructor when the presenter is built, so it handles messages
     * on that thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_CONFIG_CENTER:
                    Bundle data = msg.getData();
                    if (data != null) {
                        // Reads the keys "isSuccess" and "server"; a missing bundle or a failed
                        // request does nothing.
                        boolean reqSucess = data.getBoolean("isSuccess");
                        String server_Type = data.getString("server");
                        if (reqSucess) {
                            if ("public".equals(server_Type)) {
                                // Only a successful "public" reply while the current server is not
                                // the default one adds a public cloud server, taken from the last
                                // address in the cached login info.
                                if (!ServerManager.getInstance().isCurFMServer()) {
                                    LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                                    ServerConfig.addPublicCloudServer(HstApplication.getContext(), loginParam.lastServerAddr);
                                }
                            }

                        }

                    }
                    break;
            }
        }
    };
}
