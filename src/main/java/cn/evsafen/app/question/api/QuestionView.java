/*
 * Declares the callbacks through which question data is handed back to screens: a paged question
 * list, a detail screen that gets the question and its answer list in separate calls, and a
 * user-answer list that also gets an integer for a badge.
 */
package cn.evsafen.app.question.api;

import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.question.model.AnswerList;
import cn.evsafen.app.question.model.Question;
import cn.evsafen.app.question.model.QuestionList;

/**
 * @Description : 问答模块ui
 */

public interface QuestionView {

    interface QuestionListView extends BaseView {
        /*分页数据*/
        void onLoadPageData(QuestionList data);
    }

    interface QuestionDetailView extends BaseView {

        /*数据*/
        void onDetailData(Question data);

        /*回答列表*/
        void onDetailAnswerList(AnswerList data);
    }

    interface UserAnswerView extends BaseView{
        /*分页数据*/
        void onLoadPageData(QuestionList data);

        /**
         * Gets a single int; the shown code sets no range on it.
         */
        void onNotReplyBadge(int data);
    }

}
