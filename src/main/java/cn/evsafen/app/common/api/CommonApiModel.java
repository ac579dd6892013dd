/*
 * Turns each CommonApi endpoint into an asynchronous request whose result reaches a
 * PresenterCallbackImpl as a plain value or a model object. Every method follows one pipeline: a
 * Callable calls the Retrofit service and passes the returned Call to getResponse from BaseModel,
 * and NetThreadHelper takes that callable together with the entity class the reply maps to. An
 * anonymous ApiCallbackImpl then unpacks the entity in onSuccess and forwards the result. Entities
 * become model classes through PojoConvertUtil, and the only state is the apiService proxy, which
 * every method shares.
 */
package cn.evsafen.app.common.api;

import android.support.annotation.Nullable;

import cn.evsafen.app.account.entities.UserDetailEntity;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.common.callback.ApiCallbackImpl;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.entities.CityAllEntity;
import cn.evsafen.app.common.entities.CityEntity;
import cn.evsafen.app.common.entities.CommonGoldIncomeEntity;
import cn.evsafen.app.common.entities.IndustryTypeEntity;
import cn.evsafen.app.common.entities.MapLocationInfoEntity;
import cn.evsafen.app.common.entities.ResponseDataEntity;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.entities.UploadListEntity;
import cn.evsafen.app.common.model.City;
import cn.evsafen.app.common.model.CityAll;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.model.IndustryType;
import cn.evsafen.app.common.model.MapLocationInfo;
import cn.evsafen.app.common.model.UploadList;
import cn.evsafen.app.common.net.BaseModel;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.net.NetThreadHelper;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.question.entities.QuestionCatEntity;
import cn.evsafen.app.question.model.QuestionCat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * @ 通用api
 */
public class CommonApiModel extends BaseModel {
    /**
     * Retrofit proxy for CommonApi, obtained from NetClientManager when the model is constructed;
     * every request in this class goes through it.
     */
    private CommonApi apiService = NetClientManager.getInstance().create(CommonApi.class);

