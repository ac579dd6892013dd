/*
 * Holds the fields common to one shared source (whiteboard, screen or media share): an id, a
 * title, a RoomWndState data type and a show flag. ShareBeanManager lists these beans, matches
 * them by id and type, and sets the show flags so that one bean is displayed.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 会议中的一路共享数据（白板、屏幕共享、媒体共享），由 {@link ShareBeanManager} 管理
 */
public class BaseShareBean {

    protected long id;
    protected String title;
    /**
     * Starts as DATA_TYPE_NONE, so a bean added before setType is found only by type lookups for
     * NONE.
     */
    protected RoomWndState.DataType type = RoomWndState.DataType.DATA_TYPE_NONE;
    protected boolean show = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RoomWndState.DataType getType() {
        return type;
    }

    public void setType(RoomWndState.DataType type) {
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
