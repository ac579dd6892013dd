/*
 * Declares the Retrofit HTTP calls behind the blog screens. Every method returns the raw response
 * body as Call<String>, so parsing happens in the caller. Each URL is absolute, which Retrofit
 * uses as given instead of resolving it against a base URL.
 */
package cn.evsafen.app.blog.api;

import cn.evsafen.app.blog.model.BlogCommentPublish;
import cn.evsafen.app.blog.model.BlogCreate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BlogApi {

    /**
     * Retrofit leaves out a query parameter whose value is null, so the boxed Integer and String
     * filters can be passed as null to skip them. pageNo and pageSize are primitives and are
     * always sent.
     */
    @GET("https://api.service.example/group-app/blog/list")
    Call<String> getPageData(@Query("regionIds") String regionIds, @Query("catId") Integer catId,
                             @Query("type") Integer type, @Query("keyword") String keyword,
                             @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("https://api.service.example/group-app/blog/detail")
    Call<String> getDetail(@Query("id") Integer id);

    /**
     * The id travels as a query parameter on a POST with no body; commentRemove works the same
     * way.
     */
    @POST("https://api.service.example/group-app/blog/delete")
    Call<String> delete(@Query("id") Integer id);

    @GET("https://api.service.example/group-app/blog/classify")
    Call<String> getClassify();

    @POST("https://api.service.example/group-app/blog/create")
    Call<String> blogCreate(@Body BlogCreate blogCreate);

    @GET("https://api.service.example/group-app/blog/mypublish")
    Call<String> getMyPublishPageData(@Query("keyword") String keyword,
                             @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);
    @GET("https://api.service.example/group-app/blog/user")
    Call<String> getUserPublishPageData(@Query("userId") Integer userId, @Query("keyword") String keyword,
                                      @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Like and unlike reuse BlogCreate as the request body; BlogApiModel sets only its id.
     */
    @POST("https://api.service.example/group-app/blog/like")
    Call<String> blogPraise(@Body BlogCreate blogCreate);

    @POST("https://api.service.example/group-app/blog/unlike")
    Call<String> blogUnPraise(@Body BlogCreate blogCreate);

    /**
     * Unlike the other id parameters, this one is a primitive int, so an id is always sent.
     */
    @GET("https://api.service.example/group-app/blog/comment")
    Call<String> getCommentList(@Query("id") int id, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("https://api.service.example/group-app/blog/comment/create")
    Call<String> commentCreate(@Body BlogCommentPublish commentPublish);

    @POST("https://api.service.example/group-app/blog/comment/remove")
    Call<String> commentRemove(@Query("id") Integer id);
}
