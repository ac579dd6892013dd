/*
 * Serializable holder for a top, left and right selection plus a list of right-side selections;
 * serializing it requires CommonSelection to be Serializable as well.
 */
package cn.evsafen.app.common.model;

import java.io.Serializable;
import java.util.List;

public class CommonSelectionWrapper implements Serializable {
    private CommonSelection top;

    private CommonSelection left;

    private CommonSelection right;

    private List<CommonSelection> rights;

    public CommonSelection getTop() {
        return top;
    }

    public void setTop(CommonSelection top) {
        this.top = top;
    }

    public CommonSelection getLeft() {
        return left;
    }

    public void setLeft(CommonSelection left) {
        this.left = left;
    }

    public CommonSelection getRight() {
        return right;
    }

    public void setRight(CommonSelection right) {
        this.right = right;
    }

    public List<CommonSelection> getRights() {
        return rights;
    }

    public void setRights(List<CommonSelection> rights) {
        this.rights = rights;
    }
}
