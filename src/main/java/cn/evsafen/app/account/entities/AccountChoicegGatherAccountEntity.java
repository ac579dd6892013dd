/*
 * Holds the payout account list as DataBean rows that callers read through getters only. Nothing
 * in this class sets or checks a field.
 */
package cn.evsafen.app.account.entities;

import cn.evsafen.app.common.entities.ResponseEntity;

import java.util.List;

/**
 * Answer of /group-app/user/bankcard/list: the user's payout accounts (payMethod 0 bank card,
 * 1 Alipay, 2 WeChat).
 */
public class AccountChoicegGatherAccountEntity extends ResponseEntity {

    /**
     * Stays null unless the answer carries a list, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Boxed, so a missing id stays null rather than 0.
         */
        private Integer id;
        /**
         * A primitive, so a missing payMethod reads as 0, which is the bank card code.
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

        public int getPayMethod() {
            return payMethod;
        }

        public String getCardName() {
            return cardName;
        }

        public String getBankCard() {
            return bankCard;
        }

        public String getRealName() {
            return realName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getKaihuhang() {
            return kaihuhang;
        }
    }
}
