/*
 * Groups a service order with its expert and its evaluation. Each part is set and returned
 * unchanged and may be null. Java serialization of this object also needs ServiceOrder, Expert and
 * ServiceEvaluate to be serializable.
 */
package cn.evsafen.app.account.model;

import java.io.Serializable;

public class ServiceOrderDetail implements Serializable{
    private ServiceOrder serviceOrder;
    private Expert expertInfo;
    private ServiceEvaluate evaluateInfo;

    public ServiceOrder getServiceOrder() {
        return serviceOrder;
    }

    public void setServiceOrder(ServiceOrder serviceOrder) {
        this.serviceOrder = serviceOrder;
    }

    public Expert getExpertInfo() {
        return expertInfo;
    }

    public void setExpertInfo(Expert expertInfo) {
        this.expertInfo = expertInfo;
    }

    public ServiceEvaluate getEvaluateInfo() {
        return evaluateInfo;
    }

    public void setEvaluateInfo(ServiceEvaluate evaluateInfo) {
        this.evaluateInfo = evaluateInfo;
    }
}
