/*
 * Holds one page of service orders and its pagination. getPagination returns a fresh Pagination
 * when none was set, so callers never receive null from it.
 */
package cn.evsafen.app.account.model;

import cn.evsafen.app.common.model.Pagination;

import java.util.ArrayList;
import java.util.List;

public class OrderList {
    private List<ServiceOrder> data;
    private Pagination pagination;

    public List<ServiceOrder> getData() {
        return data;
    }

    public void setData(List<ServiceOrder> data) {
        this.data = data;
    }

    public Pagination getPagination() {
        return pagination!=null?pagination:new Pagination();
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Puts the orders first, in list order, then the stored pagination field itself, not the
     * getPagination fallback: 3 orders give 4 entries, and the last one is null if no pagination
     * was set.
     */
    public List<Object> getMultiLayoutData(){
        List<Object> list = new ArrayList<>();
        list.addAll(data);
        list.add(pagination);
        return list;
    }
}
