/*
 * Groups the contracts the home presenter delivers results to, one per screen, each extending
 * BaseView.
 */
package cn.evsafen.app.home.api;

import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.home.model.ExpertDetail;
import cn.evsafen.app.home.model.ExpertList;
import cn.evsafen.app.home.model.HomeAd;
import cn.evsafen.app.question.model.QuestionList;

public interface HomeView {

    interface HomeMainView extends BaseView {
        void onHomeAd(HomeAd data);

        void onGetHomeData(QuestionList data);
    }

    interface ExpertListView extends BaseView {

        void onLoadPageData(ExpertList data);

    }

    interface ExpertDetailView extends BaseView {

        void onDetailData(ExpertDetail data);

        /**
         * Shares its name with ExpertListView.onLoadPageData but takes a QuestionList, the
         * expert's answered questions.
         */
        void onLoadPageData(QuestionList data);

    }

}
