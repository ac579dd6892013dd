package cn.evsafen.app.account.model;

import cn.evsafen.app.common.model.CommonPublishMediaItem;
import cn.evsafen.app.question.model.Answer;
import cn.evsafen.app.question.model.Question;

/**
 * One service record with what it refers to: the order, or the question and its answer, and the
 * user it was written for; the record's own text and media are the published-media fields.
 */
public class ServiceRecordDetail extends CommonPublishMediaItem {
    private ServiceRecord serviceRecord;
    private ServiceOrder serviceOrder;
    private Question question;
    private Answer answer;
    private AccountInfo userInfo;

    public ServiceRecord getServiceRecord() {
        return serviceRecord;
    }

    public void setServiceRecord(ServiceRecord serviceRecord) {
        this.serviceRecord = serviceRecord;
    }

    public ServiceOrder getServiceOrder() {
        return serviceOrder;
    }

    public void setServiceOrder(ServiceOrder serviceOrder) {
        this.serviceOrder = serviceOrder;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public AccountInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AccountInfo userInfo) {
        this.userInfo = userInfo;
    }
}
