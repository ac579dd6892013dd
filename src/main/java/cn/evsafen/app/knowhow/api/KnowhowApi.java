/*
 * Declares the Retrofit endpoints for knowhow: categories, paged lists with an optional keyword,
 * detail, comments, praise, favorites and subscriptions. Each method returns the raw response body
 * as a Call<String>, which KnowhowApiModel runs and parses. The absolute addresses in the
 * annotations take the place of any base address.
 */
package cn.evsafen.app.knowhow.api;

import cn.evsafen.app.common.model.FavoriteCreate;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.knowhow.model.KnowhowCommentPublish;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface KnowhowApi {
    @GET("http://api.app.example/group-app/knowhow/classify")
    Call<String> getClassify(@Query("isall") boolean isAll);


    /**
     * Retrofit leaves out a query parameter whose value is null. A null classifyId or keyword
     * therefore sends the request without that filter.
     */
    @GET("http://api.app.example/group-app/knowhow/list")
    Call<String> getPageData(@Query("classifyId") Integer classifyId,
                             @Query("keyword") String keyword,
                             @Query("pageNo") int pageNo,
                             @Query("pageSize") int pageSize);


    @GET("http://api.app.example/group-app/knowhow/detail")
    Call<String> getKnowhowDetail(@Query("id") int id);

    @GET("http://api.app.example/group-app/knowhow/comment")
    Call<String> getCommentList(@Query("id") int id,
                                @Query("pageNo") int pageNo,
                                @Query("pageSize") int pageSize);

    @POST("http://api.app.example/group-app/knowhow/comment/create")
    Call<String> commentCreate(@Body KnowhowCommentPublish publish);

    /**
     * Unlike the other id parameters, this one is boxed, so a null id drops the query parameter
     * from the request.
     */
    @POST("http://api.app.example/group-app/knowhow/comment/remove")
    Call<String> commentRemove(@Query("id") Integer id);

    @POST("http://api.app.example/group-app/knowhow/praise")
    Call<String> praiseCreate(@Query("id") int id);

    @POST("http://api.app.example/group-app/knowhow/unpraise")
    Call<String> praiseCancel(@Query("id") int id);

    @POST("http://api.app.example/group-app/user/favorite/create")
    Call<String> favoriteCreate(@Body FavoriteCreate create);

    @POST("http://api.app.example/group-app/user/favorite/remove")
    Call<String> favoriteRemove(@Body Ids ids);

    @GET("http://api.app.example/group-app/knowhow/subscibe")
    Call<String> getSubscibe();

    @POST("http://api.app.example/group-app/knowhow/subscibe/save")
    Call<String> saveSubscibe(@Body Ids ids);

}
