/*
 * Wraps the wallet as one UserWallet in data, which stays null unless the answer fills it.
 */
package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.UserWallet;
import cn.evsafen.app.common.entities.ResponseEntity;

/**
 * Answer of /group-app/user/wallet.
 */
public class UserWalletEntity extends ResponseEntity {

    private UserWallet data;

    public UserWallet getData() {
        return data;
    }
}
