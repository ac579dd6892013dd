/*
 * Sends each knowhow request and turns its JSON reply into model objects for a presenter. Every
 * method follows one path. A Callable makes the KnowhowApi call through BaseModel's getResponse,
 * and NetThreadHelper runs that task and turns the returned string into the named entity class. An
 * ApiCallbackImpl built around the presenter callback then receives it, and its onSuccess converts
 * the entity with PojoConvertUtil and hands the result on. Methods whose callback is marked
 * Nullable send nothing when that callback is null.
 */
package cn.evsafen.app.knowhow.api;

import cn.evsafen.app.common.callback.ApiCallbackImpl;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.entities.CommentEntity;
import cn.evsafen.app.common.entities.CommentListEntity;
import cn.evsafen.app.common.entities.FavoriteCreateEntity;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.model.Favorite;
import cn.evsafen.app.common.model.FavoriteCreate;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.net.BaseModel;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.net.NetThreadHelper;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.knowhow.entities.KnowhowCatEntity;
import cn.evsafen.app.knowhow.entities.KnowhowDetailEntity;
import cn.evsafen.app.knowhow.entities.KnowhowListEntity;
import cn.evsafen.app.knowhow.model.Classify;
import cn.evsafen.app.knowhow.model.Knowhow;
import cn.evsafen.app.knowhow.model.KnowhowCommentPublish;
import cn.evsafen.app.knowhow.model.KnowhowList;

import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import retrofit2.Call;

public class KnowhowApiModel extends BaseModel {

    /**
     * Created once when the model is built, from NetClientManager. Every request below goes
     * through this one proxy.
     */
    private KnowhowApi apiService = NetClientManager.getInstance().create(KnowhowApi.class);

    /**
     * The callback is required here; unlike the Nullable methods, there is no check before the
     * request is sent.
     */
    public void getClassify(boolean isAll, @Nonnull PresenterCallbackImpl<List<Classify>> callback) {
        // The call is made inside the Callable, so it runs only when NetThreadHelper executes the
        // task and not when getClassify is called.
        Callable<String> callable = () -> {
            Call<String> call = apiService.getClassify(isAll);
            return getResponse(call);
        };
        // Only onSuccess is overridden. Other outcomes are handled by ApiCallbackImpl, which
        // receives the presenter callback in its constructor.
        new NetThreadHelper<String>()
                .task(callable)
                .execute(KnowhowCatEntity.class, new ApiCallbackImpl<KnowhowCatEntity>(callback) {
                    @Override
                    public void onSuccess(KnowhowCatEntity result) {
                        // The entity's data list is converted element by element into Classify
                        // objects, so the presenter never sees entity types.
                        List<Classify> data = PojoConvertUtil.convertPojos(result.getData(), Classify.class);
                        callback.onSuccess(data);
                    }
                });
    }


