package cn.evsafen.app.account.entities;

import cn.evsafen.app.common.entities.ResponseEntity;

import java.util.List;

/**
 * Answer of /group-app/user/infocollect/fields/list: a category's name and the column titles of
 * its record list.
 */
public class AccountAcquistionManagementEntity extends ResponseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<String> thNames;

        public String getName() {
            return name;
        }

        public List<String> getThNames() {
            return thNames;
        }
    }
}
