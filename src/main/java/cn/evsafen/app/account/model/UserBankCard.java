/*
 * Holds one payout account as get/set pairs; being Serializable, a card can be put into an Intent
 * or Bundle, and UserWallet, also Serializable, can hold it as a field.
 */
package cn.evsafen.app.account.model;

import java.io.Serializable;

/**
 * A payout account. payMethod: 0 bank card, 1 Alipay, 2 WeChat; kaihuhang is the bank branch.
 */
public class UserBankCard implements Serializable {
    /**
     * Boxed Integer: null when unset, never a default 0.
     */
    private Integer id;
    /**
     * Primitive int, so a card whose method was never set reads 0, which the class comment maps to
     * bank card.
     */
    private int payMethod;
    private String cardName;
    private String bankCard;
    private String realName;
    private String mobile;
    private String kaihuhang;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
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

    public String getKaihuhang() {
        return kaihuhang;
    }

    public void setKaihuhang(String kaihuhang) {
        this.kaihuhang = kaihuhang;
    }
}
