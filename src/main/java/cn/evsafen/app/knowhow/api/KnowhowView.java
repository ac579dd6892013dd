/*
 * Groups the callbacks that knowhow screens implement to receive presenter results. They cover the
 * paged list, the detail page with its comments, a comment input fragment and the subscription
 * screen.
 */
package cn.evsafen.app.knowhow.api;

import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.knowhow.model.Classify;
import cn.evsafen.app.knowhow.model.Knowhow;
import cn.evsafen.app.knowhow.model.KnowhowList;

import java.util.List;

public interface KnowhowView {
    interface MainView extends BaseView {
        void onLoadPageData(KnowhowList data);
    }

    interface DetailView extends BaseView {
        void onDetailData(Knowhow data);

        void onDetailCommentList(CommentList data);

        /**
         * Called by KnowhowPresenter.commentCreate on the view passed to it, with the Comment
         * converted from the reply.
         */
        void onDetailCommentAdd(Comment comment);
    }

    interface KnowhowInputCommentFragmentView extends BaseView {
        void onDetailCommentAdd(Comment comment);
    }

    interface SubscibeView extends BaseView {
        void onLoadDataUnset(List<Classify> data);
    }
}
