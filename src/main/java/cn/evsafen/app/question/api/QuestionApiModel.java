/*
 * Wraps QuestionApi so that each request runs as a NetThreadHelper task and its result reaches a
 * PresenterCallbackImpl as a model object or a plain value. Every method follows the same path. A
 * Callable calls one QuestionApi method and passes the Call to the inherited getResponse. execute
 * is given the entity class that the response string is read into. An ApiCallbackImpl built around
 * the caller's callback overrides onSuccess to turn that entity into a model via PojoConvertUtil,
 * or into a Boolean or Integer, before forwarding it. The methods share only the apiService proxy,
 * and most of the write-style methods send nothing when their callback is null.
 */
package cn.evsafen.app.question.api;

import cn.evsafen.app.common.callback.ApiCallbackImpl;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.entities.CommentEntity;
import cn.evsafen.app.common.entities.CommentListEntity;
import cn.evsafen.app.common.entities.CommonGoldIncomeEntity;
import cn.evsafen.app.common.entities.FavoriteCreateEntity;
import cn.evsafen.app.common.entities.ResponseDataEntity;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.model.Favorite;
import cn.evsafen.app.common.model.FavoriteCreate;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.net.BaseModel;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.net.NetThreadHelper;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.question.entities.AnswerListEntity;
import cn.evsafen.app.question.entities.MyAnswerUnReplyCountEntity;
import cn.evsafen.app.question.entities.QuestionCatEntity;
import cn.evsafen.app.question.entities.QuestionDetailEntity;
import cn.evsafen.app.question.entities.QuestionListEntity;
import cn.evsafen.app.question.model.AnswerCommentPublish;
import cn.evsafen.app.question.model.AnswerCreate;
import cn.evsafen.app.question.model.AnswerList;
import cn.evsafen.app.question.model.Question;
import cn.evsafen.app.question.model.QuestionCat;
import cn.evsafen.app.question.model.QuestionCreate;
import cn.evsafen.app.question.model.QuestionList;

import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import retrofit2.Call;

public class QuestionApiModel extends BaseModel {

    /**
     * One Retrofit proxy per model instance, obtained through the shared NetClientManager. The
     * lambdas below read this field when the task runs, not when the lambda is built.
     */
    private QuestionApi apiService =  NetClientManager.getInstance().create(QuestionApi.class);

