/*
 * Declares the screen interfaces that AccountPresenter's success handlers cast a screen to and
 * call. Each sub-interface groups the callbacks that one screen receives. All of them except
 * AccountUserMessageView extend BaseView, so a screen implementing that one needs BaseView
 * separately before it can be passed as a presenter's view.
 */
package cn.evsafen.app.account.api;

import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.account.model.AccountMessageList;
import cn.evsafen.app.account.model.OrderList;
import cn.evsafen.app.account.model.ServiceOrderDetail;
import cn.evsafen.app.account.model.ServiceRecordDetail;
import cn.evsafen.app.account.model.ServiceRecordDetailList;
import cn.evsafen.app.account.model.ServiceRecordList;
import cn.evsafen.app.account.model.ServiceUserDetail;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.account.model.UserFollowsList;
import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.knowhow.model.KnowhowList;
import cn.evsafen.app.question.model.QuestionList;

public interface AccountView {

    /**
     * Implemented by the Context rather than baseView, because phoneLogin, sendLoginCode and
     * sendLoginImageCode cast AccountPresenter's context to this interface.
     */
    interface UserLoginView extends BaseView {
        void onUserLoginView(AccountInfo data);

        void onSendCodeView(String data);

        void onSendImageCodeView(String data);

        void onShowImageCodeView(String data);
    }

    interface RegistView extends BaseView {
        void onPhoneRegistView(AccountInfo data);

        void onSendCodeView(String data);
    }

    interface ForgetPasswordView extends BaseView {
        void onSendCodeView(String data);
    }

    interface AccountUserInfoView extends BaseView {
        void onUserDetailData(UserDetail ud);
    }

    interface AccountUserMessageView {
        void onAccountUserMessage(AccountMessageList list);
    }

    interface AlreadyAnswerView extends BaseView {
        void onLoadPageData(QuestionList list);
    }

    /**
     * Reaches the presenter directly as an argument to commitFeedback instead of through a cast.
     */
    interface FeedbackView extends BaseView {
        void onFeedback(boolean feedback);
    }

    interface UserFollowsView extends BaseView {
        void onLoadPageData(UserFollowsList data);
    }

    interface AccountOrderView extends BaseView {
        void onLoadPageData(OrderList list);
    }

    interface AccountOrderDetailView extends BaseView {
        void onDetailData(ServiceOrderDetail detail);
    }

    interface AccountFavoriteKnowhow extends BaseView {
        void onLoadPageData(KnowhowList list);
    }

    interface AccountFavoriteQuestion extends BaseView {
        void onLoadPageData(QuestionList list);
    }

    interface AccountServiceRecordListView extends BaseView {
        void onLoadPageData(ServiceRecordList list);
    }

    interface AccountServiceRecordDetailView extends BaseView {
        void onDetailData(ServiceRecordDetail detail);
    }

    /**
     * Receives results by two routes: onDetailData from the context cast and
     * onServiceRecordDetailList from the baseView cast.
     */
    interface AccountServiceUserDetailView extends BaseView {
        void onDetailData(ServiceUserDetail detail);
        void onServiceRecordDetailList(ServiceRecordDetailList recordDetailList);
    }
}
