package cn.evsafen.app.account.entities;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;

import java.util.List;

/**
 * One page of /group-app/user/infocollect/list: the collected records of a category, each with
 * its values in the order of the category's column titles.
 */
public class AccountAcquistionManagementDataEntity extends ResponseEntity {

    private List<DataBean> data;
    private Pagination pagination;

    public List<DataBean> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class DataBean {
        private Integer id;
        private List<String> values;

        public Integer getId() {
            return id;
        }

        public List<String> getValues() {
            return values;
        }
    }
}
