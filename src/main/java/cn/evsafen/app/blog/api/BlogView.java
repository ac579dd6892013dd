/*
 * Listener interfaces that blog presenters cast baseView to: list screens receive page data, and
 * detail screens receive comment lists.
 */
package cn.evsafen.app.blog.api;

import cn.evsafen.app.blog.model.BlogList;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.net.BaseView;

public interface BlogView {

    interface BlogListView extends BaseView {
        void onLoadPageData(BlogList blogList);
    }

    /**
     * getCommentList casts baseView to this type.
     */
    interface BlogDetailView extends BaseView {
        void onDetailCommentList(CommentList commentList);
    }
}
