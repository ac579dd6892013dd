/*
 * Runs each HomeApi request and turns the raw response into the model object the presenter
 * expects. Every method follows one path: a Callable makes the Retrofit call and returns the
 * string from getResponse, NetThreadHelper executes it and hands an instance of the given entity
 * class to an ApiCallbackImpl wrapping the caller's callback, and onSuccess converts that entity
 * with PojoConvertUtil, or reads isSuccess, before calling callback.onSuccess. Only onSuccess is
 * overridden, so other outcomes stay with ApiCallbackImpl and the callback it was given. Methods
 * with a @Nullable callback send nothing when it is null.
 */
package cn.evsafen.app.home.api;

import cn.evsafen.app.common.callback.ApiCallbackImpl;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.net.BaseModel;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.net.NetThreadHelper;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.home.entities.ExpertDetailEntity;
import cn.evsafen.app.home.entities.ExpertListEntity;
import cn.evsafen.app.home.entities.HomeAdEntity;
import cn.evsafen.app.home.entities.MapMarkerListEntity;
import cn.evsafen.app.home.model.ExpertDetail;
import cn.evsafen.app.home.model.ExpertList;
import cn.evsafen.app.home.model.HomeAd;
import cn.evsafen.app.home.model.MapMarkerList;
import cn.evsafen.app.question.entities.QuestionListEntity;
import cn.evsafen.app.question.model.QuestionList;
import cn.evsafen.app.question.model.ServiceOrderCreate;

import java.util.concurrent.Callable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import retrofit2.Call;

/**
 * 说明：首页数据服务层实现
 */
public class HomeApiModel extends BaseModel {

    /**
     * One Retrofit proxy per model instance, created from the shared NetClientManager when the
     * model is constructed; every request method goes through it.
     */
    private HomeApi apiService =
            NetClientManager.getInstance().create(HomeApi.class);

    public void getHomeAd(int page, @Nonnull final PresenterCallbackImpl<HomeAd> callback) {
        // The lambda only builds and runs the call when NetThreadHelper invokes it, so page is
        // captured now and read later; getResponse, inherited from BaseModel, yields the string
        // that is then parsed.
        Callable<String> callable = () -> {
            Call<String> httpCall = apiService.getHomeAd(page);
            return getResponse(httpCall);
        };
        // The class argument must match the ApiCallbackImpl type argument, since the callback
        // receives the parsed result as that type; a fresh NetThreadHelper is made for each
        // request.
        new NetThreadHelper<String>().task(callable).execute(HomeAdEntity.class,
                new ApiCallbackImpl<HomeAdEntity>(callback) {
                    @Override
                    public void onSuccess(HomeAdEntity result) {
                        // Only the data part of the ad entity is converted, whereas the list
                        // methods below convert the whole entity.
                        HomeAd data = PojoConvertUtil.convertPojo(result.getData(), HomeAd.class);
                        callback.onSuccess(data);
                    }
                });
    }

