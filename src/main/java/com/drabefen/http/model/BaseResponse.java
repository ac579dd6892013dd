/*
 * Holds the common fields of a server reply: a result code, a count of returned items, message and
 * error text, an acknowledgement flag and the payload kept as an unparsed string. It is a plain
 * mutable holder with no logic; every field except flag has both a getter and a setter.
 */
package com.drabefen.http.model;

/**
 * 服务器返回的基本信息
 */
public class BaseResponse {
    /**
     * 请求返回结果
     */
    private int resCode;

    /**
     * 返回的数据个数
     */
    private int totalCount;

    /**
     * 请求的错误信息
     */
    private String resMessage;

    private String errorInfo;

    /**
     * 统计服务的应答标志，1 表示已接受
     */
    private int flag;

    /**
     * 返回的数据
     */
    private String result;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    /**
     * flag is read-only here and stays 0 unless something else assigns it; by its field comment, 1
     * means the reply was accepted.
     */
    public int getFlag() {
        return flag;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getResMessage() {
        return resMessage;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Meant for logging; the text includes every field except flag.
        return "BaseResponse [resCode=" + resCode + ", totalCount=" + totalCount + ", resMessage=" + resMessage
                + ", errorInfo=" + errorInfo + ", result=" + result + "]";
    }
}
