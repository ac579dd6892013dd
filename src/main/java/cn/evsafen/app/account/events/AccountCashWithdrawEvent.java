/*
 * Event object that carries one UserBankCard reference; the setter lets a receiver replace the
 * card on the same event instance.
 */
package cn.evsafen.app.account.events;

import cn.evsafen.app.account.model.UserBankCard;

public class AccountCashWithdrawEvent {

    private UserBankCard userBankCard;

    public AccountCashWithdrawEvent(UserBankCard userBankCard) {
        this.userBankCard = userBankCard;
    }

    public UserBankCard getUserBankCard() {
        return userBankCard;
    }

    public void setUserBankCard(UserBankCard userBankCard) {
        this.userBankCard = userBankCard;
    }
}
