/*
 * Holds one page of service record details and turns it into an adapter list. getPagination
 * returns a new Pagination when none was set. Unlike the other list classes here,
 * getMultiLayoutData adds no pagination entry at the end.
 */
package cn.evsafen.app.account.model;

import cn.evsafen.app.common.model.Pagination;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.question.model.Answer;
import cn.evsafen.app.question.model.Question;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordDetailList {
    private List<ServiceRecordDetail> data;
    private Pagination pagination;

    public List<ServiceRecordDetail> getData() {
        return data;
    }

    public void setData(List<ServiceRecordDetail> data) {
        this.data = data;
    }

    public Pagination getPagination() {
        return pagination!=null?pagination:new Pagination();
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Flattens the records into one adapter list. A record
     * with an order and a question plus answer yields three entries.
     */
    public List<Object> getMultiLayoutData(){
        List<Object> list = new ArrayList<>();
        // Each detail's getServiceRecord result is dereferenced in both checks below, so every
        // detail must carry a record.
        for (ServiceRecordDetail serviceRecordDetail : data) {
            ServiceRecord serviceRecord = serviceRecordDetail.getServiceRecord();
            ServiceOrder serviceOrder = serviceRecordDetail.getServiceOrder();
            // The detail itself stands for the order row, and it is added only when it has an
            // order and its record has an orderId that NumericUtil.isEmpty reports as non-empty.
            if (serviceOrder != null && !NumericUtil.isEmpty(serviceRecord.getOrderId())) {
                list.add(serviceRecordDetail);
            }
            Question question = serviceRecordDetail.getQuestion();
            // An answer is added only right after its question, so an answer without a question is
            // dropped. A record with a question and an answer but no order gives two entries.
            if (null != question && !NumericUtil.isEmpty(serviceRecord.getQuestionId())) {
                list.add(question);
                Answer answer = serviceRecordDetail.getAnswer();
                if (null != answer) {
                    list.add(answer);
                }
            }
        }
        return list;
    }
}
