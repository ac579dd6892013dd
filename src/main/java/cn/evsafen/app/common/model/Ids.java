/*
 * Serializable holder of an ordered, growable list of ids of any type. Constructors and add
 * methods append in order. getIds hands out the list itself, so changes made through it show here.
 */
package cn.evsafen.app.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The ids a request acts on (sent as {"ids":[…]}).
 */
public class Ids implements Serializable {

    /**
     * Starts empty, so isEmpty is true and serialising gives an empty array until something is
     * added.
     */
    private List<Object> ids = new ArrayList<>();

    public Ids() {
    }

    public Ids(Collection<?> ids) {
        this.ids.addAll(ids);
    }

    public void add(Object id) {
        ids.add(id);
    }

    public void addAll(Collection<?> list) {
        ids.addAll(list);
    }

    public List<Object> getIds() {
        return ids;
    }

    public boolean isEmpty() {
        return ids.isEmpty();
    }
}