    public void getPageData(
            String regionIds,
            Integer industryTypeId,
            Integer catId,
            int pageNo,
            int pageSize,
            @Nonnull final PresenterCallbackImpl<QuestionList> callback) {
        Callable<String> callable = () -> {
            Call<String> httpCall = apiService.getPageData(regionIds, industryTypeId, catId, pageNo, pageSize);
            return getResponse(httpCall);
        };
        new NetThreadHelper<String>().task(callable).execute(QuestionListEntity.class,
                new ApiCallbackImpl<QuestionListEntity>(callback) {
                    @Override
                    public void onSuccess(QuestionListEntity result) {
                        // The whole QuestionListEntity is converted, not result.getData(), so
                        // QuestionList is filled from the top-level fields of the parsed entity.
                        QuestionList data = PojoConvertUtil.convertPojo(result, QuestionList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    public void getExpertPageData(
            String regionIds,
            Integer industryTypeId,
            Integer catId,
            String ynsId,
            String keyword,
            int pageNo,
            int pageSize,
            @Nonnull final PresenterCallbackImpl<ExpertList> callback) {
        Callable<String> callable = () -> {
            Call<String> httpCall = apiService.getExpertPageData(regionIds, industryTypeId, catId, ynsId, keyword, pageNo, pageSize);
            return getResponse(httpCall);
        };
        new NetThreadHelper<String>().task(callable).execute(ExpertListEntity.class,
                new ApiCallbackImpl<ExpertListEntity>(callback) {
                    @Override
                    public void onSuccess(ExpertListEntity result) {
                        // Converted from the whole entity like getPageData, giving the ExpertList
                        // handed to the presenter.
                        ExpertList data = PojoConvertUtil.convertPojo(result, ExpertList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    public void getExpertDetail(int id,
            @Nullable
            final PresenterCallbackImpl<ExpertDetail> callback) {
        // With a null callback the method returns without building the Callable, so no request is
        // sent; getExpertPageData and the other @Nonnull methods have no such guard.
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> httpCall = apiService.getExpertDetail(id);
                return getResponse(httpCall);
            };
            new NetThreadHelper<String>().task(callable).execute(ExpertDetailEntity.class,
                    new ApiCallbackImpl<ExpertDetailEntity>(callback) {
                        @Override
                        public void onSuccess(ExpertDetailEntity result) {
                            // Like getHomeAd, the detail is taken from result.getData() rather
                            // than the whole entity.
                            ExpertDetail data = PojoConvertUtil.convertPojo(result.getData(), ExpertDetail.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    public void getQuestionExpertIsReplyPageData(
            Integer expertId,
            int pageNo,
            int pageSize,
            @Nonnull final PresenterCallbackImpl<QuestionList> callback) {
        Callable<String> callable = () -> {
            Call<String> httpCall = apiService.getQuestionExpertIsReplyPageData(expertId, pageNo, pageSize);
            return getResponse(httpCall);
        };
        // Same flow as getPageData, with QuestionListEntity converted as a whole; only the
        // endpoint and its expertId filter differ.
        new NetThreadHelper<String>().task(callable).execute(QuestionListEntity.class,
                new ApiCallbackImpl<QuestionListEntity>(callback) {
                    @Override
                    public void onSuccess(QuestionListEntity result) {
                        QuestionList data = PojoConvertUtil.convertPojo(result, QuestionList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    public void serviceOrderCreate(
            ServiceOrderCreate entity,
            @Nullable
            final PresenterCallbackImpl<Boolean> callback) {
        // Skips the request when callback is null, as videoCallback, hotlineTel and both map
        // methods also do.
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> httpCall = apiService.serviceOrderCreate(entity);
                return getResponse(httpCall);
            };
            // Parsed only as the generic ResponseEntity, since the caller receives just the
            // success flag.
            new NetThreadHelper<String>().task(callable).execute(ResponseEntity.class,
                    new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            // Forwards result.isSuccess() as the Boolean, so a parsed response
                            // that reports failure still arrives through onSuccess with false.
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    /**
     * Same body type, null guard and success-flag handling as serviceOrderCreate; only the
     * endpoint differs.
     */
    public void videoCallback(
            ServiceOrderCreate entity,
            @Nullable
            final PresenterCallbackImpl<Boolean> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> httpCall = apiService.videoCallback(entity);
                return getResponse(httpCall);
            };
            new NetThreadHelper<String>().task(callable).execute(ResponseEntity.class,
                    new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    /**
     * Also posts a ServiceOrderCreate and reports the response's success flag, like
     * serviceOrderCreate.
     */
    public void hotlineTel(
            ServiceOrderCreate entity,
            @Nullable
            final PresenterCallbackImpl<Boolean> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> httpCall = apiService.hotlineTel(entity);
                return getResponse(httpCall);
            };
            new NetThreadHelper<String>().task(callable).execute(ResponseEntity.class,
                    new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    public void getMapMarkers(
            Double lat,
            Double lng,
            Double distance,
            String keyword,
            @Nullable
            final PresenterCallbackImpl<MapMarkerList> callback) {
        if (callback != null) {
            // lat, lng and distance are boxed, so any of them may be null and is then left out of
            // the query.
            Callable<String> callable = () -> {
                Call<String> httpCall = apiService.getMapMarkers(lat, lng, distance, keyword);
                return getResponse(httpCall);
            };
            new NetThreadHelper<String>().task(callable).execute(MapMarkerListEntity.class,
                    new ApiCallbackImpl<MapMarkerListEntity>(callback) {
                        @Override
                        public void onSuccess(MapMarkerListEntity result) {
                            // Both map methods parse MapMarkerListEntity and convert the whole
                            // entity into MapMarkerList.
                            MapMarkerList data = PojoConvertUtil.convertPojo(result, MapMarkerList.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    public void getMapMarkersByLatLng(
            Double latStart,
            Double latEnd,
            Double lngStart,
            Double lngEnd,
            String keyword,
            @Nullable
            final PresenterCallbackImpl<MapMarkerList> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                // The bounds go in latStart, latEnd, lngStart, lngEnd order, matching the HomeApi
                // parameters; swapping them here would change the queried area.
                Call<String> httpCall = apiService.getMapMarkersByLatLng(latStart, latEnd, lngStart, lngEnd, keyword);
                return getResponse(httpCall);
            };
            new NetThreadHelper<String>().task(callable).execute(MapMarkerListEntity.class,
                    new ApiCallbackImpl<MapMarkerListEntity>(callback) {
                        @Override
                        public void onSuccess(MapMarkerListEntity result) {
                            MapMarkerList data = PojoConvertUtil.convertPojo(result, MapMarkerList.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

}
