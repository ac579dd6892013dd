/*
 * A serializable message bean holding text, a read flag and a typed link to another resource. It
 * has plain getters and setters and performs no checks.
 */
package cn.evsafen.app.account.model;

import java.io.Serializable;

/**
 * A message of the user message list. boxType tells what it points at (102 a question, 106 a
 * service record); resId is that resource.
 */
public class AccountMessage implements Serializable {
    private Integer id;
    private String title;
    private String content;
    /**
     * Only 102 and 106 are described for boxType. A missing boxType reads as 0.
     */
    private int boxType;
    /**
     * Boxed, so it stays null when no resource is given.
     */
    private Integer resId;
    /**
     * An int flag that is 0 when the answer omits it. It can be changed locally through setIsRead.
     */
    private int isRead;
    private String createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public Integer getResId() {
        return resId;
    }

    public void setResId(Integer resId) {
        this.resId = resId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
