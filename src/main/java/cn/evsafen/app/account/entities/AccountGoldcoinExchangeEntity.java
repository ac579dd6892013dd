package cn.evsafen.app.account.entities;

import cn.evsafen.app.common.entities.ResponseEntity;

import java.util.List;

/**
 * Answer of /group-app/user/credit/config: how many exchanges are left this month and the offered
 * exchanges of gold coins (credit1) for cash (credit2).
 */
public class AccountGoldcoinExchangeEntity extends ResponseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;
        private List<ComboBean> combo;

        public int getCount() {
            return count;
        }

        public List<ComboBean> getCombo() {
            return combo;
        }

        public static class ComboBean {
            private int id;
            private double credit1;
            private double credit2;

            public int getId() {
                return id;
            }

            public double getCredit1() {
                return credit1;
            }

            public double getCredit2() {
                return credit2;
            }
        }
    }
}
