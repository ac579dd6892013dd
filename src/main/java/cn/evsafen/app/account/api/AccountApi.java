/*
 * Declares the account module's HTTP endpoints for Retrofit. They cover registration, login, SMS
 * and image codes, the user profile, avatar and photo upload, and service records, orders and
 * evaluations. They also cover the expert application, fans and follows, coin exchange, the
 * wallet, withdrawals, bank cards, favourites, passwords, collected info, feedback and messages.
 * Each method returns an unexecuted Call<String>, whose raw body the caller parses, so the
 * Retrofit instance needs a converter that yields String. Every annotation gives an absolute URL,
 * which Retrofit uses in place of any base URL.
 */
package cn.evsafen.app.account.api;

import cn.evsafen.app.account.model.AccountRegister;
import cn.evsafen.app.account.model.ExpertBecome;
import cn.evsafen.app.account.model.ServiceEvaluate;
import cn.evsafen.app.account.model.ServiceRecordCreate;
import cn.evsafen.app.account.model.UserBankCard;
import cn.evsafen.app.account.model.UserEdit;
import cn.evsafen.app.account.model.UserWithdraw;
import cn.evsafen.app.common.model.Ids;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface AccountApi {

    /**
     * 手机注册
     *
     * @param accountRegister AccountRegister对象
     * @return Call
     */
    @POST("http://api.appservice.example/user/regist")
    Call<String> phoneRegister(@Body AccountRegister accountRegister);

    /**
     * 发送验证码
     *
     * @param params
     * @return Call
     */
    @FormUrlEncoded
    @POST("http://api.appservice.example/group-app/configs/safecode/send-sms-code")
    Call<String> sendCode(@FieldMap Map<String, String> params);

    /**
     * 发送图像验证码
     *
     * @param type
     * @param phone 手机号
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/configs/safecode/draw-pattern-code")
    Call<String> sendImageCode(@Query("type") int type, @Query("phone") String phone);

    /**
     * 手机注册
     *
     * @param params
     * @return Call
     */
    @FormUrlEncoded
    @POST("http://api.appservice.example/user/regist/forapp")
    Call<String> phoneRegist(@FieldMap Map<String, String> params);

    /**
     * 用户登录
     *
     * @return Call
     */
    @FormUrlEncoded
    @POST("http://api.appservice.example/user/login/forapp")
    Call<String> phoneLogin(@FieldMap Map<String, String> params);

    /**
     * 获取用户信息
     *
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/detail")
    Call<String> getUserDetail();

    /**
     * 保存用户信息
     *
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/update/save")
    Call<String> saveUserInfo(@Body UserEdit userEdit);

    /**
     * 上传用户头像
     *
     * @param bytesBody
     * @param bytesAvatar
     * @return Call
     */
    @Multipart
    @POST("http://api.appservice.example/zuul/group-app/configs/upload/img")
    Call<String> uploadAvatar(@Part("description") RequestBody bytesBody, @Part MultipartBody.Part bytesAvatar);

    /**
     * 上传图片
     *
     * @param bytesBody
     * @param bytesPhoto
     * @return Call
     */
    @Multipart
    @POST("http://api.appservice.example/zuul/group-app/configs/upload/photo")
    Call<String> uploadPhoto(@Part("description") RequestBody bytesBody, @Part MultipartBody.Part bytesPhoto);

    /**
     * IM注册
     *
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/qcloud/register")
    Call<String> imRegister();

    /**
     * 获取服务记录列表
     *
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/question/service/record")
    Call<String> getServiceRecordPageList(@Query("keyword") String keyword,
                                          @Query("pageNo") int pageNo,
                                          @Query("pageSize") int pageSize);

    /**
     * 获取专家的服务记录列表
     *
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/question/service/record/expert")
    Call<String> getExpertServiceRecordPageList(@Query("keyword") String keyword,
                                                @Query("pageNo") int pageNo,
                                                @Query("pageSize") int pageSize);


    /**
     * 专家回答过的问题列表
     *
     * @param expertId
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/question/expert/alreadyanswer")
    Call<String> getExpertAlreadyAnswerPageData(@Query("expertId") Integer expertId,
                                                @Query("pageNo") int pageNo,
                                                @Query("pageSize") int pageSize);

    /**
     * 指定专家的服务记录明细列表
     *
     * @param userId
     * @param expertId
     * @param pageNo
     * @param pageSize
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/question/service/user/record/list")
    Call<String> getServiceRecordDetailPageList(@Query("userId") Integer userId,
                                                @Query("expertId") Integer expertId,
                                                @Query("pageNo") int pageNo,
                                                @Query("pageSize") int pageSize);


    /**
     * 获取服务记录明细
     *
     * @param id 服务记录编号
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/question/service/record/detail")
    Call<String> getServiceRecordDetail(@Query("id") int id);


    /**
     * 获取服务用户记录
     *
     * @param id 服务记录编号
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/question/service/user/record")
    Call<String> getServiceUserDetail(@Query("id") int id);

    /**
     * 服务用户评价
     *
     * @param serviceEvaluate
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/question/service/evaluate/create")
    Call<String> serviceEvaluateCreate(@Body ServiceEvaluate serviceEvaluate);

    /**
     * 服务记录提交
     *
     * @param serviceRecordCreate
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/question/service/record/create")
    Call<String> serviceRecordCreate(@Body ServiceRecordCreate serviceRecordCreate);

    /**
     * 获取当前登录用户所有类型的服务订单统计
     *
     * @param isExpert
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/question/service/order/count")
    Call<String> getServiceOrderCount(@Query("isExpert") Boolean isExpert);

    /**
     * 获取当前登录用户所有类型的服务订单分页数据
     *
     * @param isExpert
     * @param type
     * @param pageNo
     * @param pageSize
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/question/service/order")
    Call<String> getOrderPageData(@Query("isExpert") Boolean isExpert,
                                  @Query("type") int type,
                                  @Query("pageNo") int pageNo,
                                  @Query("pageSize") int pageSize);

    /**
     * 获取服务订单详情
     *
     * @param id
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/question/service/order/detail")
    Call<String> getServiceOrderDetail(@Query("id") int id);

    /**
     * 专家申请资格保存
     *
     * @param expertBecome
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/expert/create")
    Call<String> saveExpertBecome(@Body ExpertBecome expertBecome);

    /**
     * 粉丝列表
     *
     * @param industryTypeId
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/user/fans/list")
    Call<String> getFansPageList(@Query("regionIds") String regionIds,
                                 @Query("industryTypeId") Integer industryTypeId,
                                 @Query("catId") Integer catId,
                                 @Query("keyword") String keyword,
                                 @Query("pageNo") int pageNo,
                                 @Query("pageSize") int pageSize);


    /**
     * 关注列表
     *
     * @param industryTypeId
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/user/follows/list")
    Call<String> getFollowsPageList(@Query("regionIds") String regionIds,
                                    @Query("industryTypeId") Integer industryTypeId,
                                    @Query("catId") Integer catId,
                                    @Query("keyword") String keyword,
                                    @Query("pageNo") int pageNo,
                                    @Query("pageSize") int pageSize);

    /**
     * 金币兑换
     *
     * @param id
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/credit/exchange")
    Call<String> goldCoinExchange(@Query("id") int id);

    /**
     * 获取用户钱包
     *
     * @param isBankCard true表示获取用户银行卡，否则为false
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/user/wallet")
    Call<String> getUserWallet(@Query("isBankCard") boolean isBankCard);

    /**
     * 订单提现
     *
     * @param userWithdraw
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/withdraw/create")
    Call<String> userWithdrawCreate(@Body UserWithdraw userWithdraw);

    /**
     * 用户银行卡绑定
     *
     * @param userBankCard
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/bankcard/create")
    Call<String> userBankCardCreate(@Body UserBankCard userBankCard);

    /**
     * 用户收藏知识--分页数据
     *
     * @param pageNo
     * @param pageSize
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/user/favorite/knowhow")
    Call<String> getFavoriteKnowhowPageList(@Query("keyword") String keyword,
                                            @Query("pageNo") int pageNo,
                                            @Query("pageSize") int pageSize);

    /**
     * 用户收藏问题--分页数据
     *
     * @param pageNo
     * @param pageSize
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/user/favorite/question")
    Call<String> getFavoriteQuestionPageList(@Query("keyword") String keyword,
                                             @Query("pageNo") int pageNo,
                                             @Query("pageSize") int pageSize);

    /**
     * 重置密码
     *
     * @param params
     * @return Call
     */
    @FormUrlEncoded
    @POST("http://api.appservice.example/user/password/reset")
    Call<String> resetPassword(@FieldMap Map<String, String> params);

    /**
     * 用户视频服务状态
     *
     * @param videoStatus
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/videoserver/status")
    Call<String> videoServerStatus(@Query("status") int videoStatus);

    /**
     * 更新用户收集信息--add
     *
     * @param params
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/infocollect/create")
    Call<String> userInfoCollectCreate(@Body Map<String, String> params);

    /**
     * 更新用户收集信息--update
     *
     * @param params
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/infocollect/update")
    Call<String> userInfoCollectUpdate(@Body Map<String, String> params);

    /**
     * 更新用户收集信息--remove
     *
     * @param params
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/infocollect/remove")
    Call<String> userInfoCollectRemove(@Body Ids params);

    /**
     * 用户意见反馈
     *
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/feedback/save")
    Call<String> commitFeedback(@Query("clientType") String clientType,
                                @Query("content") String content);

    /**
     * 设置用户密码
     *
     * @return Call
     */
    @FormUrlEncoded
    @POST("http://api.appservice.example/group-app/user/setPassword")
    Call<String> setPassword(@Field("password") String password);

    /**
     * 获取用户消息列表
     *
     * @return Call
     */
    @GET("http://api.appservice.example/group-app/user/message/get-list")
    Call<String> getAccountUserMessage(@Query("pageNo") int pageNo,
                                       @Query("pageSize") int pageSize);

    /**
     * 消息标为已读
     *
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/message/allread")
    Call<String> userMessageAllRead(@Body Ids ids);

    /**
     * 消息移除
     *
     * @return Call
     */
    @POST("http://api.appservice.example/group-app/user/message/remove")
    Call<String> userMessageRemove(@Body Ids ids);

}
