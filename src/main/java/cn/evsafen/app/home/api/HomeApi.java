/*
 * Declares the Retrofit endpoints for the home feed, experts, service orders and map markers.
 * Every method returns Call<String>, so the raw response body comes back unparsed and HomeApiModel
 * turns it into entity classes. Each annotation carries an absolute URL, which Retrofit uses in
 * place of the client's base URL.
 */
package cn.evsafen.app.home.api;

import cn.evsafen.app.question.model.ServiceOrderCreate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit leaves a query parameter out when its value is null, so the boxed Integer, Double and
 * String arguments can be omitted, while the int page, id, pageNo and pageSize values are always
 * sent. getMapMarkers queries around a center point with a distance, getMapMarkersByLatLng by
 * latitude and longitude start and end bounds. The three POST methods all send a
 * ServiceOrderCreate as the request body.
 */
public interface HomeApi {

    // 首页广告
    @GET("http://api.appservice.example/group-app/configs/ad/get-by-page")
    Call<String> getHomeAd(
            @Query("page") int page
    );

    // 首页问题列表:regionId, catId
    @GET("http://api.appservice.example/group-app/question/list")
    Call<String> getPageData(
            @Query("regionIds") String regionIds,
            @Query("industryTypeId") Integer industryTypeId,
            @Query("catId") Integer catId,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize
    );

    // 专家列表
    @GET("http://api.appservice.example/group-app/user/expert/list")
    Call<String> getExpertPageData(
            @Query("regionIds") String regionIds,
            @Query("industryTypeId") Integer industryTypeId,
            @Query("catId") Integer catId,
            @Query("ynsId") String ynsId,
            @Query("keyword") String keyword,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize
    );

    // 专家详情
    @GET("http://api.appservice.example/group-app/user/expert/detail")
    Call<String> getExpertDetail(
            @Query("id") int id
    );

    // 专家详情-已回答问题：expertId
    @GET("http://api.appservice.example/group-app/question/expert/isreply")
    Call<String> getQuestionExpertIsReplyPageData(
            @Query("expertId") Integer expertId,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize
    );

    // 创建专家订单
    @POST("http://api.appservice.example/group-app/question/service/order/create")
    Call<String> serviceOrderCreate(
            @Body ServiceOrderCreate entity
    );

    // 服务订单视频回调
    @POST("http://api.appservice.example/group-app/question/service/order/video/callback")
    Call<String> videoCallback(
            @Body ServiceOrderCreate entity
    );

    // 热线电话
    @POST("http://api.appservice.example/group-app/question/service/order/hotlinetel")
    Call<String> hotlineTel(
            @Body ServiceOrderCreate entity
    );

    // 获取地图标注数据
    @GET("http://api.appservice.example/group-app/configs/map/markers")
    Call<String> getMapMarkers(
            @Query("lat") Double lat,
            @Query("lng") Double lng,
            @Query("distance") Double distance,
            @Query("keyword") String keyword
    );

    // 获取地图标注数据 latlng
    @GET("http://api.appservice.example/group-app/configs/map/markers/latlng")
    Call<String> getMapMarkersByLatLng(
            @Query("latStart") Double latStart,
            @Query("latEnd") Double latEnd,
            @Query("lngStart") Double lngStart,
            @Query("lngEnd") Double lngEnd,
            @Query("keyword") String keyword
    );

}