    /**
     * 签到奖励
     * @param callback
     */
    public void userLoginLog(@Nullable PresenterCallbackImpl<CommonGoldIncome> callback) {
        // With a null callback the method returns without building or sending the request, so a
        // caller that wants the check-in sent must pass a callback.
        if (callback != null) {
            // The callable only wraps the service call; the Call is created and its String reply
            // read through getResponse when the callable is invoked, not here.
            Callable<String> callable = () -> {
                Call<String> call = apiService.userLoginLog();
                return getResponse(call);
            };
            // The entity class handed to execute matches the type argument of the ApiCallbackImpl,
            // so onSuccess receives a CommonGoldIncomeEntity.
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(CommonGoldIncomeEntity.class, new ApiCallbackImpl<CommonGoldIncomeEntity>(callback) {
                        @Override
                        public void onSuccess(CommonGoldIncomeEntity result) {
                            CommonGoldIncome data = null;
                            // A reply without data still counts as success: the callback then
                            // receives null instead of a CommonGoldIncome, so callers must handle
                            // a null reward.
                            if (result.getData() != null) {
                                data = PojoConvertUtil.convertPojo(result.getData(),
                                        CommonGoldIncome.class);
                            }
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 取配置表的值
     * @param callback
     */
    public void getConfigValueByKey(String key, @Nonnull PresenterCallbackImpl<String> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getConfigValueByKey(key);
            return getResponse(call);
        };
        new NetThreadHelper<String>().task(callable)
                .execute(ResponseDataEntity.class, new ApiCallbackImpl<ResponseDataEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseDataEntity result) {
                        // Falls back to an empty string when the entity or its data is null;
                        // otherwise the data object's toString is delivered, so a Double 5.0 would
                        // arrive as "5.0".
                        String s = result != null && result.getData() != null ? result.getData().toString() : "";
                        callback.onSuccess(s);
                    }
                });
    }

    /**
     * 获取所属行业列表
     * @param type
     * @param parentId
     * @param callback
     */
    public void getIndustryTypeList(Integer type, Integer parentId, @Nonnull PresenterCallbackImpl<List<IndustryType>> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getIndustryTypeList(type, parentId);
            return getResponse(call);
        };
        new NetThreadHelper<String>().task(callable)
                .execute(IndustryTypeEntity.class, new ApiCallbackImpl<IndustryTypeEntity>(callback) {
                    @Override
                    public void onSuccess(IndustryTypeEntity result) {
                        // The entity's data list is converted into IndustryType objects before it
                        // is passed on; getQuestionCat, getCityList and getCityAll use the same
                        // list conversion.
                        List<IndustryType> data = PojoConvertUtil.convertPojos(result.getData(), IndustryType.class);
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * 取问题类别列表
     * @param category
     * @param callback
     */
    public void getQuestionCat(Integer category, @Nonnull PresenterCallbackImpl<List<QuestionCat>> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getQuestionCat(category);
            return getResponse(call);
        };
        new NetThreadHelper<String>().task(callable)
                .execute(QuestionCatEntity.class, new ApiCallbackImpl<QuestionCatEntity>(callback) {
                    @Override
                    public void onSuccess(QuestionCatEntity result) {
                        List<QuestionCat> data = PojoConvertUtil.convertPojos(result.getData(), QuestionCat.class);
                        callback.onSuccess(data);
                    }
                });
    }


    /**
     * 取地址列表
     * @param callback
     */
    public void getCityList(Integer type, Integer parentId, @Nonnull PresenterCallbackImpl<List<City>> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getCityList(type, parentId);
            return getResponse(call);
        };
        new NetThreadHelper<String>().task(callable)
                .execute(CityEntity.class, new ApiCallbackImpl<CityEntity>(callback) {
                    @Override
                    public void onSuccess(CityEntity result) {
                        List<City> data = PojoConvertUtil.convertPojos(result.getData(), City.class);
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * 取所有地址列表
     * @param callback
     */
    public void getCityAll(List<String> types, @Nonnull PresenterCallbackImpl<List<CityAll>> callback) {
        Callable<String> callable = () -> {
            // Retrofit sends the types list as a repeated query parameter named types, even though
            // the request is a POST.
            Call<String> call = apiService.getCityAll(types);
            return getResponse(call);
        };
        new NetThreadHelper<String>().task(callable)
                .execute(CityAllEntity.class, new ApiCallbackImpl<CityAllEntity>(callback) {
                    @Override
                    public void onSuccess(CityAllEntity result) {
                        List<CityAll> data = PojoConvertUtil.convertPojos(result.getData(), CityAll.class);
                        callback.onSuccess(data);
                    }
                });
    }


    /**
     * 转换地址
     * @param mapLocationInfo
     * @param callback
     */
    public void convertCityData(MapLocationInfo mapLocationInfo, @Nonnull PresenterCallbackImpl<MapLocationInfo> callback) {
        Callable<String> callable = () -> {
            // The MapLocationInfo goes out as the request body, and the reply's data is converted
            // back into the same type for the callback.
            Call<String> call = apiService.convertCityData(mapLocationInfo);
            return getResponse(call);
        };
        new NetThreadHelper<String>().task(callable)
                .execute(MapLocationInfoEntity.class, new ApiCallbackImpl<MapLocationInfoEntity>(callback) {
                    @Override
                    public void onSuccess(MapLocationInfoEntity result) {
                        MapLocationInfo data = PojoConvertUtil.convertPojo(result.getData(),
                                MapLocationInfo.class);
                        callback.onSuccess(data);
                    }
                });
    }


    /**
     * 上传，多个图片文件
     * @param callback
     */
    void uploadMedias(List<File> files, @Nullable PresenterCallbackImpl<UploadList> callback) {

        // Capacity matches the file count because each file yields exactly one part.
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            // Every part uses the multipart/form-data media type and the form field name file,
            // with the file's own name as the filename, so three files give three parts all named
            // file.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file",
                    file.getName(), requestFile);
            parts.add(part);
        }

        //备注，如果上传的时候需要添加参数，则在这里写上
        // add another part within the multipart request
        String descriptionString = "hello, this is description speaking";
        // This text goes out as the part named by @Part("description") in CommonApi, next to the
        // file parts.
        RequestBody description =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), descriptionString);

        // The parts and description are built on the calling thread before the callable exists;
        // the callable only sends them.
        Callable<String> callable = () -> {
            Call<String> call = apiService.uploadMedias(description, parts);
            return getResponse(call);
        };
        new NetThreadHelper<String>().task(callable)
                .execute(UploadListEntity.class, new ApiCallbackImpl<UploadListEntity>(callback) {
                    @Override
                    public void onSuccess(UploadListEntity result) {
                        // Here the whole entity, not its data field, is converted into UploadList.
                        // The callback is checked because this method accepts null and uploads
                        // anyway.
                        UploadList uploads = PojoConvertUtil.convertPojo(result, UploadList.class);
                        if (callback != null) {
                            callback.onSuccess(uploads);
                        }
                    }
                });
    }


    /**
     * 获取用户详情.
     *
     * @param callback
     */
    void getUserDetailInfo(Integer userId, @Nullable PresenterCallbackImpl<UserDetail> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getUserDetailInfo(userId);
            return getResponse(call);
        };
        new NetThreadHelper<String>().task(callable)
                .execute(UserDetailEntity.class, new ApiCallbackImpl<UserDetailEntity>(callback) {
                    @Override
                    public void onSuccess(UserDetailEntity result) {

                        // The reply's data becomes a UserDetail; with a null callback the request
                        // is still sent and the converted result is discarded.
                        UserDetail accountInfo = PojoConvertUtil.convertPojo(result.getData(),
                                UserDetail.class);
                        if (callback != null) {
                            callback.onSuccess(accountInfo);
                        }
                    }
                });
    }

    /**
     * 关注
     * @param callback
     */
    public void followCreate(int userId, @Nullable PresenterCallbackImpl<Integer> callback) {
        // As in userLoginLog, a null callback means no follow request is sent.
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.followCreate(userId);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseDataEntity.class, new ApiCallbackImpl<ResponseDataEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseDataEntity result) {
                            // The data is read as a Double and truncated with intValue, e.g. 12.0
                            // gives 12 and 12.7 gives 12.
                            Double data = (Double) result.getData();
                            callback.onSuccess(data.intValue());
                        }
                    });
        }
    }


    /**
     * 取消关注
     * @param callback
     */
    public void followRemove(int userId, @Nullable PresenterCallbackImpl<Boolean> callback) {
        // No unfollow request is sent when the callback is null.
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.followRemove(userId);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            // Only the response's success flag is reported; the reply's data plays
                            // no part.
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    /**
     * 获取消息条数
     *
     * @param callback
     */
    public void getNotificationCount(@Nonnull PresenterCallbackImpl<Integer> callback) {
        // Unlike updateNotificationCount, this method always sends its request, because the
        // callback is declared non-null and is never checked.
        Callable<String> callable = () -> {
            Call<String> call = apiService.getNotificationCount();
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseDataEntity.class, new ApiCallbackImpl<ResponseDataEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseDataEntity result) {
                        // The count arrives the same way as in followCreate, as a Double truncated
                        // to int, so 4.0 is reported as 4.
                        Double data = (Double) result.getData();
                        callback.onSuccess(data.intValue());
                    }
                });
    }


    /**
     *
     *  清空消息的列表信息
     * @param callback
     */
    public void updateNotificationCount(@Nullable PresenterCallbackImpl<Boolean> callback) {
        // Clearing happens only when a callback is given; with null the method does nothing.
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.updateNotificationCount();
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            // As in followRemove, the callback gets just the success flag of the
                            // clear request.
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

}
