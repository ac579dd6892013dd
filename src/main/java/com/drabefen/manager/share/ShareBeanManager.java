/*
 * Keeps every share bean of the meeting in one static list guarded by the class lock, with beans
 * in the order they were added. Lookups match by id or by type. The setShow methods set the flag
 * on every bean in one pass, so only the chosen bean stays shown. getActiveIndex, getActiveType
 * and getDataBlock then read those flags and the list order to describe the current layout.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 会议中全部共享数据源的列表；同一时刻最多一个处于显示状态
 */
public class ShareBeanManager {

    private static final List<BaseShareBean> beans = new ArrayList<>();

    public static synchronized void add(BaseShareBean bean) {
        // Null is ignored, but duplicate ids are accepted, and getById then finds only the first
        // of them.
        if (bean != null) {
            beans.add(bean);
        }
    }

    public static synchronized void remove(long id) {
        Iterator<BaseShareBean> iterator = beans.iterator();
        while (iterator.hasNext()) {
            // Removes every bean with this id, not only the first.
            if (iterator.next().getId() == id) {
                iterator.remove();
            }
        }
    }

    public static synchronized void removeByType(RoomWndState.DataType type) {
        Iterator<BaseShareBean> iterator = beans.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType() == type) {
                iterator.remove();
            }
        }
    }

    public static synchronized void clear() {
        beans.clear();
    }

    public static synchronized boolean isEmpty() {
        return beans.isEmpty();
    }

    public static synchronized List<BaseShareBean> getBeans() {
        // The list is a new copy, but it holds the same bean objects, so calling setShow on them
        // changes what this manager reports.
        return new ArrayList<>(beans);
    }

    public static synchronized BaseShareBean getById(long id) {
        for (BaseShareBean bean : beans) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    public static synchronized List<BaseShareBean> getByType(RoomWndState.DataType type) {
        List<BaseShareBean> result = new ArrayList<>();
        for (BaseShareBean bean : beans) {
            if (bean.getType() == type) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * 显示指定id的数据源，其余的不显示；id不存在时不变
     */
    public static synchronized void setShowById(long id) {
        if (getById(id) == null) {
            return;
        }
        for (BaseShareBean bean : beans) {
            // Every bean whose id equals the argument is shown, so beans that share one id would
            // all be shown.
            bean.setShow(bean.getId() == id);
        }
    }

    /**
     * 显示指定类型的第一个数据源，其余的不显示；没有该类型时不变
     */
    public static synchronized void setShowByType(RoomWndState.DataType type) {
        List<BaseShareBean> ofType = getByType(type);
        if (ofType.isEmpty()) {
            return;
        }
        BaseShareBean shown = ofType.get(0);
        for (BaseShareBean bean : beans) {
            // Compared by reference, so only the first bean of the type is shown even when others
            // of that type exist.
            bean.setShow(bean == shown);
        }
    }

    /**
     * 显示中的数据源的序号，没有时为0
     */
    public static synchronized int getActiveIndex() {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isShow()) {
                return i;
            }
        }
        // 0 is returned both when nothing is shown and when the first bean is shown.
        return 0;
    }

    /**
     * 显示中的数据源的类型，没有时为 DATA_TYPE_NONE
     */
    public static synchronized RoomWndState.DataType getActiveType() {
        for (BaseShareBean bean : beans) {
            if (bean.isShow()) {
                return bean.getType();
            }
        }
        return RoomWndState.DataType.DATA_TYPE_NONE;
    }

    /**
     * 全部数据源，按列表顺序，作为布局广播的数据块
     */
    public static synchronized RoomWndState.DataBlock[] getDataBlock() {
        RoomWndState.DataBlock[] blocks = new RoomWndState.DataBlock[beans.size()];
        for (int i = 0; i < beans.size(); i++) {
            BaseShareBean bean = beans.get(i);
            RoomWndState.DataBlock block = new RoomWndState.DataBlock();
            block.dataType = bean.getType().getValue();
            block.dataID = bean.getId();
            // pos is the current list index, so the broadcast follows the order of add calls, with
            // removed beans closing the gaps.
            block.pos = (byte) i;
            blocks[i] = block;
        }
        return blocks;
    }
}
