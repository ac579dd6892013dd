/*
 * Plain get/set holder; it is Serializable, and its userBankCard is a UserBankCard, which is
 * Serializable too, so the whole wallet can be written out.
 */
package cn.evsafen.app.account.model;

import java.io.Serializable;

/**
 * Wallet: gold coins (credit1), cash (credit2), what may still be withdrawn this month and the payout
 * account.
 */
public class UserWallet implements Serializable {
    /**
     * Doubles, so balances are binary floating point; for example, 0.1 plus 0.2 gives
     * 0.30000000000000004, not 0.3.
     */
    private double credit1;
    private double credit2;
    private double withdrawLimit;
    /**
     * Object reference, so it is null until setUserBankCard is called or the response fills it.
     */
    private UserBankCard userBankCard;

    public double getCredit1() {
        return credit1;
    }

    public void setCredit1(double credit1) {
        this.credit1 = credit1;
    }

    public double getCredit2() {
        return credit2;
    }

    public void setCredit2(double credit2) {
        this.credit2 = credit2;
    }

    public double getWithdrawLimit() {
        return withdrawLimit;
    }

    public void setWithdrawLimit(double withdrawLimit) {
        this.withdrawLimit = withdrawLimit;
    }

    public UserBankCard getUserBankCard() {
        return userBankCard;
    }

    public void setUserBankCard(UserBankCard userBankCard) {
        this.userBankCard = userBankCard;
    }
}
