package cn.evsafen.app.account.entities;

import cn.evsafen.app.common.entities.ResponseEntity;

import java.util.List;

/**
 * A category's form (/group-app/user/infocollect/cat/get) or one record with its values
 * (/group-app/user/infocollect/detail): the fields in order, each with its input name, whether it
 * must be filled, its hint and, for a record, its value.
 */
public class AccountAcquistionEntity extends ResponseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String name;
            private String inputName;
            private String inputType;
            private String inputValue;
            private int isWrite;
            private String content;

            public String getName() {
                return name;
            }

            public String getInputName() {
                return inputName;
            }

            public String getInputType() {
                return inputType;
            }

            public String getInputValue() {
                return inputValue;
            }

            public int getIsWrite() {
                return isWrite;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
