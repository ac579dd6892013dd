/*
 * Runs each blog request through NetThreadHelper and turns the reply into model objects for a
 * presenter callback. Every method wraps a BlogApi call in a Callable that getResponse reduces to
 * the response string. It passes that Callable to NetThreadHelper along with the entity class the
 * ApiCallbackImpl receives. In the success hook it converts that entity with PojoConvertUtil
 * before calling the presenter's onSuccess. Methods taking a nullable callback send no request at
 * all when it is null, while the list and category methods take a non-null one.
 */
package cn.evsafen.app.blog.api;

import cn.evsafen.app.blog.entities.BlogDetailEntity;
import cn.evsafen.app.blog.entities.BlogListEntity;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.blog.model.BlogCommentPublish;
import cn.evsafen.app.blog.model.BlogCreate;
import cn.evsafen.app.blog.model.BlogList;
import cn.evsafen.app.common.callback.ApiCallbackImpl;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.entities.CommentEntity;
import cn.evsafen.app.common.entities.CommentListEntity;
import cn.evsafen.app.common.entities.CommonGoldIncomeEntity;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.net.BaseModel;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.net.NetThreadHelper;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.knowhow.entities.KnowhowCatEntity;
import cn.evsafen.app.knowhow.model.Classify;

import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import retrofit2.Call;

public class BlogApiModel extends BaseModel {

    /**
     * One BlogApi proxy per model instance, created from the shared NetClientManager when the
     * model is constructed.
     */
    private BlogApi apiService = NetClientManager.getInstance().create(BlogApi.class);

    public void getPageData(String regionIds, Integer catId, Integer type, String keyword, int pageNo, int pageSize,
                            @Nonnull PresenterCallbackImpl<BlogList> callback) {
        // The Retrofit call is created inside the Callable, so both building and executing it
        // happen only when NetThreadHelper invokes the task.
        Callable<String> callable = () -> {
            Call<String> call = apiService.getPageData(regionIds, catId, type, keyword, pageNo, pageSize);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(BlogListEntity.class, new ApiCallbackImpl<BlogListEntity>(callback) {
                    @Override
                    public void onSuccess(BlogListEntity result) {
                        // For page lists the whole entity is converted into BlogList. The detail,
                        // category, create and comment-create replies convert only
                        // result.getData().
                        BlogList data = PojoConvertUtil.convertPojo(result, BlogList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    public void getDetail(int id, @Nullable PresenterCallbackImpl<Blog> callback) {
        // A null callback means nothing is sent: the request is skipped entirely rather than fired
        // and ignored. For delete this means no deletion happens without a callback.
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.getDetail(id);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(BlogDetailEntity.class, new ApiCallbackImpl<BlogDetailEntity>(callback) {
                        @Override
                        public void onSuccess(BlogDetailEntity result) {
                            // Only the data part of the detail reply becomes the Blog passed on.
                            Blog data = PojoConvertUtil.convertPojo(result.getData(), Blog.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    public void delete(int id, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.delete(id);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            // Success reports only the reply's isSuccess flag, so a reply that
                            // reached onSuccess can still yield false.
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    public void getClassify(@Nonnull PresenterCallbackImpl<List<Classify>> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getClassify();
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(KnowhowCatEntity.class, new ApiCallbackImpl<KnowhowCatEntity>(callback) {
                    @Override
                    public void onSuccess(KnowhowCatEntity result) {
                        // Categories use the knowhow module's entity and model types; convertPojos
                        // turns the list in result.getData() into Classify objects.
                        List<Classify> data = PojoConvertUtil.convertPojos(result.getData(), Classify.class);
                        callback.onSuccess(data);
                    }
                });
    }

    public void blogCreate(BlogCreate blogCreate, @Nullable PresenterCallbackImpl<CommonGoldIncome> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.blogCreate(blogCreate);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(CommonGoldIncomeEntity.class,
                            new ApiCallbackImpl<CommonGoldIncomeEntity>(callback) {
                                @Override
                                public void onSuccess(CommonGoldIncomeEntity result) {
                                    // Creating a blog yields a CommonGoldIncome built from the
                                    // reply's data.
                                    CommonGoldIncome data = PojoConvertUtil.convertPojo(
                                            result.getData(), CommonGoldIncome.class);
                                    callback.onSuccess(data);
                                }
                            });
        }
    }


    /**
     * Same flow and whole-entity conversion as getPageData, but filtered only by keyword with
     * paging.
     */
    public void getMyPublishPageData(String keyword, int pageNo, int pageSize,
                              @Nonnull PresenterCallbackImpl<BlogList> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getMyPublishPageData(keyword, pageNo, pageSize);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(BlogListEntity.class, new ApiCallbackImpl<BlogListEntity>(callback) {
                    @Override
                    public void onSuccess(BlogListEntity result) {
                        BlogList data = PojoConvertUtil.convertPojo(result, BlogList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Like getMyPublishPageData with a userId added; a null userId is left out of the query by
     * Retrofit.
     */
    public void getUserPublishPageData(Integer userId, String keyword, int pageNo, int pageSize,
                              @Nonnull PresenterCallbackImpl<BlogList> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getUserPublishPageData(userId, keyword, pageNo, pageSize);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(BlogListEntity.class, new ApiCallbackImpl<BlogListEntity>(callback) {
                    @Override
                    public void onSuccess(BlogListEntity result) {
                        BlogList data = PojoConvertUtil.convertPojo(result, BlogList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Toggles a like. For example, id 12 with isPraise false posts a body with id 12 to blog/like;
     * the same id with isPraise true posts it to blog/unlike.
     */
    public void blogPraise(int id, boolean isPraise,
                           @android.support.annotation.Nullable PresenterCallbackImpl<Boolean> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                // The body is a fresh BlogCreate with only its id set, built inside the task each
                // time it runs.
                BlogCreate entity = new BlogCreate();
                entity.setId(id);
                // isPraise means the blog is already liked, so the like is withdrawn
                Call<String> call = isPraise ? apiService.blogUnPraise(entity) : apiService.blogPraise(entity);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            // The Boolean says only whether the toggle request succeeded; it
                            // carries no new like state, so the caller tracks that itself.
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    /**
     * Takes a primitive id and, like the page lists, converts the whole reply entity into
     * CommentList.
     */
    public void getCommentList(int id, int pageNo, int pageSize,
                                     @Nonnull PresenterCallbackImpl<CommentList> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getCommentList(id, pageNo, pageSize);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(CommentListEntity.class, new ApiCallbackImpl<CommentListEntity>(callback) {
                    @Override
                    public void onSuccess(CommentListEntity result) {
                        CommentList data = PojoConvertUtil.convertPojo(result, CommentList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    public void commentCreate(BlogCommentPublish commentPublish, @Nullable PresenterCallbackImpl<Comment> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.commentCreate(commentPublish);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(CommentEntity.class,
                            new ApiCallbackImpl<CommentEntity>(callback) {
                                @Override
                                public void onSuccess(CommentEntity result) {
                                    // The created comment comes back from the reply's data, so the
                                    // caller can show it without reloading the list.
                                    Comment data = PojoConvertUtil.convertPojo(
                                            result.getData(), Comment.class);
                                    callback.onSuccess(data);
                                }
                            });
        }
    }

    public void commentRemove(int id, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.commentRemove(id);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class,
                            new ApiCallbackImpl<ResponseEntity>(callback) {
                                @Override
                                public void onSuccess(ResponseEntity result) {
                                    callback.onSuccess(result.isSuccess());
                                }
                            });
        }
    }
}
