/*
 * Gives views access to the CommonApiModel requests: each method forwards its arguments and
 * callback to the model, sometimes after a guard or with fixed arguments. The presenter creates
 * one model and keeps it for its lifetime. Only the getIndustryTypeList overload without a
 * callback talks to the view itself, by casting baseView to CommonView.IndustryTypeListView.
 */
package cn.evsafen.app.common.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.model.City;
import cn.evsafen.app.common.model.CityAll;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.model.IndustryType;
import cn.evsafen.app.common.model.MapLocationInfo;
import cn.evsafen.app.common.model.UploadList;
import cn.evsafen.app.common.net.BasePresenter;
import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.question.model.QuestionCat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * @ 通用api
 */
public class CommonApiPresenter extends BasePresenter {
    private CommonApiModel model;

    /**
     * The context is cast to BaseView, so this constructor works only when the context itself
     * implements BaseView; otherwise the cast throws ClassCastException.
     */
    public CommonApiPresenter(@NonNull Context context) {
        this(context, (BaseView) context);
    }

    public CommonApiPresenter(@NonNull Context context, @NonNull BaseView baseView) {
        super(context, baseView);
        model = new CommonApiModel();
    }



    /**
     * 签到奖励
     * @param callback
     */
    public void userLoginLog(@Nonnull PresenterCallbackImpl<CommonGoldIncome> callback) {
        // Passing null still compiles, and the model then skips the request without notice.
        model.userLoginLog(callback);
    }


    /**
     * 取配置表的值
     * @param callback
     */
    public void getConfigValueByKey(String key, @Nonnull PresenterCallbackImpl<String> callback) {
        model.getConfigValueByKey(key,callback);
    }

    /**
     * 获取所属行业列表
     * @param type
     * @param parentId
     */
    public void getIndustryTypeList(Integer type, Integer parentId) {
        // The result goes to the view instead of a caller's callback, which requires baseView to
        // implement CommonView.IndustryTypeListView, or the cast below throws.
        model.getIndustryTypeList(type, parentId, new PresenterCallbackImpl<List<IndustryType>>(baseView) {
            @Override
            public void onSuccess(List<IndustryType> data) {
                // The base class handling runs before the view is given the list.
                super.onSuccess(data);
                CommonView.IndustryTypeListView view = (CommonView.IndustryTypeListView) CommonApiPresenter.this.baseView;
                if (view != null) {
                    view.onLoadIndustryTypeList(data);
                }
            }
        });
    }
    /**
     * 获取所属行业列表
     * @param type
     * @param parentId
     */
    public void getIndustryTypeList(Integer type, Integer parentId,PresenterCallbackImpl<List<IndustryType>> callback) {
        model.getIndustryTypeList(type, parentId, callback);
    }

    /**
     * 取问题类别列表
     * @param category
     * */
    public void getQuestionCat(Integer category,PresenterCallbackImpl<List<QuestionCat>> callback) {
        model.getQuestionCat(category, callback);
    }
    /**
     * 取地址列表
     * @param type
     * @param parentId
     */
    public void getCityList(Integer type, Integer parentId,PresenterCallbackImpl<List<City>> callback) {
        model.getCityList(type, parentId, callback);
    }
    /**
     * 取地址全列表
     */
    public void getCityAll(PresenterCallbackImpl<List<CityAll>> callback) {
        List<String> types = new ArrayList<String>();
        // The types "1" and "2" are fixed here, so callers cannot choose others.
        types.add("1");
        types.add("2");
        model.getCityAll(types, callback);
    }
    /**
     * 转换地址
     */
    public void convertCityData(MapLocationInfo mapLocationInfo,PresenterCallbackImpl<MapLocationInfo> callback) {
        model.convertCityData(mapLocationInfo, callback);
    }



    /**
     * 上传，多个图片文件
     */
    public void uploadMedias(List<File> files, @Nullable PresenterCallbackImpl<UploadList> callback) {
        // Nothing is uploaded when baseView is null or the list is empty, and the callback is
        // never called in either case.
        if (baseView != null) {
            if (!files.isEmpty()) {
                model.uploadMedias(files,callback);
            }
        }
    }

    /**
     * 获取用户详情.
     */
    public void getUserDetailInfo(Integer userId,@Nullable PresenterCallbackImpl<UserDetail> callback) {
        // If baseView is null the request is skipped and the callback never hears back.
        if (baseView != null) {
            model.getUserDetailInfo(userId,callback);
        }
    }

    /**
     * 关注
     * @param callback
     */
    public void followCreate(int userId, @Nonnull PresenterCallbackImpl<Integer> callback) {
        // The model sends nothing if the callback is null, despite the annotation.
        model.followCreate(userId,callback);
    }
    /**
     * 取消关注
     */
    public void followRemove(int userId,@Nonnull PresenterCallbackImpl<Boolean> callback) {
        model.followRemove(userId,callback);
    }

    /**
     * 取消息数量
     */
    public void getNotificationCount(@Nonnull PresenterCallbackImpl<Integer> callback) {
        // Always sent; the model does not check this callback.
        model.getNotificationCount(callback);
    }
    /**
     *清空通知
     */
    public void updateNotificationCount(@Nonnull PresenterCallbackImpl<Boolean> callback) {
        model.updateNotificationCount(callback);
    }


}
