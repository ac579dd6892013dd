/*
 * Holds one page of Knowhow items with its pagination, and flattens both into a single list for a
 * multi-layout view with the pagination object last.
 */
package cn.evsafen.app.knowhow.model;

import cn.evsafen.app.common.model.Pagination;

import java.util.ArrayList;
import java.util.List;

public class KnowhowList {
    private List<Knowhow> data;
    private Pagination pagination;

    public List<Knowhow> getData() {
        return data;
    }

    public void setData(List<Knowhow> data) {
        this.data = data;
    }

    public Pagination getPagination() {
        // Never returns null; a missing pagination yields a fresh default object that is not
        // stored.
        return pagination != null ? pagination : new Pagination();
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public List<Object> getMultiLayoutData(){
        List<Object> list = new ArrayList<>();
        // With null data the result holds only the pagination, and three items give four entries.
        if (data != null) list.addAll(data);
        list.add(getPagination());
        return list;
    }
}
