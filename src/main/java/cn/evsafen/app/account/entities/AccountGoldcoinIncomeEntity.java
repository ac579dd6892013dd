/*
 * Holds one page of credit movements together with that page's Pagination. Both are read through
 * getters only.
 */
package cn.evsafen.app.account.entities;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;

import java.util.List;

/**
 * One page of /group-app/user/credit/list: the gold coin (type 1) or cash (type 2) movements,
 * amount negative for what was spent or withdrawn.
 */
public class AccountGoldcoinIncomeEntity extends ResponseEntity {

    private List<DataBean> data;
    private Pagination pagination;

    public List<DataBean> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class DataBean {
        private int id;
        /**
         * A primitive, so an absent type reads as 0, which matches neither 1 nor 2.
         */
        private int type;
        /**
         * Signed: a withdrawal of 50 is stored as -50. The sign, not type, separates spending from
         * income.
         */
        private double amount;
        private String remark;
        private String createTime;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public double getAmount() {
            return amount;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
