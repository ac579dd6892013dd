/*
 * Connects knowhow screens to KnowhowApiModel. Each method starts a request and, on success,
 * passes the result to the screen through one of the KnowhowView interfaces. The screen is reached
 * by casting either baseView or context, so the object passed in must implement the interface that
 * the method's result needs. Several methods only forward a caller's callback to the model, which
 * sends no request when that callback is null. Retry for the page list uses the listener given to
 * the three-argument constructor.
 */
package cn.evsafen.app.knowhow.api;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.model.Favorite;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.net.BasePresenter;
import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.common.widget.StateView;
import cn.evsafen.app.knowhow.model.Classify;
import cn.evsafen.app.knowhow.model.Knowhow;
import cn.evsafen.app.knowhow.model.KnowhowCommentPublish;
import cn.evsafen.app.knowhow.model.KnowhowList;

import java.util.List;

import javax.annotation.Nonnull;

public class KnowhowPresenter extends BasePresenter {
    private KnowhowApiModel model = new KnowhowApiModel();

    /**
     * The context itself must implement BaseView, or the cast fails. No retry listener is set, so
     * getPageData skips its extra retry call to the screen.
     */
    public KnowhowPresenter(@NonNull Context context) {
        this(context, (BaseView) context);
    }

    public KnowhowPresenter(@NonNull Context context, @NonNull BaseView baseView) {
        this(context, baseView, null);
    }

    public KnowhowPresenter(@NonNull Context context, @NonNull BaseView baseView, StateView.OnRetryClickListener retryClickListener) {
        super(context, baseView, retryClickListener);
    }

    public void getClassify() {
        // Defaults the isAll query flag to false.
        getClassify(false);
    }

    public void getClassify(boolean isAll) {
        // Nothing is requested when there is no view to report to.
        if(baseView != null) {
            model.getClassify(isAll, new PresenterCallbackImpl<List<Classify>>(baseView, false) {
                @Override
                public void onSuccess(List<Classify> data) {
                    // super.onSuccess runs first and keeps PresenterCallbackImpl's own handling.
                    // Then the screen, which must implement KnowhowClassifyView, receives the
                    // list.
                    super.onSuccess(data);
                    KnowhowClassifyView kView = (KnowhowClassifyView) KnowhowPresenter.this.baseView;
                    // A null baseView casts to null without error, so this check is what guards
                    // the call.
                    if (kView != null) {
                        kView.onClassify(data);
                    }
                }
            });
        }
    }

    public void getPageData(Integer cid, String keyword, int pageNo, int pageSize) {
        model.getPageData(cid, keyword, pageNo, pageSize, new PresenterCallbackImpl<KnowhowList>(baseView, false) {
            @Override
            public void onSuccess(KnowhowList data) {
                super.onSuccess(data);
                KnowhowView.MainView kView = (KnowhowView.MainView) KnowhowPresenter.this.baseView;
                if (kView != null) {
                    kView.onLoadPageData(data);
                }
            }

            // Adds to the default retry view: when a retry listener was given, the MainView screen
            // also receives it, so a tap can repeat the load.
            @Override
            public void showNetRetryView() {
                super.showNetRetryView();
                KnowhowView.MainView kView = (KnowhowView.MainView) KnowhowPresenter.this.baseView;
                if (kView != null && KnowhowPresenter.this.retryClickListener != null) {
                    kView.showNetRetryView(KnowhowPresenter.this.retryClickListener);
                }
            }
        });
    }

    public void getDetail(int id) {
        model.getDetail(id, new PresenterCallbackImpl<Knowhow>(baseView) {
            @Override
            public void onSuccess(Knowhow data) {
                super.onSuccess(data);
                // The result goes to the context, not to baseView, so the context must implement
                // DetailView.
                KnowhowView.DetailView dView = (KnowhowView.DetailView) KnowhowPresenter.this.context;
                if(dView != null) {
                    dView.onDetailData(data);
                }
            }
        });
    }

    public void getCommentList(int id, int pageNo, int pageSize) {
        model.getCommentList(id, pageNo, pageSize, new PresenterCallbackImpl<CommentList>(baseView, false) {
            @Override
            public void onSuccess(CommentList data) {
                super.onSuccess(data);
                KnowhowView.DetailView dView = (KnowhowView.DetailView) KnowhowPresenter.this.context;
                if (dView != null) {
                    dView.onDetailCommentList(data);
                }
            }
        });
    }

    public void commentCreate(KnowhowView.DetailView view, int id, KnowhowCommentPublish publish) {
        // Reports to the view passed in rather than baseView, so a screen other than the
        // presenter's own can receive the new comment.
        model.commentCreate(id, publish, new PresenterCallbackImpl<Comment>(view) {
            @Override
            public void onSuccess(Comment data) {
                super.onSuccess(data);
                view.onDetailCommentAdd(data);
            }
        });
    }

    public void commentRemove(int id, @Nonnull PresenterCallbackImpl<Boolean> callback) {
        // This method only passes through: the caller's callback goes straight to the model, and
        // the caller handles the result itself. The same holds for the praise, favorite and
        // subscription-saving methods below.
        model.commentRemove(id, callback);
    }

    public void praiseCreate(int id, @Nonnull PresenterCallbackImpl<Boolean> callback) {
        model.praiseCreate(id, callback);
    }

    public void praiseCancel(int id, @Nonnull PresenterCallbackImpl<Boolean> callback) {
        model.praiseCancel(id, callback);
    }

    public void favoriteCreate(int id, int type, @Nonnull PresenterCallbackImpl<Favorite> callback) {
        model.favoriteCreate(id, type, callback);
    }

    public void favoriteRemove(Ids ids, @Nonnull PresenterCallbackImpl<Boolean> callback) {
        model.favoriteRemove(ids, callback);
    }

    public void getSubscibe() {
        if(baseView != null) {
            model.getSubscibe(new PresenterCallbackImpl<List<Classify>>(baseView) {
                @Override
                public void onSuccess(List<Classify> data) {
                    super.onSuccess(data);
                    // Subscribed categories are delivered through onLoadDataUnset of SubscibeView.
                    KnowhowView.SubscibeView sView = (KnowhowView.SubscibeView) KnowhowPresenter.this.baseView;
                    if (sView != null) {
                        sView.onLoadDataUnset(data);
                    }
                }
            });
        }
    }

    public void saveSubscibe(Ids ids, @Nonnull PresenterCallbackImpl<Boolean> callback) {
        model.saveSubscibe(ids, callback);
    }
}
