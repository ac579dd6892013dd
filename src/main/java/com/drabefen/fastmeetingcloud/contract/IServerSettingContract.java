/*
 * Declares the view and presenter for private server settings. The view shows and reads the
 * address, port and switch state, and shows a history list of ServerParam entries with a notice
 * when it is empty. It can also lock or unlock the input together with the soft keyboard. The
 * presenter handles back, the switch, opening the list and deleting entries.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import java.util.List;

/**
 * 私有服务器设置的界面与逻辑
 */
public interface IServerSettingContract {

    interface IServerSettingView {
        void setPresenter(IServerSettingPresenter presenter);

        void setServerSwitchButtonState(boolean check);

        void setServerAddress(String address);

        void setServerPort(String port);

        void quitServerSetting();

        void showServerList(List<ServerParam> serverParams);

        void hideServerList();

        void showServerSettingIllegal();

        void setServerInputAndSoftInputDisable();

        void setServerInputAndSoftInputEnable();

        String getCurAddress();

        String getCurPort();

        void showServerHistoryListEmpty();
    }

    interface IServerSettingPresenter {
        void start();

        void onStop();

        void onBack(boolean isCheck);

        void onSpinnerClick();

        void onSwitchClick(boolean isCheck);

        void onServerListDeleteClick(ServerParam server);
    }
}
