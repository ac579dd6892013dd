/*
 * Connects screens to QuestionApiModel. Each load method gives the model a PresenterCallbackImpl
 * that first runs the base onSuccess, then casts the presenter's view to the matching interface
 * and hands it the data. Write actions such as posting, deleting, liking and favoriting forward
 * the caller's own callback unchanged, so the caller handles their result. Most loaders deliver to
 * baseView. getDetail and getAnswerList deliver through context as
 * QuestionView.QuestionDetailView, and getAnswerCommentList through context as
 * KnowhowView.DetailView. One model is created per presenter in the constructor and used by every
 * call.
 */
package cn.evsafen.app.question.api;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.model.Favorite;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.net.BasePresenter;
import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.knowhow.api.KnowhowView;
import cn.evsafen.app.question.model.AnswerCommentPublish;
import cn.evsafen.app.question.model.AnswerCreate;
import cn.evsafen.app.question.model.AnswerList;
import cn.evsafen.app.question.model.Question;
import cn.evsafen.app.question.model.QuestionCat;
import cn.evsafen.app.question.model.QuestionCreate;
import cn.evsafen.app.question.model.QuestionList;

import java.util.List;

import javax.annotation.Nonnull;

public class QuestionApiPresenter extends BasePresenter {

    private QuestionApiModel model;

    /**
     * The one-argument form uses the context itself as the view, so the context must implement
     * BaseView or the cast throws ClassCastException.
     */
    public QuestionApiPresenter(@NonNull Context context) {
        this(context,(BaseView) context);
    }

    public QuestionApiPresenter(@NonNull Context context, @NonNull BaseView baseView) {
        super(context, baseView);
        model = new QuestionApiModel();
    }

    public void getPageData(
            Integer regionId,
            Integer catId,
            Integer type,
            String keyword,
            int pageNo,
            int pageSize){

        // baseView must implement QuestionView.QuestionListView. A null baseView casts to null and
        // the null check skips delivery.
        this.model.getPageData(regionId, catId, type, keyword, pageNo, pageSize,
                new PresenterCallbackImpl<QuestionList>(baseView, false) {
            @Override
            public void onSuccess(QuestionList data) {
                super.onSuccess(data);
                QuestionView.QuestionListView view = (QuestionView.QuestionListView) QuestionApiPresenter.this.baseView;
                if(view != null){
                    view.onLoadPageData(data);
                }
            }
        });
    }


    public void getDetail(int id){
        // Unlike the other loaders, this one uses the PresenterCallbackImpl constructor without
        // the false flag. It also reads its view from context rather than baseView.
        this.model.getDetail(id, new PresenterCallbackImpl<Question>(baseView) {
            @Override
            public void onSuccess(Question data) {
                super.onSuccess(data);
                QuestionView.QuestionDetailView view = (QuestionView.QuestionDetailView) QuestionApiPresenter.this.context;
                if(view != null){
                    view.onDetailData(data);
                }
            }
        });
    }

    // 回复列表
    public void getAnswerList(int id, int pageNo, int pageSize){
        // Answers go to the same QuestionDetailView, read from context, through
        // onDetailAnswerList.
        this.model.getAnswerList(id, pageNo, pageSize, new PresenterCallbackImpl<AnswerList>(baseView, false) {
            @Override
            public void onSuccess(AnswerList data) {
                super.onSuccess(data);
                QuestionView.QuestionDetailView view = (QuestionView.QuestionDetailView) QuestionApiPresenter.this.context;
                if(view != null){
                    view.onDetailAnswerList(data);
                }
            }
        });
    }


    // 收藏
    public void favoriteCreate(int id, int type, @Nonnull final PresenterCallbackImpl<Favorite> callback){
        // A pure pass-through, so the caller's callback receives the result. Passing null makes
        // the model skip the request.
        this.model.favoriteCreate(id, type, callback);
    }

    // 取消收藏
    public void favoriteRemove(
            Ids ids,
            @Nonnull final PresenterCallbackImpl<Boolean> callback) {
        this.model.favoriteRemove(ids, callback);
    }



    public void getClassify(Integer category){
        // The request is only made when a view exists. On success, baseView must be a
        // QuestionClassifyView.
        if(baseView != null){
            this.model.getClassify(category,
                    new PresenterCallbackImpl<List<QuestionCat>>(baseView, false) {
                @Override
                public void onSuccess(List<QuestionCat> data) {
                    super.onSuccess(data);
                    QuestionClassifyView view = (QuestionClassifyView) QuestionApiPresenter.this.baseView;
                    if(view != null){
                        view.onClassify(data);
                    }
                }
            });
        }
    }


