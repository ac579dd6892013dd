package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.UserBankCard;
import cn.evsafen.app.common.entities.ResponseEntity;

/**
 * Answer of /group-app/user/bankcard/create: data is the stored payout account.
 */
public class AccountChoicegGatherAccountAddEntity extends ResponseEntity {

    private UserBankCard data;

    public UserBankCard getData() {
        return data;
    }
}