    public void getPageData(Integer cid, String keyword, int pageNo, int pageSize, @Nonnull PresenterCallbackImpl<KnowhowList> callback) {
        Callable<String> callable = () -> {
            // cid and keyword may be null, in which case KnowhowApi omits those query parameters.
            Call<String> call = apiService.getPageData(cid, keyword, pageNo, pageSize);
            return getResponse(call);
        };

        new NetThreadHelper<String>()
                .task(callable)
                .execute(KnowhowListEntity.class, new ApiCallbackImpl<KnowhowListEntity>(callback) {
                    @Override
                    public void onSuccess(KnowhowListEntity result) {
                        // The whole entity is converted, not only getData(), so KnowhowList takes
                        // its fields from the top level of the reply.
                        KnowhowList data = PojoConvertUtil.convertPojo(result, KnowhowList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    public void getDetail(int id, @Nullable PresenterCallbackImpl<Knowhow> callback) {
        // With a null callback nobody would receive the result, so no request is sent. The same
        // check guards every method below whose callback is marked Nullable.
        if(callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.getKnowhowDetail(id);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(KnowhowDetailEntity.class, new ApiCallbackImpl<KnowhowDetailEntity>(callback) {
                        @Override
                        public void onSuccess(KnowhowDetailEntity result) {
                            // Only the data part of the reply becomes the Knowhow handed to the
                            // presenter.
                            Knowhow knowhow = PojoConvertUtil.convertPojo(result.getData(), Knowhow.class);
                            callback.onSuccess(knowhow);
                        }
                    });
        }
    }

    public void getCommentList(int id, int pageNo, int pageSize, @Nonnull PresenterCallbackImpl<CommentList> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getCommentList(id, pageNo, pageSize);
            return getResponse(call);
        };

        new NetThreadHelper<String>()
                .task(callable)
                .execute(CommentListEntity.class, new ApiCallbackImpl<CommentListEntity>(callback) {
                    @Override
                    public void onSuccess(CommentListEntity result) {
                        // As with the page list, the whole entity is converted into CommentList
                        // rather than only its data part.
                        CommentList data = PojoConvertUtil.convertPojo(result, CommentList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    public void commentCreate(int id, KnowhowCommentPublish publish, @Nullable PresenterCallbackImpl<Comment> callback) {
        if(callback != null) {

            Callable<String> callable = () -> {
                Call<String> call = apiService.commentCreate(publish);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(CommentEntity.class, new ApiCallbackImpl<CommentEntity>(callback) {
                        @Override
                        public void onSuccess(CommentEntity result) {
                            // The data part of the reply is converted into the Comment that goes
                            // to the presenter callback.
                            Comment comment = PojoConvertUtil.convertPojo(result.getData(), Comment.class);
                            callback.onSuccess(comment);
                        }
                    });

        }
    }

    /**
     * The int id is boxed into the Integer query parameter, so here it is always sent.
     */
    public void commentRemove(int id, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if(callback != null) {

            Callable<String> callable = () -> {
                Call<String> call = apiService.commentRemove(id);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            // Only the reply's success flag is passed on, as a Boolean. The same
                            // pattern serves praise, unpraise, favorite removal and subscription
                            // saving.
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    /**
     * praiseCreate and praiseCancel differ only in their endpoint, and both report just the
     * success flag.
     */
    public void praiseCreate(int id, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if(callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.praiseCreate(id);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    public void praiseCancel(int id, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if(callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.praiseCancel(id);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    /**
     * type is passed through unchanged into the request body and is not checked here.
     */
    public void favoriteCreate(int id, int type, @Nullable PresenterCallbackImpl<Favorite> callback) {
        if(callback != null) {
            Callable<String> callable = () -> {
                // The body object is built inside the Callable, from the id and type the lambda
                // captures, only when the task runs.
                FavoriteCreate createParam = new FavoriteCreate();
                createParam.setId(id);
                createParam.setType(type);
                Call<String> call = apiService.favoriteCreate(createParam);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(FavoriteCreateEntity.class, new ApiCallbackImpl<FavoriteCreateEntity>(callback) {
                        @Override
                        public void onSuccess(FavoriteCreateEntity result) {
                            // The data part of the reply becomes the Favorite passed on.
                            Favorite data = PojoConvertUtil.convertPojo(result.getData(), Favorite.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    public void favoriteRemove(Ids ids, @android.support.annotation.Nullable PresenterCallbackImpl<Boolean> callback) {
        if(callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.favoriteRemove(ids);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    /**
     * Uses the same reply entity and conversion as getClassify, so the subscribed categories
     * arrive as a list of Classify.
     */
    public void getSubscibe(@Nonnull PresenterCallbackImpl<List<Classify>> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getSubscibe();
            return getResponse(call);
        };

        new NetThreadHelper<String>()
                .task(callable)
                .execute(KnowhowCatEntity.class, new ApiCallbackImpl<KnowhowCatEntity>(callback) {
                    @Override
                    public void onSuccess(KnowhowCatEntity result) {
                        List<Classify> data = PojoConvertUtil.convertPojos(result.getData(), Classify.class);
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * As in favoriteRemove, the Ids object is sent unchanged as the request body, and a null
     * callback skips the request.
     */
    public void saveSubscibe(Ids ids, @android.support.annotation.Nullable PresenterCallbackImpl<Boolean> callback) {
        if(callback != null) {

            Callable<String> callable = () -> {
                Call<String> call = apiService.saveSubscibe(ids);
                return getResponse(call);
            };

            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }
}
