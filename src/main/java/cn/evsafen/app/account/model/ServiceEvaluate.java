/*
 * A serializable evaluation bean holding a rating code, its text, free content, and the resource
 * and expert it concerns. It has plain accessors only.
 */
package cn.evsafen.app.account.model;

import java.io.Serializable;

/**
 * Evaluation of a question or service order (evaluate: 1 satisfied, 2 neutral, 3 dissatisfied).
 */
public class ServiceEvaluate implements Serializable {
    private Integer id;
    /**
     * Boxed, so an unset rating is null. The code and evaluateText are set separately, and nothing
     * here keeps them matched.
     */
    private Integer evaluate;
    private String evaluateText;
    private String content;
    /**
     * resourceId names the evaluated item and resourceType its kind. resourceType is an int, so it
     * reads as 0 when omitted, and this class assigns it no codes.
     */
    private Integer resourceId;
    private int resourceType;
    private Integer expertId;
    private String createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(Integer evaluate) {
        this.evaluate = evaluate;
    }

    public String getEvaluateText() {
        return evaluateText;
    }

    public void setEvaluateText(String evaluateText) {
        this.evaluateText = evaluateText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public Integer getExpertId() {
        return expertId;
    }

    public void setExpertId(Integer expertId) {
        this.expertId = expertId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