    // 发布问题
    public void questionCreate(QuestionCreate entity, @Nonnull final PresenterCallbackImpl<Boolean> callback){
        this.model.questionCreate(entity, callback);
    }

    // 我的提问
    public void getMyPublishPageData(
            String keyword,
            int pageNo,
            int pageSize){
        // Same delivery as getPageData: the user's own questions arrive through
        // QuestionListView.onLoadPageData.
        this.model.getMyPublishPageData(keyword, pageNo, pageSize,
                new PresenterCallbackImpl<QuestionList>(baseView, false) {
                    @Override
                    public void onSuccess(QuestionList data) {
                        super.onSuccess(data);
                        QuestionView.QuestionListView view = (QuestionView.QuestionListView) QuestionApiPresenter.this.baseView;
                        if(view != null){
                            view.onLoadPageData(data);
                        }
                    }
                });
    }

    // 我回复的quest
    public void getMyAnswerPageData(
            boolean isReply,
            String keyword,
            int pageNo,
            int pageSize){

        // Both the replied and the unreplied lists arrive through the same
        // UserAnswerView.onLoadPageData, and the view is not told which list the data came from.
        this.model.getMyAnswerPageData(isReply, keyword, pageNo, pageSize,
                new PresenterCallbackImpl<QuestionList>(baseView, false) {
                    @Override
                    public void onSuccess(QuestionList data) {
                        super.onSuccess(data);
                        QuestionView.UserAnswerView view = (QuestionView.UserAnswerView) QuestionApiPresenter.this.baseView;
                        if(view != null){
                            view.onLoadPageData(data);
                        }
                    }
                });

    }

    // 获取未回复数量
    public void getMyAnswerUnReplyCount(){
        // The unreplied count feeds the view's badge through onNotReplyBadge, so baseView must be
        // a QuestionView.UserAnswerView.
        this.model.getMyAnswerUnReplyCount(
                new PresenterCallbackImpl<Integer>(baseView, false) {
                    @Override
                    public void onSuccess(Integer data) {
                        super.onSuccess(data);
                        QuestionView.UserAnswerView view = (QuestionView.UserAnswerView) QuestionApiPresenter.this.baseView;
                        if(view != null){
                            view.onNotReplyBadge(data);
                        }
                    }
                });
    }

    // 发布回复
    public void answerCreate(
        AnswerCreate entity,
        @Nonnull final PresenterCallbackImpl<CommonGoldIncome> callback){
        // Forwarded as is. As with the other write actions, a null callback reaching the model
        // means no request is sent.
        model.answerCreate(entity, callback);
    }

    // 删除回复
    public void answerRemove(int id, @Nonnull final PresenterCallbackImpl<Integer> callback){
        model.answerRemove(id, callback);
    }

    // 回复 赞
    public void answerPraise(int id,
                             @Nonnull final PresenterCallbackImpl<Boolean> callback){
        model.answerPraise(id, callback);
    }

    // 回复 踩
    public void answerUnPraise(int id,
                               @Nonnull final PresenterCallbackImpl<Boolean> callback){
        model.answerUnPraise(id, callback);
    }


    // 获取评论列表
    public void getAnswerCommentList(int id,
                                   int pageNo, int pageSize){

        this.model.getAnswerCommentList(
                id,
                pageNo, pageSize,
                new PresenterCallbackImpl<CommentList>(baseView, false) {
                    @Override
                    public void onSuccess(CommentList data) {
                        super.onSuccess(data);
                        // Comments on answers are delivered through the knowhow module's
                        // DetailView, read from context, so the hosting context must implement
                        // KnowhowView.DetailView.
                        KnowhowView.DetailView view = (KnowhowView.DetailView) QuestionApiPresenter.this.context;
                        if(view != null){
                            view.onDetailCommentList(data);
                        }
                    }
                });
    }

    // 提交评论
    public void answerCommentCreate(AnswerCommentPublish commentPublish,
                                 @Nonnull final PresenterCallbackImpl<Comment> callback){

        this.model.answerCommentCreate(commentPublish, callback);
    }


    // 删除评论
    public void answerCommentRemove(int id, @Nonnull final PresenterCallbackImpl<Boolean> callback){
        this.model.answerCommentRemove(id, callback);
    }

}
