/*
 * Holds one page of service records and their pagination. getPagination returns a new Pagination
 * when the field is null.
 */
package cn.evsafen.app.account.model;

import cn.evsafen.app.common.model.Pagination;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordList {
    private List<ServiceRecord> data;
    private Pagination pagination;

    public List<ServiceRecord> getData() {
        return data;
    }

    public void setData(List<ServiceRecord> data) {
        this.data = data;
    }

    public Pagination getPagination() {
        return pagination!=null?pagination:new Pagination();
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * The records come first, followed by the raw pagination field: 2 records give 3 entries, and
     * the last is null when no pagination was set.
     */
    public List<Object> getMultiLayoutData(){
        List<Object> list = new ArrayList<>();
        list.addAll(data);
        list.add(pagination);
        return list;
    }
}
