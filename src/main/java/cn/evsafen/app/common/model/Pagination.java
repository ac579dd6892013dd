package cn.evsafen.app.common.model;

import java.io.Serializable;

/**
 * Paging of a list answer: the total count, and more > 0 when another page follows.
 */
public class Pagination implements Serializable {

    private int total;
    private int more;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