    /**
     * Fetches one page of questions filtered by region, category, type and keyword, and null
     * filters are left out of the query. The callback is never null-checked here, so it is
     * required. On success the whole QuestionListEntity is converted into QuestionList. getDetail,
     * by contrast, converts only result.getData().
     */
    public void getPageData(
            Integer regionId,
            Integer catId,
            Integer type,
            String keyword,
            int pageNo,
            int pageSize,
            @Nonnull final PresenterCallbackImpl<QuestionList> callback) {

        // The Call is created inside the callable, so no request is built until NetThreadHelper
        // runs the task. The captured parameters are effectively final, as a lambda requires.
        Callable<String> callable = () ->{
            Call<String> call = apiService.getPageData(regionId, catId, type, keyword, pageNo, pageSize);
            return getResponse(call);
        };

        new NetThreadHelper<String>()
                .task(callable)
                .execute(QuestionListEntity.class,
                        new ApiCallbackImpl<QuestionListEntity>(callback) {
                    @Override
                    public void onSuccess(QuestionListEntity result) {
                        QuestionList data = PojoConvertUtil.convertPojo(result, QuestionList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Loads a single question by id. A null callback skips the request entirely. Only
     * result.getData() is converted to Question, so the question sits inside the entity's data
     * field.
     */
    public void getDetail(int id, @Nullable final PresenterCallbackImpl<Question> callback){
        if(callback != null){
            Callable<String> callable = () ->{
                Call<String> call = apiService.getQuestionDetail(id);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(QuestionDetailEntity.class,
                            new ApiCallbackImpl<QuestionDetailEntity>(callback) {
                                @Override
                                public void onSuccess(QuestionDetailEntity result) {
                                    Question data = PojoConvertUtil.convertPojo(result.getData(), Question.class);
                                    callback.onSuccess(data);
                                }
                            });
        }
    }

    // 获取回复列表
    public void getAnswerList(
            int id,
            int pageNo,
            int pageSize,
            @Nonnull final PresenterCallbackImpl<AnswerList> callback) {

        // Fetches one page of answers for the question with this id. As in getPageData, there is
        // no callback null check, and the full entity, not its data field, becomes AnswerList.
        Callable<String> callable = () ->{
            Call<String> call = apiService.getAnswerList(id,pageNo, pageSize);
            return getResponse(call);
        };

        new NetThreadHelper<String>()
                .task(callable)
                .execute(AnswerListEntity.class,
                        new ApiCallbackImpl<AnswerListEntity>(callback) {
                            @Override
                            public void onSuccess(AnswerListEntity result) {
                                AnswerList data = PojoConvertUtil.convertPojo(result, AnswerList.class);
                                callback.onSuccess(data);
                            }
                        });

    }


    /**
     * Marks id as a favorite of the given type and converts the returned data into Favorite.
     * Nothing is sent when callback is null.
     */
    public void favoriteCreate(int id, int type, @android.support.annotation.Nullable final PresenterCallbackImpl<Favorite> callback){
        if(callback != null){
            Callable<String> callable = () ->{
                // The FavoriteCreate body is built inside the callable, so it is only created when
                // the task actually runs.
                FavoriteCreate favoriteCreate = new FavoriteCreate();
                favoriteCreate.setId(id);
                favoriteCreate.setType(type);
                Call<String> call = apiService.favoriteCreate(favoriteCreate);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(FavoriteCreateEntity.class,
                            new ApiCallbackImpl<FavoriteCreateEntity>(callback) {
                                @Override
                                public void onSuccess(FavoriteCreateEntity result) {
                                    Favorite data = PojoConvertUtil.convertPojo(result.getData(), Favorite.class);
                                    callback.onSuccess(data);
                                }
                            });
        }
    }



    // 取消收藏
    public void favoriteRemove(
            Ids ids,
            @Nonnull final PresenterCallbackImpl<Boolean> callback) {
        // A null callback means no request is sent. On success only the response's isSuccess flag
        // is forwarded as the Boolean result.
        if(callback != null){
            Callable<String> callable = () ->{
                Call<String> call = apiService.favoriteRemove(ids);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class,
                            new ApiCallbackImpl<ResponseEntity>(callback) {
                                @Override
                                public void onSuccess(ResponseEntity result) {
                                    callback.onSuccess(result.isSuccess());
                                }
                            });
        }
    }


    // 分类
    public void getClassify(Integer category,
                            @Nonnull final PresenterCallbackImpl<List<QuestionCat>> callback){
        // No callback null check. convertPojos maps each element of result.getData() to a
        // QuestionCat and yields a List, so an empty data array gives an empty list.
        Callable<String> callable = () ->{
            Call<String> call = apiService.getClassify(category);
            return getResponse(call);
        };

        new NetThreadHelper<String>()
                .task(callable)
                .execute(QuestionCatEntity.class,
                        new ApiCallbackImpl<QuestionCatEntity>(callback) {
                            @Override
                            public void onSuccess(QuestionCatEntity result) {
                                List<QuestionCat> data = PojoConvertUtil.convertPojos(result.getData(), QuestionCat.class);
                                callback.onSuccess(data);
                            }
                        });
    }

    // 发布问题
    public void questionCreate(QuestionCreate entity, @Nullable final PresenterCallbackImpl<Boolean> callback){
        // Posts a new question. A null callback skips the request, and the caller only learns the
        // isSuccess flag, not the created question.
        if(callback != null){
            Callable<String> callable = () ->{
                Call<String> call = apiService.questionCreate(entity);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class,
                            new ApiCallbackImpl<ResponseEntity>(callback) {
                                @Override
                                public void onSuccess(ResponseEntity result) {
                                    callback.onSuccess(result.isSuccess());
                                }
                            });
        }

    }

    // 我的提问
    public void getMyPublishPageData(
            String keyword,
            int pageNo,
            int pageSize,
            @Nonnull final PresenterCallbackImpl<QuestionList> callback){

        Callable<String> callable = () ->{
            Call<String> call = apiService.getMyPublishPageData(keyword,pageNo, pageSize);
            return getResponse(call);
        };

        new NetThreadHelper<String>()
                .task(callable)
                .execute(QuestionListEntity.class,
                        new ApiCallbackImpl<QuestionListEntity>(callback) {
                            @Override
                            public void onSuccess(QuestionListEntity result) {
                                QuestionList data = PojoConvertUtil.convertPojo(result, QuestionList.class);
                                callback.onSuccess(data);
                            }
                        });

    }

    // 我回复的quest
    public void getMyAnswerPageData(
            boolean isReply,
            String keyword,
            int pageNo,
            int pageSize,
            @Nonnull final PresenterCallbackImpl<QuestionList> callback){

        // isReply picks the endpoint: true reads the isreply list and false reads the unreply
        // list. Both responses are read as QuestionListEntity, so the single callback below
        // handles either.
        Callable<String> callable = () ->{
            Call<String> call;
            if(isReply){
                call = apiService.getMyAnswerIsReplyPageData(keyword, pageNo, pageSize);
            }else{
                call = apiService.getMyAnswerUnReplyPageData(keyword, pageNo, pageSize);
            }

            return getResponse(call);
        };

        new NetThreadHelper<String>()
                .task(callable)
                .execute(QuestionListEntity.class,
                        new ApiCallbackImpl<QuestionListEntity>(callback) {
                            @Override
                            public void onSuccess(QuestionListEntity result) {
                                QuestionList data = PojoConvertUtil.convertPojo(result, QuestionList.class);
                                callback.onSuccess(data);
                            }
                        });

    }

    // 获取未回复数目
    public void getMyAnswerUnReplyCount(@Nonnull final PresenterCallbackImpl<Integer> callback){

        // There is no conversion step here. The count is passed on as result.getData() unchanged.
        Callable<String> callable = () ->{
            Call<String> call = apiService.getMyAnswerUnReplyCount();
            return getResponse(call);
        };

        new NetThreadHelper<String>()
                .task(callable)
                .execute(MyAnswerUnReplyCountEntity.class,
                        new ApiCallbackImpl<MyAnswerUnReplyCountEntity>(callback) {
                            @Override
                            public void onSuccess(MyAnswerUnReplyCountEntity result) {
                                callback.onSuccess(result.getData());
                            }
                        });

    }

    // 发布回复
    public void answerCreate(
            AnswerCreate entity,
            @Nullable final PresenterCallbackImpl<CommonGoldIncome> callback){


        // Posts a new answer and, on success, converts the response data into CommonGoldIncome
        // rather than into an answer object. Nothing is sent when callback is null.
        if(callback != null){
            Callable<String> callable = () ->{
                Call<String> call = apiService.answerCreate(entity);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(CommonGoldIncomeEntity.class,
                    new ApiCallbackImpl<CommonGoldIncomeEntity>(callback) {
                        @Override
                        public void onSuccess(CommonGoldIncomeEntity result) {
                            CommonGoldIncome data = PojoConvertUtil.convertPojo(result.getData(), CommonGoldIncome.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    // 删除回复
    public void answerRemove(int id, @Nullable final PresenterCallbackImpl<Integer> callback){

        if(callback != null){
            Callable<String> callable = () ->{
                Call<String> call = apiService.answerRemove(id);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseDataEntity.class,
                            new ApiCallbackImpl<ResponseDataEntity>(callback) {
                                @Override
                                public void onSuccess(ResponseDataEntity result) {
                                    // getData is cast to Double, so the data must arrive as a
                                    // non-null Double. intValue then drops any fraction, so 12.0
                                    // becomes 12 and 2.7 becomes 2.
                                    Double data = (Double) result.getData();
                                    callback.onSuccess(data.intValue());
                                }
                            });

        }

    }

    // 回复 赞
    public void answerPraise(
            int id,
            @android.support.annotation.Nullable final PresenterCallbackImpl<Boolean> callback){
        if(callback != null){

            Callable<String> callable = () ->{
                // Liking reuses AnswerCreate as the request body with only the answer id set here.
                // The result is reduced to the isSuccess flag.
                AnswerCreate entity = new AnswerCreate();
                entity.setId(id);
                Call<String> call = apiService.answerPraise(entity);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class,
                            new ApiCallbackImpl<ResponseEntity>(callback) {
                                @Override
                                public void onSuccess(ResponseEntity result) {
                                    callback.onSuccess(result.isSuccess());
                                }
                            });
        }
    }

    // 回复 踩
    public void answerUnPraise(
            int id,
            @android.support.annotation.Nullable final PresenterCallbackImpl<Boolean> callback){
        if(callback != null){

            Callable<String> callable = () ->{
                // Same body as answerPraise, an AnswerCreate carrying only the answer id, but
                // posted to the unlike endpoint.
                AnswerCreate entity = new AnswerCreate();
                entity.setId(id);
                Call<String> call = apiService.answerUnPraise(entity);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class,
                            new ApiCallbackImpl<ResponseEntity>(callback) {
                                @Override
                                public void onSuccess(ResponseEntity result) {
                                    callback.onSuccess(result.isSuccess());
                                }
                            });
        }
    }


    // 获取回答评论列表
    public void getAnswerCommentList(int id,
                                   int pageNo, int pageSize,
                                   @Nonnull final PresenterCallbackImpl<CommentList> callback){

        // Pages through the comments on answer id. There is no callback null check, and the full
        // CommentListEntity is converted into the shared CommentList model.
        Callable<String> callable = () ->{
            Call<String> call = apiService.getAnswerCommentList(id, pageNo, pageSize);
            return getResponse(call);
        };

        new NetThreadHelper<String>()
                    .task(callable)
                    .execute(CommentListEntity.class,
                                new ApiCallbackImpl<CommentListEntity>(callback) {
            @Override
            public void onSuccess(CommentListEntity result) {
                CommentList data = PojoConvertUtil.convertPojo(result, CommentList.class);
                callback.onSuccess(data);
            }
        });
    }

    // 提交评论
    public void answerCommentCreate(AnswerCommentPublish commentPublish,
                                 @Nullable final PresenterCallbackImpl<Comment> callback){

        // Returns the created comment as result.getData() converted to Comment. The request is
        // skipped when callback is null.
        if(callback != null){

            Callable<String> callable = () ->{
                Call<String> call = apiService.answerCommentCreate(commentPublish);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(CommentEntity.class,
                            new ApiCallbackImpl<CommentEntity>(callback) {
                                @Override
                                public void onSuccess(CommentEntity result) {
                                    Comment data = PojoConvertUtil.convertPojo(result.getData(), Comment.class);
                                    callback.onSuccess(data);
                                }
                            });
        }
    }

    // 删除评论
    public void answerCommentRemove(int id, @Nullable final PresenterCallbackImpl<Boolean> callback){

        // Deletes comment id, sent as a query parameter on the POST, and forwards only isSuccess.
        // A null callback skips the request.
        if(callback != null){
            Callable<String> callable = () ->{
                Call<String> call = apiService.answerCommentRemove(id);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class,
                            new ApiCallbackImpl<ResponseEntity>(callback) {
                                @Override
                                public void onSuccess(ResponseEntity result) {
                                    callback.onSuccess(result.isSuccess());
                                }
                            });
        }
    }

}
