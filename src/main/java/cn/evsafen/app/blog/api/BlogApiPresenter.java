/*
 * Connects blog screens to BlogApiModel. Methods that take a callback pass it straight through, so
 * the caller handles the result. The page, category and comment-list methods build their own
 * PresenterCallbackImpl and deliver the data by casting baseView to the interface that screen must
 * implement. Those casts happen when the reply arrives, so a view of the wrong type throws
 * ClassCastException only then.
 */
package cn.evsafen.app.blog.api;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.blog.model.BlogCommentPublish;
import cn.evsafen.app.blog.model.BlogCreate;
import cn.evsafen.app.blog.model.BlogList;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.net.BasePresenter;
import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.common.widget.StateView;
import cn.evsafen.app.knowhow.model.Classify;

import java.util.List;

import javax.annotation.Nonnull;

public class BlogApiPresenter extends BasePresenter {

    /**
     * Each presenter owns its own model and thus its own BlogApi proxy.
     */
    private BlogApiModel model = new BlogApiModel();

    /**
     * The one-argument form requires the Context itself to implement BaseView; otherwise the cast
     * throws at construction.
     */
    public BlogApiPresenter(@NonNull Context context) {
        this(context, (BaseView) context);
    }

    public BlogApiPresenter(@NonNull Context context, @NonNull BaseView baseView) {
        this(context, baseView, null);
    }

    public BlogApiPresenter(@NonNull Context context, @NonNull BaseView baseView, StateView.OnRetryClickListener retryClickListener) {
        super(context, baseView, retryClickListener);
    }

    public void getPageData(String regionIds, Integer catId, Integer type, String keyword, int pageNo, int pageSize) {
        model.getPageData(regionIds, catId, type, keyword, pageNo, pageSize,
                new PresenterCallbackImpl<BlogList>(baseView, false) {
                    @Override
                    public void onSuccess(BlogList data) {
                        // super.onSuccess runs first, so the base callback's handling comes before
                        // delivery to the view.
                        super.onSuccess(data);
                        // The field is read when the reply arrives, not when the request starts,
                        // and is checked for null before use.
                        BlogView.BlogListView baseView = (BlogView.BlogListView) BlogApiPresenter.this.baseView;
                        if (baseView != null) {
                            baseView.onLoadPageData(data);
                        }
                    }

                    @Override
                    public void showNetRetryView() {
                        super.showNetRetryView();
                        BlogView.BlogListView baseView = (BlogView.BlogListView) BlogApiPresenter.this.baseView;
                        if (baseView != null && BlogApiPresenter.this.retryClickListener != null) {
                            baseView.showNetRetryView(BlogApiPresenter.this.retryClickListener);
                        }
                    }
                });
    }

    public void getDetail(int id, @Nonnull PresenterCallbackImpl<Blog> callback) {
        // The callback goes straight to the model, which would send nothing if it were null.
        model.getDetail(id, callback);
    }

    public void delete(int id, @Nonnull PresenterCallbackImpl<Boolean> callback) {
        model.delete(id, callback);
    }


    public void getClassify() {
        // Without a view, no category request is made at all, since the result would have nowhere
        // to go.
        if (baseView != null) {
            model.getClassify(new PresenterCallbackImpl<List<Classify>>(baseView, false) {
                @Override
                public void onSuccess(List<Classify> data) {
                    super.onSuccess(data);
                    // BlogClassifyView does not extend BaseView, so the screen must implement both
                    // for this cast to succeed.
                    BlogClassifyView baseView = (BlogClassifyView) BlogApiPresenter.this.baseView;
                    if (baseView != null) {
                        baseView.onClassify(data);
                    }
                }
            });
        }
    }

    public void blogCreate(BlogCreate blogCreate, @Nonnull PresenterCallbackImpl<CommonGoldIncome> callback) {
        model.blogCreate(blogCreate, callback);
    }

    public void getMyPublishPageData(String keyword, int pageNo, int pageSize) {
        // Same delivery as getPageData, but with no retry display on network failure.
        model.getMyPublishPageData(keyword, pageNo, pageSize,
                new PresenterCallbackImpl<BlogList>(baseView, false) {
                    @Override
                    public void onSuccess(BlogList data) {
                        super.onSuccess(data);
                        BlogView.BlogListView baseView = (BlogView.BlogListView) BlogApiPresenter.this.baseView;
                        if (baseView != null) {
                            baseView.onLoadPageData(data);
                        }
                    }
                });
    }

    public void getUserPublishPageData(Integer userId, String keyword, int pageNo, int pageSize) {
        // Same delivery as getMyPublishPageData, filtered by userId.
        model.getUserPublishPageData(userId, keyword, pageNo, pageSize,
                new PresenterCallbackImpl<BlogList>(baseView, false) {
                    @Override
                    public void onSuccess(BlogList data) {
                        super.onSuccess(data);
                        BlogView.BlogListView baseView = (BlogView.BlogListView) BlogApiPresenter.this.baseView;
                        if (baseView != null) {
                            baseView.onLoadPageData(data);
                        }
                    }
                });
    }

    public void blogPraise(int id, boolean isPraise, @Nonnull PresenterCallbackImpl<Boolean> callback) {
        // isPraise is the current like state; see BlogApiModel.blogPraise for which endpoint it
        // selects.
        model.blogPraise(id, isPraise, callback);
    }

    public void getCommentList(int id, int pageNo, int pageSize) {
        model.getCommentList(id, pageNo, pageSize,
                new PresenterCallbackImpl<CommentList>(baseView, false) {
                    @Override
                    public void onSuccess(CommentList data) {
                        super.onSuccess(data);
                        // The comment list goes to baseView, so baseView must implement
                        // BlogDetailView.
                        BlogView.BlogDetailView baseView = (BlogView.BlogDetailView) BlogApiPresenter.this.baseView;
                        if (baseView != null) {
                            baseView.onDetailCommentList(data);
                        }
                    }
                });
    }

    public void commentCreate(BlogCommentPublish commentPublish, @Nonnull PresenterCallbackImpl<Comment> callback) {
        model.commentCreate(commentPublish, callback);
    }

    public void commentRemove(int id, @Nonnull PresenterCallbackImpl<Boolean> callback) {
        model.commentRemove(id, callback);
    }
}
