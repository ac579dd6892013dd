/*
 * Declares the Retrofit endpoints for the question feature. They cover question categories,
 * question lists and details, posting questions, the user's own questions and answers, answers
 * with their likes, dislikes and comments, and favorites. Every method returns a Call<String>, so
 * the response body comes back as text and the caller must parse it into typed results. Each
 * annotation holds a full absolute URL, which Retrofit uses as given instead of resolving it
 * against a base URL. Reads use GET with query parameters, and writes use POST with either a body
 * object or an id query parameter.
 */
package cn.evsafen.app.question.api;

import cn.evsafen.app.common.model.FavoriteCreate;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.question.model.AnswerCommentPublish;
import cn.evsafen.app.question.model.AnswerCreate;
import cn.evsafen.app.question.model.QuestionCreate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface QuestionApi {

    // 获取提问分类列表
    @GET("https://api.qa-service.example/group-app/question/classify")
    Call<String> getClassify(@Query("category") Integer category);

    // 获取提问列表
    @GET("https://api.qa-service.example/group-app/question/list")
    Call<String> getPageData(
            @Query("regionId") Integer regionId,
            @Query("catId") Integer catId,
            @Query("type") Integer type,
            @Query("keyword") String keyword,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    // 获取提问详情
    @GET("https://api.qa-service.example/group-app/question/detail")
    Call<String> getQuestionDetail(@Query("id") int id);

    // 发布提问
    @POST("https://api.qa-service.example/group-app/question/create")
    Call<String> questionCreate(@Body QuestionCreate entity);

    // 我的提问列表
    @GET("https://api.qa-service.example/group-app/question/mypublish")
    Call<String> getMyPublishPageData(
            @Query("keyword") String keyword,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    // 获取我回复的列表
    @GET("https://api.qa-service.example/group-app/question/user/answer/isreply")
    Call<String> getMyAnswerIsReplyPageData(
            @Query("keyword") String keyword,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    // 获取未回复的列表
    @GET("https://api.qa-service.example/group-app/question/user/answer/unreply")
    Call<String> getMyAnswerUnReplyPageData(
            @Query("keyword") String keyword,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    // 获取未回复的数目
    @GET("https://api.qa-service.example/group-app/question/user/answer/unreplycount")
    Call<String> getMyAnswerUnReplyCount();

    // 删除回复
    @POST("https://api.qa-service.example/group-app/question/answer/remove")
    Call<String> answerRemove(@Query("id") Integer id);

    // 发布回复
    @POST("https://api.qa-service.example/group-app/question/answer/create")
    Call<String> answerCreate(@Body AnswerCreate entity);

    // 赞回复
    @POST("https://api.qa-service.example/group-app/question/answer/like")
    Call<String> answerPraise(@Body AnswerCreate entity);

    // 踩回复
    @POST("https://api.qa-service.example/group-app/question/answer/unlike")
    Call<String> answerUnPraise(@Body AnswerCreate entity);

    // 获取回复列表
    @GET("https://api.qa-service.example/group-app/question/answer")
    Call<String> getAnswerList(
            @Query("id") int id,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    // 获取回复评论列表
    @GET("https://api.qa-service.example/group-app/question/answer/comment")
    Call<String> getAnswerCommentList(
            @Query("id") int id,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    // 回复评论提交
    @POST("https://api.qa-service.example/group-app/question/answer/comment/create")
    Call<String> answerCommentCreate(@Body AnswerCommentPublish commentPublish);

    // 回复评论删除
    @POST("https://api.qa-service.example/group-app/question/answer/comment/remove")
    Call<String> answerCommentRemove(@Query("id") Integer id);

    // 收藏
    @POST("https://api.qa-service.example/group-app/user/favorite/create")
    Call<String> favoriteCreate(@Body FavoriteCreate favoriteCreate);

    // 取消收藏
    @POST("https://api.qa-service.example/group-app/user/favorite/remove")
    Call<String> favoriteRemove(@Body Ids ids);

}
