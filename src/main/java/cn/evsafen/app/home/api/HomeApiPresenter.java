/*
 * Connects screens to HomeApiModel: each method starts a model request and, on success, hands the
 * result to a view. The home methods take the view as a parameter, the expert methods cast the
 * presenter's stored baseView or context to the matching HomeView interface, and the order,
 * hotline, video and map methods pass the caller's own callback straight through. Results first go
 * to super.onSuccess of a PresenterCallbackImpl built on baseView.
 */
package cn.evsafen.app.home.api;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.net.BasePresenter;
import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.common.widget.StateView;
import cn.evsafen.app.home.model.ExpertDetail;
import cn.evsafen.app.home.model.ExpertList;
import cn.evsafen.app.home.model.HomeAd;
import cn.evsafen.app.home.model.MapMarkerList;
import cn.evsafen.app.question.model.QuestionList;
import cn.evsafen.app.question.model.ServiceOrderCreate;

import javax.annotation.Nonnull;

public class HomeApiPresenter extends BasePresenter {

    /**
     * One model per presenter; it holds the Retrofit service used by every request.
     */
    private HomeApiModel model = new HomeApiModel();

    public HomeApiPresenter(@NonNull Context context) {
        // The Context must itself implement BaseView, otherwise this cast throws
        // ClassCastException.
        this(context, (BaseView) context);
    }

    public HomeApiPresenter(@NonNull Context context, @NonNull BaseView baseView) {
        this(context, baseView, null);
    }

    public HomeApiPresenter(@NonNull Context context, @NonNull BaseView baseView, StateView.OnRetryClickListener retryClickListener) {
        // retryClickListener may be null; getHomeAd then never passes a listener to the view's
        // retry view.
        super(context, baseView, retryClickListener);
    }

    public void getHomeAd(int page, HomeView.HomeMainView view) {
        // view may be null; the request still runs and only the delivery to the view is skipped.
        model.getHomeAd(page, new PresenterCallbackImpl<HomeAd>(baseView, false) {
            @Override
            public void onSuccess(HomeAd data) {
                super.onSuccess(data);
                if (view != null) {
                    view.onHomeAd(data);
                }
            }

            @Override
            public void showNetRetryView() {
                super.showNetRetryView();
                // Both the view and the retry listener must be non-null before the view gets the
                // listener; the inherited retry handling always runs first.
                if (view != null && HomeApiPresenter.this.retryClickListener != null) {
                    view.showNetRetryView(HomeApiPresenter.this.retryClickListener);
                }
            }
        });
    }

    public void getHomeData(
            String regionIds,
            Integer industryTypeId,
            Integer catId,
            int pageNo,
            int pageSize,
            HomeView.HomeMainView view) {
        // No retry override here, unlike getHomeAd, so retry handling stays with
        // PresenterCallbackImpl alone.
        model.getPageData(regionIds, industryTypeId, catId, pageNo, pageSize, new PresenterCallbackImpl<QuestionList>(baseView, false) {
            @Override
            public void onSuccess(QuestionList data) {
                super.onSuccess(data);
                if (view != null) {
                    view.onGetHomeData(data);
                }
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
            int pageSize) {
        model.getExpertPageData(regionIds, industryTypeId, catId, ynsId, keyword, pageNo, pageSize, new PresenterCallbackImpl<ExpertList>(baseView, false) {
            @Override
            public void onSuccess(ExpertList data) {
                super.onSuccess(data);
                // baseView must implement HomeView.ExpertListView or the cast throws; the null
                // check only covers a null baseView.
                HomeView.ExpertListView view = (HomeView.ExpertListView) HomeApiPresenter.this.baseView;
                if (view != null) {
                    view.onLoadPageData(data);
                }
            }
        });
    }

    public void getExpertDetail(Integer id) {
        // Built with the single-argument PresenterCallbackImpl constructor, while the other
        // presenter-built callbacks pass false as a second argument.
        model.getExpertDetail(id, new PresenterCallbackImpl<ExpertDetail>(baseView) {
            @Override
            public void onSuccess(ExpertDetail data) {
                super.onSuccess(data);
                // This cast uses the Context given at construction, not baseView, so that Context
                // must implement HomeView.ExpertDetailView.
                HomeView.ExpertDetailView view = (HomeView.ExpertDetailView) HomeApiPresenter.this.context;
                if (view != null) {
                    view.onDetailData(data);
                }
            }
        });
    }

    public void getQuestionExpertIsReplyPageData(
            Integer expertId,
            int pageNo,
            int pageSize) {
        model.getQuestionExpertIsReplyPageData(expertId, pageNo, pageSize, new PresenterCallbackImpl<QuestionList>(baseView, false) {
            @Override
            public void onSuccess(QuestionList data) {
                super.onSuccess(data);
                // Here baseView is cast to the same ExpertDetailView, so detail and
                // answered-question results reach one screen through onDetailData and
                // onLoadPageData.
                HomeView.ExpertDetailView view = (HomeView.ExpertDetailView) HomeApiPresenter.this.baseView;
                if (view != null) {
                    view.onLoadPageData(data);
                }
            }
        });
    }

    public void serviceOrderCreate(
            ServiceOrderCreate entity,
            @Nonnull final PresenterCallbackImpl<Boolean> callback) {
        // Passes the caller's callback through unchanged; since the model skips null callbacks, a
        // null here sends no request. hotlineTel and videoCallback behave the same way.
        model.serviceOrderCreate(entity, callback);
    }

    public void hotlineTel(
            ServiceOrderCreate entity,
            @Nonnull final PresenterCallbackImpl<Boolean> callback) {
        model.hotlineTel(entity, callback);
    }

    public void videoCallback(
            ServiceOrderCreate entity,
            @Nonnull final PresenterCallbackImpl<Boolean> callback) {
        model.videoCallback(entity, callback);
    }

    public void getMapMarkers(
            Double lat,
            Double lng,
            Double distance,
            String keyword,
            @Nonnull final PresenterCallbackImpl<MapMarkerList> callback) {
        // Map results reach only the given callback; no HomeView method is called.
        model.getMapMarkers(lat, lng, distance, keyword, callback);
    }

    public void getMapMarkersByLatLng(
            Double latStart,
            Double latEnd,
            Double lngStart,
            Double lngEnd,
            String keyword,
            @Nonnull final PresenterCallbackImpl<MapMarkerList> callback) {
        model.getMapMarkersByLatLng(latStart, latEnd, lngStart, lngEnd, keyword, callback);
    }

}
