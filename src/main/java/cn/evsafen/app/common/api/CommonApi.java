package cn.evsafen.app.common.api;

import cn.evsafen.app.common.model.MapLocationInfo;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * @ 公共参数接口回调
 */
public interface CommonApi {


    /**
     * 签到
     * @return
     */
    @POST
    ("http://api.backend.example/group-app/user/login/log")
    Call<String> userLoginLog();


    /**
     * 获取配置表的值
     *
     * @param key
     * @return
     */
    @GET
            ("http://api.backend.example/group-app/configs/get/key/value")
    Call<String> getConfigValueByKey(@Query("key") String key);


    /**
     * 获取所属行业列表
     *
     * @param type
     * @param parentId
     * @return
     */
    @GET
            ("http://api.backend.example/group-app/configs/industrytype/list")
    Call<String> getIndustryTypeList(@Query("type") Integer type,
                                     @Query("parentId") Integer parentId);


    /**
     * 获取问题类别列表
     *
     * @param category
     * @return
     */
    @GET
            ("http://api.backend.example/group-app/question/classify")
    Call<String> getQuestionCat(@Query("category") Integer category);


    /**
     * 取地址列表
     *
     * @param type
     * @param parentId
     * @return
     */
    @GET
            ("http://api.backend.example/group-app/configs/codecity/list")
    Call<String> getCityList(@Query("type") Integer type,
                             @Query("parentId") Integer parentId);

    /**
     * 取所有地址列表
     *
     * @param types
     * @return
     */
    @POST
            ("http://api.backend.example/group-app/configs/codecity/all")
    Call<String> getCityAll(@Query("types") List<String> types);


    /**
     * 转换地址
     * @param mapLocationInfo
     * @return
     */
    @POST("http://api.backend.example/group-app/configs/codecity/convert")
    Call<String> convertCityData(
            @Body MapLocationInfo mapLocationInfo);


    /**
     * 上传多个文件
     * @param description
     * @param files
     * @return
     */
    @Multipart
    @POST("http://api.backend.example/zuul/group-app/configs/upload/medias")
    Call<String> uploadMedias(
            @Part("description") RequestBody description,
            @Part List<MultipartBody.Part> files);

    /**
     * 关注
     *
     * @param userId
     * @return
     */
    @POST("http://api.backend.example/group-app/user/follows/create")
    Call<String> followCreate(
            @Query("userId") Integer userId);

    /**
     * 取消关注
     *
     * @param userId
     * @return
     */
    @POST("http://api.backend.example/group-app/user/follows/remove")
    Call<String> followRemove(
            @Query("userId") Integer userId);

    /**
     * 获取用户详情
     *
     * @param userId
     * @return
     */
    @GET
            ("http://api.backend.example/group-app/user/detail/info")
    Call<String> getUserDetailInfo(@Query("userId") Integer userId);


    /**
     *
     *  取消息条数
     * @return
     */
    @POST("http://api.backend.example/group-app/user/notification")
    Call<String> getNotificationCount();


    /**
     *
     *   清空消息的列表信息
     * @return
     */
    @POST("http://api.backend.example/group-app/user/notification/clear")
    Call<String> updateNotificationCount();
}
