/*
 * Holds one withdrawal request as get/set pairs; unlike UserBankCard and UserWallet it is not
 * Serializable, so it cannot go into an Intent or Bundle as a Serializable extra.
 */
package cn.evsafen.app.account.model;

/**
 * A withdrawal sent to /group-app/user/withdraw/create.
 */
public class UserWithdraw {
    /**
     * Boxed Integer, null when never set; payMethod, realName and mobile repeat field names that
     * UserBankCard also has.
     */
    private Integer bankCardId;
    private int payMethod;
    private String account;
    private String realName;
    private String mobile;
    private String note;
    /**
     * The amount, named like the cash balance credit2 in UserWallet; it is a double, so it can
     * carry fractions such as 12.5.
     */
    private double credit2;

    public Integer getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(Integer bankCardId) {
        this.bankCardId = bankCardId;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public double getCredit2() {
        return credit2;
    }

    public void setCredit2(double credit2) {
        this.credit2 = credit2;
    }
}
